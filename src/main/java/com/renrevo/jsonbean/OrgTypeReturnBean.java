/*
 * Holds an error string and a list of OrgTypeBean; unlike OrgTypeListBean it has no lookup
 * helpers, only the raw list.
 */
package com.renrevo.jsonbean;

import java.util.List;

public class OrgTypeReturnBean {

	private String error;
	private List<OrgTypeBean> objects;

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public List<OrgTypeBean> getObjects() {
		return objects;
	}

	public void setObjects(List<OrgTypeBean> objects) {
		this.objects = objects;
	}

}
