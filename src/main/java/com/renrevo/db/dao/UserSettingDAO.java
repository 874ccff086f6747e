/*
 * Stores one settings row per user, found by UserId. insertOrUpdate reuses getUserSettingByUserId
 * and only changes chatMsgVersion on an existing row.
 */
package com.renrevo.db.dao;

import com.activeandroid.query.Select;
import com.renrevo.db.entity.UserSettingEntity;

import java.util.List;

/**
 * 有关用户设置实体操作的封装类
 * 
 *
 */
public class UserSettingDAO {
	
	/**
	 * 获取用户设置实体
	 * @return
	 */
	public static UserSettingEntity getUserSettingByUserId(String userId){
		List<UserSettingEntity> result = new Select().from(UserSettingEntity.class)
				.where("UserId = ?", userId).execute();
		// If several rows share a UserId, the first one returned is used. With no match, the
		// result is null.
		if(result!=null && result.size()!=0){
			return result.get(0);
		}
		else{
			return null;
		}
	}
	
	/**
	 * 插入或更新用户设置
	 * @param userId
	 * @param chatMsgVersion
	 * @return
	 */
	public static UserSettingEntity insertOrUpdate(String userId, int chatMsgVersion){
		UserSettingEntity userSetting = UserSettingDAO.getUserSettingByUserId(userId);
		if(userSetting == null){
			userSetting = new UserSettingEntity();
			// userId is set only when the row is created. Later calls change only chatMsgVersion.
			userSetting.userId = userId;
		}
		
		userSetting.chatMsgVersion = chatMsgVersion;
		
		userSetting.save();
		
		return userSetting;
	}
	
	
}
