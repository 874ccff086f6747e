/*
 * Wraps a list of TopicBean under objects, with no error field.
 */
package com.renrevo.domain.jsonbean;

import java.util.List;

public class TopicListBean {
	private List<TopicBean> objects;

	public List<TopicBean> getObjects() {
		return objects;
	}

	public void setObjects(List<TopicBean> objects) {
		this.objects = objects;
	}

}
