/*
 * Stand-in for the Umeng update SDK: it checks for nothing. The app's own version check
 * (ForcedUpdate) asks the server.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    public static void setUpdateCheckConfig(boolean check) {
    }

    public static void update(Context context) {
    }
}
