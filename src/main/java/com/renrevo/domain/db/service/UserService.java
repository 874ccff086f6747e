/*
 * Loads all stored users and indexes them by their HuanxinId, and passes a user's profile fields
 * to UserDAO for storage.
 */
package com.renrevo.domain.db.service;

import com.renrevo.domain.db.dao.UserDAO;
import com.renrevo.domain.db.entity.UserEntity;
import com.renrevo.utils.UIUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserService {

	public static Map<String, UserEntity> getAllOrganizedByHuanxinId(){
		List<UserEntity> list = UserDAO.getAll(UIUtils.getContext());
		Map<String, UserEntity> map = new HashMap<String, UserEntity>();
		
		for(int i = 0; i < list.size(); i++){
			UserEntity userEntity = list.get(i);
			
			// Users with a null or empty HuanxinId are left out of the map. If two users share the
			// same id, the later one in the list replaces the earlier one.
			if(userEntity.getHuanxinId() != null && userEntity.getHuanxinId().length() > 0)
				map.put(userEntity.getHuanxinId(), userEntity);
		}
		
		return map;
	}
	
	/**
	 * 记录用户信息及头像
	 */
	public static UserEntity insertOrUpdate(String userId, String userInfoId, int identity, String nickName,
			String figureUrl, String huanxinId){
		return UserDAO.insertOrUpdate(UIUtils.getContext(), userId, userInfoId, identity, nickName, figureUrl, huanxinId);
	}
}
