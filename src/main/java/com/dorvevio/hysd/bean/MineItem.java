/*
 * Describes one personal-center menu entry: an icon resource int, a title and a target Class
 * returned by getTarget, all given to the constructor. A count text and a badge flag are set later
 * and start as null and false.
 */
package com.dorvevio.hysd.bean;

/**
 * 个人中心 Item
 */
public class MineItem {
    public int icon;
    public String title;
    public String count;
    public Class target;
    public boolean showBadge;

    public MineItem(int icon, String title, Class target) {
        this.icon = icon;
        this.title = title;
        this.target = target;
    }

    public void setCount(String count){
        this.count = count;
    }

    public String getCount(){
        return count;
    }

    public Class getTarget() {
        return target;
    }

    public boolean isShowBadge() {
        return showBadge;
    }

    public void setShowBadge(boolean showBadge) {
        this.showBadge = showBadge;
    }
}
