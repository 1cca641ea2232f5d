/*
 * An immutable pair: title and icon are set only by the constructor and have getters only.
 */
package com.dorvevio.hysd.bean;

/**
 * One row of a popup menu: its title and icon.
 */
public class PopItem {
    private String title;
    private int iconRes;

    public PopItem(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }
}
