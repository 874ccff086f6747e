/*
 * Holds one message's display text, namely title, guide, sponname and thank, plus separate link
 * URLs for Android and iOS, so a client can pick the link for its own platform. It is Serializable
 * so it can be passed where Java serialization is needed, and every field is a String that stays
 * null until set.
 */
package com.renrevo.domain.jsonbean;

import java.io.Serializable;

public class Msg0Bean implements Serializable{
	private String title;
	private String guide;
	private String sponname;
	private String androidlinkurl;
	private String ioslinkurl;
	private String thank;
	public String getAndroidlinkurl() {
		return androidlinkurl;
	}
	public void setAndroidlinkurl(String androidlinkurl) {
		this.androidlinkurl = androidlinkurl;
	}
	public String getIoslinkurl() {
		return ioslinkurl;
	}
	public void setIoslinkurl(String ioslinkurl) {
		this.ioslinkurl = ioslinkurl;
	}
	public String getGuide() {
		return guide;
	}
	public void setGuide(String guide) {
		this.guide = guide;
	}
	public String getSponname() {
		return sponname;
	}
	public void setSponname(String sponname) {
		this.sponname = sponname;
	}
	public String getThank() {
		return thank;
	}
	public void setThank(String thank) {
		this.thank = thank;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
