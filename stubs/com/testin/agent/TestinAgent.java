/*
 * Stand-in for the Testin crash-reporting SDK's agent: it reports nothing. init only notes the
 * app's context and cache directory for the SDK's own classes in src/main/java (c.SubApmData,
 * d.b.CacheManager), which the stand-in classes beside this file serve.
 */
package com.testin.agent;

import android.content.Context;

import com.testin.agent.a.h;

public class TestinAgent {

    public static void init(Context context) {
        h.b = context.getApplicationContext();
        com.testin.agent.d.a_2.a = context.getCacheDir().getPath();
    }

    public static void setLocalDebug(boolean localDebug) {
    }

    /** Nothing is reported, so the user's name is kept nowhere. */
    public static void setUserInfo(String userInfo) {
    }
}
