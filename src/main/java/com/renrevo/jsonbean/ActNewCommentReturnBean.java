/*
 * Holds a list of ActNewCommentBean with a MetaBean and an error string, each behind a getter and
 * setter. All three start null and are kept by reference.
 */
package com.renrevo.jsonbean;

import java.util.List;

public class ActNewCommentReturnBean {
	private String error = null;
	private MetaBean meta = null;
	private List<ActNewCommentBean> objects = null;
	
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
	public List<ActNewCommentBean> getObjects() {
		return objects;
	}
	public void setObjects(List<ActNewCommentBean> objects) {
		this.objects = objects;
	}
	
}
