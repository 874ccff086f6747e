/*
 * Single-field reply; callers tell success from failure by checking getError() for null.
 */
package com.renrevo.domain.jsonbean;

/**
 * The reply of a call that returns no data: error is null on success.
 */
public class BaseBean {
	private String error;

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}
}
