/*
 * Stores a user's chat message version through UserSettingDAO and returns the entity the DAO gives
 * back.
 */
package com.renrevo.domain.db.service;

import com.renrevo.domain.db.dao.UserSettingDAO;
import com.renrevo.domain.db.entity.UserSettingEntity;
import com.renrevo.utils.UIUtils;

public class UserSettingService {
	
	public static UserSettingEntity insertOrUpdate(String userId, int chatMsgVersion){
		return UserSettingDAO.insertOrUpdate(UIUtils.getContext(), userId, chatMsgVersion);
	}
}
