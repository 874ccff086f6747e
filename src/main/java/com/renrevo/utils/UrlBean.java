/*
 * Holds a base URL with its query parameters as a name-to-value map.
 */
package com.renrevo.utils;

import java.util.HashMap;
import java.util.Map;

public class UrlBean {

	private String baseUrl;
	private Map<String, String> urlParm;
	
	public String getBaseUrl() {
		return baseUrl;
	}
	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}
	public Map<String, String> getUrlParmMap() {
		return urlParm;
	}
	public void setUrlParm(Map<String, String> urlParm) {
		this.urlParm = urlParm;
	}
	
	/**
	 * The map starts empty, never null, though setUrlParm can still replace it with null.
	 */
	public UrlBean(){
		if(urlParm == null){
			urlParm = new HashMap<String, String>();
		}
	}
}
