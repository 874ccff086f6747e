/*
 * Plain holder for one user's settings row in Table_UserSetting: a user id and an integer chat
 * message version, as returned by UserSettingService.insertOrUpdate.
 */
package com.renrevo.domain.db.entity;

public class UserSettingEntity{

	public static final String TableName = "Table_UserSetting";
	
	private String userId;
	private int chatMsgVersion;
	
	public UserSettingEntity(){}

	public UserSettingEntity(String userId, int chatMsgVersion) {
		super();
		this.userId = userId;
		this.chatMsgVersion = chatMsgVersion;
	}

	/**
	 * Static accessor for the same constant, usable without an instance.
	 */
	public static String getTableName() {
		return TableName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getChatMsgVersion() {
		return chatMsgVersion;
	}

	public void setChatMsgVersion(int chatMsgVersion) {
		this.chatMsgVersion = chatMsgVersion;
	}
	
}
