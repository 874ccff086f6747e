/*
 * Wraps a page of comments: an error string, paging meta in a MetaBean and the list of
 * ActNewCommentBean, each behind plain accessors with no checks.
 */
package com.renrevo.domain.jsonbean;

import java.util.List;

public class ActNewCommentReturnBean {

	private String error;
	private MetaBean meta;
	private List<ActNewCommentBean> objects;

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
