/*
 * Stand-in for a Testin SDK class, named as CacheManager names it: the job submit() runs,
 * processing one cache file.
 */
package com.testin.agent.d.b;

final class b implements Runnable {

    private final CacheManager manager;
    private final String filePath;

    b(CacheManager manager, String filePath) {
        this.manager = manager;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        manager.process(filePath);
    }
}
