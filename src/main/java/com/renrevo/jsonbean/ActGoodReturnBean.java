/*
 * Holds an error string, a success string and a like count, each behind a plain getter and setter.
 * Both strings start null and goodcount starts at 0.
 */
package com.renrevo.jsonbean;

/***
 * 喜欢活动
 * */
public class ActGoodReturnBean {
	/***
	 * 错误信息
	 * */
	private String error = null;
	/****
	 * 喜欢人数
	 * */
	private int goodcount=0;
	/****
	 * 成功
	 * */
	private String success =null;
	
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
	public int getGoodcount() {
		return goodcount;
	}
	public void setGoodcount(int goodcount) {
		this.goodcount = goodcount;
	}
	public String getSuccess() {
		return success;
	}
	public void setSuccess(String success) {
		this.success = success;
	}
	
}
