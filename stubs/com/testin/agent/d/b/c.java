/*
 * Stand-in for a Testin SDK class, named as CacheManager names it: the job flushLastSave() runs,
 * processing the last-save file.
 */
package com.testin.agent.d.b;

import java.io.File;

final class c implements Runnable {

    private final CacheManager manager;

    c(CacheManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        File lastSaveFile = manager.getLastSaveFile();
        if (lastSaveFile != null) {
            manager.process(lastSaveFile.getAbsolutePath());
        }
    }
}
