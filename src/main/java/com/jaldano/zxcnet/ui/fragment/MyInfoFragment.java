/*
 * Shows the signed-in user's profile area by nesting one of two child fragments in
 * R.id.my_info_fragment: a no-car view, or a car view built from the presenter's MyCar result.
 * onCreate builds the presenter, onCreateView installs the no-car child and registers a UserInfo
 * observer, and onViewCreated asks the presenter for an update check. While the no-car child is
 * marked shown, onResume runs login(), which ends in loginSuccess, getCar, the presenter, showCar
 * and then updateUI. The flag ismyInfoNoCarFragmentShow decides which child receives user and
 * message-count refreshes. The settings and exit dialogs are built on first use and re-shown
 * afterwards.
 */
package com.jaldano.zxcnet.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.trace.TraceLocation;
import com.tencent.android.tpush.XGPushManager;
import com.jaldano.zxcnet.App;
import com.jaldano.zxcnet.MainActivity;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.beabs.MyCar;
import com.jaldano.zxcnet.beabs.Update;
import com.jaldano.zxcnet.beabs.User;
import com.jaldano.zxcnet.data.SharedPreferencesManager;
import com.jaldano.zxcnet.listener.OnLoginListener;
import com.jaldano.zxcnet.model.LoginModel;
import com.jaldano.zxcnet.model.impl.LoginModelImpl;
import com.jaldano.zxcnet.observer.UserObserver;
import com.jaldano.zxcnet.presenter.MyInfoPresenter;
import com.jaldano.zxcnet.service.ZxcService;
import com.jaldano.zxcnet.ui.activity.ForgetPasswordActivity;
import com.jaldano.zxcnet.ui.activity.LoginActivity;
import com.jaldano.zxcnet.ui.activity.NewMobileActivity;
import com.jaldano.zxcnet.ui.activity.StartPager;
import com.jaldano.zxcnet.ui.dialog.UpdateDialog;
import com.jaldano.zxcnet.utils.ACTION;
import com.jaldano.zxcnet.utils.EmptyUtil;
import com.jaldano.zxcnet.utils.Log.Logger;
import com.jaldano.zxcnet.utils.NetWorkCheck;
import com.jaldano.zxcnet.utils.UserInfo;
import com.jaldano.zxcnet.utils.Utils;
import com.jaldano.zxcnet.view.MyInfoView;

import io.rong.imkit.RongIM;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Observable;

public class MyInfoFragment extends Fragment implements MyInfoView {
    private static String TAG = "MyInfoFragment";
    private MyInfoNoCarFragment myInfoNoCarFragment;
    private MyInfoSomeCarFragment myInfoSomeCarFragment;
    private FragmentManager fragmentManager;
    private Dialog settingDialog;
    private Dialog exitDialog;
    private MainActivity mActivity;
    /**
     * Static, so every instance of this fragment shares the one SharedPreferences object assigned
     * in onCreate; the settings dialog reads and toggles "powerSaveModel" through it.
     */
    private static SharedPreferences preferences;
    public MyInfoPresenter myInfoPresenter;
    private UpdateDialog mUpdateDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken before the presenter is built so that code run later from listeners always has a
        // MainActivity reference; onAttach refreshes it when the host is a MainActivity.
        mActivity = (MainActivity) getActivity();
        myInfoPresenter = new MyInfoPresenter(getActivity(), this);
        Logger.e(TAG, "MyInfoFragment--oncreate");
        // getDirName needs getActivity(), so this must run after attach; mkdirs creates any
        // missing parents of the cache path.
        File mImageFileDir = new File(getDirName());
        if (!mImageFileDir.exists()) {
            mImageFileDir.mkdirs();
        }
        preferences = SharedPreferencesManager.getInstance().getSharedPreferences();
        logpath = "/storage/sdcard0/Android/data/com.jaldano.zxcnet/cache/log.tex";
    }

    String logpath;

    @Override
    public void onAttach(Activity activity) {
        if (activity instanceof MainActivity) {
            mActivity = (MainActivity) activity;
        }
        super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myinfo, container, false);
        // The child manager keeps the nested profile fragments tied to this fragment's lifecycle
        // rather than the activity's.
        fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        myInfoNoCarFragment = new MyInfoNoCarFragment();
        // Starts with the no-car view, which matches the initial value true of
        // ismyInfoNoCarFragmentShow, so refreshes reach a child that exists.
        transaction.replace(R.id.my_info_fragment, myInfoNoCarFragment, "myInfoNoCarFragment");
        transaction.commit();
        userObserver = new UserObserver() {
            @Override
            public void update(Observable o, Object arg) {
                // Refreshes only while logged in, because getUser() may be null after logout
                // clears it.
                if (UserInfo.getInstance().isLogin()) {
                    refreshMyInfo(UserInfo.getInstance().getUser());//刷新用户界面
                }
                super.update(o, arg);
            }
        };
        UserInfo.getInstance().addObserver(userObserver);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        myInfoPresenter.checkUpdate();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the no-car state triggers login on resume; once a car view is shown, resuming does
        // not repeat login and the car fetch.
        if (ismyInfoNoCarFragmentShow)
            login();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * True while the no-car child is the one in the container; updateUI switches it, and
     * refreshMyInfo and refreshMessageCount route by it.
     */
    private boolean ismyInfoNoCarFragmentShow = true;

    private void updateUI(MyCar content) {
        fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A non-empty car list selects the car view; an empty or missing list falls back to the
        // no-car view.
        if (EmptyUtil.isCollectionNotEmpty(content.getContent())) {//有车
            ismyInfoNoCarFragmentShow = false;
            // A new car fragment gets the whole MyCar as its "car" argument; one that is already
            // added is updated in place, which avoids recreating it on every fetch.
            if (myInfoSomeCarFragment == null || !myInfoSomeCarFragment.isAdded()) {
                myInfoSomeCarFragment = new MyInfoSomeCarFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("car", content);
                myInfoSomeCarFragment.setArguments(bundle);
                transaction.replace(R.id.my_info_fragment, myInfoSomeCarFragment, "myInfoSomeCarFragment");
                // The car result arrives asynchronously and may land after state was saved, where
                // a plain commit() would throw IllegalStateException.
                transaction.commitAllowingStateLoss();
                Logger.e(TAG, "showCar----contentEntities==11111111111111111=" + content.getContent().size());
            } else {
                Logger.e(TAG, "showCar----contentEntities==2222222222=" + content.getContent().size());
                myInfoSomeCarFragment.updateMyCar(content.getContent());
            }
        } else {
            ismyInfoNoCarFragmentShow = true;
            if (myInfoNoCarFragment == null) {
                myInfoNoCarFragment = new MyInfoNoCarFragment();
            }
            transaction.replace(R.id.my_info_fragment, myInfoNoCarFragment, "myInfoNoCarFragment");
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void showCar(MyCar content) {
        Logger.e(TAG, "showCar----contentEntities===" + content.getContent().size());
        // The presenter may answer after the fragment has left its activity, and updateUI needs
        // the child manager of an attached fragment.
        if (getActivity() != null) {
            updateUI(content);
        }
    }

    @Override
    public void showToast(String msg) {

    }

    private UserObserver userObserver;

    /**
     * Forwards the user to whichever child the flag says is showing; a null child is skipped
     * silently.
     */
    private void refreshMyInfo(User user) {
        if (ismyInfoNoCarFragmentShow) {
            if (myInfoNoCarFragment != null)
                myInfoNoCarFragment.updateMyInfo(user);
        } else {
            if (myInfoSomeCarFragment != null)
                myInfoSomeCarFragment.updateMyInfo(user);
        }
    }

    @Override
    public void showUpdate(Update update) {
        // The update dialog is created once and reused, with only its Update payload swapped on
        // later calls.
        if (mUpdateDialog == null) {
            mUpdateDialog = new UpdateDialog(this.getContext(), update, null);
        } else {
            mUpdateDialog.setUpdate(update);
        }
        mUpdateDialog.show();
    }

    /**
     * Same routing as refreshMyInfo, so the badge count goes to the visible child.
     */
    public void refreshMessageCount(int messageCount) {
        if (ismyInfoNoCarFragmentShow) {
            if (myInfoNoCarFragment != null)
                myInfoNoCarFragment.refreshMessageCount(messageCount);
        } else {
            if (myInfoSomeCarFragment != null)
                myInfoSomeCarFragment.refreshMessageCount(messageCount);
        }
    }

    private void initSettingDialog() {
        settingDialog = new Dialog(mActivity, R.style.takePic);
        View dialogView = mActivity.getLayoutInflater().inflate(R.layout.dialog_setting, null);
        settingDialog.setContentView(dialogView);
        // 设置dialog宽度
        settingDialog.setCanceledOnTouchOutside(true);
        WindowManager windowManager = mActivity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = settingDialog.getWindow().getAttributes();
        // Stretches the dialog to the full display width; the takePic style and centre gravity
        // supply the rest of its placement.
        lp.width = display.getWidth();
        settingDialog.getWindow().setAttributes(lp);
        settingDialog.getWindow().setGravity(Gravity.CENTER);
        settingDialog.findViewById(R.id.setting_edit_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingDialog.dismiss();
                startActivity(new Intent(mActivity, ForgetPasswordActivity.class));
            }
        });
        settingDialog.findViewById(R.id.setting_edit_mobile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingDialog.dismiss();
                startActivity(new Intent(mActivity, NewMobileActivity.class));
            }
        });
        settingDialog.findViewById(R.id.setting_edit_powermodel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor et = preferences.edit();
                // Inverts the stored mode, with true as the default: an unset key reads true and
                // is written back as false.
                et.putBoolean("powerSaveModel", !preferences.getBoolean("powerSaveModel", true));
                et.commit();
                settingDialog.dismiss();
                // The new mode takes effect only after the service is stopped and the launcher
                // activity is restarted.
                restartApplication();
            }
        });
        settingDialog.findViewById(R.id.setting_edit_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingDialog.dismiss();
                exitLogin();
            }
        });
        //展示设置是否为精确模式
        settingDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                TextView textView = (TextView) settingDialog.findViewById(R.id.setting_edit_powermodel);
                // The label offers the opposite of the current mode: when power saving is on (the
                // default), it offers the precise mode.
                if (preferences.getBoolean("powerSaveModel", true)) {
                    textView.setText("切换到精确模式");
                } else {
                    textView.setText("切换到节电模式");
                }
            }
        });
        settingDialog.show();
    }

    private void restartApplication() {
        Intent mService = new Intent(getContext(), ZxcService.class);
        // Stopping ZxcService first makes the relaunch start the service afresh under the new
        // preference.
        getContext().stopService(mService);
        Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(getActivity().getPackageName());
        // CLEAR_TOP clears the activities above the launcher activity if it is already in the
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Builds the dialog on first call, and initSettingDialog shows it itself; later calls only
     * show the cached instance.
     */
    public void showDialog() {
        if (settingDialog == null) {
            initSettingDialog();
        } else {
            settingDialog.show();
        }
    }

    private void exitLogin() {
        showExitDialog();
    }

    /**
     * Treats cc_time as epoch seconds and appends three zeros to make milliseconds, e.g. "1500"
     * becomes 1500000 ms, then formats it as month.day hour:minute:second in the default time
     * zone.
     */
    private String getTime(String cc_time) {
        cc_time = cc_time + "000";
        SimpleDateFormat sdf = new SimpleDateFormat("MM.dd HH:mm:ss");
        // parseLong throws NumberFormatException if cc_time is not a plain integer string.
        return sdf.format(Long.parseLong(cc_time));
    }

    public void writeFileData(String message) {
        File saveFile = new File("/sdcard/2016-12-13.txt");
        try {
            // FileOutputStream without append mode replaces any earlier contents of the file on
            // each call.
            FileOutputStream outStream = new FileOutputStream(saveFile);
            outStream.write(message.getBytes());
            outStream.close();
            Logger.e(TAG, "0000000000---");
        } catch (FileNotFoundException e) {
            Logger.e(TAG, "11111111111111---" + e);
            e.printStackTrace();
        } catch (IOException e) {
            Logger.e(TAG, "22222------" + e);
            e.printStackTrace();
        }
    }

    /**
     * Runs the formatting and the file write off the UI thread, then shows a toast back on it.
     */
    private class myTask extends AsyncTask<List<TraceLocation>, Integer, String> {

        @Override
        protected String doInBackground(List<TraceLocation>... params) {
            String mString = "";
            // Only the first list passed to execute is read; any further lists are ignored.
            List<TraceLocation> mlist = params[0];
            for (TraceLocation traceLocation : mlist) {
                // One line per location: the formatted time, a separator, and the floor value.
                mString += getTime(traceLocation.getTime()) + "----" + traceLocation.getFloor() + "\n";
            }
            // With an empty input list the text is still non-empty, so a file is still written.
            if (EmptyUtil.isStringEmpty(mString)) {
                mString = "sdfasdfsadfsadfsadfasdfasdfsd";
            }
            writeFileData(mString);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Shown after every run, because writeFileData catches its own exceptions and the task
            // cannot tell success from failure.
            Toast.makeText(getActivity(), "save success", Toast.LENGTH_SHORT).show();
        }
    }


    private void clearUserInfo() {
        // Reads the user's mid before setUser(null) below; swapping these steps would make
        // getUser() return null here.
        XGPushManager.registerPush(App.getInstance().getApplicationContext(), "mid" + UserInfo.getInstance().getUser().getMid());
        SharedPreferences sp = SharedPreferencesManager.getInstance().getSharedPreferences();
        SharedPreferences.Editor et = sp.edit();
        et.putString("name", "");
        et.putString("mid", "");
        et.putString("password", "");
        // Blanking the stored credentials and isLogin makes a later login() fall through to
        // StartPager instead of signing in again.
        et.putBoolean("isLogin", false);
        UserInfo.getInstance().setUser(null);
        et.commit();
        Intent intent = new Intent(ACTION.Data_Main);
        // ActionCode 10 on ACTION.Data_Main notifies receivers that the user has logged out.
        intent.putExtra("ActionCode", 10);
        mActivity.sendBroadcast(intent);
        RongIM.getInstance().logout();
        // Opens the login screen and finishes the host activity, so back navigation cannot return
        // to the old profile.
        startActivity(new Intent(mActivity, LoginActivity.class));
        mActivity.finish();
    }

    private void initExitDialog() {
        exitDialog = new Dialog(mActivity, R.style.takePic);
        View dialogView = mActivity.getLayoutInflater().inflate(R.layout.dialog_exit, null);
        exitDialog.setContentView(dialogView);
        // 设置dialog宽度
        exitDialog.setCanceledOnTouchOutside(true);
        WindowManager windowManager = mActivity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = exitDialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        exitDialog.getWindow().setAttributes(lp);
        exitDialog.getWindow().setGravity(Gravity.CENTER);
        exitDialog.findViewById(R.id.yes);
        exitDialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                // The dialog is dismissed before clearUserInfo finishes the activity that owns it.
                clearUserInfo();
            }
        });
        exitDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
        exitDialog.show();
    }

    private void showExitDialog() {
        // Same lazy pattern as the settings dialog: build and show on first call, reuse
        // afterwards.
        if (exitDialog == null) {
            initExitDialog();
        } else {
            exitDialog.show();
        }
    }

    public void login() {
        // -1 is treated as having no network, and then nothing happens at all: no login and no
        // redirect.
        if (NetWorkCheck.getNetWorkType(getActivity()) == -1) {
            return;
        }
        SharedPreferences sp = SharedPreferencesManager.getInstance().getSharedPreferences();
        // Stored isLogin is true but the in-memory session is empty, for example after a process
        // restart, so sign in again with the saved mobile and password.
        if (sp.getBoolean("isLogin", false) && !UserInfo.getInstance().isLogin()) {//未登录
            String mobile = sp.getString("mobile", "");
            String password = sp.getString("password", "");
            Logger.e(TAG, "login-----");
            LoginModel loginModel = new LoginModelImpl();
            loginModel.doLogin(mobile, password, new OnLoginListener() {
                @Override
                public void OnSuccessListener(User user) {
                    // Listener callbacks can arrive after the fragment has detached, and
                    // loginSuccess needs getActivity() for its broadcast.
                    if (getActivity() != null) {
                        loginSuccess();
                    }
                }

                @Override
                public void OnErrListener(String msg) {
                    if (getActivity() == null) {
                        return;//已离开页面
                    }
                    // A failed automatic login sends the user to StartPager and closes this
                    // screen.
                    startActivity(new Intent(getActivity(), StartPager.class));
                    getActivity().finish();
                }
            });
        } else if (UserInfo.getInstance().isLogin()) {
            loginSuccess();
        } else {
            // With neither a stored login nor a session, the user is sent to StartPager.
            startActivity(new Intent(getActivity(), StartPager.class));
            getActivity().finish();
        }

    }

    private void loginSuccess() {
        Intent intent = new Intent(ACTION.Data_Main);
        intent.putExtra("ActionCode", 1);
        // ActionCode 1 carries the user's mid as the int extra "aid"; a mid that is not numeric
        // makes parseInt throw.
        intent.putExtra("aid", Integer.parseInt(UserInfo.getInstance().getUser().getMid()));
        getActivity().sendBroadcast(intent);
        // Starts location fetching on the static MainActivity instance only when one exists.
        if (MainActivity.instance != null)
            MainActivity.instance.getLocation();
        Logger.e(TAG, "onHiddenChanged");
        // The car fetch comes last, so the broadcast and location request go out before showCar
        // swaps the child view.
        getCar();
    }

    public void getCar() {
        if (myInfoPresenter != null) {
            // The presenter is built in onCreate, so this guard only skips the call when getCar
            // runs before that.
            myInfoPresenter.getMyCar(true);
        }
    }

    /**
     * 返回应用缓存目录的路径
     */
    private String getDirName() {
        File file_parent = null;
        //SDcard是否存在,是否需要写入SDcard
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Utils.isExternalStorageRemovable()) {
            file_parent = getActivity().getExternalCacheDir();
        } else {
            // /data/data/<application package>/cache
            file_parent = getActivity().getCacheDir();
        }
        String dirName = file_parent.getPath();
        Logger.e(TAG, " cachePath:" + dirName);
        return dirName;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // UserInfo is a long-lived singleton, so removing the observer keeps it from holding this
        // fragment and calling refreshMyInfo after destruction.
        if (userObserver != null) {
            UserInfo.getInstance().deleteObserver(userObserver);
            userObserver = null;
        }
    }
}
