/*
 * Lists activity tags as ActTagBean objects beside an error string; objects stays null until set.
 */
package com.renrevo.domain.jsonbean;

import java.util.List;

public class ActTagReturnBean {
	private String error;
	private List<ActTagBean> objects;

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public List<ActTagBean> getObjects() {
		return objects;
	}

	public void setObjects(List<ActTagBean> objects) {
		this.objects = objects;
	}
}
