/*
 * Serializable record of one sign-up's user, with a fixed serialVersionUID of 1; fields keep
 * lower-case names such as figureurl and date_create.
 */
package com.renrevo.domain.jsonbean;

import java.io.Serializable;

/**
 * One user who signed up for an activity; id is the sign-up's id. identity is 1 for an organiser
 * and 2 for a person.
 */
public class ApplyUserInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String userinfoid;
	private String nickname;
	private String figureurl;
	/**
	 * An int here, unlike LastGoodBean, where identity is a String.
	 */
	private int identity;
	/**
	 * The creation time is kept as the text received, not parsed into a date.
	 */
	private String date_create;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserinfoid() {
		return userinfoid;
	}

	public void setUserinfoid(String userinfoid) {
		this.userinfoid = userinfoid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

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

	public String getDate_create() {
		return date_create;
	}

	public void setDate_create(String date_create) {
		this.date_create = date_create;
	}
}
