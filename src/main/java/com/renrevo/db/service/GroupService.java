/*
 * Wraps GroupDAO calls for reading and storing groups, running each call inside its own
 * ActiveAndroid transaction. If a call throws, setTransactionSuccessful is skipped, so
 * endTransaction rolls back. A group is stored flat from a GroupInfoReturnBean, with its owner's
 * fields passed alongside so the creator user row is written too.
 */
package com.renrevo.db.service;

import com.activeandroid.ActiveAndroid;
import com.renrevo.db.dao.GroupDAO;
import com.renrevo.db.entity.GroupEntity;
import com.renrevo.domain.jsonbean.GroupInfoReturnBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupService {

	/**
	 * Loads every group and keys it by groupId; returns an empty map when there are no rows.
	 */
	public static Map<String, GroupEntity> getAllOrganizedByGroupId() {
		Map<String, GroupEntity> result = null;
		ActiveAndroid.beginTransaction();
		try {

			List<GroupEntity> groupEntities = GroupDAO.getAll();
			// The read is marked successful before the map is built, so an error while building
			// the map does not affect the committed read.
			ActiveAndroid.setTransactionSuccessful();

			result = new HashMap<String, GroupEntity>();
			for (int i = 0; i < groupEntities.size(); i++) {
				GroupEntity groupEntity = groupEntities.get(i);
				// Groups with a null or empty id are skipped; if two rows share an id, the later
				// one in the list replaces the earlier.
				if (groupEntity.groupId != null && groupEntity.groupId.length() > 0) {
					result.put(groupEntity.groupId, groupEntity);
				}
			}

		} finally {
			ActiveAndroid.endTransaction();
		}
		return result;
	}

	/**
	 * Unpacks the bean and its owner into GroupDAO.insertOrUpdate; the bean must have an owner, or
	 * the call fails before anything is written.
	 */
	public static GroupEntity insertOrUpdate(GroupInfoReturnBean bean) {
		GroupEntity result = null;
		ActiveAndroid.beginTransaction();
		try {

			result = GroupDAO.insertOrUpdate(
					bean.getGroupchatid(),
                    bean.getGroupname(),
                    bean.getContent(),
                    bean.getGroupfigureurl(),
                    bean.getOwner().getUserid(),
                    bean.getOwner().getUserinfoid(),
                    bean.getOwner().getIdentity(),
                    bean.getOwner().getNickname(),
                    bean.getOwner().getFigureurl(),
                    bean.getOwner().getHx_username()
					);
			
			ActiveAndroid.setTransactionSuccessful();

		} finally {
			ActiveAndroid.endTransaction();
		}
		return result;
	}
	
}
