/*
 * Keeps one notification on/off flag for each pair of UserId and ChatId. insertOrUpdate finds an
 * existing pair through getEntity and changes only its flag. It creates a new row, setting the
 * pair, only when none exists.
 */
package com.renrevo.db.dao;

import com.activeandroid.query.Select;
import com.renrevo.db.entity.NotifyOrNotRecordEntity;

import java.util.List;

/**
 * 针对NotifyOrNotRecordEntity的数据库接口封装
 * 
 * 
 */
public class NotifyOrNotRecordDAO {

	/**
	 * 插入或更新NotifyOrNotRecord
	 * @param userId
	 * @param chatId
	 * @param notifyOrNot
	 * @return
	 */
	public static NotifyOrNotRecordEntity insertOrUpdate(String userId, String chatId, boolean notifyOrNot){
		NotifyOrNotRecordEntity notifyOrNotRecordEntity = getEntity(userId, chatId);
		if(notifyOrNotRecordEntity == null){
			// The pair of keys is set only when the row is created. Existing rows keep their keys
			// and only the flag below changes.
			notifyOrNotRecordEntity = new NotifyOrNotRecordEntity();
			notifyOrNotRecordEntity.userId = userId;
			notifyOrNotRecordEntity.chatId = chatId;
		}
		
		notifyOrNotRecordEntity.notifyOrNot = notifyOrNot;
		
		notifyOrNotRecordEntity.save();
		return notifyOrNotRecordEntity;
	}
	
	/**
	 * 根据用户Id和聊天Id获取NotifyOrNotRecord
	 * @param userId
	 * @param chatId
	 * @return
	 */
	public static NotifyOrNotRecordEntity getEntity(String userId, String chatId){
		// limit(1) fetches at most one row, so if duplicate pairs exist only the first one is ever
		// seen or updated.
		List<NotifyOrNotRecordEntity> result = new Select().from(NotifyOrNotRecordEntity.class)
					.where("UserId = ? AND ChatId = ?", userId, chatId).limit(1).execute();
		
		if(result != null && result.size() != 0){
			return result.get(0);
		}
		else{
			return null;
		}
	}
	
	/**
	 * 根据用户Id和提醒状态获取全部的NotifyOrNotRecord
	 * @param userId
	 * @param notifyOrNot
	 * @return
	 */
	public static List<NotifyOrNotRecordEntity> getAllByUserIdAndNotifyState(String userId, boolean notifyOrNot){
		// Returns every chat of the user whose flag equals the given value, for example all chats
		// with notifications turned off when false is passed.
		List<NotifyOrNotRecordEntity> result = new Select().from(NotifyOrNotRecordEntity.class)
				.where("UserId = ? AND NotifyOrNot = ?", userId, notifyOrNot).execute();
		return result;
		
	}
}
