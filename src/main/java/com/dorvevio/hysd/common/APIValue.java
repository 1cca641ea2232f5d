/*
 * Builds the request URLs the app sends to its backend. Endpoints hang off BASE_URL through
 * per-area prefixes. Most builders append path segments and then call getExpandUrl, which adds the
 * OS release, App.mVersionCode and a fixed dev value as query parameters. No per-call state is
 * kept; results depend only on constants, isDebug and App.mVersionCode. Some endpoints and all
 * share page addresses skip that query and return bare strings.
 */
package com.dorvevio.hysd.common;

import android.os.Build;

import com.dorvevio.hysd.App;

/**
 * getMySubscribedUrl and getPraiseStarByUserUrl are instance methods. Because the class is
 * abstract, calling them needs an instance of a subclass; everything else is static.
 */
public abstract class APIValue {
    // 数据中每一页返回数据的条数
    public static final int DATA_LIMIT = 10;

    /**
     * Read only by getStarTravelDataUrl, which therefore requests 7 items per page instead of
     * DATA_LIMIT's 10.
     */
    private static final int DATA_LIMIT_TEMP = 7;

    // 是否为测试版本，为true时要将DebugOn设置为on， 正式版此参数要为false !!!!!!!!
    private static boolean isDebug = false;

    // ******* BaseURL *******

    public static final String BASE_URL = "https://api.starfan.example/v1";

    // news
    public static final String NEWS_BASE_URL = BASE_URL + "/news";

    // 用户
    public static final String USER_BASE_URL = BASE_URL + "/user";

    // 明星
    public static final String STAR_BASE_URL = BASE_URL + "/star";

    // 问答
    public static final String QUESTION_BASE_URL = BASE_URL + "/question";

    // 话题
    public static final String TOPIC_BASE_URL = BASE_URL + "/topic";

    // 收藏
    public static final String COLLECTION_BASE_URL = BASE_URL + "/mystore";

    // 意见反馈
    public static final String FEEDBACK_BASE_URL = BASE_URL + "/feedback";

    //***************************************************************************************

    /**
     * @param hasParams 为true时以"&"拼接（Url中已有其他参数），否则以"?"拼接
     * @return 组拼后的Url
     */
    private static String getExpandUrl(boolean hasParams){
        // The flag picks the joiner based on whether the URL already has a query. With OS release
        // 9 and version code 25, false yields "?v=9&sv=25&dev=2" and true yields
        // "&v=9&sv=25&dev=2". Passing the wrong flag gives a second '?' or a query starting with
        // '&'.
        return hasParams ?
                ("&v="+ Build.VERSION.RELEASE+"&sv="+ App.mVersionCode+"&dev=2"):
                ("?v="+ Build.VERSION.RELEASE+"&sv="+ App.mVersionCode+"&dev=2");

    }

    /**
     * 新闻点赞
     * */
    public static String newPlus(){
        // Takes no news id, so the path is identical for every news item.
        return NEWS_BASE_URL+"/plus"+getExpandUrl(false);
    }
    /**
     * 取消新闻点赞
     * */
    public static String newReduce(){
        return NEWS_BASE_URL+"/reduce"+getExpandUrl(false);
    }
    /**
     * 查询该新闻是否已经点赞
     * */
    public static String newPlusStatus(String newsId){
        // The id is concatenated as is, without URL encoding, so it must already be a valid path
        // segment. A null id becomes the text "null", as with every argument in this class.
        return NEWS_BASE_URL+"/plusstatus/"+newsId+getExpandUrl(false);
    }

    /**
     * 获取用户订阅的明星列表
     *
     * */
    public static String getUserSubscribedStarListUrl() {
        return STAR_BASE_URL + "/starlist" + getExpandUrl(false);
    }

    /**
     * Builds the same URL as the static mySubscribe.
     */
    public String getMySubscribedUrl() {
        return STAR_BASE_URL + "/mysubscribe" + getExpandUrl(false);
    }

    /**
     * 取消或者订阅明星
     *
     * */
    public static String getUserChangeSubscribeUrl() {
        // The path keeps a trailing slash, so the query follows it as "/changesub/?v=...".
        return STAR_BASE_URL + "/changesub/" + getExpandUrl(false);
    }

    /**
     * 获取明星主页头部数据数据
     *
     * */
    public static String getStarHeadDataUrl(String starId) {
        return STAR_BASE_URL + "/starheaddata/" + starId + getExpandUrl(false);
    }

    public static String starNearTravel(String starid) {
        return STAR_BASE_URL + "/starneartravel/" + starid + getExpandUrl(false);
    }

    public static String starTravelbyId(String starid, String type, String id) {
        // Segments follow the order starid, type, id, then a literal 10. Starid 5, type 2 and id
        // 30 give "/startravelbyid/5/2/30/10" before the version query.
        return STAR_BASE_URL + "/startravelbyid/" + starid + "/" + type + "/" + id + "/10" + getExpandUrl(false);
    }



    /**
     * 获取明星主页全部续集
     * @param starId 明星ID
     * @param page 页码
     * */
    public static String getStarTravelDataUrl(String starId, int page) {
        // Page 3 for star 8 gives "/startraveldata/8/limit/7/page/3" followed by the version
        // query.
        return STAR_BASE_URL + "/startraveldata/" + starId + "/limit/" + DATA_LIMIT_TEMP + "/page/" +
                page + getExpandUrl(false);
    }

    /**
     * 创建明星动态
     * */
    public static String getCreateStarTravelDataUrl() {
        return STAR_BASE_URL + "/createstartravel" + getExpandUrl(false);
    }


    /**
     * 修改明星动态
     * */
    public static String getUpdateStarTravelDataUrl() {
        return STAR_BASE_URL + "/updatestartravel" + getExpandUrl(false);
    }

    /**
     * 赞明星动态
     * */
    public String getPraiseStarByUserUrl() {
        // Produces the same URL as the static getStarPlus.
        return STAR_BASE_URL + "/starplus" + getExpandUrl(false);

    }

    /**
     * 获取首页推荐明星
     * */
    public static String recommendsearchstar() {
        return STAR_BASE_URL + "/recommendsearchstar" + getExpandUrl(false);

    }

    /**
     * 获取最热明星
     * */
    public static String getHotRecommendStar() {
        return STAR_BASE_URL + "/recommendstar" + getExpandUrl(false);

    }

    /**
     * 明星主页续集分页
     * <p>
     * limit: 10 每页10条新闻
     *
     * @param page page
     */
    public static String getStarNewsUrl(String starId, int page) {
        // The 10 is a literal in the path, not DATA_LIMIT, so changing that constant leaves this
        // page size alone.
        return NEWS_BASE_URL+"/starnews/starid/" +starId+"/limit/10" +"/page/" +page + getExpandUrl(false);
    }
    /**
     * 获取年少读者会数据列表头部
     * @param starid 明星id
     */
    public static String getStarMemberUrl(String starid) {
        return STAR_BASE_URL+"/starmembers/" +starid + getExpandUrl(false);
    }

    /**
     * 首页新闻列表(不登录用户)
     * @param idMinus1 未使用
     */
    public static String homeNewsFirst(String idMinus1) {
        // The argument is ignored; every call returns the same URL.
        return NEWS_BASE_URL+"/uppernews" + getExpandUrl(false);
    }
    /**
     * 首页新闻列表(未登录用户)
     * @param start 起始id
     * 限制：10条
     */
    public static String homeNewsLoadMore(String start) {
        // start fills the id segment, and the take count is fixed at 10.
        return NEWS_BASE_URL+"/newslist/id/"+start+"/take/10" + getExpandUrl(false);
    }



    /**
     * 注册
     * */
    public static String getSignUpUrl() {
        return USER_BASE_URL+"/signup"  + getExpandUrl(false);
    }

    /**
     * 发送短信验证码
     * */
    public static String getPhoneCode(String phone,String type) {
        // This builder already has a query, so it passes true to getExpandUrl. debug is "on" only
        // when isDebug is true. phone and type are inserted unencoded, so they must already be
        // URL-safe.
        return USER_BASE_URL+"/phonecode?phone="+phone+"&debug="+(isDebug?"on":"off")+ "&type="+type +getExpandUrl(true);
    }

    /***
     * 更换头像
     */
    public static String updateAvatar() {
        return USER_BASE_URL+"/update/avatar" + getExpandUrl(false);
    }
    /***
     * userStatus
     * @return
     */
    public static String userStatus() {
        return USER_BASE_URL+"/status" + getExpandUrl(false);
    }

    /**
     * 登录
     * @return
     */
    public static String getUserLoginUrl() {
        return USER_BASE_URL + "/login" + getExpandUrl(false);
    }


    /**
     * 退出登录
     * @return
     */
    public static String getUserLogoutUrl() {
        return USER_BASE_URL + "/logout" + getExpandUrl(false);
    }

    /**
     * 修改密码
     * @return
     */
    public static String getUpdatePassWord() {
        return USER_BASE_URL + "/update/password" + getExpandUrl(false);
    }
    /**
     * 重置密码
     * @return
     */
    public static String getForgetPwdUrl() {
        return USER_BASE_URL + "/resetpw" + getExpandUrl(false);
    }

    /**
     *  旧手机验证码校验接口
     * @return
     */
    public static String getPhoneCodeByOldPhoneUrl() {
        return USER_BASE_URL + "/phonecode/check" + getExpandUrl(false);
    }
    /**
     *  修改手机号码的接口
     * @return
     */
    public static String getUpdatePhoneUrl() {
        return USER_BASE_URL + "/update/phone" + getExpandUrl(false);
    }



    /**
     * 设置密码接口
     * @return
     */
    public static String getPasswordSetUrl() {
        return USER_BASE_URL + "/set/password" + getExpandUrl(false);
    }

    /**
     * 获取用户订阅的明星列表
     * @return
     */
    public static String mySubscribe() {
        return STAR_BASE_URL+"/mysubscribe" + getExpandUrl(false);
    }

    /**
     * 新闻详情
     * @param newsId
     * @return
     */
    public static String newDetail(String newsId) {
        return NEWS_BASE_URL+"/"+newsId+getExpandUrl(false);
    }



    public static String getUpdateUserName(){
        // This group of profile update builders, through getUpdateDescribe, returns the bare path
        // with no version query.
        return USER_BASE_URL+"/update/username";
    }
    public static String getUpdateBirthday(){
        return USER_BASE_URL+"/update/birthday";
    }
    public static String getUpdateSex(){
        return USER_BASE_URL+"/update/sex";
    }
    public static String getUpdateSex_Ori(){
        return USER_BASE_URL+"/update/sex_ori";
    }
    public static String getUpdateBloodType(){
        return USER_BASE_URL+"/update/blood_type";
    }

    public static String getUpdateArea(){
        return USER_BASE_URL+"/update/area";
    }

    public static String getUpdateDescribe(){
        return USER_BASE_URL+"/update/desc";
    }


    /**
     * 获取评论列表URL
     * @param id
     * @return
     */
    public static String getCommentUrl(String id) {
        return BASE_URL+"/comment/"+id + getExpandUrl(false);
    }

    /**
     * 获取更多评论URL
     * @return
     */
    public static String getMoreCommentUrl(String commentId, String id, int take) {
        // take comes from the caller instead of the fixed 10 used by most list builders. commentId
        // 40, id 7 and take 5 give "/comment/morecomment/40/id/7/take/5" plus the version query.
        return BASE_URL + "/comment/morecomment/" + commentId + "/id/" + id + "/take/" + take + getExpandUrl(false);
    }


    /**
     * 获取意见反馈接口URL
     * @return
     */
    public static String getFeedbackUrl() {
        return BASE_URL+"/opinion/create" + getExpandUrl(false);
    }


    /**
     * 举报的url
     * @return
     */
    public static String report() {
        // Returns no version query, as do questionDetail, questionPointState,
        // getCreateCollectionUrl, choosestardata, choosestarresult, getSearchTopStar, topicDetail,
        // topicChoose, recommendTopStar, oauthBind, oauthCancel and checkPassword.
        return BASE_URL+"/report";
    }

    /**
     * 发表评论接口
     * @return
     */
    public static String commentCreate() {
        return BASE_URL + "/comment/create" + getExpandUrl(false);
    }

    /**
     * 评论点赞接口
     * @return
     */
    public static String getCommentPlus() {
        return BASE_URL + "/comment/plus" + getExpandUrl(false);
    }


    /**
     * 第三方登录
     * @return
     */
    public static String getThirdOauth() {
        return USER_BASE_URL + "/oauth/login" + getExpandUrl(false);
    }

    /**
     * 题目详情的接口
     * @param qid
     * @return
     */
    public static String questionDetail(String qid) {
        return QUESTION_BASE_URL+"/qid/"+qid+"/get";
    }


    /**
     * 获取问答明星列表分页
     * @param starid
     * @return
     */
    public static String getStarQuestionUrl(String starid,String qid) {
        // Pages are keyed by qid with a fixed take of 10.
        return QUESTION_BASE_URL+"/star/"+starid+"/list/qid/"+qid+"/take/10"+getExpandUrl(false);
    }





    /**
     * 是否赞过的接口
     * @param qid
     * @return
     */
    public static String questionPointState(String qid) {
        return QUESTION_BASE_URL+"/qid/"+qid+"/point";
    }

    /**
     * 问题点赞或取消点赞
     * @param qid 问题id
     * @param qPlus 状态
     * @return
     */
    public static String getQuestionPlusStatusUrl(String qid,String qPlus) {
        // qPlus becomes the last path segment, so the caller selects the point state through that
        // value.
        return QUESTION_BASE_URL+"/qid/"+qid+"/point/status/"+ qPlus + getExpandUrl(false);
    }


    /**
     * 创建题目的接口
     * @param starId
     * @return
     */
    public static String getCreateQuestionUrl(String starId) {
        return QUESTION_BASE_URL + "/star/"+starId+"/create" + getExpandUrl(false);
    }



    /**
     * 获取我的收藏的接口
     * @return
     */
    public static String getCollectionUrl(String id) {
        // Paging goes by the id passed in, with a fixed take of 10.
        return COLLECTION_BASE_URL+"/list/id/"+ id + "/take/10" +getExpandUrl(false);
    }
    /**
     * 创建我的收藏的接口
     * @return
     */
    public static String getCreateCollectionUrl() {
        return COLLECTION_BASE_URL+"/store";
    }

    /**
     * 获取收藏状态的接口
     * @return
     */
    public static String getCollectionStatus(String typeId,String type) {
        // typeId 12 with type 3 gives "/status/id/12/type/3" and then the version query.
        return COLLECTION_BASE_URL+"/status/id/"+typeId+"/type/"+type+getExpandUrl(false);
    }

    /**
     * 首页搜索
     * @return
     */
    public static String newsSearch() {
        return NEWS_BASE_URL + "/search" + getExpandUrl(false);
    }


    /***
     * choosestardata
     * @return
     */
    public static String choosestardata() {
        return STAR_BASE_URL + "/choosestardata";
    }

    /**
     *
     * sex/zuhe/type/w/m/y/limit/page
     */
    public static String choosestarresult(String sex, String zuhe, String type, String w , String m, String y, String limit, String page) {
        // Joins eight values with slashes in the fixed order sex, zuhe, type, w, m, y, limit,
        // page. For 1, 0, 2, 3, 4, 5, 20, 1 the tail is "/choosestarresult/1/0/2/3/4/5/20/1".
        return STAR_BASE_URL + "/choosestarresult/" + sex + "/" + zuhe + "/" + type + "/" + w + "/" + m + "/" + y + "/" + limit + "/" + page;
    }

    /***
     * starList          明星总榜单
     * topstar         排行页
     * @param page
     * @return
     */
    public static String getTopStarUrl(int page) {
        // The 20 is written ahead of the page number, so page 2 gives "/topstar/20/2".
        return STAR_BASE_URL + "/topstar/20/" +page + getExpandUrl(false);
    }

    /***
     * starplus
     * @return
     */
    public static String getStarPlus() {
        return STAR_BASE_URL + "/starplus" + getExpandUrl(false);
    }


    /***
     * matchstarname
     * @return
     */
    public static String matchStarName() {
        return STAR_BASE_URL + "/matchstarname" + getExpandUrl(false);
    }

    /***
     * getstardata
     * @return
     */
    public static String getStarDataUrl() {
        // As with changesub, a trailing slash comes before the query.
        return STAR_BASE_URL + "/getstardata/"+getExpandUrl(false);
    }


    /***
     * addstar             连续添加明星
     * @return
     */
    public static String getAddStarUrl() {
        return STAR_BASE_URL + "/addstar" + getExpandUrl(false);
    }

    /***
     * searchtopstar
     * @return
     */
    public static String getSearchTopStar() {
        return STAR_BASE_URL + "/searchtopstar";
    }

    /**
     * 获取话题列表URL
     * @param tid 话题id
     * @return
     */
    public static String topicList(String tid) {
        return TOPIC_BASE_URL+"/list/tid/" + tid + "/take/10"
                + getExpandUrl(false);
    }

    /**
     * 获取话题详情URL
     * @param tid 话题id
     * @return
     */
    public static String topicDetail(String tid) {
        return TOPIC_BASE_URL+"/tid/" + tid;
    }

    /**
     * 提交话题投票结果URL
     * @param tid 话题id
     * @return
     */
    public static String topicChoose(String tid) {
        return TOPIC_BASE_URL+"/tid/" + tid + "/choose" ;
    }


    /**
     * 分享话题
     * @param tid
     * @return
     */
    public static String topicShare(String tid) {
        return TOPIC_BASE_URL+"/tid/" + tid + "/share" + getExpandUrl(false);
    }

    /**
     * 问答的分享
     * @param qid
     * @return
     */
    public static String questionShare(String qid) {
        return QUESTION_BASE_URL +"/qid/"+qid+"/share"  + getExpandUrl(false);
    }

    /**
     * 新闻的分享
     * @param newsid
     * @return
     */
    public static String newsShare(String newsid) {
        return NEWS_BASE_URL + "/" + newsid + "/share" + getExpandUrl(false);
    }


	/**
     * 获取订阅明星数排行
     *
     * @return
     */
    public static String recommendTopStar() {
        return STAR_BASE_URL + "/recommendtopstar";
    }


    /**
     * 第三方绑定接口
     * @return
     */
    public static String oauthBind() {
        return USER_BASE_URL + "/oauth/bind";
    }

    /**
     * 第三方取消绑定接口
     * @return
     */
    public static String oauthCancel() {
        return USER_BASE_URL + "/oauth/cancel";
    }

    /**
     * 检查密码
     */
    public static String checkPassword() {
        return USER_BASE_URL + "/checkpassword";
    }

    /**
     * 发表意见反馈
     */
    public static String getSendFeedBackUrl() {
        return FEEDBACK_BASE_URL + getExpandUrl(false);
    }

    /**
     * 获取用户所有意见反馈
     */
    public static String getAllFeedBackUrl(String key) {
        return FEEDBACK_BASE_URL + "/key/" + key + getExpandUrl(false);
    }

    /**
     * 其他用户的信息
     */
    public static String otherUser(String userId) {
        return USER_BASE_URL + "/otherpage/"+userId+getExpandUrl(false);
    }

    /**
     * 其他用户订阅明星列表
     * */
    public static String otherSubscribe(String userId) {
        return STAR_BASE_URL + "/othersubscribe/"+userId+getExpandUrl(false);
    }

    /**
     * 我的评论
     * */
    public static String myComment(String commentId) {
        // myComment, myReply and heComment use DATA_LIMIT for take, so that constant changes their
        // page size but not the literal 10s elsewhere.
        return BASE_URL + "/comment/myComment"+"/id/"+commentId+"/take/"+DATA_LIMIT+getExpandUrl(false);
    }

    /**
     * 我的回复
     * */
    public static String myReply(String replyId) {
        return BASE_URL + "/comment/myReply"+"/id/"+replyId+"/take/"+DATA_LIMIT+getExpandUrl(false);
    }

    /**
     * 他的评论
     * */
    public static String heComment(String userId,String commentId) {
        // userId comes before the id segment: user 9 and comment 50 give
        // "/comment/heComment/9/id/50/take/10".
        return BASE_URL + "/comment/heComment"+"/"+userId+"/id/"+commentId+"/take/"+DATA_LIMIT+getExpandUrl(false);
    }

    public static String getQuestionListShareUrl(String starId) {
        // Uses a separate host rather than BASE_URL and adds no version query.
        return "http://m.starfan.example/question/hot/star/" + starId;
    }

    /**
     * These fixed share targets do not derive from BASE_URL and carry no version query.
     */
    public static final String SHARE_APP_DOWNLOAD_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=com.dorvevio.hysd";
    public static final String SHARE_STAR_DETAIL = "http://url.cn/XvQyDh";
    /**
     * 分享话题列表及总榜单
     * */
    public static final String SHARE_TOPIC_LIST_URL = "http://m.starfan.example/topic/list";
    public static final String SHARE_ZONGBANG_URL = "http://m.starfan.example/star/bangdan";

    /**
     * 获取注册协议
     * */
    public static final String REGISTER_AGREEMENT_URL = "http://m.starfan.example/agreement";

    /**
     * 历史总榜单的分享
     * @param sex 性别
     * @param zuhe 组合
     * @param type 榜单类型
     * @param w 周
     * @param m 月
     * @param y 年
     * */
    public static String getBangDanShareUrl (String sex,String zuhe ,String type ,String w ,String m ,String y) {
        // Always starts with a literal 1, then joins sex, zuhe, type, w, m and y with underscores
        // and ends in ".html". For 1, 0, 2, 3, 4, 5 the page name is "1_1_0_2_3_4_5.html".
        return "http://m.starfan.example/star/historybangdan/"+"1" + "_"+ sex +"_"+zuhe+"_"+type+"_"+w+"_"+m+"_"+y+".html";
    }

    /**
     * 获取徽章数量
     * */
    public static String badge() {
        return USER_BASE_URL + "/badge" + getExpandUrl(false);
    }
}
