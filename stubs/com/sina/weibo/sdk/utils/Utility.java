/*
 * Stand-in for the Weibo SDK's helpers: a fresh identifier for a message part.
 */
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
