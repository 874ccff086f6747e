package com.renrevo.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码工具类：生成二维码图片、保存到相册目录
 */
public class QRcodeUtils {

    /**
     * 生成正方形的二维码，黑色的码、白色的底
     *
     * @param size 边长（px）
     */
    public static Bitmap createQRCode(String content, int size) throws WriterException {
        return createQRCode(content, size, size);
    }

    /**
     * 生成二维码
     *
     * @return 内容无法编码时为 null
     */
    public static Bitmap create2DCoderBitmap(String content, int width, int height) {
        try {
            return createQRCode(content, width, height);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Bitmap createQRCode(String content, int width, int height) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * 把二维码存成图片目录下的 "名字.png"，通知图库并提示结果
     */
    public static void saveBitmap(Bitmap bitmap, String name) {
        if (bitmap == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            UIUtils.showToastSafe("二维码保存失败");
            return;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), PathUtils.SDCARD_PHOTO_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, name + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            UIUtils.showToastSafe("二维码保存失败");
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        UIUtils.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        UIUtils.showToastSafe("二维码已保存到" + file.getAbsolutePath());
    }
}
