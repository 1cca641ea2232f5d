// Stand-in for the UMeng social SDK, which no registry serves: a share service's settings.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

    /**
     * The sign-in handler waiting for requestCode's result. The stand-in's shares start no
     * platform sign-in screen, so no handler ever waits: always null.
     */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
