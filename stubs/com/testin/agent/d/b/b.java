/*
 * Stand-in for a Testin SDK class, named as CacheManager names it: the job submit() runs to send
 * one cache file. The stand-in sends nothing, so the job leaves the file as it is.
 */
package com.testin.agent.d.b;

import com.testin.agent.d.a.a_2;

final class b implements Runnable {

    b(a_2 cacheManager, String filePath) {
    }

    @Override
    public void run() {
    }
}
