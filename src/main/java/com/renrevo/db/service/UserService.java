/*
 * Caches users locally through UserDAO, with each call in its own ActiveAndroid transaction. It
 * can load all users keyed by Huanxin id, and it inserts or updates a single user.
 */
package com.renrevo.db.service;

import com.activeandroid.ActiveAndroid;
import com.renrevo.db.dao.UserDAO;
import com.renrevo.db.entity.UserEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserService {

	/**
	 * Builds a map from Huanxin id to user, skipping null or empty ids. If two rows share an id,
	 * the later one replaces the earlier.
	 */
	public static Map<String, UserEntity> getAllOrganizedByHuanxinId() {
		Map<String, UserEntity> result = null;
		ActiveAndroid.beginTransaction();
		try {

			List<UserEntity> userEntities = UserDAO.getAll();
			ActiveAndroid.setTransactionSuccessful();

			result = new HashMap<String, UserEntity>();
			for (int i = 0; i < userEntities.size(); i++) {
				UserEntity userEntity = userEntities.get(i);
				if (userEntity.huanxinId != null && userEntity.huanxinId.length() > 0) {
					result.put(userEntity.huanxinId, userEntity);
				}
			}

		} finally {
			ActiveAndroid.endTransaction();
		}
		return result;
	}

	/**
	 * Passes the fields to UserDAO.insertOrUpdate and returns the stored entity.
	 */
	public static UserEntity insertOrUpdate(String userId, String userInfoId, int identity, String name, String figureUrl, String huanxinId) {
		UserEntity result = null;
		ActiveAndroid.beginTransaction();
		try {

			result = UserDAO.insertOrUpdate(userId, userInfoId, identity, name, figureUrl, huanxinId);
			ActiveAndroid.setTransactionSuccessful();

		} finally {
			ActiveAndroid.endTransaction();
		}
		return result;
	}
	
}
