/*
 * Keeps a local table of chat groups built from the io.rong.imlib Group model, through a lazily
 * created shared instance. addGroup inserts or replaces one group by id. queryGroups and
 * queryGroupsById rebuild Group objects from the stored id and name.
 */
package com.jaldano.zxcnet.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaldano.zxcnet.App;
import com.jaldano.zxcnet.utils.Log.Logger;

import io.rong.imlib.model.Group;

import java.util.ArrayList;
import java.util.List;

public class GroupManager {

    private DBHelper helper;
    private SQLiteDatabase db;
    private static GroupManager mGroupManager;

    public GroupManager(Context context) {
        helper = new DBHelper(context);
        db = helper.getWritableDatabase();
        createGroupTable();
    }

    public static GroupManager getInstance() {
        if (mGroupManager == null) {
            synchronized (GroupManager.class) {
                if (mGroupManager == null) {
                    mGroupManager = new GroupManager(App.getInstance().getApplicationContext());
                }
            }
        }
        return mGroupManager;
    }


    /**
     * 我当前的会话组的Group列表
     */
    private void createGroupTable() {
        // id is the primary key, so adding a group whose id is already stored replaces that row
        // rather than adding a second one.
        db.execSQL("CREATE TABLE IF NOT EXISTS groups(id INTEGER VARCHAR PRIMARY KEY, group_name VARCHAR, avatar VARCHAR)");
    }

    public void addGroup(Group group) {
        Logger.e("queryGroupsById", " addGroup-- group.getId()---" + (group != null ? group.getId() : null));
        if (group != null) {
            db.beginTransaction();
            try {
                // The third value is a fixed URL rather than anything taken from the group, so
                // every stored row gets the same avatar text.
                db.execSQL("REPLACE INTO groups VALUES( ?,?,?) ",
                        new Object[]{String.valueOf(group.getId()),
                                group.getName(),
                                "http://www.appsite.example"
                        });
                // Marked successful only after execSQL returns; if it throws, the finally ends the
                // transaction unmarked and the insert is rolled back.
                db.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
            }
        }
        Logger.e("queryGroupsById", "  queryGroups().size()---" + queryGroups().size());
    }

    public List<Group> queryGroups() {

        List<Group> entityArrayList = new ArrayList<>();
        // Reads every stored group with no per-user filter; the list is empty when the table is.
        Cursor c = db.rawQuery("SELECT * FROM groups ", null);
        while (c.moveToNext()) {
            String ids = c.getString(c.getColumnIndex("id"));
            String name = c.getString(c.getColumnIndex("group_name"));
            String avatar = c.getString(c.getColumnIndex("avatar"));
            // Groups are rebuilt with a null portrait; the avatar column is read but not passed
            // into the Group.
            Group entity = new Group(ids, name, null);
            entityArrayList.add(entity);
        }
        c.close();
        return entityArrayList;
    }

    public Group queryGroupsById(String id) {
        Logger.e("queryGroupsById", " addGroup-- queryGroupsById---" + id);
        Group entity = null;
        Cursor c = db.rawQuery("SELECT * FROM groups where id = ? ", new String[]{id});
        // As id is the key, at most one row matches; null is returned when the id is absent.
        while (c.moveToNext()) {
            String ids = c.getString(c.getColumnIndex("id"));
            String name = c.getString(c.getColumnIndex("group_name"));
            String avatar = c.getString(c.getColumnIndex("avatar"));
            entity = new Group(ids, name, null);
        }
        c.close();
        return entity;
    }

    public void deleteAllGroup() {
        String[] arg = {"0"};
        // Removes groups whose id compares as zero or greater.
        db.delete("groups", "id >= ?", arg);
    }

    public void closeDB() {
        db.close();
    }
}
