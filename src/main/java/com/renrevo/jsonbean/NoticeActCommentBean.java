/*
 * Notice entry that adds sender fields with the from prefix, plus an activity id and title, to the
 * recipient, type and time fields it inherits from NoticeBaseBean.
 */
package com.renrevo.jsonbean;

public class NoticeActCommentBean extends NoticeBaseBean {
	private String fromuserid;
	/**
	 * Identity is a String here, while CommentReplyBean keeps identity as an int, so a value
	 * cannot move between the two without conversion.
	 */
	private String fromidentity;
	private String fromnickname;
	private String fromfigureurl;
	private String actid;
	private String acttitle;

	public String getFromuserid() {
		return fromuserid;
	}

	public void setFromuserid(String fromuserid) {
		this.fromuserid = fromuserid;
	}

	public String getFromidentity() {
		return fromidentity;
	}

	public void setFromidentity(String fromidentity) {
		this.fromidentity = fromidentity;
	}

	public String getFromnickname() {
		return fromnickname;
	}

	public void setFromnickname(String fromnickname) {
		this.fromnickname = fromnickname;
	}

	public String getFromfigureurl() {
		return fromfigureurl;
	}

	public void setFromfigureurl(String fromfigureurl) {
		this.fromfigureurl = fromfigureurl;
	}

	public String getActid() {
		return actid;
	}

	public void setActid(String actid) {
		this.actid = actid;
	}

	public String getActtitle() {
		return acttitle;
	}

	public void setActtitle(String acttitle) {
		this.acttitle = acttitle;
	}

}
