// Stand-in for the UMeng social SDK, which no registry serves: the platforms the share board
// offers.
package com.umeng.socialize.bean;

import java.util.Locale;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QZONE, QQ, SINA;

    @Override
    public String toString() {
        return name().toLowerCase(Locale.ROOT);
    }
}
