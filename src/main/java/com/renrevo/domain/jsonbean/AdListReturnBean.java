/*
 * An error string, paging meta and a list of AdBean, each behind a plain getter and setter.
 */
package com.renrevo.domain.jsonbean;

import java.util.List;

public class AdListReturnBean {

	private String error;
	private MetaBean meta;
	private List<AdBean> objects;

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

	public List<AdBean> getObjects() {
		return objects;
	}

	public void setObjects(List<AdBean> objects) {
		this.objects = objects;
	}
}
