/*
 * Keeps in-memory maps of user and group entities loaded from the local database, keyed by hx id
 * and by group id. It writes to the database only when incoming data differs from the cached copy.
 * init must be called first, because the maps stay null until then. The insert methods return the
 * cached entity when nothing changed, or otherwise whatever the service returned after its insert
 * or update.
 */
package com.renrevo.chat;

import com.renrevo.db.entity.GroupEntity;
import com.renrevo.db.entity.UserEntity;
import com.renrevo.db.service.GroupService;
import com.renrevo.db.service.UserService;
import com.renrevo.jsonbean.GroupInfoReturnBean;

import java.util.Map;

public class EMChatInfoHelper {
	private static Map<String,UserEntity> userList = null;
	private static Map<String,GroupEntity> groupList = null;
	
	/**
	 * after calling this function, the functions can be used 
	 */
	public static void init(){
		userList = UserService.getAllOrganizedByHuanxinId();
		groupList = GroupService.getAllOrganizedByGroupId();
	}
	
	
	public static UserEntity getUser(String huanxinId){
		return userList.get(huanxinId);
	}
	
	public static UserEntity insertUser(String userId,String userInfoId,int identity,String name,String figureUrl,String huanxinId) {
		UserEntity userEntity = userList.get(huanxinId);
		// A write happens only for a new user or a changed name or figure URL, so repeated calls
		// with the same data leave the database untouched.
		if(userEntity == null || !userEntity.figureUrl.equals(figureUrl) || !userEntity.name.equals(name)){
			userEntity = UserService.insertOrUpdate(userId,userInfoId,identity,name,figureUrl,huanxinId);
			// The map is updated under the class lock. If the service returns null, the old cached
			// entry stays in place and null is returned.
			synchronized (EMChatInfoHelper.class) {
				if(userEntity != null){
					userList.put(userEntity.huanxinId, userEntity);
				}
			}
		}
		return userEntity;
	}
	
	public static GroupEntity getGroup(String groupId){
		return groupList.get(groupId);
	}
	
	public static GroupEntity insertGroup(GroupInfoReturnBean groupInfoReturnBean) {
		GroupEntity groupEntity = groupList.get(groupInfoReturnBean.getGroupchatid());
		// Any null field in the cached group or its creator forces a write before the equals calls
		// run, so those comparisons never see a null on the cached side.
		if(groupEntity == null || 
				(groupEntity.creator == null || groupEntity.figureUrl == null ||
				groupEntity.name == null || groupEntity.content == null ||
				groupEntity.creator.figureUrl == null || groupEntity.creator.name == null) ||
				!groupEntity.figureUrl.equals(groupInfoReturnBean.getGroupfigureurl()) || 
				!groupEntity.name.equals(groupInfoReturnBean.getGroupname()) ||
				!groupEntity.content.equals(groupInfoReturnBean.getContent()) ||
				!groupEntity.creator.figureUrl.equals(groupInfoReturnBean.getOwner().getFigureurl()) ||
				!groupEntity.creator.name.equals(groupInfoReturnBean.getOwner().getNickname())){
			groupEntity = GroupService.insertOrUpdate(groupInfoReturnBean);
			synchronized (EMChatInfoHelper.class) {
				if(groupEntity != null){
					groupList.put(groupEntity.groupId, groupEntity);
				}
			}
		}
		return groupEntity;
	}
}
