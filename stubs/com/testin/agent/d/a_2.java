/*
 * Stand-in for a Testin SDK class, named as CacheManager names it: where reports go. a: the
 * directory the cache folder is made in, from TestinAgent.init; c_3: the address reports are
 * sent to, none here (the stand-in sends nothing).
 */
package com.testin.agent.d;

public class a_2 {

    public static String a;

    public static final String c_3 = null;
}
