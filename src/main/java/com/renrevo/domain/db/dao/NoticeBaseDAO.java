/*
 * Reads and writes rows of Table_NoticeBase2 through static methods, each of which opens its own
 * XjyDatabaseHelper and database handle. The stored unReadFlag is inverted relative to the entity:
 * 0 in the table means unread and maps to true, any other value maps to false, and clearUnRead
 * writes 1 to mark a row read. Reads return one recipient's rows newest first by dateCreate,
 * either all at once or one page at a time; only getNotice copies the row Id into the entities it
 * builds.
 */
package com.renrevo.domain.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renrevo.domain.db.XjyDatabaseHelper;
import com.renrevo.domain.db.entity.NoticeBaseEntity;

import java.util.ArrayList;
import java.util.List;

public class NoticeBaseDAO {

	/**
	 * 获取该用户的所有通知
	 * @param context
	 * @return 通知列表
	 */
	public static List<NoticeBaseEntity> getAll(Context context, String toUserId) {
		List<NoticeBaseEntity> list = new ArrayList<NoticeBaseEntity>();

		XjyDatabaseHelper xjyDatabaseHelper = new XjyDatabaseHelper(context);
		SQLiteDatabase db = xjyDatabaseHelper.getReadableDatabase();
		// An unknown toUserId yields an empty cursor and thus an empty list, not null.
		Cursor cursor = db.query("Table_NoticeBase2", new String[]{"toUserId", "dateCreate", "msgType", "beanString", "unReadFlag"}, "toUserId=?", new String[]{toUserId}, null, null, "dateCreate DESC", null);
		while (cursor.moveToNext()) {
			NoticeBaseEntity entity = new NoticeBaseEntity();
			entity.setToUserId(cursor.getString(cursor.getColumnIndex("toUserId")));
			// The column is declared double; insert stores a long here, and getLong reads it back
			// as a long.
			entity.setDateCreate(cursor.getLong(cursor.getColumnIndex("dateCreate")));
			entity.setMsgType(cursor.getString(cursor.getColumnIndex("msgType")));
			entity.setBeanString(cursor.getString(cursor.getColumnIndex("beanString")));
			int unReadFlagInt = cursor.getInt(cursor.getColumnIndex("unReadFlag"));
			entity.setUnReadFlag((unReadFlagInt == 0 ? true : false));
			list.add(entity);
		}

		cursor.close();
		db.close();

		return list;
	}

	/**
	 * Same mapping as getAll, but one page at a time and with Id filled in, which getEntity,
	 * clearUnRead and delete need as their key.
	 */
	public static List<NoticeBaseEntity> getNotice(Context context, String toUserId, int offset, int limit) {
		List<NoticeBaseEntity> list = new ArrayList<NoticeBaseEntity>();

		XjyDatabaseHelper xjyDatabaseHelper = new XjyDatabaseHelper(context);
		SQLiteDatabase db = xjyDatabaseHelper.getReadableDatabase();
		// The limit string becomes SQLite's LIMIT offset,count: offset 20 and limit 10 skip the 20
		// newest notices and return the next 10, rows 21 to 30.
		Cursor cursor = db.query(
				"Table_NoticeBase2",
				new String[]{"Id", "toUserId", "dateCreate", "msgType", "beanString", "unReadFlag"},
				"toUserId=?",
				new String[]{toUserId},
				null,
				null,
				"dateCreate DESC",
				offset + "," + limit);
		while (cursor.moveToNext()) {
			NoticeBaseEntity entity = new NoticeBaseEntity();
			entity.setId(cursor.getLong(cursor.getColumnIndex("Id")));
			entity.setToUserId(cursor.getString(cursor.getColumnIndex("toUserId")));
			entity.setDateCreate(cursor.getLong(cursor.getColumnIndex("dateCreate")));
			entity.setMsgType(cursor.getString(cursor.getColumnIndex("msgType")));
			entity.setBeanString(cursor.getString(cursor.getColumnIndex("beanString")));
			int unReadFlagInt = cursor.getInt(cursor.getColumnIndex("unReadFlag"));
			entity.setUnReadFlag((unReadFlagInt == 0 ? true : false));
			list.add(entity);
		}

		cursor.close();
		db.close();

		return list;
	}

	public static int getUnReadNumber(Context context, String toUserId) {
		int sum = 0;

		XjyDatabaseHelper xjyDatabaseHelper = new XjyDatabaseHelper(context);
		SQLiteDatabase db = xjyDatabaseHelper.getReadableDatabase();
		// Counts rows whose stored unReadFlag is 0 (unread); only getCount is used, so the selected
		// columns are never read.
		Cursor cursor = db.query(
				"Table_NoticeBase2",
				new String[]{"toUserId", "unReadFlag"},
				"toUserId = ? and unReadFlag = ? ",
				new String[]{toUserId, String.valueOf(0)},
				null,
				null,
				null,
				null);
		// sum stays 0 if the query gives no cursor.
		if (cursor != null) {
			sum = cursor.getCount();
			cursor.close();
		}
		db.close();

		return sum;
	}

	public static NoticeBaseEntity getEntity(Context context, long id) {
		XjyDatabaseHelper xjyDatabaseHelper = new XjyDatabaseHelper(context);
		SQLiteDatabase db = xjyDatabaseHelper.getReadableDatabase();
		Cursor cursor = db.query(
				"Table_NoticeBase2",
				new String[]{"toUserId", "dateCreate", "msgType", "beanString", "unReadFlag"},
				"Id=?",
				new String[]{String.valueOf(id)},
				null,
				null,
				null,
				null);
		NoticeBaseEntity noticeBaseEntity;
		// Id is the primary key, so at most one row matches; if none does, the method returns
		// null.
		if (cursor.moveToNext()) {
			noticeBaseEntity = new NoticeBaseEntity();
			noticeBaseEntity.setToUserId(cursor.getString(cursor.getColumnIndex("toUserId")));
			noticeBaseEntity.setDateCreate(cursor.getLong(cursor.getColumnIndex("dateCreate")));
			noticeBaseEntity.setMsgType(cursor.getString(cursor.getColumnIndex("msgType")));
			noticeBaseEntity.setBeanString(cursor.getString(cursor.getColumnIndex("beanString")));
			int unReadFlagInt = cursor.getInt(cursor.getColumnIndex("unReadFlag"));
			noticeBaseEntity.setUnReadFlag((unReadFlagInt == 0 ? true : false));
		}
		else {
			noticeBaseEntity = null;
		}
		cursor.close();
		db.close();

		return noticeBaseEntity;
	}

	/**
	 * The returned entity is built from the arguments, not read back, so it has no Id; getNotice
	 * is where a row's Id can be obtained.
	 */
	public static NoticeBaseEntity insert(Context context, String msgType, String toUserId, long dateCreate, String beanString, boolean unReadFlag) {
		ContentValues values = new ContentValues();
		values.put("msgType", msgType);
		values.put("toUserId", toUserId);
		values.put("dateCreate", dateCreate);
		values.put("beanString", beanString);
		// For example, a new unread notice with unReadFlag true is stored as 0, which
		// getUnReadNumber then counts.
		values.put("unReadFlag", (unReadFlag ? 0 : 1));

		XjyDatabaseHelper xjyDatabaseHelper = new XjyDatabaseHelper(context);
		SQLiteDatabase db = xjyDatabaseHelper.getWritableDatabase();
		db.insert("Table_NoticeBase2", null, values);
		return new NoticeBaseEntity(toUserId,dateCreate,msgType, beanString, unReadFlag);
	}

	/**
	 * Deletes every notice addressed to toUserId, read or unread.
	 */
	public static void clearAll(Context context, String toUserId) {
		XjyDatabaseHelper notifyOrNotRecodeDatabaseHelper = new XjyDatabaseHelper(context);
		SQLiteDatabase db = notifyOrNotRecodeDatabaseHelper.getWritableDatabase();
		db.delete("Table_NoticeBase2", "toUserId=?", new String[]{toUserId});
	}

	public static void clearUnRead(Context context, long id) {
		ContentValues values = new ContentValues();
		values.put("unReadFlag", 1);

		XjyDatabaseHelper xjyDatabaseHelper = new XjyDatabaseHelper(context);
		SQLiteDatabase db = xjyDatabaseHelper.getWritableDatabase();
		Cursor cursor = db.query("Table_NoticeBase2", new String[]{"Id", "unReadFlag"}, "Id=?", new String[]{String.valueOf(id)}, null, null, null, null);
		// The update runs only when a row with this Id exists, writing stored value 1 (read).
		if (cursor.moveToNext()) {
			db.update("Table_NoticeBase2", values, "Id = ?", new String[]{String.valueOf(id)});
		}
		cursor.close();
		db.close();
	}

	/**
	 * Deletes by primary key, so at most one row goes; an Id with no row deletes nothing.
	 */
	public static void delete(Context context, long id) {
		XjyDatabaseHelper xjyDatabaseHelper = new XjyDatabaseHelper(context);
		SQLiteDatabase db = xjyDatabaseHelper.getWritableDatabase();
		db.delete("Table_NoticeBase2", "Id = ?", new String[]{String.valueOf(id)});
	}
}
