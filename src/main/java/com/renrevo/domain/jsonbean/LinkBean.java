/*
 * Holds a single link URL string behind a getter and setter.
 */
package com.renrevo.domain.jsonbean;

public class LinkBean {
	private String linkurl;

	public String getLinkurl() {
		return linkurl;
	}

	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}
}
