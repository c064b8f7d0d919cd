/*
 * Keeps per-message sender and group display data (avatar and name for a member mid and a group
 * id) in a local SQLite table named group_message_extra. Each instance opens its own writable
 * handle through DBHelper and creates the table if it is absent, and getInstance lazily builds one
 * shared instance from the application context. Rows are written by addMessageExtra, changed by
 * updateMessageExtra keyed on mid and group_id, read back by queryMessageExtra, and removed singly
 * or all at once.
 */
package com.jaldano.zxcnet.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaldano.zxcnet.App;
import com.jaldano.zxcnet.beabs.MessageExtra;
import com.jaldano.zxcnet.utils.Log.Logger;
import com.jaldano.zxcnet.utils.UserInfo;

public class GroupMessageManager {
    private DBHelper helper;
    private SQLiteDatabase db;
    private static GroupMessageManager mGroupMessageManager;

    public GroupMessageManager(Context context) {
        helper = new DBHelper(context);
        db = helper.getWritableDatabase();
        createGroupMessageTable();
    }

    /**
     * Only the first caller that finds no instance takes the class lock, and the second null check
     * inside stops a second build when two threads race; later calls skip the lock entirely.
     */
    public static GroupMessageManager getInstance() {
        if (mGroupMessageManager == null) {
            synchronized (GroupMessageManager.class) {
                if (mGroupMessageManager == null) {
                    mGroupMessageManager = new GroupMessageManager(App.getInstance().getApplicationContext());
                }
            }
        }

        return mGroupMessageManager;
    }



    private void createGroupMessageTable() {
        // _id is the only unique column, so nothing stops several rows from carrying the same mid
        // and group_id pair.
        String sql = "CREATE TABLE IF NOT EXISTS group_message_extra(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "mid INTEGER ," +
                "group_id INTEGER ," +
                "avatar VARCHAR," +
                "group_avatar VARCHAR," +
                "name VARCHAR," +
                "group_name VARCHAR)";
        db.execSQL(sql);
    }

    public void addMessageExtra(MessageExtra messageExtra) {
        Logger.e("MessageExtraManager", "addMessageExtra----" + messageExtra);
        if(messageExtra != null) {
            db.beginTransaction();
            try {
                // Because _id is passed as null and no other column is unique, REPLACE never meets
                // a conflict here and each call appends a new row; six values follow the table's
                // columns after _id in declared order.
                db.execSQL("REPLACE INTO group_message_extra VALUES(null,?,?,?,?,?,?) ",
                        new Object[]{
                                String.valueOf(messageExtra.getMid()),
                                messageExtra.getTarget_mid(),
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
        cv.put("group_id", messageExtra.getTarget_mid());
        cv.put("avatar", messageExtra.getAvatar());
        cv.put("group_avatar", messageExtra.getTarget_avatar());
        cv.put("name", messageExtra.getName());
        cv.put("group_name", messageExtra.getTarget_name());
        // Rows are matched on the pair carried by messageExtra itself, so the two key columns are
        // rewritten with their own values; if no row matches, nothing is stored and the returned
        // count is ignored.
        db.update("group_message_extra", cv, "mid=? and group_id=?", new String[]{messageExtra.getMid() + "", messageExtra.getTarget_mid() + ""});
        cv.clear();
    }

    public void logMessageExtras(){
        // One MessageExtra is reused for every row, so each log line shows that row's values
        // written over the previous ones; only rows with group_id above 0 are listed.
        Cursor c = db.rawQuery("SELECT * FROM group_message_extra where group_id>? ", new String[]{"0"});
        MessageExtra messageExtra = new MessageExtra();
        while(c.moveToNext()) {
            messageExtra.setMid(c.getInt(c.getColumnIndex("mid")));
            messageExtra.setTarget_mid(c.getInt(c.getColumnIndex("group_id")));
            messageExtra.setAvatar(c.getString(c.getColumnIndex("avatar")));
            messageExtra.setTarget_avatar(c.getString(c.getColumnIndex("group_avatar")));
            messageExtra.setName(c.getString(c.getColumnIndex("name")));
            messageExtra.setTarget_name(c.getString(c.getColumnIndex("group_name")));
            Logger.e("yy", "messageExtra-------------" + messageExtra.toString());
        }
        c.close();
    }

    /**
     * Argument order is group_id first, then mid. No match still yields a new, unfilled
     * MessageExtra rather than null, and with several matches the last row read wins. Only mid,
     * group_id, avatar and name are copied, so the group avatar and group name stay unset.
     */
    public MessageExtra queryMessageExtra(String group_id,String mid) {
        Logger.e("yy", "queryMessageExtra----" + group_id);
        Cursor c = db.rawQuery("SELECT * FROM group_message_extra where group_id=? and mid = ? ", new String[]{group_id+"",mid});
        MessageExtra messageExtra = new MessageExtra();
        while(c.moveToNext()) {
            messageExtra.setMid(c.getInt(c.getColumnIndex("mid")));
            messageExtra.setTarget_mid(c.getInt(c.getColumnIndex("group_id")));
            messageExtra.setAvatar(c.getString(c.getColumnIndex("avatar")));
            messageExtra.setName(c.getString(c.getColumnIndex("name")));
        }
        c.close();
        Logger.e("yy", "queryMessageExtra---------" + messageExtra);
        return messageExtra;
    }

    public void deleteAllMessageExtras() {
        // _id is autoincremented from 1, so _id >= 0 matches every row.
        db.delete("group_message_extra", "_id >= ?", new String[] { "0"});
    }

    public void deleteMessageExtra(String id) {
        // Deletes only the row with this _id whose mid equals the logged-in user's mid from
        // UserInfo.
        db.delete("group_message_extra", "_id = ? and mid=?", new String[]{id, UserInfo.getInstance().getUser().getMid()});
    }

    public void closeDB(){
        // Closes the handle that getInstance keeps returning, so call it only when no further
        // calls through this instance will follow.
        db.close();
    }
}
