/*
 * Holds two strings, state and guide, with plain accessors. It is Serializable with a fixed
 * serialVersionUID, so serialized copies stay readable after compatible field edits.
 */
package com.renrevo.domain.jsonbean;

import java.io.Serializable;

/**
 * The text of a sponsor advert of the second kind (AdvertBean.msg_1).
 */
public class Msg1Bean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String state;
	private String guide;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getGuide() {
		return guide;
	}

	public void setGuide(String guide) {
		this.guide = guide;
	}
}
