/*
 * Stand-in for the Umeng social SDK's QZone handler.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {

    /**
     * The app id and key are ignored; the SDK's handler authorises with them.
     */
    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
    }
}
