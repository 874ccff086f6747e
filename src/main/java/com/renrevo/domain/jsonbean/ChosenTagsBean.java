/*
 * Pairs an error string with a list of TagsBean; tags stays null until set, so callers must handle
 * null.
 */
package com.renrevo.domain.jsonbean;

import java.util.List;

/**
 * The tags the user has subscribed to.
 */
public class ChosenTagsBean {
	private String error;
	private List<TagsBean> tags;

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public List<TagsBean> getTags() {
		return tags;
	}

	public void setTags(List<TagsBean> tags) {
		this.tags = tags;
	}
}
