/*
 * Opens and creates the local SQLite database that the DAO classes read and write. The four
 * constructors all chain to the superclass with dbname, so whatever name is passed, every helper
 * points at the same database file, and the version falls back to VERSION where none is given.
 * onCreate runs when the file does not yet exist and builds four tables: notices, per-chat
 * notification switches, users and per-user settings. onUpgrade only logs, so raising the version
 * leaves existing tables as they were.
 */
package com.renrevo.domain.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 描述: XjyAndroid SQLite数据表制定
 */
public class XjyDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Constructors without a version argument use this; SQLiteOpenHelper compares it with the
	 * version stored in the file to choose between onCreate and onUpgrade.
	 */
	private static final int VERSION = 1;
    private static final String dbname = "xjy2.db";
    private static final String DATABASETAG = "DataBaseLog_tag";

    public XjyDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory , int version) {
        super(context, dbname, factory, version);
    }

    public XjyDatabaseHelper(Context context, String name) {
        this(context, dbname, VERSION);
    }

    public XjyDatabaseHelper(Context context) {
        this(context, dbname, VERSION);
    }

    public XjyDatabaseHelper(Context context, String name, int version) {
        this(context, dbname, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i(DATABASETAG, "create a Database");

		/**
		 * Table：Table_NoticeBase2
		 * 作用：保存消息，用于消息列表页面显示
		 */
		String noticebasesql = "create table Table_NoticeBase2(" +
				"Id INTEGER primary key," +
				"toUserId varchar(30)," +
                "dateCreate double," +
				"msgType varchar(30)," +
				"beanString varchar(1000)," +
				"unReadFlag int)";//0表示未读
        // Id is declared INTEGER primary key, so SQLite assigns it from the rowid when an insert
        // leaves it out, as NoticeBaseDAO.insert does.
        db.execSQL(noticebasesql);

		/**
		 * Table：Table_NotifyOrNotRecord2
		 * 作用：保存关掉和打开消息提醒功能的消息列表
		 */
		String notifyornotrecord = "create table Table_NotifyOrNotRecord2(" +
				"userId varchar(30)," +
				"chatId varchar(30)," +
				"notifyOrNot int," +
				"primary key (userId,chatId))";//0表示关闭，1表示打开
        db.execSQL(notifyornotrecord);

        /**
         * Table:Table_User
         * userId:用户表userId<br>
         * name显示用户名
         */
        String usersql = "create table Table_User(" +
                "userId varchar(30) primary key," +
                "userInfoId varchar(30)," +
                "identity int," +
                "name varchar(30)," +
                "figureUrl varchar(100)," +
                "huanxinId varchar(50))";
        db.execSQL(usersql);

        String userSettingSql="create table Table_UserSetting(" +
                "userId varchar(30) primary key," +
                "chatMsgVersion int)";
        db.execSQL(userSettingSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(DATABASETAG, "update a Database");
    }
}
