/*
 * Serializable holder for a list of ActTagBean; the list is stored and returned as given, with no
 * copy and no null check.
 */
package com.renrevo.domain.jsonbean;

import java.io.Serializable;
import java.util.List;

public class ActTagListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<ActTagBean> objects;

	public List<ActTagBean> getObjects() {
		return objects;
	}

	public void setObjects(List<ActTagBean> objects) {
		this.objects = objects;
	}
}
