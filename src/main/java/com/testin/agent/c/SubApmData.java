/*
 * Wraps a batch of performance records as one JSON string. parse normalizes a loose
 * comma-separated list of JSON objects into an array, sorts the objects with "url" and "mnm" keys
 * into two lists and replaces the raw text with the result of a_2.a(). a() then builds the final
 * JSON around apmData, so parse must run first for apmData to hold data.
 */
package com.testin.agent.c;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubApmData extends b {

	private f deviceInfo = f
			.a(com.testin.agent.a.h.b);
	private j networkInfo = new j();
	private i machineInfo = new i();
	private String apmData;
	private g cscData;



	public SubApmData(String type, long ts) {
		super(type, ts);
	}



	@Override
	public String a() {
		// Any JSON error, including apmData or a field's output not being valid JSON, yields an
		// empty string.
		String dataStr = "";
		try {
			JSONObject jObj = new JSONObject(super.a());
			jObj.put("dei", new JSONObject(this.deviceInfo.a()));
			if (this.networkInfo != null) {
                jObj.put("nwt", new JSONObject(this.networkInfo.a()));
            }
			if (this.machineInfo != null) {
                jObj.put("mach",new JSONObject(this.machineInfo.a()));
            }
			StringBuffer sb = new StringBuffer();
			sb.append("{\"apm\":").append(this.apmData);
			
			if (this.cscData != null) {
                sb.append(",\"csc\":").append(this.cscData.a());
            }
			sb.append("}");
			jObj.put("data", new JSONObject(sb.toString()));
			dataStr = jObj.toString();
		} catch (JSONException e) {
			com.testin.agent.a.d.a(e);
			dataStr = "";
		}
		return dataStr;
	}

	public boolean parse(String s) {
		boolean b = false;
		apmData = s;
		// Example: "{...},{...}," becomes "[{...},{...}]"; only one trailing comma is dropped.
		if (!apmData.startsWith("[")) {
            apmData = "[" + apmData;
        }
		
		if (apmData.endsWith(",")) {
            apmData = apmData.substring(0, apmData.length() -1);
        }
		
		if (!apmData.endsWith("]")) {
            apmData = apmData + "]";
        }
		try {
			JSONArray array = new JSONArray(apmData);
			a_2 agent = new a_2();
			List<String> urls = new ArrayList<String>();
			List<String> mnms = new ArrayList<String>();
			int len = array.length();
			for (int i = 0;i < len;i++) {
				JSONObject obj = array.getJSONObject(i);
				if (obj != null) {
					// An object with both keys lands in both lists; objects with neither are left
					// out.
					if (obj.has("url")) {
						urls.add(obj.toString());
					}
					if (obj.has("mnm")) {
						mnms.add(obj.toString());
					}
				}
			}
			agent.a(urls);
			agent.b(mnms);
			apmData = agent.a();
			b = true;
		} catch (JSONException e) {
			com.testin.agent.a.d.a(e);
			// On failure apmData is cleared and false is returned, so a() then has no records to
			// embed.
			apmData = "";
		}
		return b;
	}
}
