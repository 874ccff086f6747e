/*
 * Stand-in for the Easemob chat SDK (com.easemob): a working replacement held in the app's process.
 * This file (internal to the stand-in, no SDK class): the SQLite database that keeps the chat
 * service's state on the device, so that it outlives a restart: accounts, the logged-in user,
 * every user's messages and the groups with their members. A message sent to another user is
 * written into that user's rows at once (not yet delivered); it reaches the user's conversations
 * and listeners when that user logs in.
 */
package com.easemob.chat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps users, the logged-in user, per-user copies of messages, groups and group members in one
 * SQLite database, held as a single process-wide instance that open() replaces when a different
 * application object arrives, also resetting the chat and group managers under LOCK. Each message
 * row is keyed by owner and message id. A delivered flag of 0 marks rows written for a user but
 * not yet handed over, and takeUndelivered reads and sets those rows in one transaction. Paged
 * reads order by message time, then row id, and reverse the newest-first query so callers get the
 * oldest first. Removing a group's last member also deletes the group's row.
 */
final class ChatStore extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "chat_stand_in.db";
    private static final int DATABASE_VERSION = 1;

    /** Guards the in-memory state of the managers and conversations. */
    static final Object LOCK = new Object();

    private static ChatStore instance;
    private static Context appContext;
    private static Handler mainHandler;

    private ChatStore(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Opens the store for the application. Another application object than the last one means a new
     * start of the app in this process (as under a test runner): the store is opened anew for it and
     * the managers forget the last start's state.
     */
    static void open(Context context) {
        Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (LOCK) {
            synchronized (ChatStore.class) {
                if (instance != null && appContext == application) {
                    return;
                }
                if (instance != null) {
                    instance.close();
                }
                appContext = application;
                instance = new ChatStore(application);
                mainHandler = null;
            }
            EMChatManager.getInstance().reset();
            EMGroupManager.getInstance().reset();
        }
    }

    /** The store, or null before EMChat.init. */
    static synchronized ChatStore get() {
        return instance;
    }

    static synchronized Context context() {
        return appContext;
    }

    /** Runs the task on the main thread, after the caller's current work. */
    static void postToMain(Runnable task) {
        synchronized (ChatStore.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(task);
    }

    /** The directory for the chat's own files (downloads), created when missing. */
    static File filesDir() {
        Context context = context();
        File dir = context != null ? new File(context.getFilesDir(), "chat") : new File(System.getProperty("java.io.tmpdir"), "chat");
        dir.mkdirs();
        return dir;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE users (username TEXT PRIMARY KEY, password TEXT NOT NULL, nick TEXT)");
        db.execSQL("CREATE TABLE state (name TEXT PRIMARY KEY, value TEXT)");
        db.execSQL("CREATE TABLE messages (owner TEXT NOT NULL, msg_id TEXT NOT NULL, conversation TEXT NOT NULL,"
                + " sender TEXT, receiver TEXT, chat_type TEXT NOT NULL, type TEXT NOT NULL, direct TEXT NOT NULL,"
                + " status TEXT NOT NULL, msg_time INTEGER NOT NULL, unread INTEGER NOT NULL, acked INTEGER NOT NULL,"
                + " delivered INTEGER NOT NULL, text TEXT, local_url TEXT, remote_url TEXT, secret TEXT,"
                + " file_name TEXT, length INTEGER, PRIMARY KEY (owner, msg_id))");
        db.execSQL("CREATE INDEX messages_conversation ON messages (owner, conversation, msg_time)");
        db.execSQL("CREATE TABLE groups (group_id TEXT PRIMARY KEY, nick TEXT, owner TEXT)");
        db.execSQL("CREATE TABLE group_members (group_id TEXT NOT NULL, username TEXT NOT NULL,"
                + " PRIMARY KEY (group_id, username))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // ---- accounts and session

    /** The password of a known user, or null for an unknown one. */
    String passwordOf(String username) {
        Cursor c = getReadableDatabase().rawQuery("SELECT password FROM users WHERE username = ?", new String[]{username});
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    void createUser(String username, String password) {
        ContentValues values = new ContentValues();
        values.put("username", username);
        values.put("password", password);
        getWritableDatabase().insertOrThrow("users", null, values);
    }

    boolean setNick(String username, String nick) {
        ContentValues values = new ContentValues();
        values.put("nick", nick);
        return getWritableDatabase().update("users", values, "username = ?", new String[]{username}) > 0;
    }

    String sessionUser() {
        Cursor c = getReadableDatabase().rawQuery("SELECT value FROM state WHERE name = 'session_user'", null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    void setSessionUser(String username) {
        SQLiteDatabase db = getWritableDatabase();
        if (username == null) {
            db.delete("state", "name = 'session_user'", null);
        } else {
            ContentValues values = new ContentValues();
            values.put("name", "session_user");
            values.put("value", username);
            db.insertWithOnConflict("state", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    // ---- messages

    /** Writes one user's copy of a message and returns its row id (the order of arrival). */
    long insertMessage(String owner, String conversation, EMMessage message, boolean unread, boolean delivered) {
        ContentValues values = new ContentValues();
        values.put("owner", owner);
        values.put("msg_id", message.getMsgId());
        values.put("conversation", conversation);
        values.put("sender", message.getFrom());
        values.put("receiver", message.getTo());
        values.put("chat_type", message.getChatType().name());
        values.put("type", message.getType().name());
        values.put("direct", message.direct.name());
        values.put("status", message.status.name());
        values.put("msg_time", message.getMsgTime());
        values.put("unread", unread ? 1 : 0);
        values.put("acked", message.isAcked ? 1 : 0);
        values.put("delivered", delivered ? 1 : 0);
        MessageBody body = message.getBody();
        if (body instanceof TextMessageBody) {
            values.put("text", ((TextMessageBody) body).getMessage());
        } else if (body instanceof ImageMessageBody) {
            ImageMessageBody image = (ImageMessageBody) body;
            values.put("local_url", image.localUrl);
            values.put("remote_url", image.remoteUrl);
            values.put("secret", image.getSecret());
            values.put("file_name", image.getFileName());
        } else if (body instanceof VoiceMessageBody) {
            VoiceMessageBody voice = (VoiceMessageBody) body;
            values.put("local_url", voice.localUrl);
            values.put("remote_url", voice.remoteUrl);
            values.put("file_name", voice.fileName);
            values.put("length", voice.length);
        }
        return getWritableDatabase().insertWithOnConflict("messages", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static final String MESSAGE_COLUMNS = "rowid, msg_id, sender, receiver, chat_type, type, direct, status,"
            + " msg_time, unread, acked, text, local_url, remote_url, secret, file_name, length";

    private static EMMessage readMessage(Cursor c) {
        EMMessage.Type type = EMMessage.Type.valueOf(c.getString(5));
        MessageBody body;
        switch (type) {
            case IMAGE:
                body = new ImageMessageBody(c.getString(12), c.getString(13), c.getString(14), c.getString(15));
                break;
            case VOICE:
                body = new VoiceMessageBody(c.getString(12), c.getString(13), c.getString(15), c.getInt(16));
                break;
            default:
                body = new TextMessageBody(c.getString(11));
                break;
        }
        EMMessage message = new EMMessage(type, c.getString(1), c.getString(2), c.getString(3),
                EMMessage.ChatType.valueOf(c.getString(4)), EMMessage.Direct.valueOf(c.getString(6)),
                EMMessage.Status.valueOf(c.getString(7)), c.getLong(8), body);
        message.seq = c.getLong(0);
        message.unread = c.getInt(9) != 0;
        message.isAcked = c.getInt(10) != 0;
        return message;
    }

    private List<EMMessage> readMessages(String sql, String[] args) {
        List<EMMessage> result = new ArrayList<EMMessage>();
        Cursor c = getReadableDatabase().rawQuery(sql, args);
        try {
            while (c.moveToNext()) {
                result.add(readMessage(c));
            }
        } finally {
            c.close();
        }
        return result;
    }

    /**
     * Up to limit messages of a conversation, oldest first: the latest ones, or, when before is not
     * null, the ones that came before that message.
     */
    List<EMMessage> messages(String owner, String conversation, EMMessage before, int limit) {
        List<EMMessage> result;
        if (before == null) {
            result = readMessages("SELECT " + MESSAGE_COLUMNS + " FROM messages WHERE owner = ? AND conversation = ?"
                    + " ORDER BY msg_time DESC, rowid DESC LIMIT ?",
                    new String[]{owner, conversation, String.valueOf(limit)});
        } else {
            String time = String.valueOf(before.getMsgTime());
            result = readMessages("SELECT " + MESSAGE_COLUMNS + " FROM messages WHERE owner = ? AND conversation = ?"
                    + " AND (msg_time < ? OR (msg_time = ? AND rowid < ?)) ORDER BY msg_time DESC, rowid DESC LIMIT ?",
                    new String[]{owner, conversation, time, time, String.valueOf(before.seq), String.valueOf(limit)});
        }
        List<EMMessage> ordered = new ArrayList<EMMessage>(result.size());
        for (int i = result.size() - 1; i >= 0; i--) {
            ordered.add(result.get(i));
        }
        return ordered;
    }

    EMMessage findMessage(String owner, String msgId) {
        List<EMMessage> result = readMessages("SELECT " + MESSAGE_COLUMNS + " FROM messages WHERE owner = ? AND msg_id = ?",
                new String[]{owner, msgId});
        return result.isEmpty() ? null : result.get(0);
    }

    /** The conversations of a user with the chat type of each, in no set order. */
    Map<String, EMMessage.ChatType> conversations(String owner) {
        Map<String, EMMessage.ChatType> result = new LinkedHashMap<String, EMMessage.ChatType>();
        Cursor c = getReadableDatabase().rawQuery("SELECT conversation, MAX(chat_type) FROM messages WHERE owner = ?"
                + " GROUP BY conversation", new String[]{owner});
        try {
            while (c.moveToNext()) {
                result.put(c.getString(0), EMMessage.ChatType.valueOf(c.getString(1)));
            }
        } finally {
            c.close();
        }
        return result;
    }

    /** The chat type of a conversation's messages, or null when it has none. */
    EMMessage.ChatType conversationType(String owner, String conversation) {
        Cursor c = getReadableDatabase().rawQuery("SELECT chat_type FROM messages WHERE owner = ? AND conversation = ? LIMIT 1",
                new String[]{owner, conversation});
        try {
            return c.moveToFirst() ? EMMessage.ChatType.valueOf(c.getString(0)) : null;
        } finally {
            c.close();
        }
    }

    private int count(String sql, String[] args) {
        Cursor c = getReadableDatabase().rawQuery(sql, args);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    int countMessages(String owner, String conversation) {
        return count("SELECT COUNT(*) FROM messages WHERE owner = ? AND conversation = ?", new String[]{owner, conversation});
    }

    int countUnread(String owner, String conversation) {
        return count("SELECT COUNT(*) FROM messages WHERE owner = ? AND conversation = ? AND unread = 1",
                new String[]{owner, conversation});
    }

    int countUnread(String owner) {
        return count("SELECT COUNT(*) FROM messages WHERE owner = ? AND unread = 1", new String[]{owner});
    }

    void markRead(String owner, String conversation) {
        ContentValues values = new ContentValues();
        values.put("unread", 0);
        getWritableDatabase().update("messages", values, "owner = ? AND conversation = ? AND unread = 1",
                new String[]{owner, conversation});
    }

    void markAcked(String owner, String msgId) {
        ContentValues values = new ContentValues();
        values.put("acked", 1);
        getWritableDatabase().update("messages", values, "owner = ? AND msg_id = ?", new String[]{owner, msgId});
    }

    void updateStatus(String owner, String msgId, EMMessage.Status status) {
        ContentValues values = new ContentValues();
        values.put("status", status.name());
        getWritableDatabase().update("messages", values, "owner = ? AND msg_id = ?", new String[]{owner, msgId});
    }

    void deleteMessage(String owner, String msgId) {
        getWritableDatabase().delete("messages", "owner = ? AND msg_id = ?", new String[]{owner, msgId});
    }

    void deleteConversation(String owner, String conversation) {
        getWritableDatabase().delete("messages", "owner = ? AND conversation = ?", new String[]{owner, conversation});
    }

    /** The messages written for a user since the user's last login, oldest first; marks them delivered. */
    List<EMMessage> takeUndelivered(String owner) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            List<EMMessage> result = readMessages("SELECT " + MESSAGE_COLUMNS + " FROM messages WHERE owner = ? AND delivered = 0"
                    + " ORDER BY msg_time, rowid", new String[]{owner});
            ContentValues values = new ContentValues();
            values.put("delivered", 1);
            db.update("messages", values, "owner = ? AND delivered = 0", new String[]{owner});
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    // ---- groups

    EMGroup group(String groupId) {
        Cursor c = getReadableDatabase().rawQuery("SELECT group_id, nick, owner FROM groups WHERE group_id = ?",
                new String[]{groupId});
        try {
            return c.moveToFirst() ? new EMGroup(c.getString(0), c.getString(1), c.getString(2)) : null;
        } finally {
            c.close();
        }
    }

    /** The groups a user is a member of. */
    List<EMGroup> groupsOf(String username) {
        List<EMGroup> result = new ArrayList<EMGroup>();
        Cursor c = getReadableDatabase().rawQuery("SELECT g.group_id, g.nick, g.owner FROM groups g"
                + " JOIN group_members m ON m.group_id = g.group_id WHERE m.username = ? ORDER BY g.rowid",
                new String[]{username});
        try {
            while (c.moveToNext()) {
                result.add(new EMGroup(c.getString(0), c.getString(1), c.getString(2)));
            }
        } finally {
            c.close();
        }
        return result;
    }

    void createGroup(String groupId, String nick, String owner) {
        ContentValues values = new ContentValues();
        values.put("group_id", groupId);
        values.put("nick", nick);
        values.put("owner", owner);
        getWritableDatabase().insertWithOnConflict("groups", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    void addMember(String groupId, String username) {
        ContentValues values = new ContentValues();
        values.put("group_id", groupId);
        values.put("username", username);
        getWritableDatabase().insertWithOnConflict("group_members", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    List<String> members(String groupId) {
        List<String> result = new ArrayList<String>();
        Cursor c = getReadableDatabase().rawQuery("SELECT username FROM group_members WHERE group_id = ? ORDER BY rowid",
                new String[]{groupId});
        try {
            while (c.moveToNext()) {
                result.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return result;
    }

    /** Takes a member out of a group; a group left without members is dropped. */
    boolean removeMember(String groupId, String username) {
        SQLiteDatabase db = getWritableDatabase();
        boolean removed = db.delete("group_members", "group_id = ? AND username = ?", new String[]{groupId, username}) > 0;
        if (members(groupId).isEmpty()) {
            db.delete("groups", "group_id = ?", new String[]{groupId});
        }
        return removed;
    }
}
