/*
 * Stand-in for the Umeng social SDK's image: the picture a share carries.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    /**
     * Drops the bitmap, which the SDK's UMImage keeps for sharing.
     */
    public UMImage(Context context, Bitmap bitmap) {
    }
}
