/*
 * Stand-in for a Testin SDK class, named as SubApmData names it: the entries SubApmData.parse
 * sorts out, those with "url" (a) and those with "mnm" (b). a() gives them as a JSON object text
 * with an array under each of those keys.
 */
package com.testin.agent.c;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class a_2 {

    private List<String> urls = new ArrayList<String>();
    private List<String> mnms = new ArrayList<String>();

    public void a(List<String> urls) {
        this.urls = urls;
    }

    public void b(List<String> mnms) {
        this.mnms = mnms;
    }

    /** Each entry must be JSON object text, as parse leaves it. */
    public String a() throws JSONException {
        JSONObject jObj = new JSONObject();
        jObj.put("url", toArray(urls));
        jObj.put("mnm", toArray(mnms));
        return jObj.toString();
    }

    private static JSONArray toArray(List<String> entries) throws JSONException {
        JSONArray array = new JSONArray();
        for (String entry : entries) {
            array.put(new JSONObject(entry));
        }
        return array;
    }
}
