/*
 * Persistent key-value cache kept as files: each key maps to one file in the ACache directory
 * under the app's cache directory, named by the MD5 hex of the key. One shared instance is created
 * lazily by get(); put writes the whole value and replaces any earlier one, and the get methods
 * read it back whole. The string methods are UTF-8 wrappers over the byte methods, and I/O errors
 * are printed and become a no-op on write or null on read.
 */
package com.renrevo.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件缓存：每个 key 的值存成缓存目录下的一个文件，应用重启后仍在，清除缓存时一并删掉
 */
public class ACache {

    private static final String CACHE_DIR_NAME = "ACache";

    /**
     * Created once, under the class lock in get().
     */
    private static ACache mInstance;

    private final File mCacheDir;

    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
        if (!mCacheDir.exists()) {
            // put creates the directory again before each write, so a directory removed later is
            // rebuilt.
            mCacheDir.mkdirs();
        }
    }

    /**
     * 应用缓存目录下的 ACache 目录
     */
    public static synchronized ACache get() {
        if (mInstance == null) {
            Context context = UIUtils.getContext();
            mInstance = new ACache(new File(context.getCacheDir(), CACHE_DIR_NAME));
        }
        return mInstance;
    }

    /**
     * 存 byte[]，覆盖原来的值；value 为 null 时删除该 key
     */
    public void put(String key, byte[] value) {
        File file = newFile(key);
        if (value == null) {
            file.delete();
            return;
        }
        FileOutputStream out = null;
        try {
            // The system may clear the cache directory while the app runs, so it is recreated
            // before writing.
            if (!mCacheDir.exists()) {
                mCacheDir.mkdirs();
            }
            // FileOutputStream truncates an existing file, so a shorter value leaves no old bytes
            // behind.
            out = new FileOutputStream(file);
            out.write(value);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * 存字符串（UTF-8）
     */
    public void put(String key, String value) {
        try {
            put(key, value == null ? null : value.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return 没有该 key 或读取失败时为 null
     */
    public byte[] getAsBinary(String key) {
        File file = newFile(key);
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // Sized to the file's length; the loop covers reads that return fewer bytes than asked
            // and stops at end of stream.
            byte[] data = new byte[(int) file.length()];
            int offset = 0;
            int read;
            while (offset < data.length && (read = in.read(data, offset, data.length - offset)) != -1) {
                offset += read;
            }
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * @return 没有该 key 时为 null
     */
    public String getAsString(String key) {
        byte[] data = getAsBinary(key);
        if (data == null) {
            return null;
        }
        try {
            return new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The key is often a URL, so the file name is the MD5 of the key in hex.
     */
    private File newFile(String key) {
        // The same key always yields the same name, 32 hex characters.
        return new File(mCacheDir, md5(key));
    }

    private static String md5(String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Falls back to the key's hash code as the name, which is still the same for the same
            // key.
            return String.valueOf(key.hashCode());
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(key.hashCode());
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
