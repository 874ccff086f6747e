/*
 * Holds a topic id, a name and an int type with plain accessors. topicType is 0 on a new bean, so
 * an unset type is not the text case.
 */
package com.renrevo.domain.jsonbean;

/**
 * The "goToTopicAct" extra of a pushed notification. topicType 1 is a text topic.
 */
public class UMengCustomGoToTopicActActionBean {
	private String topicId;
	private String topicName;
	private int topicType;

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getTopicName() {
		return topicName;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}

	public int getTopicType() {
		return topicType;
	}

	public void setTopicType(int topicType) {
		this.topicType = topicType;
	}
}
