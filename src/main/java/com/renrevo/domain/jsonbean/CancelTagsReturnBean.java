/*
 * Holds only an error string, the same shape as BaseBean.
 */
package com.renrevo.domain.jsonbean;

public class CancelTagsReturnBean {
	private String error;

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}
}
