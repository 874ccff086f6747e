/*
 * Stand-in for the Weibo SDK's app registration (app key, redirect address, scope) that SsoHandler
 * signs in with. The stand-in needs none of it.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {

    public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
    }
}
