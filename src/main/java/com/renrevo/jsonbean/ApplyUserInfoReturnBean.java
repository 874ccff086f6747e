/*
 * Holds a list of ApplyUserInfoBean, an ApplyUserInfoMetaBean and an error string, all starting
 * null. The meta's applycount is separate from the list and is not kept equal to its size.
 */
package com.renrevo.jsonbean;

import java.util.List;

public class ApplyUserInfoReturnBean {
	
	private String error=null;
	private  ApplyUserInfoMetaBean meta=null;
	private List<ApplyUserInfoBean> objects =null;
	
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
	public List<ApplyUserInfoBean> getObjects() {
		return objects;
	}
	public void setObjects(List<ApplyUserInfoBean> objects) {
		this.objects = objects;
	}
	public ApplyUserInfoMetaBean getMeta() {
		return meta;
	}
	public void setMeta(ApplyUserInfoMetaBean meta) {
		this.meta = meta;
	}

}
