/*
 * Keeps a user's schedule of activities in the local database through ScheduleDAO. Each method
 * runs in one ActiveAndroid transaction, so a whole batch either commits together or rolls back on
 * an exception. Reads convert rows to ScheduleBean objects or return the entities themselves, and
 * the delete methods return the row ids they removed.
 */
package com.renrevo.db.service;

import com.activeandroid.ActiveAndroid;
import com.renrevo.db.dao.ScheduleDAO;
import com.renrevo.db.entity.ScheduleEntity;
import com.renrevo.jsonbean.ScheduleBean;
import com.renrevo.utils.DateHelper;

import java.util.ArrayList;
import java.util.List;

public class ScheduleService {

	/**
	 * Returns one page of the user's schedule, each row wrapped in a ScheduleBean.
	 */
	public static List<ScheduleBean> getSchedules(String userId, int offset, int limit) {
		List<ScheduleBean> result = null;
		ActiveAndroid.beginTransaction();
		try {
			List<ScheduleEntity> scheduleEntities = ScheduleDAO.getSchedule(userId, offset, limit);
			ActiveAndroid.setTransactionSuccessful();
			
			result = new ArrayList<ScheduleBean>();
			for (int i = 0; i < scheduleEntities.size(); i++) {
				ScheduleEntity scheduleEntity = scheduleEntities.get(i);

				ScheduleBean scheduleBean = new ScheduleBean(scheduleEntity);
				result.add(scheduleBean);
			}

		} finally {
			ActiveAndroid.endTransaction();
		}
		return result;
	}
	
	/**
	 * Passes the user and the current time to ScheduleDAO and returns the schedules it picks for
	 * alarms.
	 */
	public static List<ScheduleEntity> getSchedulesToAddAlarm(String userId, long now) {
		List<ScheduleEntity> result = null;
		ActiveAndroid.beginTransaction();
		try {
			result = ScheduleDAO.getSchedulesToAddAlarm(userId, now);
			ActiveAndroid.setTransactionSuccessful();
		} finally {
			ActiveAndroid.endTransaction();
		}
		return result;
	}

	/**
	 * Sets or clears the alarm flag on one user's activity, returning whatever ScheduleDAO
	 * returns.
	 */
	public static ScheduleEntity setAlarmNotify(String userId, String actId, boolean alarmNotify) {
		ScheduleEntity result = null;
		ActiveAndroid.beginTransaction();
		try {
			result = ScheduleDAO.setAlarmNotify(userId, actId, alarmNotify);
			ActiveAndroid.setTransactionSuccessful();
		} finally {
			ActiveAndroid.endTransaction();
		}
		return result;
	}
	
	/**
	 * Always saves alarmNotify as true, unlike refresh, which takes the flag from each bean.
	 */
	public static ScheduleEntity insertOrUpdate(String userId, String actId, long time, String actTitle, String briefContent, String address) {
		ScheduleEntity result = null;
		ActiveAndroid.beginTransaction();
		try {

			result = ScheduleDAO.insertOrUpdate(userId, actId, time, actTitle, briefContent, address, true);
			ActiveAndroid.setTransactionSuccessful();

		} finally {
			ActiveAndroid.endTransaction();
		}
		return result;
	}

	/**
	 * Writes every bean and returns the entities in reverse of the input order, because the loop
	 * runs from the last bean to the first.
	 */
	public static List<ScheduleEntity> refresh(List<ScheduleBean> scheduleBeans, String userId) {
		List<ScheduleEntity> result = null;
		ActiveAndroid.beginTransaction();
		try {
			result = new ArrayList<ScheduleEntity>();
			for (int i = scheduleBeans.size() - 1; i >= 0; i--) {
				ScheduleBean bean = scheduleBeans.get(i);
				// The begin date is parsed to milliseconds, and the alarm flag is true only when
				// notistate is exactly "yes". If any date fails to parse, the exception skips
				// setTransactionSuccessful, so the whole batch is rolled back.
				ScheduleEntity scheduleEntity = ScheduleDAO.insertOrUpdate(userId, bean.getId(), 
						DateHelper.stringCNToDateTime(bean.getDate_begin()).getTime(), 
						bean.getTitle(), bean.getBrief_content(), bean.getAddress(), bean.getNotistate().equals("yes")?true:false);
				result.add(scheduleEntity);
			}
			ActiveAndroid.setTransactionSuccessful();
			
		} finally {
			ActiveAndroid.endTransaction();
		}
		return result;
	}
	
	// 返回Id，若小于0，为空
	public static int delete(String userId, String actId) {
		// Stays -1 when no schedule matches, and the row id is narrowed to int.
		int result = -1;
		ActiveAndroid.beginTransaction();
		try {
			
			ScheduleEntity scheduleEntity = ScheduleDAO.getSchedule(userId, actId);
			if (scheduleEntity != null) {
				result = scheduleEntity.getId().intValue();
				ScheduleDAO.delete(scheduleEntity);
			}
			
			ActiveAndroid.setTransactionSuccessful();
		} finally {
			ActiveAndroid.endTransaction();
		}
		return result;
	}
	
	/**
	 * Deletes all of the user's schedules and returns their ids, or null when ScheduleDAO returns
	 * null.
	 */
	public static List<Integer> delete(String userId) {
		List<Integer> result = null;
		ActiveAndroid.beginTransaction();
		try {
			
			List<ScheduleEntity> scheduleEntities = ScheduleDAO.getSchedules(userId);
			if (scheduleEntities != null) {
				result = new ArrayList<Integer>();
				for (ScheduleEntity scheduleEntity : scheduleEntities) {
					// The ids are collected before the rows are deleted.
					result.add(scheduleEntity.getId().intValue());
				}
				ScheduleDAO.delete(scheduleEntities);
			}
			
			ActiveAndroid.setTransactionSuccessful();
		} finally {
			ActiveAndroid.endTransaction();
		}
		return result;
	}
	
}
