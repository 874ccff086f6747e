package com.renrevo.utils;

import android.os.Environment;

import java.io.File;

/**
 * 文件路径工具类
 */
public class FileUtils {

    /**
     * 启动页图片的存放目录
     */
    private static final String START_PAGE_PATH = "/XJY/startpage/";

    /**
     * 外部存储的根目录
     */
    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 启动页图片的目录，以 "/" 结尾，没有时先建好
     */
    public static String getStartPageDir() {
        String dir = getExternalStoragePath() + START_PAGE_PATH;
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dir;
    }
}
