/*
 * Maps a chat image URL to a file path under the external storage directory, creating the
 * directory on first use.
 */
package com.renrevo.packaging.chat;

import android.os.Environment;

import java.io.File;

/**
 * 聊天图片的工具类
 */
public class ImageUtils {

    /**
     * 聊天大图在本地的存放目录
     */
    private static final String CHAT_IMAGE_PATH = "/XJY/chat/image/";

    /**
     * 网络图片对应的本地文件路径：目录加上 url 最后一段文件名，没有目录时先建好
     */
    public static String getImagePath(String remoteUrl) {
        // Example: a URL ending in ".../pic.jpg" gives "pic.jpg"; with no slash, lastIndexOf gives
        // -1 and the whole string is used.
        String imageName = remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1);
        File dir = new File(Environment.getExternalStorageDirectory(), CHAT_IMAGE_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, imageName).getAbsolutePath();
    }
}
