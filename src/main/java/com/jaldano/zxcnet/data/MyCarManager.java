/*
 * Keeps the logged-in user's car list in a local SQLite table named cars, tagging each row with
 * the owner's mid in the belong column. getInstance lazily builds one shared instance from the
 * application context, and the constructor opens a writable handle through DBHelper and creates
 * the table if absent. addCar replaces the whole table with the cars in a MyCar, and the query
 * methods rebuild MyCar.ContentEntity objects for the current user: all of them, only verified
 * ones, or the one with a given aid. update changes only the isactive flag of one car.
 */
package com.jaldano.zxcnet.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaldano.zxcnet.App;
import com.jaldano.zxcnet.beabs.MyCar;
import com.jaldano.zxcnet.utils.EmptyUtil;
import com.jaldano.zxcnet.utils.Log.Logger;
import com.jaldano.zxcnet.utils.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class MyCarManager {
    /**
     * Shared instance built by getInstance; the constructor is public, so other instances with
     * their own database handles can also exist.
     */
    private static MyCarManager sMyCarManager;
    private DBHelper helper;
    private SQLiteDatabase db;
    /**
     * Log tag used by queryCar.
     */
    private String TAG = "MyCarManager";

    public MyCarManager(Context context) {
        helper = new DBHelper(context);
        db = helper.getWritableDatabase();
        createCarTable();
    }

    /**
     * The class lock is taken only while no instance exists, and the inner null check stops two
     * racing threads from each building one.
     */
    public static MyCarManager getInstance() {
        if (sMyCarManager == null) {
            synchronized (MyCarManager.class) {
                if (sMyCarManager == null) {
                    sMyCarManager = new MyCarManager(App.getInstance().getApplicationContext());
                }
            }
        }
        return sMyCarManager;
    }

    private void createCarTable() {
        // id is an INTEGER PRIMARY KEY, so there is one row per car id across all owners. The
        // column order here must match the seventeen positional placeholders in addCar, so a new
        // column has to be added in both places at the same position.
        String sql = "CREATE TABLE IF NOT EXISTS cars(id INTEGER PRIMARY KEY," +
                "belong INTEGER ," +
                "pid INTEGER," +
                "aid INTEGER," +
                "brand VARCHAR," +
                "band_logo VARCHAR," +
                "model_name VARCHAR," +
                "model_thumb VARCHAR," +
                "ctime VARCHAR," +
                "isverified VARCHAR," +
                "msg_count VARCHAR," +
                "car_plate VARCHAR," +
                "name VARCHAR," +
                "isactive INTEGER," +
                "canupload INTEGER," +
                "expired_time INTEGER," +
                "car_thumb VARCHAR)";
        db.execSQL(sql);
    }

    public void addCar(MyCar myCar) {
        // Clears every row for all owners before the null and empty check and outside the
        // transaction, so a null or empty MyCar still leaves the table empty.
        deleteAllCars();
        if (myCar != null && EmptyUtil.isCollectionNotEmpty(myCar.getContent())) {
            // One transaction wraps all inserts so they are committed together at the end.
            db.beginTransaction();
            for (MyCar.ContentEntity contentEntity : myCar.getContent()) {
                try {
                    // Values are positional in table column order, with isactive, canupload and
                    // expired_time in that order before car_thumb. belong is the current user's
                    // mid for every row, and two entries with the same id leave only the later
                    // one.
                    db.execSQL("REPLACE INTO cars VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                            new Object[]{
                                    String.valueOf(contentEntity.getId()),
                                    UserInfo.getInstance().getUser().getMid(),
                                    contentEntity.getPid(),
                                    contentEntity.getAid(),
                                    contentEntity.getBrand(),
                                    contentEntity.getBand_logo(),
                                    contentEntity.getModel_name(),
                                    contentEntity.getModel_thumb(),
                                    contentEntity.getCtime(),
                                    contentEntity.getIsverified(),
                                    contentEntity.getMsg_count(),
                                    contentEntity.getCar_plate(),
                                    contentEntity.getName(),
                                    contentEntity.getIsactive(),
                                    contentEntity.getCanupload(),
                                    contentEntity.getExpired_time(),
                                    contentEntity.getCar_thumb()
                            });
                } catch (Exception e) {
                }
            }
            // Per-entry failures are caught inside the loop and skipped, so the transaction is
            // always marked successful and whatever did insert is committed; for example, three
            // entries with the second failing keep the first and third.
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    public void update(MyCar.ContentEntity car) {
        ContentValues cv = new ContentValues();
        cv.put("isactive", car.getIsactive());
        // Only the isactive column is written, matched by car id whatever the owner; all other
        // fields keep their stored values.
        db.update("cars", cv,
                "id=? ",new String[]{car.getId()});
        cv.clear();
    }

    public List<MyCar.ContentEntity> queryMyCar() {
        List<MyCar.ContentEntity> carList = new ArrayList<>();
        // Only rows whose belong equals the logged-in user's mid are returned; an empty list means
        // the user has no stored cars.
        Cursor c = db.rawQuery("SELECT * FROM cars where belong=? ", new String[]{UserInfo.getInstance().getUser().getMid()});

        while (c.moveToNext()) {
            MyCar.ContentEntity car = new MyCar.ContentEntity();
            car.setId(c.getString(c.getColumnIndex("id")));
            car.setPid(c.getString(c.getColumnIndex("pid")));
            // aid, isverified, isactive, expired_time and canupload are read with getInt and the
            // rest as strings, so isverified, stored as VARCHAR, is converted to a number here.
            car.setAid(c.getInt(c.getColumnIndex("aid")));
            car.setBrand(c.getString(c.getColumnIndex("brand")));
            car.setBand_logo(c.getString(c.getColumnIndex("band_logo")));
            car.setModel_name(c.getString(c.getColumnIndex("model_name")));
            car.setModel_thumb(c.getString(c.getColumnIndex("model_thumb")));
            car.setCtime(c.getString(c.getColumnIndex("ctime")));
            car.setIsverified(c.getInt(c.getColumnIndex("isverified")));
            car.setMsg_count(c.getString(c.getColumnIndex("msg_count")));
            car.setCar_plate(c.getString(c.getColumnIndex("car_plate")));
            car.setName(c.getString(c.getColumnIndex("name")));
            car.setCar_thumb(c.getString(c.getColumnIndex("car_thumb")));
            car.setIsactive(c.getInt(c.getColumnIndex("isactive")));
            car.setExpired_time(c.getInt(c.getColumnIndex("expired_time")));
            car.setCanupload(c.getInt(c.getColumnIndex("canupload")));
            carList.add(car);
        }
        c.close();
        return carList;
    }
    public List<MyCar.ContentEntity> queryMyCarVerified() {
        List<MyCar.ContentEntity> carList = new ArrayList<>();
        // isverified is compared with the text "1", so only cars stored with that flag are
        // returned.
        Cursor c = db.rawQuery("SELECT * FROM cars where belong=? and isverified=?", new String[]{UserInfo.getInstance().getUser().getMid(),"1"});

        while (c.moveToNext()) {
            MyCar.ContentEntity car = new MyCar.ContentEntity();
            car.setId(c.getString(c.getColumnIndex("id")));
            car.setPid(c.getString(c.getColumnIndex("pid")));
            car.setAid(c.getInt(c.getColumnIndex("aid")));
            car.setBrand(c.getString(c.getColumnIndex("brand")));
            car.setBand_logo(c.getString(c.getColumnIndex("band_logo")));
            car.setModel_name(c.getString(c.getColumnIndex("model_name")));
            car.setModel_thumb(c.getString(c.getColumnIndex("model_thumb")));
            car.setCtime(c.getString(c.getColumnIndex("ctime")));
            car.setIsverified(c.getInt(c.getColumnIndex("isverified")));
            car.setMsg_count(c.getString(c.getColumnIndex("msg_count")));
            car.setCar_plate(c.getString(c.getColumnIndex("car_plate")));
            car.setName(c.getString(c.getColumnIndex("name")));
            car.setCar_thumb(c.getString(c.getColumnIndex("car_thumb")));
            car.setIsactive(c.getInt(c.getColumnIndex("isactive")));
            car.setExpired_time(c.getInt(c.getColumnIndex("expired_time")));
            car.setCanupload(c.getInt(c.getColumnIndex("canupload")));
            carList.add(car);
        }
        c.close();
        return carList;
    }
    public MyCar.ContentEntity queryCar(String AID) {
        Logger.e(TAG, "AID-----" + AID);
        // A single entity is filled in place, so if several of the user's rows share this aid, the
        // last row read wins.
        MyCar.ContentEntity car = new MyCar.ContentEntity();
        Cursor c = db.rawQuery("SELECT * FROM cars where belong=? and aid = ?", new String[]{UserInfo.getInstance().getUser().getMid(), AID});

        while (c.moveToNext()) {
            car.setId(c.getString(c.getColumnIndex("id")));
            car.setPid(c.getString(c.getColumnIndex("pid")));
            car.setAid(c.getInt(c.getColumnIndex("aid")));
            car.setBrand(c.getString(c.getColumnIndex("brand")));
            car.setBand_logo(c.getString(c.getColumnIndex("band_logo")));
            car.setModel_name(c.getString(c.getColumnIndex("model_name")));
            car.setModel_thumb(c.getString(c.getColumnIndex("model_thumb")));
            car.setCtime(c.getString(c.getColumnIndex("ctime")));
            car.setIsverified(c.getInt(c.getColumnIndex("isverified")));
            car.setMsg_count(c.getString(c.getColumnIndex("msg_count")));
            car.setCar_plate(c.getString(c.getColumnIndex("car_plate")));
            car.setName(c.getString(c.getColumnIndex("name")));
            car.setCar_thumb(c.getString(c.getColumnIndex("car_thumb")));
            car.setIsactive(c.getInt(c.getColumnIndex("isactive")));
            car.setExpired_time(c.getInt(c.getColumnIndex("expired_time")));
            car.setCanupload(c.getInt(c.getColumnIndex("canupload")));
        }
        c.close();
        // An entity with no id means no row matched, so null is returned instead of an empty
        // entity.
        if (EmptyUtil.isStringEmpty(car.getId())) {
            car = null;
        }
        return car;
    }

    public void deleteAllCars() {
        // Matches every car whose id is zero or more, whatever its owner.
        db.delete("cars", "id >= ?", new String[]{"0"});
    }

    public void closeDB() {
        // Closes the handle that getInstance keeps returning, so no further calls through this
        // instance should follow.
        db.close();
    }
}
