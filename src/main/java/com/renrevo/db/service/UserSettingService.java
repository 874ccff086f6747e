/*
 * Reads and writes each user's chat message version through UserSettingDAO, with each call in its
 * own ActiveAndroid transaction. A user with no settings row reads as version 0.
 */
package com.renrevo.db.service;

import com.activeandroid.ActiveAndroid;
import com.renrevo.db.dao.UserSettingDAO;
import com.renrevo.db.entity.UserSettingEntity;

public class UserSettingService {

	public static int getUserChatMsgVersion(String userId) {
		ActiveAndroid.beginTransaction();
		try {

			UserSettingEntity userSettingEntity = UserSettingDAO.getUserSettingByUserId(userId);
			ActiveAndroid.setTransactionSuccessful();

			// Both return paths still pass through the finally block, so endTransaction always
			// runs after the read was marked successful.
			if (userSettingEntity == null) {
				return 0;
			} else {
				return userSettingEntity.chatMsgVersion;
			}

		} finally {
			ActiveAndroid.endTransaction();
		}
	}

	/**
	 * Stores the version for the user and returns the entity from UserSettingDAO.
	 */
	public static UserSettingEntity insertOrUpdate(String userId, int chatMsgVersion) {
		UserSettingEntity result = null;
		ActiveAndroid.beginTransaction();
		try {

			result = UserSettingDAO.insertOrUpdate(userId, chatMsgVersion);
			ActiveAndroid.setTransactionSuccessful();

		} finally {
			ActiveAndroid.endTransaction();
		}
		return result;
	}
	
}
