/*
 * Holds an error string and the list of TagsBean returned with it; both are null until set.
 */
package com.renrevo.domain.jsonbean;

import java.util.List;

public class TagsListReturnBean {
	private String error;
	private List<TagsBean> objects;

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public List<TagsBean> getObjects() {
		return objects;
	}

	public void setObjects(List<TagsBean> objects) {
		this.objects = objects;
	}
}
