/*
 * Holds three strings for an organizer: a name, an image URL and an id. All are null until set and
 * are copied in and out as is.
 */
package com.renrevo.jsonbean;

public class OrgBaseInfoBean {

	private String organizername;
	private String figureurl;
	private String orgid;

	public String getOrganizername() {
		return organizername;
	}

	public void setOrganizername(String organizername) {
		this.organizername = organizername;
	}

	public String getFigureurl() {
		return figureurl;
	}

	public void setFigureurl(String figureurl) {
		this.figureurl = figureurl;
	}

	public String getOrgid() {
		return orgid;
	}

	public void setOrgid(String orgid) {
		this.orgid = orgid;
	}
}
