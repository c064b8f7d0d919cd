/*
 * Stores friend invitations for the signed-in user in a friends_request table, through a lazily
 * created shared instance. addFriendRequest merges a Friend content list into the table by primary
 * key, tagging each row with the current user's mid in belong. queryFriendRequest returns that
 * user's rows with the highest id first. acceptFriend and disacceptFriend mark one request by
 * setting isaccept to 1 or 2.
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
 * 好友邀请数据库数据管理
 */
public class FriendRequestManager {

    private DBHelper helper;
    private SQLiteDatabase db;
    private static FriendRequestManager sFriendRequestManager;

    /**
     * Opens the writable database and creates friends_request if missing, so queries work right
     * after construction.
     */
    public FriendRequestManager(Context context) {
        helper = new DBHelper(context);
        db = helper.getWritableDatabase();
        createFriendTable();
    }

    /**
     * Lazily creates one shared instance from the application context, rechecking for null under
     * the class lock.
     */
    public static FriendRequestManager getInstance() {
        if (sFriendRequestManager == null) {
            synchronized (FriendRequestManager.class) {
                if (sFriendRequestManager == null) {
                    sFriendRequestManager = new FriendRequestManager(App.getInstance().getApplicationContext());
                }
            }
        }
        return sFriendRequestManager;
    }

    /**
     * Fifteen columns whose order must stay aligned with the fifteen placeholders in
     * addFriendRequest; IF NOT EXISTS means edits here do not reach a table that already exists.
     */
    private void createFriendTable() {
        /*add_direction int 加好友方向   1 主动 2 被动*/
        db.execSQL("CREATE TABLE IF NOT EXISTS friends_request(" +
                "id INTEGER PRIMARY KEY," +
                "mid INTEGER," +
                "aid INTEGER," +
                "belong INTEGER," +
                "friend_mid INTEGER," +
                "friend_aid INTEGER," +
                "isblock INTEGER," +
                "isaccept INTEGER," +
                "ctime LONG," +
                "display_name VARCHAR," +
                "aid_display_name VARCHAR," +
                "avatar VARCHAR," +
                "greeting VARCHAR,"+
                "from_source VARCHAR,"+
                "add_direction INTEGER)");
    }

    /**
     * 接受好友
     *
     * @param id
     */
    public void acceptFriend(String id) {
        // Writes 1 into isaccept for request id. The update runs first in the try, any exception
        // is swallowed, and the finally closes a transaction only if one is open.
        ContentValues cv = new ContentValues();
        cv.put("isaccept", "1");
        try {
            db.update("friends_request", cv, "id=?", new String[]{id});
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
        }
        cv.clear();
    }

    /**
     * 拒绝好友
     *
     * @param id
     */
    public void disacceptFriend(String id) {
        // Same steps as acceptFriend but writes 2, so a refused request stays in the table with
        // its own state instead of being deleted.
        ContentValues cv = new ContentValues();
        cv.put("isaccept", "2");
        try {
            db.update("friends_request", cv, "id=?", new String[]{id});
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
        }
        cv.clear();
    }


    public void addFriendRequest(Friend friend) {
        // Unlike FriendManager.addFriend, nothing is cleared first. Rows with a new id are added,
        // rows with an existing id are overwritten, and other stored requests stay; a null or
        // empty list writes nothing.
        if (friend != null && EmptyUtil.isCollectionNotEmpty(friend.getContent())) {
            db.beginTransaction();
            for (FriendEntity entity : friend.getContent()) {
                Logger.e("FriendRequestManager", "FriendRequestManager---" + entity.getId());
                Logger.e("FriendRequestManager", "FriendRequestManager---" + entity.getDisplay_name());
                Logger.e("FriendRequestManager", "FriendRequestManager--111-" + entity.getMid());
                // Each failing row is caught and skipped, and the batch is still committed once
                // the loop ends.
                try {
                    // Values go in table order: belong receives the current user's mid, and the
                    // entity's source_from lands in the from_source column.
                    db.execSQL("REPLACE INTO friends_request VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)  ",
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
                                    entity.getAid_display_name(),
                                    entity.getAvatar(),
                                    entity.getGreeting(),
                                    entity.getSource_from(),
                                    entity.getAdd_direction()
                            });
                } catch (Exception e) {
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }

        // Logs the current user's stored count, which runs a full query after every call, even
        // when nothing was written.
        Logger.e( "FriendRequestManager","friendEntityList--" + queryFriendRequest().size());
    }

    public List<FriendEntity> queryFriendRequest() {

        List<FriendEntity> entityArrayList = new ArrayList<>();
        Logger.e("FriendRequestManager", "FriendRequestManager--2222-" + UserInfo.getInstance().getUser().getMid());
        // Only rows whose belong equals the current user's mid are returned, highest id first:
        // stored ids 3, 7, 5 come back as 7, 5, 3. The list is empty when none match.
        Cursor c = db.rawQuery("SELECT * FROM friends_request where belong =? order by id desc", new String[]{UserInfo.getInstance().getUser().getMid()});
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
            entity.setAid_display_name(c.getString(c.getColumnIndex("aid_display_name")));
            entity.setAvatar(c.getString(c.getColumnIndex("avatar")));
            entity.setGreeting(c.getString(c.getColumnIndex("greeting")));
            entity.setSource_from(c.getString(c.getColumnIndex("from_source")));
            entity.setAdd_direction(c.getInt(c.getColumnIndex("add_direction")));
            entityArrayList.add(entity);
        }
        c.close();
        return entityArrayList;
    }

    public void deleteAllFriendRequest() {
        String[] arg = {"0"};
        // Clears every request with id zero or greater, whatever its belong value.
        db.delete("friends_request", "id >= ?", arg);
    }

    public void closeDB() {
        db.close();
    }
}
