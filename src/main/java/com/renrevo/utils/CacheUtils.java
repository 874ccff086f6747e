package com.renrevo.utils;

/**
 * Static helpers around one shared ACache instance.
 */
public class CacheUtils {

    private static ACache aCache;

    static {
        // Runs once when the class is first used, so ACache.get() must be able to work by that
        // point.
        aCache = ACache.get();
    }

    /**
     * ACache.put(String key, byte[] value)
     *
     * @param key
     * @param value
     */
    public static void put(String key, byte[] value) {
        aCache.put(key, value);
    }

    public static ACache getACache() {
        return aCache;
    }

    /**
     * get byte[] from cache,根据Key值
     *
     * @param key
     * @return
     */
    public static byte[] getAsBinary(String key) {
        byte[] temp = null;

        try {
            temp = aCache.getAsBinary(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * ACache.put(String key, String value)
     *
     * @param key
     * @param value
     */
    public static void put(String key, String value) {
        aCache.put(key, value);
    }

    /**
     * ACache.getAsString(String key)
     *
     * @param key
     * @return
     */
    public static String getJsonString(String key) {
        return aCache.getAsString(key);
    }

}
