/*
 * Mutable data holder for a chat user. The all-field constructor fills every field; the empty one
 * leaves the strings null and identity 0, which is neither 1 nor 2.
 */
package com.renrevo.domain.db.entity;

/**
 * One chat user stored in Table_User. huanxinId is the user's chat id; identity is 1 for an
 * organiser and 2 for a person.
 */
public class UserEntity {

	private String userId;
	private String userInfoId;
	private int identity;
	/**
	 * The message list shows this as the sender's name in group chat rows.
	 */
	private String name;
	/**
	 * The message list passes this to ImageLoaderHelper.displayAvatar for received rows.
	 */
	private String figureUrl;
	private String huanxinId;

	public UserEntity() {
	}

	public UserEntity(String userId, String userInfoId, int identity, String name, String figureUrl,
			String huanxinId) {
		super();
		this.userId = userId;
		this.userInfoId = userInfoId;
		this.identity = identity;
		this.name = name;
		this.figureUrl = figureUrl;
		this.huanxinId = huanxinId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserInfoId() {
		return userInfoId;
	}

	public void setUserInfoId(String userInfoId) {
		this.userInfoId = userInfoId;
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

	public String getFigureUrl() {
		return figureUrl;
	}

	public void setFigureUrl(String figureUrl) {
		this.figureUrl = figureUrl;
	}

	public String getHuanxinId() {
		return huanxinId;
	}

	public void setHuanxinId(String huanxinId) {
		this.huanxinId = huanxinId;
	}
}
