/*
 * Same TopicBean list under objects as TopicListBean, plus an error string; each stays null unless
 * set.
 */
package com.renrevo.domain.jsonbean;

import java.util.List;

public class TopicListReturnBean {
	private List<TopicBean>  objects;
	private String error;
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
	public List<TopicBean> getObjects() {
		return objects;
	}
	public void setObjects(List<TopicBean> objects) {
		this.objects = objects;
	}
}
