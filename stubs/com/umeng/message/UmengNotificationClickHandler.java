/*
 * Stand-in for the Umeng push SDK's notification click handler: PushAgent.open hands it the
 * message whose notification the user opened. The app overrides dealWithCustomAction.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    /** Does nothing here; the app's subclass acts on msg.extra. */
    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
