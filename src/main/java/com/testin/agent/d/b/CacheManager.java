/*
 * Manages a file cache in a Testin directory and passes cached files to com.testin.agent.d.a.d on
 * a one-thread executor. saveCache writes each item to its own Tcache_ file, while
 * appendToLastSave accumulates items in one Lastsave file and submits it once it reaches the size
 * d.b. Most methods synchronize on the lazily created singleton.
 */
package com.testin.agent.d.b;

import com.testin.agent.a.h;
import com.testin.agent.c.SubApmData;
import com.testin.agent.e.g;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CacheManager extends com.testin.agent.d.a.a_2{
	 private static CacheManager instance;

	List items = new ArrayList();
    //上次存储路径
    private String lastSavePath;

	//缓存路径
	String cacheDir;

	private CacheManager() {
		init();
	}

	public static CacheManager getInstance() {
		if (instance == null) {
            instance = new CacheManager();
        }
		return instance;
	}

	final synchronized void process(String filePath) {
		String s = g.a(filePath);
		// A null or empty result leaves the file on disk.
		if (s == null || s.length()<=0) {
			return;
		}
        if (filePath.contains("Tcache_")) {
            new com.testin.agent.d.a.d().a(com.testin.agent.d.a_2.c_3, s, true);
            new File(filePath).delete();
        } else {
        	SubApmData subapm = new SubApmData("subapm", System.currentTimeMillis());
        	// Only content that parses is passed on and deleted; a malformed file stays on disk.
        	if (subapm.parse(s)) {
        		new com.testin.agent.d.a.d().a(com.testin.agent.d.a_2.c_3, subapm.a(), true);
                new File(filePath).delete();
        	}
        }
	}

    /**
     * 追加最近保存的缓存item，如果数据超过默认长度则自动提交。
     *
     * @param item item信息
     * @return 结果
     */
    final synchronized boolean appendToLastSave(String item) {
        FileWriter writer;
        boolean result = true;

        File lastSaveFile = getLastSaveFile();

        try {
            // Appends to the file getLastSaveFile just ensured exists; on IOException the method
            // returns false before the size check, and otherwise the length is read after the
            // write, so the new item counts toward the threshold.
            writer = new FileWriter(lastSavePath, true);
            writer.write(item);
            writer.close();
        } catch (IOException e) {
            com.testin.agent.a.d.a(e);
            result = false;
            return result;
        }
        //缓存文件过大时提交
        if (lastSaveFile.length()>= d.b) {
            // 提交缓存文件
            submit(lastSaveFile.getAbsolutePath());
        }

        return result;
    }

	private void init() {
		 cacheDir = com.testin.agent.d.a_2.a + "/Testin";
		 lastSavePath = cacheDir + "/Lastsave";

		 File file = new File(cacheDir);
        // mkdir creates only the last directory level, so the parent path must already exist.
        if (!file.exists()) file.mkdir();

		e.a().b();
	}

	public synchronized boolean saveCache(String item) {
		boolean result = true;

		// Two saves in the same millisecond share a name, and append mode then puts both items in
		// one file.
		String fileName = cacheDir + "/Tcache_" + System.currentTimeMillis();
		FileWriter writer;

		try {
			writer = new FileWriter(fileName, true);
            writer.write(item);
            writer.close();
		} catch (IOException e) {
			com.testin.agent.a.d.a(e);
			result = false;
		}
		
		return result;
	}

	
	public ExecutorService  executor() {
		// One worker thread, so submitted files are handled one at a time in submission order.
		if (a == null) {
            a = Executors.newFixedThreadPool(1);
        }
		return a;
	}

    /**
     * 提交本地缓存文件。新建线程后交给线程池执行。
     */
    public synchronized void submit(String filePath) {

        // Passes the file on only when isReportOnBack or h.f_3 holds, and when either g.h() is
        // true or isReportOnlyWifi is off; otherwise the file stays in the cache.
        if ((h.a.isReportOnBack() || h.f_3)
                && (g.h() || (!h.a.isReportOnlyWifi()))) {
            com.testin.agent.d.a.c factory = new com.testin.agent.d.a.c();
            // The executor runs this Thread as a plain Runnable on its own worker, so the
            // factory's thread is never started itself.
            Thread t = factory.newThread(new b(this, filePath));
            if ((executor()) != null) {
                executor().execute(t);
            }
        }
    }


    /**
     * 提交上次保存文件。
     */
    public synchronized void flushLastSave() {
        com.testin.agent.d.a.c factory = new com.testin.agent.d.a.c();
        Thread t = factory.newThread(new c(this));
        if ((executor()) != null) {
            executor().execute(t);
        }
    }

    /**
     * Creates the file when missing and returns null if creation fails.
     */
    public synchronized File getLastSaveFile() {
        File lastSaveFile = new File(lastSavePath);

        if (!lastSaveFile.exists()) {
            try {
                lastSaveFile.createNewFile();
            } catch (IOException e) {
                com.testin.agent.a.d.a(e);
                lastSaveFile = null;
            }
        }

        return lastSaveFile;
    }

}
