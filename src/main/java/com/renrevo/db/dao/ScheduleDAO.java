/*
 * Manages per-user ScheduleEntity rows through ActiveAndroid. A schedule is identified by the pair
 * of UserId and ActId, which insertOrUpdate and setAlarmNotify use to find the row to change.
 * Reads cover paging by descending row Id, a query for future schedules with alarms on, and a
 * lookup of one schedule or all of a user's schedules.
 */
package com.renrevo.db.dao;

import com.activeandroid.query.Select;
import com.renrevo.db.entity.ScheduleEntity;

import java.util.List;

/**
 * 有关日程实体操作的封装类
 * 
 */
public class ScheduleDAO {

	
	/**
	 * 获取指定条件的日程实体
	 * 
	 * @param userId
	 * @param offset
	 * @param limit
	 * @return
	 */
	public static List<ScheduleEntity> getSchedule(String userId, int offset, int limit){
		// Sorted by row Id with the largest first. For example, offset 0 with limit 20 gives the
		// 20 rows with the highest Ids.
		List<ScheduleEntity> result = new Select().from(ScheduleEntity.class)
				.where("UserId = ?", userId)
				.orderBy("Id DESC")
				.offset(offset)
				.limit(limit).execute();
		return result;
	}
	
	/**
	 * 获取所有待添加到系统提示中的日程
	 * 
	 * @param userId
	 * @param nowTime
	 * @return
	 */
	public static List<ScheduleEntity> getSchedulesToAddAlarm(String userId, long nowTime){
		// Time must be strictly greater than nowTime, so a schedule whose Time equals nowTime is
		// left out. nowTime must use the same unit as the time values passed to insertOrUpdate.
		List<ScheduleEntity> result = new Select().from(ScheduleEntity.class)
				.where("UserId = ? AND Time > ? AND AlarmNotify = ?", userId, nowTime, true).execute();
		return result;
	}
	
	/**
	 * 根据指定信息获取日程实体
	 * @param userId
	 * @param actId
	 * @return
	 */
	public static ScheduleEntity getSchedule(String userId, String actId){
		List<ScheduleEntity> result = new Select().from(ScheduleEntity.class)
				.where("UserId = ? AND ActId = ?", userId, actId).execute();
		// When more than one row shares UserId and ActId, the first one returned is used. With no
		// match, the result is null.
		if(result!=null && result.size()!=0){
			return result.get(0);
		}
		else{
			return null;
		}
	}
	
	/**
	 * Returns all of the user's schedules in no set order.
	 */
	public static List<ScheduleEntity> getSchedules(String userId){
		List<ScheduleEntity> result = new Select().from(ScheduleEntity.class)
				.where("UserId = ?", userId).execute();
		return result;
	}
	
	/**
	 * 插入或更新日程实体
	 * @param userId
	 * @param actId
	 * @param time
	 * @param actTitle
	 * @param actDetail
	 * @param place
	 * @param alarmFlag
	 * @return
	 */
	public static ScheduleEntity insertOrUpdate(String userId, String actId, long time, String actTitle, String actDetail, String place, boolean alarmFlag){
		ScheduleEntity scheduleEntity = ScheduleDAO.getSchedule(userId, actId);
		// User and act ids are set only on a new row, so they stay fixed as the lookup key for
		// later updates.
		if(scheduleEntity == null){
			scheduleEntity = new ScheduleEntity();
			scheduleEntity.userId = userId;
			scheduleEntity.actId = actId;
		}
		
		scheduleEntity.time = time;
		scheduleEntity.actTitle = actTitle;
		// actDetail is stored in briefContent and place in address. The column names differ from
		// the parameter names.
		scheduleEntity.briefContent = actDetail;
		scheduleEntity.address = place;
		scheduleEntity.alarmNotify = alarmFlag;
		
		scheduleEntity.save();
		
		return scheduleEntity;
	}
	
	/**
	 * 设置系统提示
	 * @param userId
	 * @param actId
	 * @param alarmFlag
	 * @return
	 */
	public static ScheduleEntity setAlarmNotify(String userId, String actId, boolean alarmFlag){
		ScheduleEntity scheduleEntity = ScheduleDAO.getSchedule(userId, actId);
		if(scheduleEntity != null){
			scheduleEntity.alarmNotify = alarmFlag;
			
			scheduleEntity.save();
		}
		
		// Returns null and creates nothing when no schedule matches, so callers must check before
		// using the result.
		return scheduleEntity;
	}
	
	/**
	 * 删除日程
	 * @param scheduleEntities
	 */
	public static void delete(List<ScheduleEntity> scheduleEntities){
		// Deletes each entity separately, one delete call per item.
		for(ScheduleEntity scheduleEntity: scheduleEntities){
			scheduleEntity.delete();
		}
	}
	
	/**
	 * 删除日程
	 * @param scheduleEntity
	 */
	public static void delete(ScheduleEntity scheduleEntity){
		scheduleEntity.delete();
	}
}
