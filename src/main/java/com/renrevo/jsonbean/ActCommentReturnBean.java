/*
 * Wraps one list response: an error string, a MetaBean and the list of ActCommentBean objects,
 * each behind a plain getter and setter.
 */
package com.renrevo.jsonbean;

import java.util.List;

public class ActCommentReturnBean {
	private String error;
	private MetaBean meta;
	private List<ActCommentBean> objects;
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
	public List<ActCommentBean> getObjects() {
		return objects;
	}
	public void setObjects(List<ActCommentBean> objects) {
		this.objects = objects;
	}
	
}
