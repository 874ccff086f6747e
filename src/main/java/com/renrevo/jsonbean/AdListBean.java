/*
 * Wraps a list of AdBean in objects. The list starts null and is stored and returned by reference.
 */
package com.renrevo.jsonbean;

import java.util.List;

/**
 * 广告列表信息
 */
public class AdListBean {
	
	private List<AdBean> objects   = null; // 列表
	
	
	public List<AdBean> getObjects() {
		return objects;
	}


	public void setObjects(List<AdBean> objects) {
		this.objects = objects;
	}
	
}
