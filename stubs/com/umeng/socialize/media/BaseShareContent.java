/*
 * Stand-in for the Umeng social SDK's share content, the common part of each platform's content.
 * The stand-in sends nothing, so the content keeps nothing.
 */
package com.umeng.socialize.media;

public class BaseShareContent {

    public void setShareContent(String text) {
    }

    public void setTitle(String title) {
    }

    public void setTargetUrl(String url) {
    }

    public void setShareImage(UMImage image) {
    }
}
