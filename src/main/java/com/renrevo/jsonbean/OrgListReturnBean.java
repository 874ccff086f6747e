/*
 * Holds the same OrgBean list as OrgListBean plus an error string; the two types are unrelated, so
 * neither can be used in place of the other.
 */
package com.renrevo.jsonbean;

import java.util.List;

public class OrgListReturnBean {
	private String error;
	private List<OrgBean> objects;

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public List<OrgBean> getObjects() {
		return objects;
	}

	public void setObjects(List<OrgBean> objects) {
		this.objects = objects;
	}

}
