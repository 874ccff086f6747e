/*
 * Holds an organizer's account data after login: counts of available activities and sponsorsact
 * items, campus and city lists, contact, introduction, figureurl, mail and mail_state, subscriber
 * totals, organizer name and orgid, phone with its binding state, type tags and a logo flag. Every
 * field has a plain getter and setter. Int counts and flags read 0 when not set, while the three
 * lists and all strings read null, so callers need null checks before iterating.
 */
package com.renrevo.domain.jsonbean;

import java.util.List;

public class OrgLoginReturnOrgBean {

	private int available_activity_count;
	/**
	 * These are lists of plain strings, and the getter hands back the stored list itself, so
	 * changes made through it are seen by this bean.
	 */
	private List<String> available_campus_list;
	private List<String> available_city_list;
	private int available_sponsorsact_count;
	private String contact;
	private String introduction;
	private String figureurl;
	private String mail;
	/**
	 * mail_state is a String while phone_binging_state is an int, so the two states need different
	 * kinds of comparison.
	 */
	private String mail_state;
	/**
	 * Kept separate from subscribe_user_count; neither value is computed from the other here.
	 */
	private int new_subscribe_user_count;
	private String organizername;
	private String orgid;
	private String phone;
	/**
	 * Test for equality with 1 rather than for nonzero, since every other integer counts as the
	 * unbound case.
	 */
	private int phone_binging_state;// 1，是绑定手机的状态（需要提示主页）；其它整数，是非绑定手机的状态
									// （需要提示绑定手机）。
	private int subscribe_user_count;
	private List<String> type_tags;
	/**
	 * Test for 1, because 0 is also what an unset field reads.
	 */
	private int logo_complte;// 是否有头像，1=是

	public int getAvailable_activity_count() {
		return available_activity_count;
	}

	public void setAvailable_activity_count(int available_activity_count) {
		this.available_activity_count = available_activity_count;
	}

	public List<String> getAvailable_campus_list() {
		return available_campus_list;
	}

	public void setAvailable_campus_list(List<String> available_campus_list) {
		this.available_campus_list = available_campus_list;
	}

	public List<String> getAvailable_city_list() {
		return available_city_list;
	}

	public void setAvailable_city_list(List<String> available_city_list) {
		this.available_city_list = available_city_list;
	}

	public int getAvailable_sponsorsact_count() {
		return available_sponsorsact_count;
	}

	public void setAvailable_sponsorsact_count(int available_sponsorsact_count) {
		this.available_sponsorsact_count = available_sponsorsact_count;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getFigureurl() {
		return figureurl;
	}

	public void setFigureurl(String figureurl) {
		this.figureurl = figureurl;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getMail_state() {
		return mail_state;
	}

	public void setMail_state(String mail_state) {
		this.mail_state = mail_state;
	}

	public int getNew_subscribe_user_count() {
		return new_subscribe_user_count;
	}

	public void setNew_subscribe_user_count(int new_subscribe_user_count) {
		this.new_subscribe_user_count = new_subscribe_user_count;
	}

	public String getOrganizername() {
		return organizername;
	}

	public void setOrganizername(String organizername) {
		this.organizername = organizername;
	}

	public String getOrgid() {
		return orgid;
	}

	public void setOrgid(String orgid) {
		this.orgid = orgid;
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

	public int getSubscribe_user_count() {
		return subscribe_user_count;
	}

	public void setSubscribe_user_count(int subscribe_user_count) {
		this.subscribe_user_count = subscribe_user_count;
	}

	public List<String> getType_tags() {
		return type_tags;
	}

	public void setType_tags(List<String> type_tags) {
		this.type_tags = type_tags;
	}

	public int getLogo_complte() {
		return logo_complte;
	}

	public void setLogo_complte(int logo_complte) {
		this.logo_complte = logo_complte;
	}
}
