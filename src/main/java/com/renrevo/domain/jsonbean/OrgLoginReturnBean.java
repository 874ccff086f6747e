/*
 * Holds the organiser login reply in one object: session strings at the top level, a nested
 * OrgLoginReturnOrgBean for the organiser and an EMUserBean for its chat account. The nested beans
 * are held by reference and stay null until set.
 */
package com.renrevo.domain.jsonbean;

/**
 * Organiser login reply: the session, the organiser (org) and its chat account (huanxin).
 */
public class OrgLoginReturnBean {
	private String userid;
	private String sessionid;
	private String username;
	/**
	 * An int, so it is 0 both when nothing is subscribed and when the field was never set.
	 */
	private int subscribedtags_count;
	private OrgLoginReturnOrgBean org;
	private EMUserBean huanxin;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getSubscribedtags_count() {
		return subscribedtags_count;
	}

	public void setSubscribedtags_count(int subscribedtags_count) {
		this.subscribedtags_count = subscribedtags_count;
	}

	public OrgLoginReturnOrgBean getOrg() {
		return org;
	}

	public void setOrg(OrgLoginReturnOrgBean org) {
		this.org = org;
	}

	public EMUserBean getHuanxin() {
		return huanxin;
	}

	public void setHuanxin(EMUserBean huanxin) {
		this.huanxin = huanxin;
	}
}
