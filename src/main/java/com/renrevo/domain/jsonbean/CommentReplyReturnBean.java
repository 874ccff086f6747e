/*
 * Wraps a reply list response: an error string, a MetaBean with counts and related data, and the
 * list of CommentReplyBean items.
 */
package com.renrevo.domain.jsonbean;

import java.util.List;

public class CommentReplyReturnBean {
	private String error;
	private MetaBean meta;
	/**
	 * Stays null until set, so callers should check it before iterating.
	 */
	private List<CommentReplyBean> objects;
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
	public List<CommentReplyBean> getObjects() {
		return objects;
	}
	public void setObjects(List<CommentReplyBean> objects) {
		this.objects = objects;
	}
}
