/*
 * Holds an error string beside the user id and the new sessionid. The bean does not check error
 * against the other two fields; it is only a holder.
 */
package com.renrevo.domain.jsonbean;

/**
 * The reply to a session refresh: the user it is for and the new session.
 */
public class RefreshSessionReturnBean {
	private String error;
	private String userid;
	private String sessionid;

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

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}
}
