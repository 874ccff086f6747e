/*
 * Holds a list of ActBean together with an error string, a MetaBean and a subscription flag, each
 * behind a plain getter and setter. The references start null and if_subscribed starts at 0.
 */
package com.renrevo.jsonbean;

import java.util.List;

/*****
 * 附近活动
 * */
public class ActListReturnBean {
	/*****
	 * 错误信息
	 * */
	private String error = null;
	private MetaBean meta = null;
	/****
	 * 是否关注
	 * */
	private int if_subscribed=0;
	/***
	 * 活动列表
	 * */
	private List<ActBean> objects = null;
	
	
	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}
	
	public MetaBean getMeta() {
		return meta;
	}
	
	public void setMeta(MetaBean meta) {
		this.meta = meta;
	}
	
	/**
	 * Returns 0 until it is set; the setter places no limit on the value.
	 */
	public int getIf_subscribed() {
		return if_subscribed;
	}
	
	public void setIf_subscribed(int if_subscribed) {
		this.if_subscribed = if_subscribed;
	}

	public List<ActBean> getObjects() {
		return objects;
	}

	public void setObjects(List<ActBean> objects) {
		this.objects = objects;
	}
	
}
