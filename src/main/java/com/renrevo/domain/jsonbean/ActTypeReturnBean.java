/*
 * Pairs an error string with a list of ActTypeBean; unlike the paged return beans, it has no meta
 * field.
 */
package com.renrevo.domain.jsonbean;

import java.util.List;

public class ActTypeReturnBean {
	
	private String error;
	private List<ActTypeBean> objects;
	
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
	public List<ActTypeBean> getObjects() {
		return objects;
	}
	public void setObjects(List<ActTypeBean> objects) {
		this.objects = objects;
	}
	
	

}
