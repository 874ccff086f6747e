/*
 * Stand-in for the Weibo SDK's image part of a message.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends BaseMediaObject {

    /**
     * Ignores the bitmap; the Weibo SDK stores it as imageData.
     */
    public void setImageObject(Bitmap bitmap) {
    }
}
