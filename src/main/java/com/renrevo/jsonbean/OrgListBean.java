/*
 * Wraps a list of OrgBean; getObjects returns null until a list is set.
 */
package com.renrevo.jsonbean;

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
