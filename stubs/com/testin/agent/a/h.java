/*
 * Stand-in for a Testin SDK class, named as its callers name it (CacheManager, SubApmData): the
 * agent's state. a: the settings, which keep reports back (not on back, not Wi-Fi only); b: the
 * app's context, from TestinAgent.init; f_3: whether to send now, never set.
 */
package com.testin.agent.a;

import android.content.Context;

public class h {

    public static final Config a = new Config();

    public static Context b;

    public static boolean f_3;

    public static final class Config {

        public boolean isReportOnBack() {
            return false;
        }

        public boolean isReportOnlyWifi() {
            return false;
        }
    }
}
