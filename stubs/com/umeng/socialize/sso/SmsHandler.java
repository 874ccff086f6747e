/*
 * Stand-in for the Umeng social SDK's SMS handler.
 */
package com.umeng.socialize.sso;

public class SmsHandler extends UMSsoHandler {
}
