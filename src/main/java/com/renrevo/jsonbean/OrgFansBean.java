/*
 * Serializable holder for one subscriber entry: user ids, an int identity, a display name, an
 * image URL, an error string, an int newsubscribe flag and a creation time string.
 */
package com.renrevo.jsonbean;

import java.io.Serializable;

public class OrgFansBean implements Serializable {
	/**
	 * Fixed serial version of 1, so serialized copies stay readable as long as the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = 1;
	private String userid;
	/**
	 * Int field, so an unset identity reads as 0, and so does newsubscribe below.
	 */
	private int identity;
	private String name;
	private String figureurl;
	private String error;
	private String userinfoid;
	// newsubscribe表示该用户是否刚刚进行了关注操作
	private int newsubscribe;
	// date_create表示关注时间
	private String date_create;

	public String getFigureurl() {
		return figureurl;
	}

	public void setFigureurl(String figureurl) {
		this.figureurl = figureurl;
	}

	public int getIdentity() {
		return identity;
	}

	public void setIdentity(int identity) {
		this.identity = identity;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUserinfoid() {
		return userinfoid;
	}

	public void setUserinfoid(String userinfoid) {
		this.userinfoid = userinfoid;
	}

	public int getNewsubscribe() {
		return newsubscribe;
	}

	public void setNewsubscribe(int newsubscribe) {
		this.newsubscribe = newsubscribe;
	}

	public String getDate_create() {
		return date_create;
	}

	public void setDate_create(String date_create) {
		this.date_create = date_create;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

}
