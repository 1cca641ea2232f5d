/*
 * Holds a star item's strings and a list of column entries; each entry is a non-static inner class
 * instance.
 */
package com.dorvevio.hysd.bean;

import java.util.List;

public class StarItemBean {
    public String name;
    public String itemId;
    public String starId;
    public String user_post;
    public String banner;
    public String is_subscribe;
    public List<ColumnEntity> column;

    public class ColumnEntity {
        public String cn;
        public String en;
    }
}
