/*
 * Base for notice entries: it holds the recipient fields with the to prefix, a creation time
 * string, a message type and a description, plus a numeric id and an unread flag, and it declares
 * five message-type string constants. The two subclasses shown add only sender and activity fields
 * and inherit all of this.
 */
package com.renrevo.jsonbean;

public class NoticeBaseBean {
	/**
	 * Compile-time String constants; compare them with equals, not ==, because strings read from
	 * input are separate instances.
	 */
	public static final String REALNAME_APPLY = "realnameapply";
	public static final String COMMENT = "newactcomment";
	public static final String COMMENT_REPLY = "newcomment";
	public static final String STRATEGY_REPLIED = "strategy_replied";
	public static final String STRATEGY_REPLY_LIKED = "strategy_reply_liked";

	/**
	 * Unlike the other ids, which are Strings, this id is a long that defaults to 0, and
	 * unReadFlag defaults to false.
	 */
	private long id;
	private boolean unReadFlag;

	private String touserid;
	private String tonickname;
	private String toidentity;
	private String tofigureurl;
	private String date_create;
	private String msgtype;
	private String description;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public boolean isUnReadFlag() {
		return unReadFlag;
	}

	public void setUnReadFlag(boolean unReadFlag) {
		this.unReadFlag = unReadFlag;
	}

	public String getTouserid() {
		return touserid;
	}

	public void setTouserid(String touserid) {
		this.touserid = touserid;
	}

	public String getTonickname() {
		return tonickname;
	}

	public void setTonickname(String tonickname) {
		this.tonickname = tonickname;
	}

	public String getToidentity() {
		return toidentity;
	}

	public void setToidentity(String toidentity) {
		this.toidentity = toidentity;
	}

	public String getTofigureurl() {
		return tofigureurl;
	}

	public void setTofigureurl(String tofigureurl) {
		this.tofigureurl = tofigureurl;
	}

	public String getDate_create() {
		return date_create;
	}

	public void setDate_create(String date_create) {
		this.date_create = date_create;
	}

	public String getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
