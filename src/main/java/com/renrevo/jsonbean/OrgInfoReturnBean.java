/*
 * Mutable holder for an organizer's profile reply: an error string, a name, content text, several
 * id strings, an image URL, an int subscriber count and an int subscription flag. Accessors read
 * or write fields directly with no range checks, so if_subscribe can hold values other than 0 or
 * 1.
 */
package com.renrevo.jsonbean;

public class OrgInfoReturnBean {

	private String error;
	private String name;
	private String content;
	private String hx_username;
	private String userid;
	private String userinfoid;
	private String figureurl;
	/**
	 * Plain int that is 0 until set; nothing links it to if_subscribe, so changing the flag leaves
	 * this count as it was.
	 */
	private int subscribe_count;
	// if_subscribe 为0表示未订阅，为1为已订阅
	private int if_subscribe = 0;

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHx_username() {
		return hx_username;
	}

	public void setHx_username(String hx_username) {
		this.hx_username = hx_username;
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

	public String getFigureurl() {
		return figureurl;
	}

	public void setFigureurl(String figureurl) {
		this.figureurl = figureurl;
	}

	public int getSubscribe_count() {
		return subscribe_count;
	}

	public void setSubscribe_count(int subscribe_count) {
		this.subscribe_count = subscribe_count;
	}

	public int getIf_subscribe() {
		return if_subscribe;
	}

	public void setIf_subscribe(int if_subscribe) {
		this.if_subscribe = if_subscribe;
	}

}
