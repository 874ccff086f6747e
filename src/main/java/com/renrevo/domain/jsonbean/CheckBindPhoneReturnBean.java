/*
 * Holds just the error text, so the check's answer is read only from getError().
 */
package com.renrevo.domain.jsonbean;

/**
 * The reply to an account's bound phone check; error is "resource not exist" when there is no
 * such account.
 */
public class CheckBindPhoneReturnBean {
	private String error;

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}
}
