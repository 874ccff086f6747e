/*
 * Holds the chat server username and password as plain strings, with getters and setters only.
 */
package com.renrevo.domain.jsonbean;

/**
 * The user's account on the chat server.
 */
public class EMUserBean {
	private String hx_username;
	private String hx_password;

	public String getHx_username() {
		return hx_username;
	}

	public void setHx_username(String hx_username) {
		this.hx_username = hx_username;
	}

	public String getHx_password() {
		return hx_password;
	}

	public void setHx_password(String hx_password) {
		this.hx_password = hx_password;
	}
}
