/*
 * Stand-in for the Easemob chat SDK (com.easemob): a working replacement held in the app's process.
 * This file: the start of the chat service. init opens the service's store on the device and resumes
 * the session of the user who was logged in when the app last stopped.
 */
package com.easemob.chat;

import android.content.Context;

public class EMChat {

    private static final EMChat instance = new EMChat();

    private String appkey;
    private boolean appInited;

    private EMChat() {
    }

    public static EMChat getInstance() {
        return instance;
    }

    /** The app's key with the chat service; the stand-in serves one app, so it is only kept. */
    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void init(Context context) {
        ChatStore.open(context);
        EMChatManager.getInstance().resumeSession();
    }

    /** Told when the app has set up its listeners; the stand-in delivers to them whenever they are there. */
    public void setAppInited() {
        appInited = true;
    }
}
