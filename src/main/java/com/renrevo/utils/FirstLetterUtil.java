package com.renrevo.utils;

import java.io.UnsupportedEncodingException;

/**
 * 取汉字拼音的首字母（简拼），用于按首字母搜索学校，如 "北京大学" 得到 "bjdx"
 */
public class FirstLetterUtil {

    /**
     * GB2312 code where the first-level characters (sorted by pinyin) of each initial begin;
     * the last entry is the end of the first level. There are no characters under i, u and v.
     */
    private static final int[] LETTER_STARTS = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1,
            0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA,
            0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};

    private static final char[] LETTERS = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm', 'n',
            'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};

    /**
     * 取每个汉字的拼音首字母，小写。
     * Latin letters are lower-cased; any other character, including the less common (second-level)
     * Chinese characters, is kept as it is.
     */
    public static String getJPLetter(String str) {
        if (str == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            sb.append(getFirstLetter(str.charAt(i)));
        }
        return sb.toString();
    }

    private static char getFirstLetter(char c) {
        if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
            return Character.toLowerCase(c);
        }
        byte[] bytes;
        try {
            bytes = String.valueOf(c).getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            return c;
        }
        if (bytes.length != 2) {
            return c;
        }
        int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
        for (int i = 0; i < LETTERS.length; i++) {
            if (code >= LETTER_STARTS[i] && code < LETTER_STARTS[i + 1]) {
                return LETTERS[i];
            }
        }
        return c;
    }
}
