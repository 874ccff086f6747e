/*
 * Extends NoticeBaseBean with the fields of a reply notice: who replied (fromuserid, fromidentity,
 * fromnickname, fromfigureurl), which activity the reply is on (actid, acttitle) and which
 * activity comment was answered (actcommendid). Its fields match NoticeActCommentBean except for
 * that last one.
 */
package com.renrevo.domain.jsonbean;

public class NoticeActCommentReplyBean extends NoticeBaseBean {
	/*
	 * 活动评论被回复
	 *  type = newcomment
	 *  
	 *  reserve1 = 评论回复者id
	 *
	 *  reserve2 = 评论回复者的头像
	 *  
	 *  
	 *  reserve3 = 评论回复者的昵称
	 *  
	 *  reserve4 = 活动id
	 *  
	 *  reserve5 = 活动名称
	 *  
	 *  reserve6 = 活动评论id
	 */
	private String fromuserid;
	private String fromidentity;
	private String fromnickname;
	private String fromfigureurl;
	private String actid;
	private String acttitle;
	/**
	 * Holds the id of the answered comment, kept apart from actid so that both the activity and
	 * the comment can be identified.
	 */
	private String actcommendid;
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
