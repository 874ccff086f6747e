/*
 * Stand-in for a Testin SDK class, named as CacheManager names it: the job flushLastSave() runs to
 * send the last-save file. The stand-in sends nothing, so the job leaves the file as it is.
 */
package com.testin.agent.d.b;

import com.testin.agent.d.a.a_2;

final class c implements Runnable {

    c(a_2 cacheManager) {
    }

    @Override
    public void run() {
    }
}
