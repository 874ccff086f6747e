/*
 * Holds one comment on an activity: the author's nickname, figure URL, identity and userinfoid,
 * the message text, good and bad counts, a count of second-level messages, a last-modified date
 * string and an error string. ActCommentReturnBean and ActDetailBean hold lists of it.
 */
package com.renrevo.domain.jsonbean;

import java.io.Serializable;

public class ActCommentBean implements Serializable {
	/**
	 * A fixed stream version keeps serialized instances readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 1L;
	
	public static final int PUBLIC_OPEN = 1; // 代表评论是公开的
	
	/**
	 * Counts are plain ints and are 0 when never set.
	 */
	private int badcount;
	/**
	 * The date is kept as text, and this class does no parsing of it.
	 */
	private String date_last_modified;
	private String figureurl; 
	private int goodcount;
	private String id;
	private int identity;
	private String message;
	private String nickname;
	private int second_message_count;
	private String userinfoid;
	private String error;

	public int getBadcount() {
		return badcount;
	}

	public void setBadcount(int badcount) {
		this.badcount = badcount;
	}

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

	public int getGoodcount() {
		return goodcount;
	}

	public void setGoodcount(int goodcount) {
		this.goodcount = goodcount;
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

	public int getSecond_message_count() {
		return second_message_count;
	}

	public void setSecond_message_count(int second_message_count) {
		this.second_message_count = second_message_count;
	}

	public String getUserinfoid() {
		return userinfoid;
	}

	public void setUserinfoid(String userinfoid) {
		this.userinfoid = userinfoid;
	}
	
	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}
	
}
