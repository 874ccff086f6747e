/*
 * Mutable holder for the reply to a login: an error string, profile strings, a phone with its int
 * binding state, an int tag count and a nested EMUserBean. Accessors copy values in and out with
 * no checks, so each String and the nested object stay null, and each int stays 0, until its
 * setter runs.
 */
package com.renrevo.jsonbean;

public class LoginReturnBean {

	/**
	 * Public compile-time constant: javac inlines its value 1 into any class that reads it, so
	 * changing it means those classes must be rebuilt too.
	 */
	public static final int STATE_COMPLETE_INFO = 1;

	private String error;
	private String figureurl;
	private String gender;
	private String nickname;
	/**
	 * ordinaryid, sessionid and userid are separate strings, and setting one never fills the
	 * others.
	 */
	private String ordinaryid;
	private String sessionid;
	private String userid;
	private String state_realname;
	private String originnickname;
	private String profession;
	private String available_campus;
	private String available_city;
	private String phone;
	/**
	 * Held as an int, so an unset value reads as 0.
	 */
	private int phone_binging_state;
	// 记录用户感兴趣的tag的数量
	private int subscribedtags_count;
	/**
	 * Nested EMUserBean reference; getHuanxin returns the same object that was set, so changes
	 * made through it show in this bean.
	 */
	private EMUserBean huanxin;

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

}
