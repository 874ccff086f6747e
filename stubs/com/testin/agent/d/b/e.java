/*
 * Stand-in for a Testin SDK class, named as CacheManager names it: CacheManager's init calls
 * e.a().b() once the cache folder is there. The stand-in has nothing to start, so b() does nothing.
 */
package com.testin.agent.d.b;

final class e {

    private static final e instance = new e();

    static e a() {
        return instance;
    }

    void b() {
    }
}
