package com.renrevo.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 解析 url 中 "?" 后面的参数
 */
public class URlParseUtils {

    /**
     * 把 url 的参数解析成 Map，如 "http://a/b?id=3&q=x" 得到 {id=3, q=x}。
     * Values are kept as they appear in the url (not URL-decoded). A url without "?" gives an empty
     * map, a parameter without "=" maps to "", and a repeated name keeps its last value.
     */
    public static Map<String, String> pasrurl(String url) {
        Map<String, String> params = new HashMap<String, String>();
        if (url == null) {
            return params;
        }
        int index = url.indexOf('?');
        if (index < 0) {
            return params;
        }
        String query = url.substring(index + 1);
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                params.put(pair, "");
            } else {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }

    /**
     * 把 url 拆成 "?" 前面的地址和参数
     */
    public static UrlBean pasrurl2UrlBean(String url) {
        UrlBean urlBean = new UrlBean();
        if (url == null) {
            return urlBean;
        }
        int index = url.indexOf('?');
        urlBean.setBaseUrl(index < 0 ? url : url.substring(0, index));
        urlBean.setUrlParm(pasrurl(url));
        return urlBean;
    }
}
