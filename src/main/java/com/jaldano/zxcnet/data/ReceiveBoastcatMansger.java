/*
 * Stores broadcast messages for the current user in a SQLite table named broadcast and reads and
 * deletes them again. The constructor opens a writable database and makes sure the table exists,
 * so every later call works on that one handle until closeDB closes it. Each row is tagged in the
 * bolongs column with the mid of the user held by UserInfo, and every query and delete filters on
 * that column, so a user must be set before any of these methods runs.
 */
package com.jaldano.zxcnet.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaldano.zxcnet.beabs.ReceiveBroadcast;
import com.jaldano.zxcnet.utils.Log.Logger;
import com.jaldano.zxcnet.utils.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ReceiveBoastcatMansger {
    private com.jaldano.zxcnet.data.DBHelper helper;
    private SQLiteDatabase db;

    public ReceiveBoastcatMansger(Context context) {
        helper = new com.jaldano.zxcnet.data.DBHelper(context);
        db = helper.getWritableDatabase();
        createBroadcastTable();
    }

    /**
     * 创建广播表
     */
    private void createBroadcastTable() {
        // The table is only created when missing; an existing broadcast table keeps whatever
        // columns it already has.
        db.execSQL("CREATE TABLE IF NOT EXISTS broadcast(_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER,bolongs INTEGER, tomid INTEGER, frommid INTEGER, msg VARCHAR)");
    }

    /**
     * 存储广播数据
     */
    public void addBroastcast(ReceiveBroadcast receiveBroadcast) {
        db.beginTransaction(); // 开始事务
        try {
            // The row's _id is given as null so SQLite assigns the next key; the id value is bound
            // as its decimal text.
            db.execSQL("REPLACE INTO broadcast VALUES(null,?,?,?,?,?)", new Object[]{receiveBroadcast.getId() + "", UserInfo.getInstance().getUser().getMid(), receiveBroadcast.getTomid(), receiveBroadcast.getFrommid(), receiveBroadcast.getMsg()});
            db.setTransactionSuccessful(); // 设置事务标志为成功，当结束事务时就会提交事务
        } catch (Exception e) {
            if (db.inTransaction()) db.endTransaction();
        } finally {
            if (db.inTransaction()) db.endTransaction();      // 结束事务
        }
        // Runs a full query for the current user only to log how many rows it now holds.
        Logger.e("ReceiveBoastcatMansger", " queryReceiveBroadcast(0).size()--" + queryReceiveBroadcast(0).size());
    }


    public List<ReceiveBroadcast> queryReceiveBroadcast(int pagetindex) {
        List<ReceiveBroadcast> ReceiveBroadcastArrayList = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT * FROM broadcast where bolongs=?", new String[]{UserInfo.getInstance().getUser().getMid()});
        while (c.moveToNext()) {
            ReceiveBroadcast entity = new ReceiveBroadcast();
            // Columns are looked up by name, so the mapping does not depend on the column order of
            // the table.
            entity.setId(c.getInt(c.getColumnIndex("id")));
            entity.setBelongs(c.getInt(c.getColumnIndex("bolongs")));
            entity.setFrommid(c.getInt(c.getColumnIndex("frommid")));
            entity.setTomid(c.getInt(c.getColumnIndex("tomid")));
            entity.setMsg(c.getString(c.getColumnIndex("msg")));
            ReceiveBroadcastArrayList.add(entity);
        }
        c.close();
        return ReceiveBroadcastArrayList;
    }

    public void deleteAll() {
        db.delete("broadcast", "bolongs = ?", new String[]{UserInfo.getInstance().getUser().getMid()});
    }

    public void deleteById(int id) {
        Logger.e("ReceiveBoastcatMansger", "id====" + id);
        // Both conditions must hold, so only rows of the current user with that id are removed;
        // every such row goes, not just one.
        db.delete("broadcast", "bolongs = ? and " + "id =?", new String[]{UserInfo.getInstance().getUser().getMid(), id + ""});
    }

    /**
     * 关闭数据库
     */
    public void closeDB() {
        // After this the shared handle is closed and any further call on this instance fails.
        db.close();
    }
}
