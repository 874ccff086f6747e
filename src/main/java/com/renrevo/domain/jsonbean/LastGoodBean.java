/*
 * Serializable record with a fixed serialVersionUID of 1 and five string fields.
 */
package com.renrevo.domain.jsonbean;

import java.io.Serializable;

/**
 * One user who liked an activity. identity is text here: "1" for an organiser, "2" for a person.
 */
public class LastGoodBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String gooduserid;
	private String userinfoid;
	private String nickname;
	private String figureurl;
	/**
	 * Compare it with "1" or "2" as strings; an int comparison, as used for ApplyUserInfoBean and
	 * UserEntity, would not compile here.
	 */
	private String identity;

	public String getGooduserid() {
		return gooduserid;
	}

	public void setGooduserid(String gooduserid) {
		this.gooduserid = gooduserid;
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

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}
}
