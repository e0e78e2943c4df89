/*
 * Stores IM messages in a local SQLite database and reads them back, either as one conversation's
 * messages or as a list of conversations. One manager, bound to the running GkApplication, owns a
 * single SQLiteOpenHelper. getInstance replaces the manager when the application object changes,
 * and destroy closes it so the next getInstance opens a fresh one. Every read and write goes
 * through getDatabase, whose first call creates the file and the im_message table. Both queries
 * order rows by the autoincrement _id, so insertion order stands for message order.
 */
package com.valnetix.gukedayisheng.yuntongxun.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valnetix.gukedayisheng.GkApplication;
import com.valnetix.gukedayisheng.yuntongxun.modle.IMChatMessageDetail;
import com.valnetix.gukedayisheng.yuntongxun.modle.IMConversation;

import java.util.ArrayList;

/**
 * 即时消息本地数据库（会话、消息）。One instance per process until destroy().
 */
public class CCPSqliteManager {

    private static final String DB_NAME = "ccp_im.db";
    /**
     * Passed to SQLiteOpenHelper; opening a file that carries a lower version number calls
     * onUpgrade.
     */
    private static final int DB_VERSION = 1;

    private static CCPSqliteManager instance;

    private final DbHelper helper;
    /**
     * Used only to compare identity with GkApplication.getInstance(), which tells whether this
     * manager belongs to the running application.
     */
    private final Context app;

    private CCPSqliteManager(Context context) {
        app = context;
        helper = new DbHelper(context);
    }

    /** The manager of the running application (a new application instance gets a new manager). */
    public static synchronized CCPSqliteManager getInstance() {
        // A manager made for an earlier application object is closed before it is replaced, so its
        // connection does not stay open beside the new one.
        if (instance == null || instance.app != GkApplication.getInstance()) {
            if (instance != null) instance.helper.close();
            instance = new CCPSqliteManager(GkApplication.getInstance());
        }
        return instance;
    }

    /** Closes the database; the next getInstance() opens a new manager. */
    public void destroy() {
        // Locks the class, the same monitor the static synchronized getInstance holds, so closing
        // cannot interleave with a replacement.
        synchronized (CCPSqliteManager.class) {
            helper.close();
            // A destroy on an older manager leaves a newer instance in place.
            if (instance == this) instance = null;
        }
    }

    protected SQLiteDatabase getDatabase() {
        // SQLiteOpenHelper keeps the opened database, so repeated calls reuse one connection; the
        // first call creates the file and runs onCreate.
        return helper.getWritableDatabase();
    }

    // ---- IM messages of the consults' group chats (GroupChatActivity, My*ConsulationSubFragment) ----
    private static final String TABLE_IM_MESSAGE = "im_message";
    /**
     * IF NOT EXISTS lets this statement run on an existing table without failing; messageId has no
     * unique constraint, so inserting the same message twice stores two rows.
     */
    private static final String CREATE_IM_MESSAGE = "CREATE TABLE IF NOT EXISTS " + TABLE_IM_MESSAGE
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, messageId TEXT, sessionId TEXT, orderId INTEGER,"
            + " messageType INTEGER, groupSender TEXT, readStatus INTEGER, imState INTEGER, dateCreated TEXT,"
            + " curDate TEXT, userData TEXT, messageContent TEXT, fileUrl TEXT, filePath TEXT, fileExt TEXT,"
            + " duration INTEGER)";

    /** Stores one message. */
    public void insertIMMessage(IMChatMessageDetail m) {
        ContentValues v = new ContentValues();
        v.put("messageId", m.getMessageId());
        v.put("sessionId", m.getSessionId());
        v.put("orderId", m.getOrderId());
        v.put("messageType", m.getMessageType());
        v.put("groupSender", m.getGroupSender());
        v.put("readStatus", m.getReadStatus());
        v.put("imState", m.getImState());
        v.put("dateCreated", m.getDateCreated());
        v.put("curDate", m.getCurDate());
        v.put("userData", m.getUserData());
        v.put("messageContent", m.getMessageContent());
        v.put("fileUrl", m.getFileUrl());
        v.put("filePath", m.getFilePath());
        v.put("fileExt", m.getFileExt());
        v.put("duration", m.getDuration());
        // The new row takes the next _id, which both queries use as the order of arrival.
        getDatabase().insert(TABLE_IM_MESSAGE, null, v);
    }

    /** Sets the sending state (IMChatMessageDetail.STATE_IM_*) of a message. */
    public void updateIMMessageSendStatus(String messageId, int imState) {
        ContentValues v = new ContentValues();
        v.put("imState", imState);
        // Changes every row with that messageId; an unknown id changes nothing.
        getDatabase().update(TABLE_IM_MESSAGE, v, "messageId = ?", new String[]{messageId});
    }

    /** Marks every message of a conversation read. */
    public void updateIMMessageReadStatus(String sessionId, int orderId) {
        ContentValues v = new ContentValues();
        v.put("readStatus", IMChatMessageDetail.STATE_READED);
        // orderId is bound as text; the column's INTEGER affinity makes SQLite compare it as a
        // number, so "7" matches 7.
        getDatabase().update(TABLE_IM_MESSAGE, v, "sessionId = ? AND orderId = ?",
                new String[]{sessionId, String.valueOf(orderId)});
    }

    /** The messages of a conversation, oldest first. */
    public ArrayList<IMChatMessageDetail> queryIMMessagesBySessionId(String sessionId, int orderId) {
        ArrayList<IMChatMessageDetail> list = new ArrayList<IMChatMessageDetail>();
        // Sorted by _id rather than dateCreated, so the list follows insertion order; an unknown
        // conversation gives an empty list.
        Cursor c = getDatabase().query(TABLE_IM_MESSAGE, null, "sessionId = ? AND orderId = ?",
                new String[]{sessionId, String.valueOf(orderId)}, null, null, "_id ASC");
        try {
            while (c.moveToNext()) {
                IMChatMessageDetail m = new IMChatMessageDetail();
                m.setMessageId(c.getString(c.getColumnIndexOrThrow("messageId")));
                m.setSessionId(c.getString(c.getColumnIndexOrThrow("sessionId")));
                m.setOrderId(c.getInt(c.getColumnIndexOrThrow("orderId")));
                m.setMessageType(c.getInt(c.getColumnIndexOrThrow("messageType")));
                m.setGroupSender(c.getString(c.getColumnIndexOrThrow("groupSender")));
                m.setReadStatus(c.getInt(c.getColumnIndexOrThrow("readStatus")));
                m.setImState(c.getInt(c.getColumnIndexOrThrow("imState")));
                m.setDateCreated(c.getString(c.getColumnIndexOrThrow("dateCreated")));
                m.setCurDate(c.getString(c.getColumnIndexOrThrow("curDate")));
                m.setUserData(c.getString(c.getColumnIndexOrThrow("userData")));
                m.setMessageContent(c.getString(c.getColumnIndexOrThrow("messageContent")));
                m.setFileUrl(c.getString(c.getColumnIndexOrThrow("fileUrl")));
                m.setFilePath(c.getString(c.getColumnIndexOrThrow("filePath")));
                m.setFileExt(c.getString(c.getColumnIndexOrThrow("fileExt")));
                m.setDuration(c.getInt(c.getColumnIndexOrThrow("duration")));
                list.add(m);
            }
        } finally {
            // Closed in finally, so a getColumnIndexOrThrow that throws still releases the cursor.
            c.close();
        }
        return list;
    }

    /**
     * One entry per conversation (group and order), the most recent first, with its latest message
     * (text, or [图片]/[语音]) and the number of unread messages.
     */
    public ArrayList<IMConversation> queryIMConversation() {
        ArrayList<IMConversation> list = new ArrayList<IMConversation>();
        // Keeps, for each sessionId and orderId pair, only the row with the largest _id, and
        // counts that pair's unread rows. Example: rows 1 (A/7, unread), 2 (B/9, read) and 3 (A/7,
        // unread) give A/7 with message 3 and count 2 first, then B/9 with message 2 and count 0.
        Cursor c = getDatabase().rawQuery("SELECT m.sessionId, m.orderId, m.messageType, m.messageContent,"
                + " m.dateCreated, (SELECT COUNT(*) FROM " + TABLE_IM_MESSAGE + " u WHERE u.sessionId = m.sessionId"
                + " AND u.orderId = m.orderId AND u.readStatus = ?) FROM " + TABLE_IM_MESSAGE + " m"
                + " WHERE m._id = (SELECT MAX(l._id) FROM " + TABLE_IM_MESSAGE + " l WHERE l.sessionId = m.sessionId"
                + " AND l.orderId = m.orderId) ORDER BY m._id DESC",
                new String[]{String.valueOf(IMChatMessageDetail.STATE_UNREAD)});
        try {
            while (c.moveToNext()) {
                // Columns are read by position in select order: 0 sessionId, 1 orderId, 2
                // messageType, 3 messageContent, 4 dateCreated, 5 unread count.
                int type = c.getInt(2);
                String recent = type == IMChatMessageDetail.TYPE_MSG_FILE ? "[图片]"
                        : type == IMChatMessageDetail.TYPE_MSG_VOICE ? "[语音]" : c.getString(3);
                // A text message with null content shows as an empty string; the unread count is
                // handed over as text.
                list.add(new IMConversation(c.getString(0), c.getInt(1), recent == null ? "" : recent,
                        c.getString(4), String.valueOf(c.getInt(5))));
            }
        } finally {
            c.close();
        }
        return list;
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        /**
         * Runs only when the database file does not exist yet, so a table added here reaches
         * existing installs only through onUpgrade after DB_VERSION is raised.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            // Tables of the features that keep IM data are created here.
            db.execSQL(CREATE_IM_MESSAGE);
        }

        /**
         * With DB_VERSION at 1 this is never called; as written it changes no table.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
