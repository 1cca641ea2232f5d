/*
 * Holds one schedule entry's strings plus a list of images, each an inner-class object tied to an
 * enclosing ScheduleBean.
 */
package com.dorvevio.hysd.bean;

import java.util.List;

public class ScheduleBean {
    public String time;
    public String type;
    public String desc;
    public String id;
    public List<ImageEntity> image;

    public class ImageEntity {
        public String id;
        public String title;
        public String url;
    }
}
