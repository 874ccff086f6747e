/*
 * Plain holder for organizer profile data: the campus and city lists, introduction, contact,
 * figure URL, organizer name, phone, a phone_binging_state int, type tags and an error string.
 * Each field has a getter and setter with no checks.
 */
package com.renrevo.domain.jsonbean;

import java.util.List;

public class UpdateOrgInfoReturnBean {
	/**
	 * Setters keep the list reference they are given, null included, so later changes to that list
	 * show here.
	 */
	private List<String> available_campus_list;
	private List<String> available_city_list;
	private String introduction;
	private String contact;
	private String figureurl;
	private String organizername;
	private String phone;
	/**
	 * Int state that reads 0 when never set; its values are not defined in this class.
	 */
	private int phone_binging_state;
	private List<String> type_tags ;
	/**
	 * Error text sits beside the data fields, so one object can carry both.
	 */
	private String error;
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
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public String getContact() {
		return contact;
	}
	public void setContact(String contact) {
		this.contact = contact;
	}
	public String getFigureurl() {
		return figureurl;
	}
	public void setFigureurl(String figureurl) {
		this.figureurl = figureurl;
	}
	public String getOrganizername() {
		return organizername;
	}
	public void setOrganizername(String organizername) {
		this.organizername = organizername;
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
	public List<String> getType_tags() {
		return type_tags;
	}
	/**
	 * Stores the given tag list as is, without copying.
	 */
	public void setType_tags(List<String> type_tags) {
		this.type_tags = type_tags;
	}
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
	
}
