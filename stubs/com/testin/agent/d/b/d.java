/*
 * Stand-in for a Testin SDK class, named as CacheManager names it: b, the size in bytes at which
 * the last-save file is submitted.
 */
package com.testin.agent.d.b;

final class d {

    static final long b = 16 * 1024;

    private d() {
    }
}
