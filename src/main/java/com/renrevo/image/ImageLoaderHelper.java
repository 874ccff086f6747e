/*
 * Configures the Universal Image Loader singleton and wraps its calls with preset display options
 * for the app's kinds of images. initImageLoader must run once before any display or load method,
 * because each of them goes through ImageLoader.getInstance(). Each option set chooses the
 * drawable shown while loading, for an empty URI and on failure, and enables memory and disk
 * caching; the display methods only pick a set. The two notification helpers use loadImageSync,
 * which blocks the calling thread until the image is loaded.
 */
package com.renrevo.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renrevo.R;

import java.io.IOException;
import java.io.InputStream;

public class ImageLoaderHelper {

    /**
     * Avatar set: the same default portrait is used while loading, for an empty URI and on
     * failure.
     */
    public static DisplayImageOptions defaultAvatarOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.person_default_portrait)
            .showImageForEmptyUri(R.drawable.person_default_portrait)
            .showImageOnFail(R.drawable.person_default_portrait).cacheInMemory(true).cacheOnDisk(true).build();

    public static DisplayImageOptions defaultHotWidthOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.app_default_image_width)
            .showImageForEmptyUri(R.drawable.app_default_image_width)
            .showImageOnFail(R.drawable.app_default_image_width).cacheInMemory(true).cacheOnDisk(true).build();

    public static DisplayImageOptions defaultGroupAvatarOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.org_default_portrait)
            .showImageForEmptyUri(R.drawable.org_default_portrait)
            .showImageOnFail(R.drawable.org_default_portrait).cacheInMemory(true).cacheOnDisk(true).build();

    public static DisplayImageOptions defaultStrategyOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.app_default_image_width)
            .showImageForEmptyUri(R.drawable.app_default_image_width)
            .showImageOnFail(R.drawable.app_default_image_width).cacheInMemory(true).cacheOnDisk(true).build();

    public static DisplayImageOptions defaultYouqueOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.app_default_image_normal)
            .showImageForEmptyUri(R.drawable.app_default_image_normal)
            .showImageOnFail(R.drawable.app_default_image_normal).cacheInMemory(true).cacheOnDisk(true).build();

    /**
     * No placeholder while loading, only for an empty URI or a failure.
     */
    public static DisplayImageOptions recommendActPosterOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.app_default_image_big).showImageOnFail(R.drawable.app_default_image_big)
            .cacheInMemory(true).cacheOnDisk(true).build();

    /**
     * Caching only, with no placeholders; defaultOptions below is identical and serves as the
     * configuration-wide default.
     */
    public static DisplayImageOptions defaultImageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    public static DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisk(true).build();

    public static void initImageLoader(Context applicationContext) {
        // Memory cache capped at 8 * 1024 * 1024 = 8388608 bytes and evicting the least frequently
        // used bitmaps; disk cache capped at 100 MB or 5000 files, whichever is reached first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(applicationContext)
                .memoryCache(new UsingFreqLimitedMemoryCache(8 * 1024 * 1024))
                .memoryCacheSize(8 * 1024 * 1024).diskCacheSize(100 * 1024 * 1024).diskCacheFileCount(5000)
                .defaultDisplayImageOptions(defaultOptions).build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Loads the bitmap synchronously, writes it to the disk cache if that URL has no entry yet,
     * and sets it on the RemoteViews; if loading fails, null is passed to setImageViewBitmap.
     */
    public static void setImageForNotification(String url, RemoteViews remoteViews, int viewId) {
        Bitmap bm = ImageLoader.getInstance().loadImageSync(url);
        if (bm != null) {
            try {
                // An IOException while saving is only logged, so the view is still updated.
                if (ImageLoader.getInstance().getDiskCache().get(url) == null) {
                    ImageLoader.getInstance().getDiskCache().save(url, bm);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        remoteViews.setImageViewBitmap(viewId, bm);
    }

    public static void displayImage(String url, ImageView view) {
        ImageLoader.getInstance().displayImage(url, view, defaultImageOptions);
    }

    public static void displayAvatar(String url, ImageView view) {
        ImageLoader.getInstance().displayImage(url, view, defaultAvatarOptions);
    }

    public static void displayYouque(String url, ImageView view) {
        ImageLoader.getInstance().displayImage(url, view, defaultYouqueOptions);
    }

    public static void displayHotWidthOptions(String url, ImageView view) {
        ImageLoader.getInstance().displayImage(url, view, defaultHotWidthOptions);
    }

    public static void displayGroupAvatar(String url, ImageView view) {
        ImageLoader.getInstance().displayImage(url, view, defaultGroupAvatarOptions);
    }

    public static void displayStrategy(String url, ImageView view) {
        ImageLoader.getInstance().displayImage(url, view, defaultStrategyOptions);
    }

    public static void displayActPoster(String url, ImageView view) {
        ImageLoader.getInstance().displayImage(url, view, recommendActPosterOptions);
    }

    /**
     * Proceeds only when url already has a disk-cache entry; otherwise it returns null at once, as
     * it also does when decoding fails.
     */
    public static Bitmap getImageBitmapForNotification(String url, int width,
                                                int height) {
        if (ImageLoader.getInstance().getDiskCache().get(url) == null) {
            return null;
        }
        Bitmap bm = ImageLoader.getInstance().loadImageSync(url);
        if (bm == null) {
            return null;
        }
        int old_w = bm.getWidth();
        int old_h = bm.getHeight();
        // Each axis is scaled on its own to reach exactly width by height, so the aspect ratio is
        // not kept; a 200x100 bitmap with width and height 50 gives sx 0.25 and sy 0.5, producing
        // a 50x50 result.
        float sx = width / (float) old_w;
        float sy = height / (float) old_h;
        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy);
        return Bitmap.createBitmap(bm, 0, 0, old_w, old_h, matrix, true);
    }

    /**
     * Decodes a raw resource into a BitmapDrawable; inPurgeable and inInputShareable let older
     * Android versions reclaim the pixel memory and are ignored on newer ones.
     */
    public static BitmapDrawable getBitmapDrawable(Context context, int drawableResId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        InputStream is = context.getResources().openRawResource(drawableResId);
        // decodeStream returns null if the resource is not an encoded bitmap, such as an XML
        // drawable.
        Bitmap bm = BitmapFactory.decodeStream(is, null, opt);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new BitmapDrawable(context.getResources(), bm);
    }
}
