/*
 * User record: userid, hx_username, an int identity, a PersonBaseInfoBean under ord, an
 * OrgBaseInfoBean under org, and an error string.
 */
package com.renrevo.domain.jsonbean;

public class UserBaseInfoReturnBean {
	private String userid;
	private String hx_username;
	/**
	 * Nothing here ties identity to which of ord or org is filled; both may be set or null.
	 */
	private int identity;
    private PersonBaseInfoBean ord;
	private OrgBaseInfoBean org;
	private String error;
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getHx_username() {
		return hx_username;
	}
	public void setHx_username(String hx_username) {
		this.hx_username = hx_username;
	}
	public int getIdentity() {
		return identity;
	}
	public void setIdentity(int identity) {
		this.identity = identity;
	}
	public PersonBaseInfoBean getOrd() {
		return ord;
	}
	public void setOrd(PersonBaseInfoBean ord) {
		this.ord = ord;
	}
	public OrgBaseInfoBean getOrg() {
		return org;
	}
	public void setOrg(OrgBaseInfoBean org) {
		this.org = org;
	}
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
}
