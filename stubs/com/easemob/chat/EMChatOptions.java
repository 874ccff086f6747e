/*
 * Stand-in for the Easemob chat SDK (com.easemob): a working replacement held in the app's process.
 * This file: the chat options the app sets. The stand-in plays no sound and posts no notices itself,
 * so the options are kept for the app's own code.
 */
package com.easemob.chat;

public class EMChatOptions {

    private boolean useSpeaker = true;
    private boolean showNotificationInBackground = true;
    private boolean notificationEnable = true;

    EMChatOptions() {
    }

    public void setUseSpeaker(boolean useSpeaker) {
        this.useSpeaker = useSpeaker;
    }

    public void setShowNotificationInBackgroud(boolean show) {
        this.showNotificationInBackground = show;
    }

    public void setNotificationEnable(boolean enable) {
        this.notificationEnable = enable;
    }
}
