/*
 * Serializable wrapper for a list of OrgFansBean entries plus an error string; OrgFansBean is
 * itself Serializable, so a serializable list of them can be written whole.
 */
package com.renrevo.jsonbean;

import java.io.Serializable;
import java.util.List;

public class OrgFansListReturnBean implements Serializable {
	private List<OrgFansBean> objects;
	private String error;

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public List<OrgFansBean> getObjects() {
		return objects;
	}

	public void setObjects(List<OrgFansBean> objects) {
		this.objects = objects;
	}

}
