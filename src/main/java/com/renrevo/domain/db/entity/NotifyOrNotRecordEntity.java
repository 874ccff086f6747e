/*
 * Plain data holder with getters and setters only and no checks on its values.
 */
package com.renrevo.domain.db.entity;

/**
 * Whether a user is notified of a chat, stored in Table_NotifyOrNotRecord2.
 */
public class NotifyOrNotRecordEntity {

	private String userId;
	private String chatId;
	/**
	 * Defaults to false, so a new entity means not notified until setNotifyOrNot(true) is called.
	 */
	private boolean notifyOrNot;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getChatId() {
		return chatId;
	}

	public void setChatId(String chatId) {
		this.chatId = chatId;
	}

	public boolean isNotifyOrNot() {
		return notifyOrNot;
	}

	public void setNotifyOrNot(boolean notifyOrNot) {
		this.notifyOrNot = notifyOrNot;
	}
}
