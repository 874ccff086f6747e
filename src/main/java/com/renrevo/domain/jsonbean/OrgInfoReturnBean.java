/*
 * Holds one organization's detail response: error, name, content, userid and userinfoid,
 * figureurl, hx_username, a subscriber count and a subscription flag. Getters and setters are
 * plain pass-throughs with no validation.
 */
package com.renrevo.domain.jsonbean;

public class OrgInfoReturnBean {
	private String error;
	private String name;
	private String hx_username;
	private String content;
	private String userid;
	private String userinfoid;
	private String figureurl;
	/**
	 * An int, so it reads 0 when not set.
	 */
	private int subscribe_count;
	/**
	 * Starts at 0, so an instance that was never filled reads as not subscribed rather than as
	 * some unknown value.
	 */
	private int if_subscribe = 0;//查看状态 1，已订阅；0，未订阅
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
