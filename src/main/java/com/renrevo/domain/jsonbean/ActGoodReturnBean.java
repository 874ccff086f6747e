/*
 * Holds a reply made of a success string, an error string and a goodcount.
 */
package com.renrevo.domain.jsonbean;

public class ActGoodReturnBean {

	private String success;
	private String error;
	private int goodcount;

	public int getGoodcount() {
		return goodcount;
	}

	public void setGoodcount(int goodcount) {
		this.goodcount = goodcount;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

}
