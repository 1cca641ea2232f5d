/*
 * Holds a fund's detail: string fields plus nested lists of progress entries, each with its own
 * image list, and a list of FundStarBean options.
 */
package com.dorvevio.hysd.bean;

import java.util.List;

public class FundDetailBean {
    public String id;
    public List<ProgressEntity> progress;
    public String title;
    public String stages;
    public String rule;
    public String image;
    public String multi;
    public String share_url;
    public String share_title;
    public String share_desc;
    public String share_user_title;
    public String share_user_desc;
    public String pay_back;
    public String server_time;
    public String end_time;
    public String attend_status;
    public String optionCount;// 选项个数
    public List<FundStarBean> options;
    public String organizer_avatar;
    public String organizer_name;
    public String organizer_desc;
    /**
     * Inner (non-static) class, so every instance is tied to an enclosing FundDetailBean and
     * cannot be created with a bare new from outside it.
     */
    public class ProgressEntity {
        public String id;
        public String desc;
        public String time;
        public List<ImageEntity> image;
        public class ImageEntity {
            public String id;
            public String title;
            public String url;
        }
    }
}
