/*
 * Holds the WeChat token reply. errcode is an int that stays 0 on a new bean until set.
 * access_token and openid are only meaningful when errcode is not above 0.
 */
package com.renrevo.domain.jsonbean;

/**
 * The WeChat token reply. errcode is above 0 on failure, with errmsg telling why.
 */
public class WxAccessTokenReturnBean {
	private int errcode;
	private String errmsg;
	private String access_token;
	private String openid;

	public int getErrcode() {
		return errcode;
	}

	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}
}
