/*
 * Carries the account data returned after a login: an error string, identifiers such as userid,
 * ordinaryid and sessionid, profile fields like nickname, gender, figureurl and profession,
 * available campus and city, phone and its binding state, a tag subscription count, and an
 * EMUserBean under huanxin. Every field except if_new has a getter and setter; if_new has only a
 * getter, so it can only be filled by code that writes the private field directly.
 */
package com.renrevo.domain.jsonbean;

public class LoginReturnBean {
	/**
	 * Shared int value 1, exposed as a constant so callers can compare against a name rather than
	 * a bare literal.
	 */
	public static final int STATE_COMPLETE_INFO = 1;
	private String error;
	private String figureurl;
	private String gender;
	private String nickname;
	private String ordinaryid;
	private String sessionid;
	private String userid;
	/** 用户认证状态 0 未申请，1已申请 2，已通过  */
	private String state_realname;
	private String originnickname;
	private String profession;
	private String available_campus;
	private String available_city;
	private String phone;
	/**
	 * An int, so it reads 0 when not set, unlike the String fields, which read null.
	 */
	private int phone_binging_state;
	private int subscribedtags_count;
	/**
	 * Nested EMUserBean object; it stays null when nothing sets it.
	 */
	private EMUserBean huanxin;
	private int if_new;
	
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
	public String getFigureurl() {
		return figureurl;
	}
	public void setFigureurl(String figureurl) {
		this.figureurl = figureurl;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getOrdinaryid() {
		return ordinaryid;
	}
	public void setOrdinaryid(String ordinaryid) {
		this.ordinaryid = ordinaryid;
	}
	public String getSessionid() {
		return sessionid;
	}
	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getState_realname() {
		return state_realname;
	}
	public void setState_realname(String state_realname) {
		this.state_realname = state_realname;
	}
	public String getOriginnickname() {
		return originnickname;
	}
	public void setOriginnickname(String originnickname) {
		this.originnickname = originnickname;
	}
	public String getProfession() {
		return profession;
	}
	public void setProfession(String profession) {
		this.profession = profession;
	}
	public String getAvailable_campus() {
		return available_campus;
	}
	public void setAvailable_campus(String available_campus) {
		this.available_campus = available_campus;
	}
	public String getAvailable_city() {
		return available_city;
	}
	public void setAvailable_city(String available_city) {
		this.available_city = available_city;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public int getPhone_binging_state() {
		return phone_binging_state;
	}
	public void setPhone_binging_state(int phone_binging_state) {
		this.phone_binging_state = phone_binging_state;
	}
	public int getSubscribedtags_count() {
		return subscribedtags_count;
	}
	public void setSubscribedtags_count(int subscribedtags_count) {
		this.subscribedtags_count = subscribedtags_count;
	}
	public EMUserBean getHuanxin() {
		return huanxin;
	}
	public void setHuanxin(EMUserBean huanxin) {
		this.huanxin = huanxin;
	}
	public int getIf_new() {
		return if_new;
	}
}
