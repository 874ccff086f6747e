/*
 * Response wrapper holding an error string and a list of OrgFansBean entries; it is Serializable
 * like the entries it holds.
 */
package com.renrevo.domain.jsonbean;

import java.io.Serializable;
import java.util.List;

public class OrgFansListReturnBean implements Serializable{
	/** 圈子用户列表返回的JSONBean */
	private String error;
	private List<OrgFansBean> objects;
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
	public List<OrgFansBean> getObjects() {
		return objects;
	}
	public void setObjects(List<OrgFansBean> objects) {
		this.objects = objects;
	}
}
