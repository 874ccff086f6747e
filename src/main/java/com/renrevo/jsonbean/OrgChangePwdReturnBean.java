/*
 * Pairs an error string with one nested EMUserBean; both stay null until their setters run.
 */
package com.renrevo.jsonbean;

public class OrgChangePwdReturnBean {

	private String error;
	private EMUserBean hx;

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public EMUserBean getHx() {
		return hx;
	}

	public void setHx(EMUserBean hx) {
		this.hx = hx;
	}

}
