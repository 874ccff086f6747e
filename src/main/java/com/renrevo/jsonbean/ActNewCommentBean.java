/*
 * Holds one comment with its author fields, like and dislike counts, timestamp, a list of replies
 * and an error string, each behind a getter and setter with no logic. Counts start at 0, and
 * strings and the reply list start null. second_message_count is separate from second_message, so
 * nothing here keeps it equal to that list's size. The class is Serializable, and the reply list
 * is typed as ArrayList, so callers must pass that concrete type.
 */
package com.renrevo.jsonbean;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("serial")
public class ActNewCommentBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final int PUBLIC_OPEN = 1;
	/****
	 * 反对人数
	 * */
	private int badcount=0;
	/****
	 * 最后修改时间
	 * */
	private String date_last_modified = null;
	/***
	 * 报错
	 * */
	private String error = null;
	/**
	 * 头像
	 * */
	private String figureurl = null;
	/**
	 * Counterpart of badcount; both counts start at 0 and take any int through their setters.
	 */
	private int goodcount=0; 
	/****
	 * ID
	 * */
	private String id = null;
	/***
	 * 认证
	 * */
	private int identity=0;
	/****
	 * 信息
	 * */
	private String message = null;
	/***
	 * 姓名
	 * */
	private String nickname = null;
	/****
	 * 二级回复
	 * */
	private ArrayList<CommentReplyBean> second_message = null;
	/****
	 * 二级回复数量
	 * */
	private int second_message_count=0;
	/****
	 * 用户信息ID
	 * */
	private String userinfoid = null;
	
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

	/**
	 * Exposes second_message under the accessor name SecondMessage, unlike the underscore-style
	 * accessors in the rest of this class. It returns the stored ArrayList itself, not a copy.
	 */
	public ArrayList<CommentReplyBean> getSecondMessage() {
		return second_message;
	}


	public void setSecondMessage(ArrayList<CommentReplyBean> second_message) {
		this.second_message = second_message;
	}


	/**
	 * Independent of getSecondMessage(): the count can differ from that list's size, or be nonzero
	 * while the list is null.
	 */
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
