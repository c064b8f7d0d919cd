/*
 * Shows the logged-in user's profile header, a list of their cars and an add-car footer, all
 * inside one ListView. The car list arrives through the "car" argument once the view exists, and
 * later through updateMyCar. It is shared with MyCarAdapter, which calls back into drive and
 * location with a row index. drive reports a start or end of driving for a car to the server.
 * location fetches a car's last known position and hands it to MainActivity.instance for display.
 * Header fields are filled from the UserInfo singleton; if nobody is logged in, StartPager is
 * launched instead.
 */
package com.jaldano.zxcnet.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.jaldano.zxcnet.App;
import com.jaldano.zxcnet.MainActivity;
import com.jaldano.zxcnet.OkHttpClientManager;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.adapter.MyCarAdapter;
import com.jaldano.zxcnet.beabs.MyCar;
import com.jaldano.zxcnet.beabs.TraceHistory;
import com.jaldano.zxcnet.beabs.User;
import com.jaldano.zxcnet.data.MyCarManager;
import com.jaldano.zxcnet.data.SharedPreferencesManager;
import com.jaldano.zxcnet.ui.activity.AddCarActivity;
import com.jaldano.zxcnet.ui.activity.CarInfoActivity;
import com.jaldano.zxcnet.ui.activity.LoginActivity;
import com.jaldano.zxcnet.ui.activity.My_EditNameActivity;
import com.jaldano.zxcnet.ui.activity.PatHistoryActivity;
import com.jaldano.zxcnet.ui.activity.StartPager;
import com.jaldano.zxcnet.ui.activity.TransactionDetailActivity;
import com.jaldano.zxcnet.utils.G;
import com.jaldano.zxcnet.utils.GlideCircleTransform;
import com.jaldano.zxcnet.utils.Log.Logger;
import com.jaldano.zxcnet.utils.UrlString;
import com.jaldano.zxcnet.utils.UserInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's per-row callbacks; each callback's position is used directly as an
 * index into carlist.
 */
public class MyInfoSomeCarFragment extends Fragment implements MyCarAdapter.MyInfoCarOnClick {
    private MainActivity mActivity;
    private String TAG = "MyInfoSomeCarFragment";
    private ImageView myImg;
    private TextView mobileTv;
    private TextView nameTv;
    private TextView balanceTv;
    private TextView jifenTv;
    private TextView addCarTv;
    private TextView msgTv;
    private Button editBtn;
    private ListView listView;
    private MyCarAdapter myCarAdapter;
    /**
     * Kept as one instance and refilled in place by updateMyCar and cleared in onDestroy, so the
     * reference given to MyCarAdapter in onCreateView is never replaced.
     */
    private ArrayList<MyCar.ContentEntity> carlist=new  ArrayList<MyCar.ContentEntity>();
    private Gson mGson;
    private MyCarManager mMyCarManager;
    /**
     * Drops trailing zeros and keeps at most two decimals: 12.34 prints "12.34" and 12.0 prints
     * "12".
     */
    DecimalFormat df = new DecimalFormat("#.##");
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach runs before onCreate, so this reassigns the same host, here with an unchecked
        // cast that requires a MainActivity host.
        mActivity = (MainActivity) getActivity();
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
        View view = inflater.inflate(R.layout.fragment_my_info_car, container,false);
        listView = (ListView) view.findViewById(R.id.my_info_list);
        // Header and footer go in before setAdapter, which older ListView versions require. Both
        // inflate with listView as layout parent, so listView must be assigned first.
        listView.addHeaderView(addHeader());
        listView.addFooterView(addFooter());
        myCarAdapter = new MyCarAdapter(mActivity, carlist);
        myCarAdapter.setMyInfoCarOnClick(this);
        listView.setAdapter(myCarAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 位置 0 是头部视图，末尾是尾部视图
                if (position < 1 || position > carlist.size()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), CarInfoActivity.class);
                Bundle bundle = new Bundle();
                // The header shifts rows by one: tapping the first car gives position 1, which
                // reads carlist index 0.
                bundle.putSerializable("car", carlist.get(position-1));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // getArguments() must be non-null, so the fragment has to be created with an arguments
        // bundle. If "car" is absent, the list keeps its current contents. This runs after
        // onCreateView, so the adapter exists and gets notified.
        mCar = (MyCar) getArguments().getSerializable("car");
        if (mCar != null)
            updateMyCar(mCar.getContent());
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private View addHeader() {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View view = inflater.inflate(R.layout.header_myinfo, listView, false);
        // Besides finding the header views, initComponent calls setDefault, so user data is loaded
        // while the header is being built.
        initComponent(view);
        return view;
    }

    private View addFooter() {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View view = inflater.inflate(R.layout.footer_myinfo, listView, false);
        initFooterComponent(view);
        return view;
    }

    private void initComponent(View view) {
        myImg = (ImageView) view.findViewById(R.id.my_info_img);
        mobileTv = (TextView) view.findViewById(R.id.my_info_mobile_tv);
        nameTv = (TextView) view.findViewById(R.id.my_info_name_tv);
        balanceTv = (TextView) view.findViewById(R.id.my_info_km_tv);
        jifenTv = (TextView) view.findViewById(R.id.my_info_jifen_tv);
        editBtn = (Button) view.findViewById(R.id.my_info_edit);
        msgTv = (TextView) view.findViewById(R.id.my_info_msg_tv);
        // The message count starts hidden; refreshMessageCount changes only its text, not its
        // visibility.
        msgTv.setVisibility(View.INVISIBLE);
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to the static MainActivity.instance, which, along with its
                // myInfoFragment, must be non-null when the button is tapped.
                MainActivity.instance.myInfoFragment.showDialog();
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
        setDefault();
    }

    private void initFooterComponent(View view) {
        addCarTv = (TextView) view.findViewById(R.id.my_info_add_tv);
        addCarTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, AddCarActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * contentEntities must be non-null, or addAll throws. If this is called before onCreateView,
     * the adapter is still null and only the list is filled; the adapter created later is built
     * over that same list.
     */
    public void updateMyCar(List<MyCar.ContentEntity> contentEntities) {
        carlist.clear();
        carlist.addAll(contentEntities);
        if (myCarAdapter != null)
            myCarAdapter.notifyDataSetChanged();
    }

    private void setDefault() {
        // Runs inside onCreateView via initComponent. When logged out, StartPager is started, but
        // the view is still returned with an unfilled header.
        if (UserInfo.getInstance().isLogin()) updateMyInfo(UserInfo.getInstance().getUser());
        else
          {
            startActivity(new Intent(getContext(),StartPager.class));
    }
    }

    /**
     * user and getContext() must both be non-null, so this only works while the fragment is
     * attached and a user is set.
     */
    public void updateMyInfo(User user) {
        Glide.with(getContext())
                .load(user.getAvatar())
                .placeholder(R.drawable.my_img)
                .centerCrop()
                .transform(new GlideCircleTransform(getContext()))
                .into(myImg);

        mobileTv.setText(user.getMobile());
        nameTv.setText(user.getDisplay_name());
        // The deposit is divided by 100.0 before formatting, so a deposit of 1550 shows as "15.5".
        balanceTv.setText(df.format(user.getDeposit()/100.0));
        jifenTv.setText(""+user.getCredit());
        msgTv.setText("0");
    }


    /**
     * Toggles driving for the tapped car. Ending sends type 0 and starting sends type 1, and the
     * entity is then saved through MyCarManager and the list redrawn. G.drive_aid itself is not
     * changed here.
     */
    @Override
    public void drive(int position) {
        if (mMyCarManager == null)
            mMyCarManager = MyCarManager.getInstance();
        // Example: if G.drive_aid is 7 and the tapped car's aid is 7, the end branch runs; any
        // other aid takes the start branch.
        if (G.drive_aid == carlist.get(position).getAid()) {
            Logger.e(TAG, "G.drive_aid-在开车状态--");
            carlist.get(position).setIsactive(0);
            // On ending, the adapter's drive id becomes the logged-in user's aid rather than being
            // cleared.
            myCarAdapter.setDrive_aid(UserInfo.getInstance().getUser().getAid());
            uploadLocation(carlist.get(position).getAid(),0);
        }
        else {
            myCarAdapter.setDrive_aid(carlist.get(position).getAid());
            uploadLocation(carlist.get(position).getAid(),1);
        }

        mMyCarManager.update(carlist.get(position));
        myCarAdapter.notifyDataSetChanged();
    }

    @Override
    public void renzheng(int position) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the list the adapter was built over, after the fragment is destroyed.
        carlist.clear();

    }
    /**
     * Sends nothing when TraceHistory.traceLocation is null. Both callbacks are empty, so the
     * server reply and any failure are ignored.
     */
    private void uploadLocation(int aid,int type) {
        if (TraceHistory.traceLocation != null) {
             /* @fn String update_location 上传司机当前位置
        @param_name lng 经度
        @param_name lat 纬度
        @param_name type 是否 1 开始 0 结束
        @param_name aid   开始或结束的车辆*/
            UrlString urlString = new UrlString("https://app.example/api.php//Members/update_location?");
            urlString.putExtra("lng", TraceHistory.traceLocation.getLongitude());
            urlString.putExtra("lat", TraceHistory.traceLocation.getLatitude());
            urlString.putExtra("type", type);
            urlString.putExtra("aid", aid);
              OkHttpClientManager.getInstance().getAsyn(urlString, new OkHttpClientManager.ResultCallback<String>() {
                  @Override
                  public void onError(Request request, Exception e) {
                  }

                  @Override
                  public void onResponse(String response) {
                  }
              });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    private void getCarLocation(int aid) {
        // The request uses only aid, yet it still requires a current traced location before it is
        // sent.
        if (TraceHistory.traceLocation != null) {
            UrlString urlString = new UrlString("https://app.example/api.php//Cars/get_aid_location?");
            urlString.putExtra("aid", aid);
              OkHttpClientManager.getInstance().getAsyn(urlString, new OkHttpClientManager.ResultCallback<String>() {
                  @Override
                  public void onError(Request request, Exception e) {
                  }

                  @Override
                  public void onResponse(String response) {
                      try {
                          // A JSONException arises only when the response is not a JSON object; it
                          // is printed and nothing is shown to the user.
                          JSONObject jsonObject=new JSONObject(response);
                          // A missing "content" object, or a lat of exactly 0.0, is treated as no
                          // stored position and produces a toast instead of a map update.
                          if (jsonObject.optJSONObject("content") == null || 0.0==jsonObject.optJSONObject("content").optDouble("lat")){
                              Toast.makeText(App.getInstance(),"所选车辆无历史位置记录",Toast.LENGTH_SHORT).show();
                          }
                          else {
                              LatLng latLng=new LatLng(jsonObject.optJSONObject("content").optDouble("lat"),jsonObject.optJSONObject("content").optDouble("lng"));
                              MainActivity.instance.showCarLocation(latLng);

                          }
                      } catch (JSONException e) {
                          e.printStackTrace();
                      }
                  }
              });
        }
    }

    @Override
    public void location(int postion) {
        // The index comes from the adapter row, not from the ListView, so no header offset is
        // applied here, unlike in onItemClick.
        getCarLocation(carlist.get(postion).getAid());
    }
    /**
     * Set in onViewCreated from the "car" argument; it may be null.
     */
    private  MyCar mCar;  /*默认的车辆信息*/
    //退出登录 dia
    private void exitLogin() {
        // Yes clears the stored login and leaves for the login screen; No only dismisses the
        // dialog.
        final AlertDialog dlg = new AlertDialog.Builder(mActivity).create();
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
    }

    /**
     * Blanks the saved name, mid and password, marks isLogin false and drops the in-memory user.
     * commit writes synchronously, so the stored state is already cleared before LoginActivity
     * starts and the host finishes.
     */
    private void clearUserInfo() {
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


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.e("MyInfoSomeCarFragment", "hidden==" + hidden);
    }

    /**
     * Does nothing until the header views have been inflated.
     */
    public  void refreshMessageCount(int count){
        if (msgTv != null)
            msgTv.setText(count+"");
    }
}
