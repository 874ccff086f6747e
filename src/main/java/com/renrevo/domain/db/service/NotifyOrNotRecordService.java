/*
 * Reads and writes per-user, per-chat notify settings through NotifyOrNotRecordDAO, and collects
 * the chat ids for which the logged-in user's record has notification set to false.
 */
package com.renrevo.domain.db.service;

import com.renrevo.domain.db.dao.NotifyOrNotRecordDAO;
import com.renrevo.domain.db.entity.NotifyOrNotRecordEntity;
import com.renrevo.global.User.User;
import com.renrevo.utils.UIUtils;

import java.util.HashSet;
import java.util.List;

public class NotifyOrNotRecordService {
	
	public static NotifyOrNotRecordEntity insertOrUpdate(String userId, String chatId, boolean notifyOrNot){
		return NotifyOrNotRecordDAO.insertOrUpdate(UIUtils.getContext(), userId, chatId, notifyOrNot);
	}
	
	public static HashSet<String> getAllChatNotNotifyByUserId(){
		HashSet<String> hashSet = new HashSet<String>();
		
		// With no logged-in user the result is an empty set, not null.
		if(User.getInstance().isLogin()){
			List<NotifyOrNotRecordEntity> list = NotifyOrNotRecordDAO.getAllByUserIdAndNotifyState(UIUtils.getContext(), User.getInstance().getUuid(), false);
			
			for(NotifyOrNotRecordEntity notifyOrNotRecordEntity: list){
				// Only entries whose flag is false are kept, whatever the query returns. The set
				// also drops duplicate chat ids.
				if(!notifyOrNotRecordEntity.isNotifyOrNot())
					hashSet.add(notifyOrNotRecordEntity.getChatId());
			}
		}
		
		return hashSet;
	}
	
}
