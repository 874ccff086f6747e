/*
 * Pairs an error string with a list of TextMsgBean. The getter hands back the stored list, and a
 * null or empty list leaves no last message to page from.
 */
package com.renrevo.domain.jsonbean;

import java.util.List;

/**
 * A batch of group chat text messages; the next batch is asked for from the last one's msgid.
 */
public class TextMsgListReturnBean {
	private String error;
	private List<TextMsgBean> objects;

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public List<TextMsgBean> getObjects() {
		return objects;
	}

	public void setObjects(List<TextMsgBean> objects) {
		this.objects = objects;
	}
}
