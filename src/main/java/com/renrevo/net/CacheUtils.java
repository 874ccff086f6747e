/*
 * Routes URL-keyed byte-array caching through one ACache instance, obtained when the class loads
 * and shared by every caller.
 */
package com.renrevo.net;

/**
 * <p/>
 * 对缓存做处理
 * <p/>
 * 要求统一放在这个类里面
 */
public class CacheUtils {
    private static ACache aCache = ACache.get();

    public static void put(String url,byte[] result) {
        aCache.put(url, result);
    }
    public static byte[] getAsBinary(String url){
        // Stays null if the cache read throws.
        byte[] result = null;
        try {
            result = aCache.getAsBinary(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
