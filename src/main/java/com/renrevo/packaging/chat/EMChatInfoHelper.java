package com.renrevo.packaging.chat;

import com.renrevo.db.entity.GroupEntity;
import com.renrevo.db.service.GroupService;
import com.renrevo.domain.db.entity.UserEntity;
import com.renrevo.domain.db.service.UserService;
import com.renrevo.domain.jsonbean.GroupInfoReturnBean;

import java.util.Map;

/**
 * In-memory cache of users keyed by chat username, and of groups keyed by group id. init() must run
 * before getUser, insertUser, getGroup or insertGroup.
 */
public class EMChatInfoHelper {
    private static Map<String, UserEntity> userList;
    private static Map<String, GroupEntity> groupList;

    public static void init() {
        userList = UserService.getAllOrganizedByHuanxinId();
        groupList = GroupService.getAllOrganizedByGroupId();
    }

    /**
     * 获取 UserEntity
     *
     * @param huanxinId 环信聊天用户名
     * @return 本地缓存中的用户，没有则为null
     */
    public static UserEntity getUser(String huanxinId) {
        return userList.get(huanxinId);


    }

    /**
     * 用户基本信息更新到本地缓存和sqlite
     * 组织名称、图像发生变化时，需要更新
     *
     * @param userId       用户uuid
     * @param userInfoId   用户信息id
     * @param identity     用户类型
     * @param name         用户名称
     * @param figureUrl    用户头像
     * @param huanxinId    环信用户名
     * @return  UserEntity
     */
    public static UserEntity insertUser(String userId, String userInfoId, int identity, String name, String figureUrl, String huanxinId) {
        UserEntity userEntity = userList.get(huanxinId);
        // The database is written only for a new user or a changed name or figure URL. Otherwise
        // the cached entity is returned unchanged. Cached entries need a non-null figure URL and
        // name for this comparison.
        if (userEntity == null || (!userEntity.getFigureUrl().equals(figureUrl) || !userEntity.getName().equals(name))) {
            userEntity = UserService.insertOrUpdate(userId, userInfoId, identity, name, figureUrl, huanxinId);
            synchronized (EMChatInfoHelper.class) {
                if (userEntity != null) {
                    // The key is the returned entity's chat id. A null result is returned to the
                    // caller and the cache is left untouched.
                    userList.put(userEntity.getHuanxinId(), userEntity);
                }
            }
        }

        return userEntity;
    }


    /**
     * 获取讨论组 GroupEntity
     *
     * @param groupId 环信群组id
     * @return 本地缓存中的讨论组，没有则为null
     */
    public static GroupEntity getGroup(String groupId) {
        return groupList.get(groupId);
    }

    /**
     * 讨论组信息更新到本地缓存和sqlite
     */
    public static GroupEntity insertGroup(GroupInfoReturnBean groupInfoReturnBean) {
        GroupEntity groupEntity = GroupService.insertOrUpdate(groupInfoReturnBean);
        synchronized (EMChatInfoHelper.class) {
            if (groupEntity != null) {
                groupList.put(groupEntity.groupId, groupEntity);
            }
        }
        return groupEntity;
    }

}
