/*
 * Plain data holder for one sign-up: eight string fields with getters and setters, no validation,
 * all null until set.
 */
package com.renrevo.domain.jsonbean;

/**
 * One applicant's answers to the basic sign-up fields; gender is "male" or "female".
 */
public class ApplyBean {
	/**
	 * Every field is a String, phone and idcard included, so digits keep any leading zeros as
	 * entered.
	 */
	private String name;
	private String phone;
	private String email;
	private String school;
	private String profession;
	private String idcard;
	/**
	 * Nothing here rejects text other than the two expected values.
	 */
	private String gender;
	private String remark;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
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

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
