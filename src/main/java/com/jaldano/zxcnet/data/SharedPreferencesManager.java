/*
 * Holds one lazily created wrapper around the app's default SharedPreferences, reached through
 * getInstance, which builds it from the application context on first use.
 */
package com.jaldano.zxcnet.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jaldano.zxcnet.App;

public class SharedPreferencesManager {
    private static SharedPreferencesManager sharedPreferencesManager;
    private SharedPreferences sharedPreferences;
    private String TAG="MyCarManager";

    public SharedPreferencesManager(Context context){
        sharedPreferences= PreferenceManager
                .getDefaultSharedPreferences(context);
    };

    public static SharedPreferencesManager getInstance(){
        // Checked twice, outside and inside the lock, so the instance is built once when threads
        // race for it.
        if(sharedPreferencesManager==null){
            synchronized (MyCarManager.class){
                if(sharedPreferencesManager==null){
                    sharedPreferencesManager=new SharedPreferencesManager(App.getInstance().getApplicationContext());
                }
            }
        }
        return sharedPreferencesManager;
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    public void setSharedPreferences(SharedPreferences sharedPreferences) {
        // Replacing this changes the preferences that every later caller of the shared instance
        // reads and writes.
        this.sharedPreferences = sharedPreferences;
    }

    public void saveStr(String key,String value){
        SharedPreferences.Editor et=sharedPreferences.edit();
        et.putString(key,value);
        // commit writes synchronously before returning, so the value is on disk when saveStr ends.
        et.commit();
    }

}
