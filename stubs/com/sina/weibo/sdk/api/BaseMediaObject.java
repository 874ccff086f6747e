/*
 * Stand-in for the Weibo SDK's message part, the common part of text, image and web page.
 * No Weibo client is there to take it (see WeiboShareSDK), so it keeps only what the app sets.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public abstract class BaseMediaObject {

    public String identify;
    public String title;
    public String description;
    public String actionUrl;

    /**
     * Ignores the bitmap, unlike the Weibo SDK, which stores it compressed as thumbData.
     */
    public void setThumbImage(Bitmap bitmap) {
    }
}
