package com.renrevo.utils;

import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具类
 */
public class ImageUtil {

    /**
     * 只读图片的宽高，不解码像素
     *
     * @return outWidth/outHeight 为图片尺寸；读不到时为 -1 (或 0)
     */
    public static BitmapFactory.Options getBitmapOpt(Uri uri) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        InputStream in = null;
        try {
            in = UIUtils.getContext().getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, opt);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return opt;
    }
}
