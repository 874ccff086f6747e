/*
 * Holds only a list of OrgBean objects, with no error field.
 */
package com.renrevo.domain.jsonbean;

import java.util.List;

public class OrgListBean {
	private List<OrgBean> objects;

	public List<OrgBean> getObjects() {
		return objects;
	}

	public void setObjects(List<OrgBean> objects) {
		this.objects = objects;
	}
}
