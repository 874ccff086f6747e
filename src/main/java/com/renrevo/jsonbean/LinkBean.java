/*
 * Wraps a single link string that stays null until setLinkurl is called.
 */
package com.renrevo.jsonbean;

public class LinkBean {
	private String linkurl;

	public String getLinkurl() {
		return linkurl;
	}

	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}
}
