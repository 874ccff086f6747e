/*
 * Lists groups, each a full GroupInfoReturnBean with its own error field, beside this reply's own
 * error string.
 */
package com.renrevo.domain.jsonbean;

import java.util.List;

public class HotGroupsListReturnBean {
	private String error;
	private List<GroupInfoReturnBean> objects;

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public List<GroupInfoReturnBean> getObjects() {
		return objects;
	}

	public void setObjects(List<GroupInfoReturnBean> objects) {
		this.objects = objects;
	}
}
