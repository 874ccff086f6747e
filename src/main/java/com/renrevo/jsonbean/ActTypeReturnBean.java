/*
 * Holds an error string and a list of ActTypeBean in objects, each behind a getter and setter.
 * Both start null and are kept by reference.
 */
package com.renrevo.jsonbean;

import java.util.List;

/***
 * 返回活动名称
 * */
public class ActTypeReturnBean {
	/***
	 * 错误信息
	 * */
	private String error = null;
	/***
	 * 返回bean
	 * */
	private List<ActTypeBean> objects =null;
	
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
	public List<ActTypeBean> getObjects() {
		return objects;
	}
	public void setObjects(List<ActTypeBean> objects) {
		this.objects = objects;
	}
	
	
}
