/*
 * Result of a password change: an error string and an EMUserBean held under hx.
 */
package com.renrevo.domain.jsonbean;

public class OrgChangePwdReturnBean {

	private EMUserBean hx;
	private String error;
	public EMUserBean getHx() {
		return hx;
	}

	public void setHx(EMUserBean hx) {
		this.hx = hx;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

}
