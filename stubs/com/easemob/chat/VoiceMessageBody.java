/*
 * Stand-in for the Easemob chat SDK (com.easemob): a working replacement held in the app's process.
 * This file: the recording of a voice message and its length in seconds. The file's path is kept:
 * sender and receiver share the device; the remote address is the file's URI.
 */
package com.easemob.chat;

import android.net.Uri;

import java.io.File;

public class VoiceMessageBody extends MessageBody {

    final String localUrl;
    final String remoteUrl;
    final String fileName;
    final int length;

    public VoiceMessageBody(File file, int length) {
        this(file.getAbsolutePath(), Uri.fromFile(file).toString(), file.getName(), length);
    }

    VoiceMessageBody(String localUrl, String remoteUrl, String fileName, int length) {
        this.localUrl = localUrl;
        this.remoteUrl = remoteUrl;
        this.fileName = fileName;
        this.length = length;
    }

    /** The recording's file on the device. */
    public String getLocalUrl() {
        return localUrl;
    }

    /** The length in seconds. */
    public int getLength() {
        return length;
    }
}
