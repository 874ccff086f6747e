/*
 * Stand-in for the Easemob chat SDK (com.easemob): a working replacement held in the app's process.
 * This file: the picture of an image message. The file's path is kept: sender and receiver share the
 * device, so both read the picture from that path; the remote address is the file's URI.
 */
package com.easemob.chat;

import android.net.Uri;

import java.io.File;

public class ImageMessageBody extends MessageBody {

    final String localUrl;
    final String remoteUrl;
    private final String secret;
    private final String fileName;

    public ImageMessageBody(File file) {
        this(file.getAbsolutePath(), Uri.fromFile(file).toString(), "", file.getName());
    }

    ImageMessageBody(String localUrl, String remoteUrl, String secret, String fileName) {
        this.localUrl = localUrl;
        this.remoteUrl = remoteUrl;
        this.secret = secret;
        this.fileName = fileName;
    }

    /** The picture's file on the device. */
    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public String getFileName() {
        return fileName;
    }

    /** The key a download of the remote file sends along; the stand-in's files need none, so it is empty. */
    public String getSecret() {
        return secret;
    }
}
