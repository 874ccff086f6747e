/*
 * Carries a single error string and nothing else.
 */
package com.renrevo.domain.jsonbean;

public class ChooseTagsReturnBean {
	private String error;

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}
}
