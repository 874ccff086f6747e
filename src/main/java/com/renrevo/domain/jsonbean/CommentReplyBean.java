/*
 * Holds one comment reply as two parties: the author, described by id, figureurl, identity,
 * nickname, userinfoid, message and date_last_modified, and the addressee, described by the same
 * kinds of fields with a to_ prefix. Each field has a plain getter and setter with no checks, so
 * unset strings stay null and the two int identity fields stay 0.
 */
package com.renrevo.domain.jsonbean;

/**
 * Extends BaseBean, so whatever state BaseBean carries is part of each reply as well.
 */
public class CommentReplyBean extends BaseBean {
	private String date_last_modified;
	private String figureurl;
	private String id;
	private int identity;
	private String nickname;
	private String message;
	private String userinfoid;
	
	/**
	 * The to_ fields mirror the author's fields one for one, and to_identity is an int like
	 * identity, so both read 0 when not set.
	 */
	private String to_figureurl;
	private int to_identity;
	private String to_nickname;
	private String to_userinfoid;
	
	public String getDate_last_modified() {
		return date_last_modified;
	}
	public void setDate_last_modified(String date_last_modified) {
		this.date_last_modified = date_last_modified;
	}
	public String getFigureurl() {
		return figureurl;
	}
	public void setFigureurl(String figureurl) {
		this.figureurl = figureurl;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getIdentity() {
		return identity;
	}
	public void setIdentity(int identity) {
		this.identity = identity;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getUserinfoid() {
		return userinfoid;
	}
	public void setUserinfoid(String userinfoid) {
		this.userinfoid = userinfoid;
	}
	public String getTo_figureurl() {
		return to_figureurl;
	}
	public void setTo_figureurl(String to_figureurl) {
		this.to_figureurl = to_figureurl;
	}
	public int getTo_identity() {
		return to_identity;
	}
	public void setTo_identity(int to_identity) {
		this.to_identity = to_identity;
	}
	public String getTo_nickname() {
		return to_nickname;
	}
	public void setTo_nickname(String to_nickname) {
		this.to_nickname = to_nickname;
	}
	public String getTo_userinfoid() {
		return to_userinfoid;
	}
	public void setTo_userinfoid(String to_userinfoid) {
		this.to_userinfoid = to_userinfoid;
	}
}
