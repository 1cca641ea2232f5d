// Stand-in for the WeChat SDK, which no registry serves: WeChat's answer to a request.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    /** Values of errCode. */
    public interface ErrCode {
        /**
         * Only these two codes are defined here; the WeChat SDK also defines others, such as
         * ERR_AUTH_DENIED and ERR_SENT_FAILED.
         */
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
}
