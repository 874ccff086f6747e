/*
 * Stores user records in Table_User keyed by userId, each with a userInfoId, an int identity, a
 * display name, a figureUrl and a huanxinId. getAll returns every row with no filter or order, and
 * getUserByUserId returns the single matching row or null. insertOrUpdate writes a row, updating
 * it if userId already exists and inserting it otherwise. Each call opens its own
 * XjyDatabaseHelper and database handle and closes the handle before returning.
 */
package com.renrevo.domain.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renrevo.domain.db.XjyDatabaseHelper;
import com.renrevo.domain.db.entity.UserEntity;

import java.util.ArrayList;
import java.util.List;

public class UserDAO {

    /**
     * 获取所有用户
     * @param context
     * @return 用户列表
     */
    public static List<UserEntity> getAll(Context context) {
        List<UserEntity> list = new ArrayList<UserEntity>();

        XjyDatabaseHelper xjyDatabaseHelper = new XjyDatabaseHelper(context);
        SQLiteDatabase db = xjyDatabaseHelper.getReadableDatabase();
        // No selection or orderBy is given, so every stored user comes back in whatever order
        // SQLite returns them; an empty table gives an empty list.
        Cursor cursor = db.query(
                "Table_User",
                new String[]{"userId","userInfoId", "identity", "name", "figureUrl", "huanxinId"},
                null, null, null, null, null);
        while (cursor.moveToNext()) {
            UserEntity userEntity = new UserEntity();
            userEntity.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
            userEntity.setUserInfoId(cursor.getString(cursor.getColumnIndex("userInfoId")));
            // identity is copied as an int without interpretation, so any value written by
            // insertOrUpdate comes back unchanged.
            userEntity.setIdentity(cursor.getInt(cursor.getColumnIndex("identity")));
            userEntity.setName(cursor.getString(cursor.getColumnIndex("name")));
            userEntity.setFigureUrl(cursor.getString(cursor.getColumnIndex("figureUrl")));
            userEntity.setHuanxinId(cursor.getString(cursor.getColumnIndex("huanxinId")));
            list.add(userEntity);
        }
        cursor.close();
        db.close();

        return list;
    }

    public static UserEntity getUserByUserId(Context context,String userId){
        XjyDatabaseHelper xjyDatabaseHelper = new XjyDatabaseHelper(context);
        SQLiteDatabase db = xjyDatabaseHelper.getReadableDatabase();
        Cursor cursor = db.query(
                "Table_User",
                new String[]{"userId","userInfoId", "identity", "name", "figureUrl", "huanxinId"},
                "userId=?", new String[]{userId}, null, null, null, null);
        UserEntity userEntity;
        // userId is the primary key, so moveToNext finds at most one row; null means no user with
        // that id has been saved.
        if(cursor.moveToNext()){
            userEntity=new UserEntity();
            userEntity.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
            userEntity.setUserInfoId(cursor.getString(cursor.getColumnIndex("userInfoId")));
            userEntity.setIdentity(cursor.getInt(cursor.getColumnIndex("identity")));
            userEntity.setName(cursor.getString(cursor.getColumnIndex("name")));
            userEntity.setFigureUrl(cursor.getString(cursor.getColumnIndex("figureUrl")));
            userEntity.setHuanxinId(cursor.getString(cursor.getColumnIndex("huanxinId")));
            cursor.close();
            db.close();
        }else {
            userEntity=null;
            cursor.close();
            db.close();
        }
        return userEntity;
    }

    /**
     * Every column is overwritten, so passing null for one field in an update replaces the stored
     * value with null rather than keeping it.
     */
    public static UserEntity insertOrUpdate(Context context, String userId, String userInfoId, int identity, String name, String figureUrl, String huanxinId) {
        // 保存到数据表 存在则修改不存在则新增
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        values.put("userInfoId", userInfoId);
        values.put("identity", identity);
        values.put("name", name);
        values.put("figureUrl", figureUrl);
        values.put("huanxinId", huanxinId);

        XjyDatabaseHelper xjyDatabaseHelper = new XjyDatabaseHelper(context);
        SQLiteDatabase db = xjyDatabaseHelper.getWritableDatabase();

        String notifyOrNotRecordTableName = "Table_User";
        Cursor cursor = db.query(
                notifyOrNotRecordTableName,
                new String[]{"userId","userInfoId","identity", "name", "figureUrl", "huanxinId"},
                "userId=?", new String[]{userId}, null, null, null, null);
        // This lookup decides between update and insert; for example, calling twice with the same
        // userId inserts on the first call and updates that row on the second.
        if (cursor.moveToNext()) {
            cursor.close();
            db.update(notifyOrNotRecordTableName, values, "userId = ?", new String[]{userId});
        } else {
            db.insert(notifyOrNotRecordTableName, null, values);
        }
        db.close();

        // The returned entity is built from the arguments rather than read back from the table.
        return new UserEntity(userId, userInfoId, identity, name, figureUrl, huanxinId);
    }

}
