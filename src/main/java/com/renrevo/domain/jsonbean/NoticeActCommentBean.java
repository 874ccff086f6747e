/*
 * Adds to the common NoticeBaseBean fields the sender of a comment notice, held in fromuserid,
 * fromidentity, fromnickname and fromfigureurl, and the activity it concerns, held in actid and
 * acttitle.
 */
package com.renrevo.domain.jsonbean;

public class NoticeActCommentBean extends NoticeBaseBean {
	/*
	 * 活动评论
	 *  type = newactcomment
	 *  
	 *  reserve1 = 发评论用户的id
	 *  
	 *  reserve3 = 发评论用户的昵称
	 *  
	 *  reserve2 = 发评论用户的头像
	 *  
	 *  reserve4 = 活动id
	 *  
	 *  reserve5 = 活动名称
	 */
	private String fromuserid;
	/**
	 * Identity is a String here, unlike the int identity in CommentReplyBean, so compare it as
	 * text.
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
