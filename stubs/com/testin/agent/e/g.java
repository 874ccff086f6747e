/*
 * Stand-in for a Testin SDK class, named as CacheManager names it: a(path) gives a file's text
 * (null when it cannot be read); h() tells whether the device is on Wi-Fi, which the stand-in
 * does not know: false.
 */
package com.testin.agent.e;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class g {

    public static String a(String filePath) {
        try {
            return new String(Files.readAllBytes(new File(filePath).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            com.testin.agent.a.d.a(e);
            return null;
        }
    }

    public static boolean h() {
        return false;
    }
}
