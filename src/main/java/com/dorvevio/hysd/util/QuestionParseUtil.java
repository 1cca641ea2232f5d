/*
 * Turns a JSON response into QuestionBean objects. parseQuestionList walks the "data" array and
 * hands each element to parseQuestionBean, which copies fixed string fields and the nested "image"
 * array.
 */
package com.dorvevio.hysd.util;

import com.dorvevio.hysd.bean.ImageBean;
import com.dorvevio.hysd.bean.QuestionBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionParseUtil {

    public static List<QuestionBean> parseQuestionList(JSONObject responseData) {
        List<QuestionBean> questionBeanList = new ArrayList<>() ;
        // A JSONException anywhere stops the loop, so the list holds the questions parsed before
        // it. For example, if the third of five items lacks "title", two are returned, and a
        // missing "data" array returns an empty list.
        try {
            JSONArray datas = responseData.getJSONArray("data");
            int len = datas.length();
            for (int i = 0; i < len; i++) {
                JSONObject questionJson = (JSONObject) datas.get(i);
                questionBeanList.add(parseQuestionBean(questionJson));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return questionBeanList;
    }


    /**
     * Every listed key is required: getString throws JSONException when a key is missing, and that
     * aborts the whole bean.
     */
    public static QuestionBean parseQuestionBean(JSONObject jsonObject) throws JSONException {
        QuestionBean questionBean = new QuestionBean() ;
        questionBean.id =jsonObject.getString("id");
        questionBean.star_id =jsonObject.getString("star_id");
        questionBean.title = jsonObject.getString("title");
        questionBean.content = jsonObject.getString("content");
        questionBean.user_id = jsonObject.getString("user_id");
        questionBean.plus = jsonObject.getString("plus");
        questionBean.shareLink = jsonObject.getString("shareLink");
        questionBean.count = jsonObject.getString("count");
        questionBean.comment_id = jsonObject.getString("comment_id");
        questionBean.created_at = jsonObject.getString("created_at");
        questionBean.user_name = jsonObject.getString("user_name");
        questionBean.user_avatar = jsonObject.getString("user_avatar");
        questionBean.commentTotal = jsonObject.getString("commentTotal");
        questionBean.plusname = jsonObject.getString("plusname");

        // The "image" key must hold an array. An empty array gives an empty image list, and each
        // entry needs id, title and url.
        JSONArray images = jsonObject.getJSONArray("image");
        List<ImageBean> imageBeanList = new ArrayList<>();
        for(int j=0;j<images.length();j++){
            ImageBean imageBean = new ImageBean();
            JSONObject jImage = images.getJSONObject(j);
            imageBean.id = jImage.getString("id");
            imageBean.title = jImage.getString("title");
            imageBean.url = jImage.getString("url");
            imageBeanList.add(imageBean);

        }
        questionBean.imageList = imageBeanList;
        return questionBean ;
    }

}
