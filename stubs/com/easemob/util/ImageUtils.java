/*
 * Stand-in for the Easemob chat SDK (com.easemob): a working replacement held in the app's process.
 * This file: decoding chat pictures scaled down and upright, and the local path of a downloaded one.
 */
package com.easemob.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import com.easemob.chat.EMChatConfig;

import java.io.File;
import java.io.IOException;

public class ImageUtils {

    /**
     * Decodes a picture file no larger than needed for reqWidth by reqHeight (either way round),
     * turned upright by its EXIF orientation; null when the file cannot be decoded.
     */
    public static Bitmap decodeScaleImage(String imagePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int width = options.outWidth;
        int height = options.outHeight;
        if (width > height != reqWidth > reqHeight) {
            int swap = reqWidth;
            reqWidth = reqHeight;
            reqHeight = swap;
        }
        int sampleSize = 1;
        while (width / (sampleSize * 2) >= reqWidth && height / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) {
            return null;
        }
        int degree = readPictureDegree(imagePath);
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /** The clockwise turn (0, 90, 180 or 270) a picture's EXIF data asks for; 0 when it has none. */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** The local path a chat picture with this remote address is downloaded to. */
    public static String getImagePath(String remoteUrl) {
        String name = Uri.parse(remoteUrl).getLastPathSegment();
        if (name == null || name.length() == 0) {
            name = String.valueOf(remoteUrl.hashCode());
        }
        File dir = new File(Uri.parse(EMChatConfig.getInstance().getStorageUrl()).getPath(), "image");
        dir.mkdirs();
        return new File(dir, name).getAbsolutePath();
    }
}
