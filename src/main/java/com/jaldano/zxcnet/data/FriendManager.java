/*
 * Keeps the signed-in user's friend list in a local SQLite table named friends, reached through a
 * lazily built shared instance that opens the database via DBHelper. addFriend empties the table
 * and rewrites it from a Friend object's content list, stamping each row's belong column with the
 * current user's mid. The query methods read back only rows whose belong equals that mid. The
 * update methods each patch one column of a row found by its primary key id, and closeDB ends use
 * of the shared connection.
 */
package com.jaldano.zxcnet.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaldano.zxcnet.App;
import com.jaldano.zxcnet.beabs.Friend;
import com.jaldano.zxcnet.beabs.FriendEntity;
import com.jaldano.zxcnet.utils.EmptyUtil;
import com.jaldano.zxcnet.utils.Log.Logger;
import com.jaldano.zxcnet.utils.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友管理
 */
public class FriendManager {

    private DBHelper helper ;
    /**
     * Writable handle opened once in the constructor and used by every method below; closeDB
     * closes it.
     */
    private SQLiteDatabase db ;
    private static FriendManager mFriendManager;
    private String TAG = "FriendManager";

    /**
     * Opens the database and makes sure the friends table exists, so any method can be called
     * right after construction.
     */
    public FriendManager(Context context){
        helper = new DBHelper(context);
        db = helper.getWritableDatabase();
        createFriendTable();
    }

    /**
     * Builds the shared instance on first use from the application context; the second null check
     * inside the class lock stops two threads that both passed the first check from each creating
     * one.
     */
    public static FriendManager getInstance() {
        if (mFriendManager == null) {
            synchronized (FriendManager.class) {
                if (mFriendManager == null) {
                    mFriendManager = new FriendManager(App.getInstance().getApplicationContext());
                }
            }
        }
        return mFriendManager;
    }


    /**
     * 我的好友列表
     * "mid": "11",
     * "aid": "25",
     * "friend_mid": "13",
     * "friend_aid": "30",
     * "isblock": "0",
     * "isaccept": "1",
     * "ctime": 1483523716000,
     * "display_name": "MId-13",
     * "true_name": "MId-13",
     * "avatar": null
     * ifsharelocation 0 没有与我分享位置  1 已与我分享  （我没有对方信息，如果我与对方没有共享默认不显示对方位置）
     */
    private void createFriendTable(){
        // Column order here must match the sixteen positional placeholders in addFriend's REPLACE
        // statement. Because of IF NOT EXISTS, editing this schema does not alter a table already
        // on the device.
        db.execSQL("CREATE TABLE IF NOT EXISTS friends(" +
                "id INTEGER PRIMARY KEY," +
                "mid INTEGER," +
                "aid INTEGER," +
                "belong INTEGER," +
                "friend_mid INTEGER," +
                "friend_aid INTEGER," +
                "isblock INTEGER," +
                "isaccept INTEGER," +
                "ctime VARCHAR," +
                "display_name VARCHAR," +
                "true_name VARCHAR," +
                "aid_display_name VARCHAR," +
                "avatar VARCHAR," +
                "chat_id VARCHAR," +
                "ifsharelocation INTEGER," +
                "greeting VARCHAR)");
    }

    public void addFriend(Friend friend) {
        // Clears every row with id zero or above, for every belong value, before any check. So a
        // null Friend or an empty content list leaves the table empty rather than unchanged.
        deleteAllFriend();
        if (friend != null && EmptyUtil.isCollectionNotEmpty(friend.getContent())) {
            // All inserts share one transaction, so the batch is committed together at
            // endTransaction instead of row by row.
            db.beginTransaction();
            for (FriendEntity entity : friend.getContent()){
                // A failing row is caught and skipped; the remaining rows are still written and
                // the transaction is still marked successful.
                try {
                    // REPLACE keys on the primary key id, so two entities both with id 5 leave one
                    // row holding the later one's values. The fourth value ties the row to the
                    // signed-in user's mid, which the queries filter on.
                    db.execSQL("REPLACE INTO friends VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                            new Object[]{
                                    String.valueOf(entity.getId()),
                                    entity.getMid(),
                                    entity.getAid(),
                                    UserInfo.getInstance().getUser().getMid(),
                                    entity.getFriend_mid(),
                                    entity.getFriend_aid(),
                                    entity.getIsblock(),

                                    entity.getIsaccept(),
                                    entity.getCtime(),
                                    entity.getDisplay_name(),
                                    entity.getTrue_name(),
                                    entity.getAid_display_name(),
                                    entity.getAvatar(),
                                    entity.getChat_id(),
                                    entity.getIfsharelocation(),
                                    entity.getGreeting()
                            });
                } catch (Exception e) {
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    /**
     * Sets only chat_id on the row whose primary key equals the entity's id; the entity's other
     * fields are ignored, no belong filter applies, and an id with no row changes nothing.
     */
    public void updateFriend(FriendEntity friendEntity, String chat_id) {
        ContentValues cv = new ContentValues();
        cv.put("chat_id", chat_id);
        db.update("friends", cv, "id=?", new String[]{friendEntity.getId()});
        cv.clear();
    }

    /**
     * Copies just the entity's ifsharelocation value into its row by id; per the table notes, 1
     * means the friend shares location with me and 0 means not.
     */
    public void updateFriendSeeLocation(FriendEntity friendEntity) {
        Logger.e(TAG ,"updateFriendSeeLocation---"+friendEntity.toString());
        ContentValues cv = new ContentValues();
        cv.put("ifsharelocation", friendEntity.getIfsharelocation());
        db.update("friends", cv, "id=?", new String[]{friendEntity.getId()});
        cv.clear();
    }

    /**
     * Renames by primary key, writing display_name only; true_name keeps its stored value.
     */
    public void updateFriendName(String id, String name) {
        ContentValues cv = new ContentValues();
        cv.put("display_name", name);
        String[] arg = {id + ""};
        db.update("friends", cv, "id=?", arg);
        cv.clear();
    }

    public FriendEntity queryFriendById(String friend_mid) {

        FriendEntity entity = null;
        // Matches the current user's rows by friend_mid. If several match, each pass overwrites
        // entity, so the last row read is returned; null comes back when none match.
        Cursor c = db.rawQuery("SELECT * FROM friends where belong=? and friend_mid =?", new String[]{UserInfo.getInstance().getUser().getMid(), friend_mid});
        while (c.moveToNext()) {
            entity = new FriendEntity();
            // Columns are read by name, so these reads do not depend on the table's column order.
            entity.setId(c.getString(c.getColumnIndex("id")));
            entity.setMid(c.getString(c.getColumnIndex("mid")));
            entity.setAid(c.getString(c.getColumnIndex("aid")));
            entity.setFriend_mid(c.getInt(c.getColumnIndex("friend_mid")));
            entity.setFriend_aid(c.getInt(c.getColumnIndex("friend_aid")));
            entity.setIsblock(c.getString(c.getColumnIndex("isblock")));
            entity.setIsaccept(c.getInt(c.getColumnIndex("isaccept")));
            entity.setCtime(c.getString(c.getColumnIndex("ctime")));
            entity.setDisplay_name(c.getString(c.getColumnIndex("display_name")));
            entity.setTrue_name(c.getString(c.getColumnIndex("true_name")));
            entity.setAid_display_name(c.getString(c.getColumnIndex("aid_display_name")));
            entity.setAvatar(c.getString(c.getColumnIndex("avatar")));
            entity.setChat_id(c.getString(c.getColumnIndex("chat_id")));
            entity.setIfsharelocation(c.getInt(c.getColumnIndex("ifsharelocation")));
            entity.setGreeting(c.getString(c.getColumnIndex("greeting")));
        }
        c.close();
        return entity;
    }

    public FriendEntity queryFriendById(String aid,String friend_aid) {

        FriendEntity entity = null;
        // Same lookup keyed on the pair aid and friend_aid instead of friend_mid, with the same
        // last-match-wins and null-when-absent behaviour.
        Cursor c = db.rawQuery("SELECT * FROM friends where belong=? and aid =? and friend_aid =?", new String[]{UserInfo.getInstance().getUser().getMid(), aid, friend_aid});
        while (c.moveToNext()) {
            entity = new FriendEntity();
            entity.setId(c.getString(c.getColumnIndex("id")));
            entity.setMid(c.getString(c.getColumnIndex("mid")));
            entity.setAid(c.getString(c.getColumnIndex("aid")));
            entity.setFriend_mid(c.getInt(c.getColumnIndex("friend_mid")));
            entity.setFriend_aid(c.getInt(c.getColumnIndex("friend_aid")));
            entity.setIsblock(c.getString(c.getColumnIndex("isblock")));
            entity.setIsaccept(c.getInt(c.getColumnIndex("isaccept")));
            entity.setCtime(c.getString(c.getColumnIndex("ctime")));
            entity.setDisplay_name(c.getString(c.getColumnIndex("display_name")));
            entity.setTrue_name(c.getString(c.getColumnIndex("true_name")));
            entity.setAid_display_name(c.getString(c.getColumnIndex("aid_display_name")));
            entity.setAvatar(c.getString(c.getColumnIndex("avatar")));
            entity.setChat_id(c.getString(c.getColumnIndex("chat_id")));
            entity.setIfsharelocation(c.getInt(c.getColumnIndex("ifsharelocation")));
            entity.setGreeting(c.getString(c.getColumnIndex("greeting")));
        }
        c.close();
        return entity;
    }

    public List<FriendEntity> queryFriend() {

        List<FriendEntity> entityArrayList = new ArrayList<>();
        // Returns every row stamped with the current user's mid, in cursor order; the list is
        // empty, not null, when there are none.
        Cursor c = db.rawQuery("SELECT * FROM friends where belong=? ", new String[]{UserInfo.getInstance().getUser().getMid()});
        while (c.moveToNext()) {
            FriendEntity entity = new FriendEntity();
            entity.setId(c.getString(c.getColumnIndex("id")));
            entity.setMid(c.getString(c.getColumnIndex("mid")));
            entity.setAid(c.getString(c.getColumnIndex("aid")));
            entity.setFriend_mid(c.getInt(c.getColumnIndex("friend_mid")));
            entity.setFriend_aid(c.getInt(c.getColumnIndex("friend_aid")));
            entity.setIsblock(c.getString(c.getColumnIndex("isblock")));
            entity.setIsaccept(c.getInt(c.getColumnIndex("isaccept")));
            entity.setCtime(c.getString(c.getColumnIndex("ctime")));
            entity.setDisplay_name(c.getString(c.getColumnIndex("display_name")));
            entity.setTrue_name(c.getString(c.getColumnIndex("true_name")));
            entity.setAid_display_name(c.getString(c.getColumnIndex("aid_display_name")));
            entity.setAvatar(c.getString(c.getColumnIndex("avatar")));
            entity.setChat_id(c.getString(c.getColumnIndex("chat_id")));
            entity.setIfsharelocation(c.getInt(c.getColumnIndex("ifsharelocation")));
            entity.setGreeting(c.getString(c.getColumnIndex("greeting")));
            entityArrayList.add(entity);
        }
        c.close();
        return entityArrayList;
    }

    public void deleteAllFriend() {
        String[] arg = {"0"};
        // Deletes rows whose id is zero or greater regardless of belong, so rows stored for any
        // user are removed, not only the current one's.
        db.delete("friends", "id >= ?", arg);
    }

    public void deleteFriend(String id) {
        Logger.e(TAG, "DEL--------------" + id);
        String[] arg = {id};
        // Removes one row by primary key; the log after it runs a full queryFriend on each delete
        // and counts only the current user's remaining rows.
        db.delete("friends", "id = ?", arg);
        Logger.e( TAG ,"DEL--------------" + queryFriend().size());
    }
    /**
     * Call only when no more reads or writes are needed through this instance, since getInstance
     * keeps returning it after the handle is closed.
     */
    public void closeDB() {
        db.close();
    }
}
