/*
 * Stand-in for a Testin SDK class, named as CacheManager names it: the thread factory for its
 * jobs, plain threads.
 */
package com.testin.agent.d.a;

import java.util.concurrent.ThreadFactory;

public class c implements ThreadFactory {

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r);
    }
}
