/*
 * Stand-in for a Testin SDK class, named as SubApmData names it: the base of a report, with its
 * type and time. a() gives them as a JSON object text.
 */
package com.testin.agent.c;

import org.json.JSONException;
import org.json.JSONObject;

public class b {

    private final String type;
    private final long ts;

    public b(String type, long ts) {
        this.type = type;
        this.ts = ts;
    }

    public String a() {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("type", type);
            jObj.put("ts", ts);
        } catch (JSONException e) {
            com.testin.agent.a.d.a(e);
        }
        return jObj.toString();
    }
}
