/*
 * Keeps one notification switch per user and chat pair in Table_NotifyOrNotRecord2, stored as 1
 * for on and 0 for off. insertOrUpdate first calls getEntity to build the entity it will return,
 * then opens its own writable handle, checks for the pair again and either updates that row or
 * inserts a new one, so the row ends up holding the new value either way.
 * getAllByUserIdAndNotifyState lists every chat of one user whose switch matches the given state.
 */
package com.renrevo.domain.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renrevo.domain.db.XjyDatabaseHelper;
import com.renrevo.domain.db.entity.NotifyOrNotRecordEntity;

import java.util.ArrayList;
import java.util.List;

public class NotifyOrNotRecordDAO {
	public static NotifyOrNotRecordEntity insertOrUpdate(Context context, String userId, String chatId, boolean notifyOrNot) {
		// Returns null when the pair has no row yet, in which case a fresh entity is filled from
		// the arguments; its switch value is overwritten below either way.
		NotifyOrNotRecordEntity entity = getEntity(context, userId, chatId);
		if (entity == null) {
			entity = new NotifyOrNotRecordEntity();
			entity.setUserId(userId);
			entity.setChatId(chatId);
		}
		entity.setNotifyOrNot(notifyOrNot);
		// 保存到数据表 存在则修改不存在则新增
		ContentValues values = new ContentValues();
		values.put("userId", userId);
		values.put("chatId", chatId);
		values.put("notifyOrNot", notifyOrNot ? 1 : 0);

		XjyDatabaseHelper xjyDatabaseHelper = new XjyDatabaseHelper(context);
		SQLiteDatabase db = xjyDatabaseHelper.getWritableDatabase();

		String notifyOrNotRecordTableName = "Table_NotifyOrNotRecord2";
		// The pair is the table's composite primary key, so at most one row can match and the
		// update touches just that row.
		Cursor cursor = db.query(notifyOrNotRecordTableName, new String[]{"userId", "chatId"}, "userId=? and chatId = ?", new String[]{userId, chatId}, null, null, null, null);
		if (cursor.moveToNext()) {
			db.update(notifyOrNotRecordTableName, values, "userId = ? and chatId=?", new String[]{userId, chatId});
		} else {
			db.insert(notifyOrNotRecordTableName, null, values);
		}

		cursor.close();
		db.close();

		return entity;
	}

	public static NotifyOrNotRecordEntity getEntity(Context context, String userId, String chatId) {
		XjyDatabaseHelper xjyDatabaseHelper = new XjyDatabaseHelper(context);
		SQLiteDatabase db = xjyDatabaseHelper.getReadableDatabase();
		Cursor cursor = db.query("Table_NotifyOrNotRecord2", new String[]{"userId", "chatId", "notifyOrNot"}, "userId=? and chatId=?", new String[]{userId, chatId}, null, null, null, null);
		NotifyOrNotRecordEntity notifyOrNotRecordEntity;
		if (cursor.moveToNext()) {
			notifyOrNotRecordEntity = new NotifyOrNotRecordEntity();
			notifyOrNotRecordEntity.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
			notifyOrNotRecordEntity.setChatId(cursor.getString(cursor.getColumnIndex("chatId")));
			int notifyOrNotInt = cursor.getInt(cursor.getColumnIndex("notifyOrNot"));
			// Only a stored 1 reads as true; 0 or any other number reads as false.
			notifyOrNotRecordEntity.setNotifyOrNot(notifyOrNotInt == 1 ? true : false);
			cursor.close();
			db.close();
		} else {
			notifyOrNotRecordEntity = null;
			cursor.close();
			db.close();
		}
		return notifyOrNotRecordEntity;
	}

	public static List<NotifyOrNotRecordEntity> getAllByUserIdAndNotifyState(Context context, String userId, boolean notifyOrNot) {
		List<NotifyOrNotRecordEntity> list = new ArrayList<NotifyOrNotRecordEntity>();

		XjyDatabaseHelper xjyDatabaseHelper = new XjyDatabaseHelper(context);
		SQLiteDatabase db = xjyDatabaseHelper.getReadableDatabase();
		// true selects rows stored as 1 and false selects rows stored as 0, so rows holding any
		// other value appear in neither list.
		String notifyOrNotValue = notifyOrNot ? String.valueOf(1) : String.valueOf(0);
		Cursor cursor = db.query("Table_NotifyOrNotRecord2", new String[]{"userId", "chatId", "notifyOrNot"}, "userId = ? and notifyOrNot = ? ", new String[]{userId, notifyOrNotValue}, null, null, null);
		while (cursor.moveToNext()) {
			NotifyOrNotRecordEntity notifyOrNotRecordBean = new NotifyOrNotRecordEntity();
			notifyOrNotRecordBean.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
			notifyOrNotRecordBean.setChatId(cursor.getString(cursor.getColumnIndex("chatId")));
			int notifyOrNotInt = cursor.getInt(cursor.getColumnIndex("notifyOrNot"));
			notifyOrNotRecordBean.setNotifyOrNot(notifyOrNotInt == 1 ? true : false);
			list.add(notifyOrNotRecordBean);
		}
		cursor.close();
		db.close();

		return list;
	}
}
