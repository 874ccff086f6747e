/*
 * Holds a list of CityBean under objects plus an error string; both are null until set.
 */
package com.renrevo.domain.jsonbean;

import java.util.List;

public class CityListReturnBean {
	private String error;
	private List<CityBean> objects;

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public List<CityBean> getObjects() {
		return objects;
	}

	public void setObjects(List<CityBean> objects) {
		this.objects = objects;
	}
}
