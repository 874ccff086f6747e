/*
 * Holds the fields shared by every notice: the recipient (touserid, tonickname, toidentity,
 * tofigureurl), a creation date, msgtype, description, a numeric id and an unread flag. Subclasses
 * add fields for specific types, and the string constants give the msgtype values a caller can
 * match to decide which kind of notice it has.
 */
package com.renrevo.domain.jsonbean;

public class NoticeBaseBean {
	/*
	个人可以收到的通知类型
	 * 
	 * 活动回帖的type=strategy_replied
	 * 活动回帖+1的type=strategy_reply_liked
	 * 个人认证结果的type=realnameapply 
	 * 
	 * 本对象为type的基础对象，特有的特性如果有必要，会有其它继承类
	 */
	public static final String STRATEGY_REPLIED = "strategy_replied";
	public static final String STRATEGY_REPLY_LIKED = "strategy_reply_liked";
	/**
	 * This value equals the type named for NoticeActCommentBean, and COMMENT_REPLY's value equals
	 * the one named for NoticeActCommentReplyBean, so these two constants select the subclass.
	 */
	public static final String COMMENT = "newactcomment";
	public static final String COMMENT_REPLY = "newcomment";
	public static final String REALNAME_APPLY = "realnameapply";
	
	private long id;
	/**
	 * A primitive boolean, so a notice reads false here until something sets it.
	 */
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
