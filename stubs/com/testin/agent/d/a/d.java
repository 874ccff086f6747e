/*
 * Stand-in for a Testin SDK class, named as CacheManager names it: the sender of a report to an
 * address. It sends nothing.
 */
package com.testin.agent.d.a;

public class d {

    public void a(String address, String report, boolean flag) {
    }
}
