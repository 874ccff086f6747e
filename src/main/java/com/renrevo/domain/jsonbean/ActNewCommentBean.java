/*
 * Carries one comment: its text, the author's nickname, avatar URL and user id, good and bad
 * counts, a last-modified date kept as a string, and its replies. The replies sit in
 * second_message, and their count is a separate field that is never derived from the list here.
 */
package com.renrevo.domain.jsonbean;

import java.io.Serializable;
import java.util.ArrayList;

public class ActNewCommentBean implements Serializable {
	public static final int PUBLIC_OPEN = 1;
	/**
	 * A fixed serial version lets serialized comments stay readable while the fields remain
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String error;	
	private int badcount;
	private int goodcount;
	private String date_last_modified;
	private String message;
	private String id;
	private int identity;
	private String figureurl;
	private String nickname;
	/**
	 * Typed as ArrayList rather than List, so setSecondMessage needs an ArrayList, and
	 * getSecondMessage hands back that same list, not a copy.
	 */
	private ArrayList<CommentReplyBean> second_message;
	/**
	 * Set on its own; setSecondMessage leaves it untouched, so a caller who replaces the replies
	 * must update it too if the two should agree.
	 */
	private int second_message_count;
	private String userinfoid;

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

	public ArrayList<CommentReplyBean> getSecondMessage() {
		return second_message;
	}

	public void setSecondMessage(ArrayList<CommentReplyBean> commentReplyBeans) {
		this.second_message = commentReplyBeans;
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
