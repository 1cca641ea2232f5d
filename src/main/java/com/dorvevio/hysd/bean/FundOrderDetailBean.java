/*
 * Holds an order's detail as string fields plus a list of progress entries, each carrying its own
 * list of images.
 */
package com.dorvevio.hysd.bean;

import java.util.List;

public class FundOrderDetailBean {
    public String id;
    public String starName;
    public String avatar;
    public String fundraiser_stages;
    public String fundraiser_id;
    public String starcoin;
    public String order_status;
    public String order_stages;
    public String pay_back;
    public String fundraiser_status;
    public String time;
    public List<ProgressEntity> progress;

    /**
     * Non-static inner class, so each instance holds a reference to an enclosing
     * FundOrderDetailBean.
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
