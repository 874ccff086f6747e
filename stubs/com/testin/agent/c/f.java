/*
 * Stand-in for a Testin SDK class, named as SubApmData names it: what SubApmData keeps as
 * deviceInfo. The stand-in collects nothing, so a() gives an empty JSON object.
 */
package com.testin.agent.c;

import android.content.Context;

public class f {

    public static f a(Context context) {
        return new f();
    }

    public String a() {
        return "{}";
    }
}
