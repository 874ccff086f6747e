/*
 * Holds one id string, null until set, with plain accessors.
 */
package com.renrevo.domain.jsonbean;

/**
 * The "goToActDetail" extra of a pushed notification: id is the activity's id.
 */
public class UMengCustomGoToActDetailActionBean {
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
