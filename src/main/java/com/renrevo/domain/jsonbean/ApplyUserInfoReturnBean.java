/*
 * Groups an error string, an ApplyUserInfoMetaBean holding the apply count, and the list of
 * ApplyUserInfoBean; it uses this narrower meta type instead of MetaBean.
 */
package com.renrevo.domain.jsonbean;

import java.util.List;

public class ApplyUserInfoReturnBean {

	private String error;
	private ApplyUserInfoMetaBean meta;
	private List<ApplyUserInfoBean> objects;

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
