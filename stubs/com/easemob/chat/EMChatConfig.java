/*
 * Stand-in for the Easemob chat SDK (com.easemob): a working replacement held in the app's process.
 * This file: the chat service's settings; the file storage is a directory on the device.
 */
package com.easemob.chat;

import android.net.Uri;

public class EMChatConfig {

    private static final EMChatConfig instance = new EMChatConfig();

    private EMChatConfig() {
    }

    public static EMChatConfig getInstance() {
        return instance;
    }

    /** The address of the service's file storage, which relative file addresses are read from. */
    public String getStorageUrl() {
        return Uri.fromFile(ChatStore.filesDir()).toString() + "/";
    }
}
