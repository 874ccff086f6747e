/*
 * Stand-in for a Testin SDK class, named as its callers name it (CacheManager, SubApmData): the
 * error log. It writes to the local log only.
 */
package com.testin.agent.a;

import android.util.Log;

public class d {

    public static void a(Throwable e) {
        Log.w("Testin", e);
    }
}
