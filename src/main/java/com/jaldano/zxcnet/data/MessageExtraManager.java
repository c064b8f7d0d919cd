/*
 * Caches display data for one-to-one chats (name, avatar and aid for both the local mid and a
 * target_mid) in a local SQLite table named message_extra. getInstance lazily builds one shared
 * instance from the application context, and the constructor opens a writable handle through
 * DBHelper and creates the table if absent. Because target_mid is the primary key, the table holds
 * at most one row per target, no matter which local mid wrote it. Reads and single deletes are
 * scoped to the logged-in user's mid from UserInfo.
 */
package com.jaldano.zxcnet.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaldano.zxcnet.App;
import com.jaldano.zxcnet.beabs.MessageExtra;
import com.jaldano.zxcnet.utils.EmptyUtil;
import com.jaldano.zxcnet.utils.Log.Logger;
import com.jaldano.zxcnet.utils.UserInfo;

public class MessageExtraManager {
    private DBHelper helper;
    private SQLiteDatabase db;
    private static MessageExtraManager mMessageExtraManager;

    public MessageExtraManager(Context context) {
        helper = new DBHelper(context);
        db = helper.getWritableDatabase();
        createMessageExtraTable();
    }

    /**
     * The class lock is taken only while no instance exists, and the inner null check stops two
     * racing threads from each building one.
     */
    public static MessageExtraManager getInstance() {
        if (mMessageExtraManager == null) {
            synchronized (MessageExtraManager.class) {
                if (mMessageExtraManager == null) {
                    mMessageExtraManager = new MessageExtraManager(App.getInstance().getApplicationContext());
                }
            }
        }

        return mMessageExtraManager;
    }

    private void createMessageExtraTable() {
        // target_mid INTEGER PRIMARY KEY makes it the table's rowid alias, so each target_mid can
        // appear in only one row and must be an integer.
        String sql = "CREATE TABLE IF NOT EXISTS message_extra(mid INTEGER ,target_mid INTEGER PRIMARY KEY," +
                "aid INTEGER," +
                "target_aid INTEGER," +
                "avatar VARCHAR," +
                "target_avatar VARCHAR," +
                "name VARCHAR," +
                "target_name VARCHAR)";
        db.execSQL(sql);
    }

    public void addMessageExtra(MessageExtra messageExtra) {
        Logger.e("MessageExtraManager", "addMessageExtra----" + messageExtra);
        if(messageExtra != null) {
            db.beginTransaction();
            try {
                // Eight values match the table's eight columns in declared order. A row with the
                // same target_mid is deleted and replaced even if it was stored under another mid;
                // for example, saving mid 5 with target 9 after mid 3 with target 9 leaves only
                // the mid 5 row.
                db.execSQL("REPLACE INTO message_extra VALUES(?,?,?,?,?,?,?,?) ",
                        new Object[]{
                                String.valueOf(messageExtra.getMid()),
                                messageExtra.getTarget_mid(),
                                messageExtra.getAid(),
                                messageExtra.getTarget_aid(),
                                messageExtra.getAvatar(),
                                messageExtra.getTarget_avatar(),
                                messageExtra.getName(),
                                messageExtra.getTarget_name()
                        });
                db.setTransactionSuccessful();
            } catch (Exception e) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
            } finally {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
            }
        }
    }

    public void updateMessageExtra(MessageExtra messageExtra){
        ContentValues cv = new ContentValues();
        cv.put("mid", messageExtra.getMid());
        cv.put("target_mid", messageExtra.getTarget_mid());
        cv.put("aid", messageExtra.getAid());
        cv.put("target_aid", messageExtra.getTarget_aid());
        cv.put("avatar", messageExtra.getAvatar());
        cv.put("target_avatar", messageExtra.getTarget_avatar());
        cv.put("name", messageExtra.getName());
        cv.put("target_name", messageExtra.getTarget_name());
        // Rows are matched on the mid and target_mid carried by messageExtra, so the key columns
        // are rewritten with their own values; with no matching row nothing is written.
        db.update("message_extra", cv, "mid=? and target_mid=?", new String[]{messageExtra.getMid() + "", messageExtra.getTarget_mid() + ""});
        cv.clear();
    }

    public void logMessageExtras(){
        // One MessageExtra is reused for every row, so each log line is that row written over the
        // last; only rows with target_mid above 0 are listed.
        Cursor c = db.rawQuery("SELECT * FROM message_extra where target_mid>? ", new String[]{"0"});
        MessageExtra messageExtra = new MessageExtra();
        while(c.moveToNext()) {
            messageExtra.setMid(c.getInt(c.getColumnIndex("mid")));
            messageExtra.setTarget_mid(c.getInt(c.getColumnIndex("target_mid")));
            messageExtra.setAid(c.getInt(c.getColumnIndex("aid")));
            messageExtra.setTarget_aid(c.getInt(c.getColumnIndex("target_aid")));
            messageExtra.setAvatar(c.getString(c.getColumnIndex("avatar")));
            messageExtra.setTarget_avatar(c.getString(c.getColumnIndex("target_avatar")));
            messageExtra.setName(c.getString(c.getColumnIndex("name")));
            messageExtra.setTarget_name(c.getString(c.getColumnIndex("target_name")));
            Logger.e("yy", "messageExtra-------------" + messageExtra.toString());
        }
        c.close();
    }

    public MessageExtra queryMessageExtra(String target_mid) {
        Logger.e("yy", "queryMessageExtra----" + target_mid);
        // The logged-in user's mid is read here even before target_mid is checked, so a user must
        // already be set in UserInfo.
        Logger.e("yy", "queryMessageExtra----" + UserInfo.getInstance().getUser().getMid());
        // Starts as null, so an empty target_mid or no row for this user returns null and callers
        // must check for it.
        MessageExtra messageExtra = null;
        if (!EmptyUtil.isStringEmpty(target_mid)) {
            // target_mid is unique, so at most one row matches and the loop body runs zero or one
            // time.
            Cursor c = db.rawQuery("SELECT * FROM message_extra where target_mid=? and mid=?", new String[]{target_mid, UserInfo.getInstance().getUser().getMid()});
            while(c.moveToNext()) {
                messageExtra = new MessageExtra();
                messageExtra.setMid(c.getInt(c.getColumnIndex("mid")));
                messageExtra.setTarget_mid(c.getInt(c.getColumnIndex("target_mid")));
                Logger.e("yy", "queryMessageExtra-c.getInt(c.getColumnIndex(\"target_mid\"))---" + c.getInt(c.getColumnIndex("target_mid")));
                messageExtra.setAid(c.getInt(c.getColumnIndex("aid")));
                messageExtra.setTarget_aid(c.getInt(c.getColumnIndex("target_aid")));
                messageExtra.setAvatar(c.getString(c.getColumnIndex("avatar")));
                messageExtra.setTarget_avatar(c.getString(c.getColumnIndex("target_avatar")));
                messageExtra.setName(c.getString(c.getColumnIndex("name")));
                messageExtra.setTarget_name(c.getString(c.getColumnIndex("target_name")));
            }
            c.close();
            Logger.e("yy", "queryMessageExtra---------" + messageExtra);
        }
        return messageExtra;
    }

    public void deleteAllMessageExtras() {
        // Matches every row whose target_mid is zero or more; rows with a negative target_mid
        // stay.
        db.delete("message_extra", "target_mid >= ?", new String[] { "0"});
    }

    public void deleteMessageExtra(String id) {
        // id is compared against target_mid, not a row id, and only the logged-in user's row is
        // removed.
        db.delete("message_extra", "target_mid = ? and mid=?", new String[]{id, UserInfo.getInstance().getUser().getMid()});
    }

    public void closeDB(){
        // Closes the handle that getInstance keeps returning, so no further calls through this
        // instance should follow.
        db.close();
    }
}
