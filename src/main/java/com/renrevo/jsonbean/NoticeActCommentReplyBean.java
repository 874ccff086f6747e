/*
 * Notice entry with the same sender and activity fields as NoticeActCommentBean plus an
 * actcommendid string. It extends NoticeBaseBean directly rather than NoticeActCommentBean, so
 * neither type can stand in for the other.
 */
package com.renrevo.jsonbean;

public class NoticeActCommentReplyBean extends NoticeBaseBean {
	private String fromuserid;
	private String fromidentity;
	private String fromnickname;
	private String fromfigureurl;
	/**
	 * The one field not shared with NoticeActCommentBean; like the other ids it is a String and is
	 * null until set.
	 */
	private String actcommendid;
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

	public String getActcommendid() {
		return actcommendid;
	}

	public void setActcommendid(String actcommendid) {
		this.actcommendid = actcommendid;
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
