/*
 * Converts lists of CustomBase form-field definitions to and from JSON array strings. genCustom
 * and parseCustom handle field definitions; genCustomValueData and parseCustonValueData handle
 * name, type and value entries. During generation, per-item JSON errors are logged and the item is
 * still appended.
 */
package com.renrevo.utils;

import com.renrevo.domain.jsonbean.CustomBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomUtils {

	/**
	 * jsonArray封装自定义控件数据
	 * 
	 * @param customBases
	 * @return
	 */
	public static String genCustom(ArrayList<CustomBase> customBases) {

		int size = customBases.size();
		// An empty list yields null rather than an empty array string.
		if (size != 0) {
			JSONArray jsonArray = new JSONArray();

			for (int i = 0; i < size; i++) {

				CustomBase customBase = customBases.get(i);
				JSONObject jsonObject = new JSONObject();
				try {
					// id is the list position, not any id held by the CustomBase, so parseCustom
					// reads back ids 0, 1, 2 in order.
					jsonObject.put("id", i);
					jsonObject.put("name", customBase.getName());
					jsonObject.put("description", customBase.getDescription());
					jsonObject.put("is_required", customBase.is_required());
					jsonObject.put("type", customBase.getType());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				jsonArray.put(jsonObject);
			}
			LogUtils.v("JsonArray", jsonArray.toString());
			return jsonArray.toString();
		}
		return null;
	}

	/**
	 * genCustom生成jsonArray,再格转换成ArrayList<CustomBase> 解析自定义控件数据
	 * 
	 * @param customValue
	 * @return
	 */
	public static ArrayList<CustomBase> parseCustom(String customValue) {
		ArrayList<CustomBase> customBases = new ArrayList<CustomBase>();

		try {
			JSONArray jsonArray = new JSONArray(customValue);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);

				CustomBase customBase = new CustomBase();
				customBase.setId(jsonObject.getInt("id"));
				customBase.setName(jsonObject.getString("name"));
				customBase.setDescription(jsonObject.getString("description"));
				customBase.setIs_required(jsonObject.getBoolean("is_required"));
				customBase.setType(jsonObject.getString("type"));
				//maxelegth在每种解析的情况下需要分情况判断要不要赋值
				if(!jsonObject.isNull("max_length")){
					int maxLength = jsonObject.getInt("max_length");
					if(maxLength!=0){
						customBase.setMax_length(maxLength);
					}
				}else{
					customBase.setMax_length(100);
				}
				customBases.add(customBase);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return customBases;
	}

	/**
	 * 封装传递给服务器数据
	 * 
	 * @param customValueBases
	 * @return
	 */
	public static String genCustomValueData(
			ArrayList<CustomBase> customValueBases) {
		// Unlike genCustom, an empty list yields the string [] here, and no id field is written.
		JSONArray jsonArray = new JSONArray();

		for (int i = 0; i < customValueBases.size(); i++) {

			CustomBase customBase = customValueBases.get(i);
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("name", customBase.getName());

				jsonObject.put("type", customBase.getType());
				jsonObject.put("value", customBase.getValues());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonArray.put(jsonObject);
		}
		LogUtils.v("getCustomValue", jsonArray.toString());
		return jsonArray.toString();

	}

	/**
	 * 解析传递给服务器的自定义数据,没多大用
	 * 
	 * @param getCustomValue
	 * @return
	 */
	public static ArrayList<CustomBase> parseCustonValueData(
			String getCustomValue) {

		ArrayList<CustomBase> customValueBases = new ArrayList<CustomBase>();

		try {
			JSONArray jsonArray = new JSONArray(getCustomValue);

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				CustomBase customBase = new CustomBase();
				customBase.setName(jsonObject.getString("name"));
				customBase.setType(jsonObject.getString("type"));
				// value must be a JSON array. Its elements are copied, as org.json returns them,
				// into an untyped list.
				JSONArray valueArray = jsonObject.getJSONArray("value");
				List values = new ArrayList();
				for (int j = 0; j < valueArray.length(); j++) {
					values.add(valueArray.get(j));
				}
				customBase.setValues(values);
				customValueBases.add(customBase);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return customValueBases;
	}
}
