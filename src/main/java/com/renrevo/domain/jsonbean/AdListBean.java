/*
 * Holds a list of AdBean with no error or meta, stored and returned as given.
 */
package com.renrevo.domain.jsonbean;

import java.util.List;

public class AdListBean {

	private List<AdBean> objects;

	public List<AdBean> getObjects() {
		return objects;
	}

	public void setObjects(List<AdBean> objects) {
		this.objects = objects;
	}
}
