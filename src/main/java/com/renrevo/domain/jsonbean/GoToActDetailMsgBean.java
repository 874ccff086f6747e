/*
 * Holds the three strings of that push message: actId names the activity to open, and msgTitle and
 * msgText are the notification's title and body.
 */
package com.renrevo.domain.jsonbean;

/**
 * Push message (msgtype goToActDetail) that shows a notification opening an activity.
 */
public class GoToActDetailMsgBean {
	private String actId;
	private String msgTitle;
	private String msgText;

	public String getActId() {
		return actId;
	}

	public void setActId(String actId) {
		this.actId = actId;
	}

	public String getMsgTitle() {
		return msgTitle;
	}

	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}

	public String getMsgText() {
		return msgText;
	}

	public void setMsgText(String msgText) {
		this.msgText = msgText;
	}
}
