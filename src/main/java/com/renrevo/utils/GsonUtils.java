package com.renrevo.utils;

import com.google.gson.Gson;

/**
 * Gson 解析工具类
 */
public class GsonUtils {

    private static final Gson gson = new Gson();

    /**
     * json 转对象
     *
     * @return json 为 null 或空时为 null；格式不对时抛出 JsonSyntaxException
     */
    public static <T> T parser(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    /**
     * 对象转 json
     */
    public static String String2Jison(Object object) {
        return gson.toJson(object);
    }
}
