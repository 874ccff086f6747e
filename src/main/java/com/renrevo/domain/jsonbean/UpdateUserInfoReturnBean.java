/*
 * Holds the person's profile after an update: an error string, display fields, campus and city,
 * phone, and the phone binding state. All accessors store and return fields as given, with no
 * parsing or checks.
 */
package com.renrevo.domain.jsonbean;

/**
 * The person's info after an update. As in LoginReturnBean, gender is text and
 * phone_binging_state an int.
 */
public class UpdateUserInfoReturnBean {
	private String error;
	private String nickname;
	private String figureurl;
	/**
	 * Kept as a string, not a code, so comparisons must use the exact text the reply sends.
	 */
	private String gender;
	private String profession;
	/**
	 * available_campus and available_city are plain strings here, not nested beans.
	 */
	private String available_campus;
	private String available_city;
	private String phone;
	/**
	 * An int, so the default 0 on a new bean cannot be told apart from a reply that sends 0.
	 */
	private int phone_binging_state;

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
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
}
