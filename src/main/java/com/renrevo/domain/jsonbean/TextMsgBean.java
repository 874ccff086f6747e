/*
 * Text message record: the sender's info as a nested UserBaseInfoReturnBean, the message text, its
 * creation date and a message id.
 */
package com.renrevo.domain.jsonbean;

public class TextMsgBean {
	private UserBaseInfoReturnBean userinfo;
	private String message;
	/**
	 * The date is kept as a raw String; nothing here parses it.
	 */
	private String date_create;
	private String msgid;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDate_create() {
		return date_create;
	}

	public void setDate_create(String date_create) {
		this.date_create = date_create;
	}

	public UserBaseInfoReturnBean getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(UserBaseInfoReturnBean userinfo) {
		this.userinfo = userinfo;
	}

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	
}
