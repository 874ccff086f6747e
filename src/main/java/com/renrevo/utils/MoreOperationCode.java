/*
 * Seven int constants numbered 0 through 6, with no behaviour of their own; each value is
 * distinct, so they can serve as switch cases.
 */
package com.renrevo.utils;

/**
 * 编码
 */
public class MoreOperationCode {
    public static final int WX = 0;
    public static final int WX_CIRCLE = 1;
    public static final int SINA = 2;
    public static final int QQ = 3;
    public static final int QZONE = 4;
    public static final int SMS = 5;
    public static final int SEEQRCODE = 6;
}
