/*
 * Serializable wrapper for a list of ActTagBean kept in objects. The list starts null, and
 * serializing the wrapper requires the list's elements to be serializable too.
 */
package com.renrevo.jsonbean;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class ActTagListBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<ActTagBean> objects = null;
	
	public ActTagListBean() {
		
	}

	public List<ActTagBean> getObjects() {
		return objects;
	}

	public void setObjects(List<ActTagBean> objects) {
		this.objects = objects;
	}
}
