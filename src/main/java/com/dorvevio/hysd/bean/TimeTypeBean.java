/*
 * Groups a type and name with Content entries keyed by y, m and w strings. contentList starts
 * empty rather than null.
 */
package com.dorvevio.hysd.bean;

import java.util.ArrayList;
import java.util.List;

public class TimeTypeBean {

    public String type;
    public String name;
    public List<Content> contentList = new ArrayList<>();

    /**
     * Content is a non-static inner class, so creating one needs an enclosing TimeTypeBean
     * instance.
     */
    public class Content {

        public String y;
        public String m;
        public String w;
        public String content;
    }
}
