/*
 * Stand-in for the Umeng social SDK's list of platforms: the ones the app shares to or signs out of.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, SINA, QQ, QZONE, SMS, RENREN
}
