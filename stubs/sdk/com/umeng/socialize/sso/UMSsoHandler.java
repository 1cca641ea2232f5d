// Stand-in for the UMeng social SDK, which no registry serves: a platform sign-in handler that
// takes back the result of the sign-in screen it started.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

    public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
