/*
 * Stand-in for the Umeng social SDK's service settings (accounts to follow, the Weibo sign-in
 * handler). The stand-in follows nobody and signs in nowhere, so it keeps nothing.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

    public void addFollow(SHARE_MEDIA platform, String uid) {
    }

    public void setSsoHandler(UMSsoHandler handler) {
    }
}
