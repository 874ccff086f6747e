/*
 * Reads and writes GroupEntity rows through ActiveAndroid queries and links each group to a
 * creator UserEntity. insertOrUpdate looks up the group by GroupId and picks which user row will
 * act as creator. It saves that creator first and then saves the group pointing at it.
 */
package com.renrevo.db.dao;

import com.activeandroid.query.Select;
import com.renrevo.db.entity.GroupEntity;
import com.renrevo.db.entity.UserEntity;

import java.util.List;

/**
 * 有关群组实体操作的封装类
 * @ClassName: GroupDAO 
 * 
 *
 */
public class GroupDAO {

	/**
	 * 获取所有群组实体
	 * @return
	 */
	public static List<GroupEntity> getAll(){
		// Returns every stored group in no set order.
		List<GroupEntity> result = new Select().from(GroupEntity.class).execute();
		return result;
	}
	
	/**
	 * 通过环信群组Id获取群组实体
	 * @param groupId
	 * @return
	 */
	public static GroupEntity getGroupByGroupId(String groupId){
		List<GroupEntity> result = new Select().from(GroupEntity.class).where("GroupId = ?", groupId).execute();
		// If several rows share a GroupId, the first one returned wins. With no match, the result
		// is null.
		if(result!=null && result.size()!=0){
			return result.get(0);
		}
		else{
			return null;
		}
	}
	
	/**
	 * 插入或更新群组实体
	 * @return
	 */
	public static GroupEntity insertOrUpdate(String groupId, String groupName, String groupContent, 
			String figureUrl,
			String userIdCreator, String userInfoIdCreator, int userIdentityCreator,
			String nameCreator, String figureUrlCreator,
			String huanXinIdCreator){
		
		GroupEntity groupEntity = GroupDAO.getGroupByGroupId(groupId);
		//获取创建者实体或新建实体
		List<UserEntity> creators = new Select().from(UserEntity.class).where("UserId = ?", userIdCreator).execute();
		// An existing user with the same UserId is used when there is one, so a new group does not
		// create a duplicate user row. For a group that already exists, the branch below replaces
		// this choice with the group's stored creator.
		UserEntity userEntity = creators.isEmpty() ? null : creators.get(0);
		if(groupEntity == null){
			groupEntity = new GroupEntity();
			if(userEntity == null){
				userEntity = new UserEntity();
			}
		}
		else{
			// An existing group keeps its creator row, and that row is overwritten with the new
			// creator fields even if userIdCreator differs from the stored one.
			userEntity = groupEntity.creator;
		}
		
		//设置创建者信息
		userEntity.figureUrl = figureUrlCreator;
		userEntity.name = nameCreator;
		userEntity.userId = userIdCreator;
		userEntity.userInfoId = userInfoIdCreator;
		userEntity.identity = userIdentityCreator;
		userEntity.huanxinId = huanXinIdCreator;
		// The creator is saved before the group so it has a row Id by the time the group stores
		// its reference to it.
		userEntity.save();
		
		groupEntity.groupId = groupId;
		groupEntity.name = groupName;
		groupEntity.content = groupContent;
		groupEntity.figureUrl = figureUrl;
		groupEntity.creator = userEntity;
		groupEntity.save();
		
		return groupEntity;
	}
}
