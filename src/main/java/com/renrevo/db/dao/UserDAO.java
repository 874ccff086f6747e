/*
 * Looks up and saves UserEntity rows through ActiveAndroid, by row Id, by UserId or by Huanxin id.
 * The two insertOrUpdate overloads use UserId to choose between updating a found row and creating
 * a new one. They differ only in whether huanxinId is written.
 */
package com.renrevo.db.dao;

import com.activeandroid.query.Select;
import com.renrevo.db.entity.UserEntity;

import java.util.List;

/**
 * 有关用户实体操作的封装类
 * 
 *
 */
public class UserDAO {

	/**
	 * 获取所有用户实体
	 * @return
	 */
	public static List<UserEntity> getAll(){
		// Returns every stored user in no set order.
		List<UserEntity> result = new Select().from(UserEntity.class).execute();
		return result;
	}
	
	/**
	 * 通过id获取用户实体
	 * @return
	 */
	public static UserEntity getUser(long id){
		List<UserEntity> result = new Select().from(UserEntity.class)
				.where("Id = ?", id).execute();
		// Id is the primary key, so there is at most one match. An unknown id gives null.
		if(result!=null && result.size()!=0){
			return result.get(0);
		}
		else{
			return null;
		}
	}
	
	/**
	 * 通过userId获取用户实体(独一无二)
	 * 
	 * @param userId
	 * @return
	 */
	public static UserEntity getUserByUserId(String userId){
		List<UserEntity> result = new Select().from(UserEntity.class)
				.where("UserId = ?", userId).execute();
		// When duplicate UserIds exist, the first row returned is used. With no match, the result
		// is null.
		if(result!=null && result.size()!=0){
			return result.get(0);
		}
		else{
			return null;
		}
	}
	
	/**
	 * 获取对应环信的用户
	 * @param huanXinId
	 * @return
	 */
	public static UserEntity getUserByHuanxinId(String huanXinId){
		List<UserEntity> result = new Select().from(UserEntity.class)
				.where("HuanxinId = ?", huanXinId).execute();
		// Matches on the HuanxinId column and returns the first hit, or null when none is found.
		if(result!=null && result.size()!=0){
			return result.get(0);
		}
		else{
			return null;
		}
	}
	
	/**
	 * 插入或更新用户实体
	 * @return 更新的用户实体
	 */
	public static UserEntity insertOrUpdate(String userId, String userInfoId, int identity,
			String name, String figureUrl, String huanXinId){
		// A missing user becomes a new row, and every field, including userId, is then written
		// from the arguments.
		UserEntity userEntity = UserDAO.getUserByUserId(userId);
		if(userEntity == null){
			userEntity = new UserEntity();
		}
		
		userEntity.figureUrl = figureUrl;
		userEntity.name = name;
		userEntity.userId = userId;
		userEntity.userInfoId = userInfoId;
		userEntity.identity = identity;
		userEntity.huanxinId = huanXinId;
		
		userEntity.save();
		return userEntity;
	}
	
	/**
	 * 插入或更新用户实体
	 * 
	 * @param userId
	 * @param userInfoId
	 * @param identity
	 * @param name
	 * @param figureUrl
	 * @return
	 */
	public static UserEntity insertOrUpdate(String userId, String userInfoId, int identity,
			String name, String figureUrl){
		// This overload never touches huanxinId. An existing row keeps its stored value, and a new
		// row leaves the field unset.
		UserEntity userEntity = UserDAO.getUserByUserId(userId);
		if(userEntity == null){
			userEntity = new UserEntity();
		}
		
		userEntity.figureUrl = figureUrl;
		userEntity.name = name;
		userEntity.userId = userId;
		userEntity.userInfoId = userInfoId;
		userEntity.identity = identity;
		
		userEntity.save();
		return userEntity;
	}
	
}
