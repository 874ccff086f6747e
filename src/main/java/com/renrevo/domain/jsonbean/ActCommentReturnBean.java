/*
 * Wraps a page of activity comments: the list in objects, a MetaBean in meta, and an error string.
 */
package com.renrevo.domain.jsonbean;

import java.util.List;

public class ActCommentReturnBean {

	private MetaBean meta;
	private List<ActCommentBean> objects;
	private String error;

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
