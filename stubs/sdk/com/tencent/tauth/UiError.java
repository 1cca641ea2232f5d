// Stand-in for the QQ (Tencent open) SDK, which no registry serves: why a call failed.
package com.tencent.tauth;

public class UiError {

    public final String errorMessage;

    /**
     * Takes only the message; the QQ SDK's UiError also carries errorCode and errorDetail.
     */
    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
