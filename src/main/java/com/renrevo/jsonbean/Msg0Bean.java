/*
 * Serializable holder of six strings: title, thank and guide texts, a sponsor name, and separate
 * link URLs for iOS and Android; each getter returns its field as is.
 */
package com.renrevo.jsonbean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure, and adding or
 * removing a member breaks reads of earlier serialized copies.
 */
public class Msg0Bean implements Serializable {
	private String thank;
	private String guide;
	private String title;
	private String sponname;
	private String ioslinkurl;
	private String androidlinkurl;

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
