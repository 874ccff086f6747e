/*
 * Serializable wrapper for a list of ActBean kept in objects. The list starts null and is stored
 * and returned by reference, not copied.
 */
package com.renrevo.jsonbean;

import java.io.Serializable;
import java.util.List;

/***
 * 活动列表
 * */
@SuppressWarnings("serial")
public class ActListBean implements Serializable{
	private static final long serialVersionUID = 1L;
	/****
	 * 活动列表
	 * */
	private List<ActBean> objects = null;
	
	/***
	 * 构造列表
	 * */
	public ActListBean() {
	}

	public List<ActBean> getObjects() {
		return objects;
	}

	public void setObjects(List<ActBean> objects) {
		this.objects = objects;
	}

}
