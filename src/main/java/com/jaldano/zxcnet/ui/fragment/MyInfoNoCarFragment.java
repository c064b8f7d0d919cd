package com.jaldano.zxcnet.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jaldano.zxcnet.MainActivity;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.beabs.User;
import com.jaldano.zxcnet.data.SharedPreferencesManager;
import com.jaldano.zxcnet.ui.activity.AddCarActivity;
import com.jaldano.zxcnet.ui.activity.LoginActivity;
import com.jaldano.zxcnet.ui.activity.My_EditNameActivity;
import com.jaldano.zxcnet.ui.activity.PatHistoryActivity;
import com.jaldano.zxcnet.ui.activity.StartPager;
import com.jaldano.zxcnet.ui.activity.TransactionDetailActivity;
import com.jaldano.zxcnet.utils.GlideCircleTransform;
import com.jaldano.zxcnet.utils.UserInfo;

import io.rong.imkit.RongIM;

import java.text.DecimalFormat;

/**
 * Profile screen for a signed-in user with no car. The header shows avatar, mobile, name, balance
 * and credit taken from UserInfo. The host activity must be a MainActivity.
 */
public class MyInfoNoCarFragment extends Fragment  {
    private ImageView myImg;
    private TextView mobileTv;
    private TextView nameTv;
    private TextView balanceTv;
    private TextView jifenTv;
    private TextView addcarTv;
    private TextView msgTv;
    private Button button;
    private MainActivity mActivity;
    private static String TAG = "MyInfoNoCarFragment";
    DecimalFormat df = new DecimalFormat("#.##");
    private AlertDialog dlg;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Casts without a check, so this throws if the host is not a MainActivity. onAttach has
        // already set the same field with an instanceof guard.
        mActivity = (MainActivity) getActivity();
        if (RongIM.getInstance() != null) {
            // The listener can fire before onCreateView or after the view is gone, so msgTv is
            // null-checked. The count is written into a view that initComponent makes INVISIBLE.
            RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new RongIM.OnReceiveUnreadCountChangedListener() {
                @Override
                public void onMessageIncreased(int count) {
                    if (MyInfoNoCarFragment.this.msgTv != null)
                    MyInfoNoCarFragment.this.msgTv.setText(""+count+"");
                }
            });
        }
    }

    @Override
    public void onAttach(Activity activity) {
        if (activity instanceof MainActivity) {
            mActivity = (MainActivity) activity;
        }
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myinfo_nocar, container, false);
        initComponent(view);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initComponent(View view) {
        myImg = (ImageView) view.findViewById(R.id.my_info_img);
        mobileTv = (TextView) view.findViewById(R.id.my_info_mobile_tv);
        nameTv = (TextView) view.findViewById(R.id.my_info_name_tv);
        balanceTv = (TextView) view.findViewById(R.id.my_info_km_tv);
        jifenTv = (TextView) view.findViewById(R.id.my_info_jifen_tv);
        addcarTv = (TextView) view.findViewById(R.id.my_info_add_tv);
        button = (Button) view.findViewById(R.id.my_info_edit);
        msgTv = (TextView) view.findViewById(R.id.my_info_msg_tv);
        msgTv.setVisibility(View.INVISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout and edit go through the static MainActivity.instance, so that field must
                // be set before this is tapped.
                MainActivity.instance.myInfoFragment.showDialog();
            }
        });
        addcarTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, AddCarActivity.class);
                startActivity(intent);
            }
        });
        myImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mobileTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, My_EditNameActivity.class));
            }
        });
        nameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, My_EditNameActivity.class));
            }
        });

        view.findViewById(R.id.money).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, PatHistoryActivity.class));
            }
        });
        view.findViewById(R.id.jifenll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, TransactionDetailActivity.class));
            }
        });
        // Runs while the view is being created. When logged out, StartPager is started, but this
        // view is still returned with its layout defaults.
        setDefault();
    }

    private void setDefault() {
        if (UserInfo.getInstance().isLogin()) updateMyInfo(UserInfo.getInstance().getUser());
        else {
            startActivity(new Intent(getContext(),StartPager.class));
        }
    }

    /**
     * Needs the views from initComponent and a non-null user. Every call resets the message count
     * to "0".
     */
    public void updateMyInfo(User user) {
        Glide.with(getActivity())
                .load(user.getAvatar())
                .placeholder(R.drawable.my_img)
                .centerCrop()
                .transform(new GlideCircleTransform(getContext()))
                .into(myImg);

        mobileTv.setText(user.getMobile());
        nameTv.setText(user.getDisplay_name());
        // Deposit is held in hundredths. "#.##" drops trailing zeros, so 12345 shows "123.45",
        // 1050 shows "10.5" and 1500 shows "15".
        balanceTv.setText(df.format(user.getDeposit() / 100.0));
        jifenTv.setText("" + user.getCredit());
        msgTv.setText("0");
    }

    //退出登录 dia
    private void exitLogin() {
        // The dialog is built once and reused, so later calls only show it again.
        if (dlg == null) {
            dlg = new AlertDialog.Builder(mActivity).create();
            dlg.setTitle("温馨提示");
            dlg.setMessage("是否退出登录");
            dlg.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    clearUserInfo();
                }
            });
            dlg.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dlg.cancel();
                }
            });
            dlg.show();
        } else {
            dlg.show();
        }
    }
    /**
     * Blanks the stored login fields and clears the in-memory user. commit() writes synchronously,
     * so the cleared state is saved before LoginActivity starts. Finishing MainActivity keeps Back
     * from returning to this signed-in screen.
     */
    private void clearUserInfo()
    {
        SharedPreferences sp = SharedPreferencesManager.getInstance().getSharedPreferences();
        SharedPreferences.Editor et = sp.edit();
        et.putString("name", "");
        et.putString("mid", "");
        et.putString("password", "");
        et.putBoolean("isLogin", false);
        UserInfo.getInstance().setUser(null);
        et.commit();
        startActivity(new Intent(mActivity, LoginActivity.class));
        mActivity.finish();

    }

    public  void refreshMessageCount(int count){
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
