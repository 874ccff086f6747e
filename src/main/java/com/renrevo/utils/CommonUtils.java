/*
 * Static helpers with no shared state: display metrics, connectivity and storage checks, the
 * device ID, request signing, and shrinking an image from a content Uri into a JPEG file. The
 * image path decodes twice, first a bounds-only pass to learn the size, then a sampled decode,
 * followed by a loop that lowers JPEG quality until the bytes fit.
 */
package com.renrevo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 常用工具类：尺寸、网络、存储、设备标识、图片压缩、签名
 */
public class CommonUtils {

    /**
     * dp 转 px，四舍五入
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest: 3dp at density 1.5 is 4.5, giving 5px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 屏幕宽度（px）
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度（px）
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 状态栏高度（px），取不到时为 0
     */
    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's own dimension; getIdentifier returns 0 when it is absent.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    /**
     * 是否有可用的网络连接
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Requires a connected network, not one still connecting; no active network gives false.
        return info != null && info.isConnected();
    }

    /**
     * 当前连的是否是 WiFi
     */
    public static boolean isWifiAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // True only when the active network is connected and of WiFi type.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * SD 卡是否可用
     */
    public static boolean isExitsSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 设备的唯一标识（ANDROID_ID），取不到时为 ""
     */
    public static String getMyUniqueId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * 请求签名：key + timestamp + value 按 UTF-8 拼接后的 MD5，32 位小写十六进制。
     * The server checks it by computing the same digest over the timestamp and value sent with the
     * request, so both must be sent exactly as signed.
     */
    public static String generateSignature(String key, String timestamp, String value) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest((key + timestamp + value).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // %02x keeps leading zeros, so the result is always 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 and UTF-8 are required on every Java platform, so these checked exceptions are
            // only wrapped.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 把图片缩小到不超过 maxWidth x maxHeight，再以 JPEG 压缩到不超过 maxSize 字节（质量最低降到
     * 10），写入 file。
     *
     * @return 写入成功为 true
     */
    public static boolean compressBmpToFile(Context context, Uri imageUri, File file, int maxSize,
                                            int maxWidth, int maxHeight) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // This pass reads only the header: no bitmap is returned, but outWidth and outHeight are
        // filled.
        opts.inJustDecodeBounds = true;
        if (!decode(context, imageUri, opts)) {
            return false;
        }
        // Halves the size until both sides fit, e.g. 2000x1500 with 500x500 gives a sample of 4.
        int sampleSize = 1;
        // A limit of 0 or less leaves that side unbounded; the decoder uses powers of two, hence
        // the doubling.
        while ((maxWidth > 0 && opts.outWidth / sampleSize > maxWidth)
                || (maxHeight > 0 && opts.outHeight / sampleSize > maxHeight)) {
            sampleSize *= 2;
        }
        // A fresh Options object, since the first one still has inJustDecodeBounds set.
        BitmapFactory.Options decodeOpts = new BitmapFactory.Options();
        decodeOpts.inSampleSize = sampleSize;
        // The Uri is opened again because the first pass consumed its stream.
        Bitmap bitmap = decodeBitmap(context, imageUri, decodeOpts);
        if (bitmap == null) {
            return false;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Quality falls 100, 90 and on down to 10, at most nine re-encodes; if even 10 is over
        // maxSize, that last result is still written.
        while (baos.size() > maxSize && quality > 10) {
            quality -= 10;
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        // The compressed bytes are already in baos, so the bitmap's memory is freed before the
        // write.
        bitmap.recycle();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            baos.writeTo(out);
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static boolean decode(Context context, Uri uri, BitmapFactory.Options opts) {
        decodeBitmap(context, uri, opts);
        // A failed open or decode leaves the sizes at zero or below, which counts as not an image.
        return opts.outWidth > 0 && opts.outHeight > 0;
    }

    private static Bitmap decodeBitmap(Context context, Uri uri, BitmapFactory.Options opts) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // Returns null when the stream is not an image, and also when only bounds are decoded.
            return BitmapFactory.decodeStream(in, null, opts);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
