/*
 * Stand-in for the Umeng social SDK's platform handler, the common part of each platform's
 * handler. Shares succeed without any platform, so adding one changes nothing.
 */
package com.umeng.socialize.sso;

public class UMSsoHandler {

    public void addToSocialSDK() {
    }
}
