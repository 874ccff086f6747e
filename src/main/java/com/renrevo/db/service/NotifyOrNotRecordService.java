/*
 * Keeps per-user, per-chat notification choices. Each write and the muted-chat lookup run in their
 * own ActiveAndroid transaction. The lookup reads the logged-in user from the global UserInfo
 * state instead of taking a parameter.
 */
package com.renrevo.db.service;

import com.activeandroid.ActiveAndroid;
import com.renrevo.application.UserInfo;
import com.renrevo.db.dao.NotifyOrNotRecordDAO;
import com.renrevo.db.entity.NotifyOrNotRecordEntity;

import java.util.HashSet;
import java.util.List;

public class NotifyOrNotRecordService {

	/**
	 * Creates or updates the record for this user and chat, and returns the stored entity.
	 */
	public static NotifyOrNotRecordEntity insertOrUpdate(String userId, String chatId, boolean notifyOrNot) {
		NotifyOrNotRecordEntity result = null;
		ActiveAndroid.beginTransaction();
		try {

			result = NotifyOrNotRecordDAO.insertOrUpdate(userId, chatId, notifyOrNot);
			ActiveAndroid.setTransactionSuccessful();

		} finally {
			ActiveAndroid.endTransaction();
		}
		return result;
	}
	
	/**
	 * Returns the ids of chats the logged-in user has muted, or an empty set when no one is logged
	 * in.
	 */
	public static HashSet<String> getAllChatNotNotifyByUserId() {
		HashSet<String> results = null;
		ActiveAndroid.beginTransaction();
		try {

			results = new HashSet<String>();
			
			if (UserInfo.isLogin) {
				List<NotifyOrNotRecordEntity> listEntities = NotifyOrNotRecordDAO.getAllByUserIdAndNotifyState(UserInfo.userId, false);
				for (NotifyOrNotRecordEntity notifyOrNotRecordEntity : listEntities) {
					// Only records whose notifyOrNot is false are added, even though the query
					// already asks for that state.
					if (!notifyOrNotRecordEntity.notifyOrNot) {
						results.add(notifyOrNotRecordEntity.chatId);
					}
				}
			}
			
		} finally {
			ActiveAndroid.endTransaction();
		}
		return results;
	}
}
