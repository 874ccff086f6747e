/*
 * Holds a person's page info: the error string, three ids (userid, userinfoid and hx_username) and
 * the profile text. All nine fields are strings with plain accessors, so none has a non-null
 * default.
 */
package com.renrevo.domain.jsonbean;

/**
 * A person's page info. gender is "male", "female" or another text for unknown; school is the
 * school's name.
 */
public class UserInfoReturnBean {
	private String error;
	private String userid;
	private String userinfoid;
	private String hx_username;
	private String nickname;
	private String figureurl;
	/**
	 * Compare with the literal on the left, as in "male".equals(gender). That way a null gender
	 * falls to unknown without an exception.
	 */
	private String gender;
	/**
	 * Holds a name, not an encoding, so it cannot be passed to SchoolListBean.isUnknownSchool.
	 */
	private String school;
	private String profession;

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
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

	public String getHx_username() {
		return hx_username;
	}

	public void setHx_username(String hx_username) {
		this.hx_username = hx_username;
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

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}
}
