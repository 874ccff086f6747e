/*
 * Response holding a list of TopicContentBean items with a MetaBean, the TopicBean they belong to,
 * and an error string. Error is a separate field, so a response may carry it while objects, meta
 * and topic remain null.
 */
package com.renrevo.domain.jsonbean;

import java.util.List;

public class TopicContentListReturnBean {
	private MetaBean meta;
	private List<TopicContentBean> objects;
	private TopicBean topic;
	private String error;
	public MetaBean getMeta() {
		return meta;
	}
	public void setMeta(MetaBean meta) {
		this.meta = meta;
	}
	public List<TopicContentBean> getObjects() {
		return objects;
	}
	public void setObjects(List<TopicContentBean> objects) {
		this.objects = objects;
	}
	public TopicBean getTopic() {
		return topic;
	}
	public void setTopic(TopicBean topic) {
		this.topic = topic;
	}
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
}
