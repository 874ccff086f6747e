/*
 * Holds one activity comment as plain fields with getters and setters: author nickname, avatar,
 * identity, text, like and dislike counts, reply count and an error string.
 */
package com.renrevo.jsonbean;

import java.io.Serializable;

public class ActCommentBean implements Serializable{
	
	/**
	 * A fixed version id means Java does not derive one from the class shape when serializing.
	 */
	private static final long serialVersionUID = 1L;
	
	public static final int PUBLIC_OPEN = 1;
	
	private String nickname;//活动评论昵称
	private String id;//ＳＱＬＩＤ
	private String error;//错误信息
	private String date_last_modified;//日期最后修改
	private String message;//信息内容
	/**
	 * The counts are plain ints that start at zero; the setters take any value, negatives
	 * included.
	 */
	private int goodcount;//赞次数
	private int badcount;//踩次数
	private int identity;//用户身份
	private String userinfoid;//用户信息SQLID
	private String figureurl;//头像
	/**
	 * Also starts at zero until set.
	 */
	private int second_message_count;//二级评论数
	
	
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
