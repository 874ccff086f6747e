/*
 * Builds sized image URLs by appending a fixed imageView2 query with a width and a height to a
 * base URL; each method fixes one size pair and adds nothing else. For example,
 * keepBannerImageUrl("a.jpg") returns "a.jpg?imageView2/2/w/1080/h/600". Only two of the methods
 * handle null or empty input without trouble.
 */
package com.renrevo.utils;

import android.text.TextUtils;

/**
 * 图片Url控制类
 */
public class KeepImageUtils {

    public static String keepBannerImageUrl(String url) {
        // A null url makes the StringBuilder constructor throw NullPointerException, and an empty
        // one yields only the query string.
        StringBuilder sb = new StringBuilder(url);
        sb.append("?imageView2/2/w/1080/h/600");
        return sb.toString();
    }

    public static String keepSubjectCoverImageUrl(String url) {
        StringBuilder sb = new StringBuilder(url);
        sb.append("?imageView2/2/w/1080/h/320");
        return sb.toString();
    }

    public static String keepSubjectBillImageUrl(String url) {

        // TextUtils.isEmpty covers both null and "", so this returns "" instead of throwing or
        // returning a bare query.
        if (TextUtils.isEmpty(url)) {
            return "";
        } else {
            StringBuilder sb = new StringBuilder(url);
            sb.append("?imageView2/2/w/1080/h/640");
            return sb.toString();
        }
    }

    /**
     * Uses the same 1080 by 640 size as keepSubjectBillImageUrl but without its empty-input guard.
     */
    public static String keepActPosterImageUrl(String url) {
        StringBuilder sb = new StringBuilder(url);
        sb.append("?imageView2/2/w/1080/h/640");
        return sb.toString();
    }

    public static String keepTagImageUrl(String url) {
        StringBuilder sb = new StringBuilder(url);
        sb.append("?imageView2/2/w/360/h/360");
        return sb.toString();
    }

    public static String keepServiceImageUrl(String url) {
        StringBuilder sb = new StringBuilder(url);
        sb.append("?imageView2/2/w/120/h/120");
        return sb.toString();
    }

    public static String keepOilImageUrl(String url) {
        StringBuilder sb = new StringBuilder(url);
        sb.append("?imageView2/2/w/460/h/368");
        return sb.toString();
    }

    public static String keepHotImageUrl(String url) {
        StringBuilder sb = new StringBuilder(url);
        sb.append("?imageView2/2/w/1020/h/408");
        return sb.toString();
    }

    public static String keepEatBigImageUrl(String url) {
        StringBuilder sb = new StringBuilder(url);
        sb.append("?imageView2/2/w/1200/h/600");
        return sb.toString();
    }

    public static String keepEatSmallImageUrl(String url) {
        // Guarded like keepSubjectBillImageUrl: null or empty input gives "", and otherwise
        // "b.jpg" becomes "b.jpg?imageView2/2/w/306/h/180".
        if (TextUtils.isEmpty(url)) {
            return "";
        } else {
            StringBuilder sb = new StringBuilder(url);
            sb.append("?imageView2/2/w/306/h/180");
            return sb.toString();
        }
    }

    public static String keepSharePosterImageUrl(String url) {
        StringBuilder sb = new StringBuilder(url);
        sb.append("?imageView2/2/w/540/h/320");
        return sb.toString();
    }

    public static String keepSharePosterIcoImageUrl(String url) {
        StringBuilder sb = new StringBuilder(url);
        sb.append("?imageView2/2/w/180/h/107");
        return sb.toString();
    }

}
