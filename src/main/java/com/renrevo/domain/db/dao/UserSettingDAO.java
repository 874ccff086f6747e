/*
 * Keeps one chatMsgVersion integer per userId in Table_UserSetting. getUserSettingByUserId returns
 * the stored row, or null when the user has none. insertOrUpdate looks the user up and then
 * updates or inserts, so exactly one row holds the new version. Both methods open their own helper
 * and close the database before returning.
 */
package com.renrevo.domain.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renrevo.domain.db.XjyDatabaseHelper;
import com.renrevo.domain.db.entity.UserSettingEntity;

public class UserSettingDAO {
    public static UserSettingEntity getUserSettingByUserId(Context context,String userId){
        XjyDatabaseHelper xjyDatabaseHelper = new XjyDatabaseHelper(context);
        SQLiteDatabase db = xjyDatabaseHelper.getWritableDatabase();
        Cursor cursor = db.query("Table_UserSetting", new String[]{"userId","chatMsgVersion"}, "userId=?", new String[]{userId}, null, null, null, null);
        UserSettingEntity userSettingEntity;
        // A null result means no version was ever saved for this user, so callers must handle it
        // before reading chatMsgVersion.
        if(cursor.moveToNext()){
            userSettingEntity=new UserSettingEntity();
            userSettingEntity.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
            userSettingEntity.setChatMsgVersion(cursor.getInt(cursor.getColumnIndex("chatMsgVersion")));
            cursor.close();
            db.close();
        }
        else {
            userSettingEntity=null;
            cursor.close();
            db.close();
        }
        return userSettingEntity;
    }

    public static UserSettingEntity insertOrUpdate(Context context,String userId,int chatMsgVersion){
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        values.put("chatMsgVersion", chatMsgVersion);

        XjyDatabaseHelper xjyDatabaseHelper = new XjyDatabaseHelper(context);
        SQLiteDatabase db = xjyDatabaseHelper.getWritableDatabase();

        String userSettingEntityTableName = "Table_UserSetting";
        // userId is the primary key, so an existing row must be looked up by userId alone
        Cursor cursor = db.query(userSettingEntityTableName, new String[]{"userId","chatMsgVersion"}, "userId=?", new String[]{userId}, null, null, null, null);
        // For example, a first call for a user inserts version 3, and a later call with 4 updates
        // that same row to 4.
        if (cursor.moveToNext()) {
            cursor.close();
            db.update(userSettingEntityTableName, values, "userId = ?", new String[]{userId});
        } else {
            db.insert(userSettingEntityTableName, null, values);
        }
        db.close();
        // Built from the arguments, not re-read from the table.
        return new UserSettingEntity(userId,chatMsgVersion);
    }
}
