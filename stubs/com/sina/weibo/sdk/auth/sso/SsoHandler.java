/*
 * Stand-in for the Weibo SDK's sign-in: Weibo sign-in without Weibo. The identity is a setting:
 * the system property renrevo.weibo.uid. With it, authorize completes at once with that uid and
 * the token "standin-weibo-<uid>"; without it, it reports that the user cancelled.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

    /** How long the token given at sign-in lasts, in seconds (90 days). */
    private static final long EXPIRES_IN = 90L * 24 * 3600;

    public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
    }

    /**
     * Reports to the listener at once, on the calling thread: onComplete with a Bundle holding uid,
     * access_token and expires_in, or onCancel without the setting.
     */
    public void authorize(WeiboAuthListener listener) {
        String uid = System.getProperty("renrevo.weibo.uid");
        if (uid == null || uid.length() == 0) {
            listener.onCancel();
            return;
        }
        Bundle values = new Bundle();
        values.putString("uid", uid);
        values.putString("access_token", "standin-weibo-" + uid);
        values.putString("expires_in", String.valueOf(EXPIRES_IN));
        listener.onComplete(values);
    }

    /** authorize opens no screen, so no result comes back to handle. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
