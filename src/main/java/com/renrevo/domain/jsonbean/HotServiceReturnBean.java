/*
 * Holds only a list of ServiceBean, with no error field, unlike the other replies.
 */
package com.renrevo.domain.jsonbean;

import java.util.List;

public class HotServiceReturnBean {
	private List<ServiceBean> objects;

	public List<ServiceBean> getObjects() {
		return objects;
	}

	public void setObjects(List<ServiceBean> objects) {
		this.objects = objects;
	}
}
