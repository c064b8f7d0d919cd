/*
 * Collects options for publishing the broadcast whose id arrives as the intent's "bid", then sends
 * it directly for a citywide type or through PayActivity otherwise. Row taps call showSelDialog
 * with a type index; one lazily built selector dialog tells the adapter which list to show and
 * writes the chosen position into payment, btype, bcommunication or bvalid plus the matching label
 * in mTextViews. Picking the same-road type opens SelectPointActivity, whose result fills
 * selLatLng, and submit then adds the point and a geohash. A SEND_SUCCESS result, from the direct
 * request or from PayActivity, sets that result here and closes the screen.
 */
package com.jaldano.zxcnet.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mapapi.model.LatLng;
import com.squareup.okhttp.Request;
import com.jaldano.zxcnet.MainActivity;
import com.jaldano.zxcnet.OkHttpClientManager;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.adapter.BroadCastSelectorAdapter;
import com.jaldano.zxcnet.base.BaseActivity;
import com.jaldano.zxcnet.beabs.BaseData;
import com.jaldano.zxcnet.beabs.TraceHistory;
import com.jaldano.zxcnet.utils.EmptyUtil;
import com.jaldano.zxcnet.utils.G;
import com.jaldano.zxcnet.utils.Log.Logger;
import com.jaldano.zxcnet.utils.UrlString;
import com.jaldano.zxcnet.utils.UserInfo;
import com.jaldano.zxcnet.utils.geohash.GeoHash;

public class BroadcastWarehouse extends BaseActivity {


    private static String TAG = "BroadcastWarehouseFragment";
    private BroadCastSelectorAdapter mBroadCastSelectorAdapter;
    private Dialog mDialog;
    private ImageButton mImageButton;
    /**
     * Labels indexed by selType 0 to 4; the item click writes into mTextViews[selType], so selType
     * must stay in that range.
     */
    private TextView[] mTextViews = new TextView[5];
    private ListView dialogLv;
    private Dialog tipDialog;

    @BindView(R.id.broadcasewarehouse_submit_btn)
    Button mBroadcasewarehouseSubmitBtn;

    private int bid;
    private String content;

    /**
     * Which list the shared dialog shows: 0 payment, 1 enables submit, 2 broadcast type, 3 chat
     * mode, 4 validity; showSelDialog sets it before each show.
     */
    private int selType = 0;

    //广播参数
    private int payment = 0;        //是否收费 0 免费 1 收费
    /**
     * -1 means no type picked yet; submit refuses to send until the type row sets it to a list
     * position.
     */
    private int btype = -1;             //  0 全城  1 同道路
    private int bcommunication = 0; // 0--私聊 1--公聊 2--不能对话 3--自定义
    private int bvalid = 0;  //  0 分钟  1 小时
    private GeoHash mGeoHash;
    /**
     * Result code used both for PayActivity's reply and for this activity's own result to its
     * caller.
     */
    private static int SEND_SUCCESS = 5;
    private LatLng selLatLng;
    /**
     * Result code that SelectPointActivity returns along with the chosen point under "mLatLng".
     */
    public static int SELECT_POINT = 6;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_broadcastwarehouse);
        ButterKnife.bind(this);
        initTitle(getString(R.string.Create_Broadcast_Setting));

        bid = getIntent().getIntExtra("bid", 0);
        content = getIntent().getStringExtra("content");
        mTextViews[0] = (TextView) findViewById(R.id.content_tv1);
        mTextViews[1] = (TextView) findViewById(R.id.content_tv2);
        mTextViews[2] = (TextView) findViewById(R.id.content_tv3);
        mTextViews[3] = (TextView) findViewById(R.id.content_tv4);
        mTextViews[4] = (TextView) findViewById(R.id.content_tv5);
        mBroadCastSelectorAdapter = new BroadCastSelectorAdapter(context);

        mImageButton = (ImageButton) findViewById(R.id.right);
        mImageButton.setImageResource(R.drawable.jifen_tip);
        mImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTipDialog();
            }
        });
    }

    /**
     * Built once and reused; the OnShowListener re-reads selType on every show, so one list view
     * switches content for whichever row was tapped.
     */
    private void initDialog() {
        mDialog = new Dialog(context, R.style.takePic);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_broadcast_selector, null);
        mDialog.setContentView(dialogView);
        mDialog.setCanceledOnTouchOutside(true);
        dialogLv = (ListView) dialogView.findViewById(R.id.dialog_lv);
        dialogLv.setAdapter(mBroadCastSelectorAdapter);
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                mBroadCastSelectorAdapter.setItemType(selType);
            }
        });
        dialogLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDialog.dismiss();
                if (selType == 0) {
                    payment = position;
                } else if (selType == 1) {
                    mBroadcasewarehouseSubmitBtn.setEnabled(true);
                } else if (selType == 2) {
                    // Seeds the point picker with the last traced location when no point was
                    // chosen yet; if neither exists, a null "mLatLng" is passed.
                    if (selLatLng == null) {
                        if (TraceHistory.traceLocation != null) {
                            selLatLng = new LatLng(TraceHistory.traceLocation.getLatitude(), TraceHistory.traceLocation.getLongitude());
                        }
                    }
                    btype = position;
                    // Position 1 (same road) needs an explicit point, so the picker opens;
                    // position 0 leaves selLatLng unchanged.
                    if (position == 1) {
                        Intent intent = new Intent(context, SelectPointActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("mLatLng", selLatLng);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1);
                    }
                } else if (selType == 3) {
                    bcommunication = position;
                } else if (selType == 4) {
                    // Position scales by 12, so position 1 stores 12 and position 2 stores 24.
                    bvalid = position * 12;
                }
                mTextViews[selType].setText(mBroadCastSelectorAdapter.getContentStr(position));
            }
        });
        mDialog.show();
    }

    /**
     * selType is set before showing so the OnShowListener loads the right list; the first call
     * builds and shows the dialog, and later calls only show it again.
     */
    private void showSelDialog(int type) {
        selType = type;
        if (mDialog == null) {
            initDialog();
        } else {
            mDialog.show();
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
    }


    /**
     * Routes taps by view id: rows 2, 3 and 4 open selector types 1, 2 and 3, and the submit
     * button publishes.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.broadcasewarehouse_rl2:
                showSelDialog(1);
                break;
            case R.id.broadcasewarehouse_rl3:
                showSelDialog(2);
                break;
            case R.id.broadcasewarehouse_rl4:
                showSelDialog(3);
                break;
            case R.id.broadcasewarehouse_submit_btn:
                publishBroadcast();
                break;
        }
    }


    private void publishBroadcast() {
        submit();
    }

    private void submit() {
        if (btype == -1) {
            toastShort("请选择广播类型");
        } else {
            UrlString urlString = new UrlString("http://app.server.example/api.php//Broadcast/publish?");
            // The car id comes from the selector adapter rather than from this screen's own
            // fields.
            urlString.putExtra("aid", mBroadCastSelectorAdapter.getAid());
            urlString.putExtra("bid", bid);
            urlString.putExtra("payment", payment);
            urlString.putExtra("btype", btype);
            urlString.putExtra("bcommunication", bcommunication);
            urlString.putExtra("bvalid", 2);
            // A same-road broadcast needs a point; without one the user is told and nothing is
            // sent.
            if (btype == 1) {
                if (selLatLng == null) {
                    toastShort("请重新定位或选择地点发送广播");
                    return;
                }
                mGeoHash = new GeoHash(selLatLng.latitude, selLatLng.longitude);
                urlString.putExtra("lng", selLatLng.longitude);
                urlString.putExtra("lat", selLatLng.latitude);
                // Compares the first four geohash characters with G.mLastGeoHash: if none is
                // stored or they match, only the six-character hash goes with ischange 0, else the
                // old six-character prefix is added as geohash_old with ischange 1; e.g. new
                // "wtw3sj" against old "wtw3ab" match on "wtw3". Both hashes must be at least six
                // characters long.
                if (EmptyUtil.isStringEmpty(G.mLastGeoHash) || mGeoHash.getGeoHashBase32().substring(0, 4).equals(G.mLastGeoHash.substring(0, 4))) {
                    urlString.putExtra("geohash", mGeoHash.getGeoHashBase32().substring(0, 6));
                    urlString.putExtra("ischange", 0);
                } else {
                    urlString.putExtra("geohash", mGeoHash.getGeoHashBase32().substring(0, 6));
                    urlString.putExtra("geohash_old", G.mLastGeoHash.substring(0, 6));
                    urlString.putExtra("ischange", 1);
                }
            }
            // Citywide broadcasts are sent here; any other type hands the full URL to PayActivity
            // under request code 5, and its SEND_SUCCESS result closes this screen in
            // onActivityResult.
            if (btype == 0) {
                showWait(true);
                submit(urlString);
            } else {
                Intent intent = new Intent(context, PayActivity.class);
                intent.putExtra("url", urlString.toUrl());
                startActivityForResult(intent, 5);
            }
        }
    }

    private void submit(UrlString urlString) {
        OkHttpClientManager.getInstance().getAsyn(urlString, new OkHttpClientManager.ResultCallback<BaseData>() {
            @Override
            public void onError(Request request, Exception e) {
                showWait(false);
            }

            @Override
            public void onResponse(BaseData response) {
                showWait(false);
                toastShort(response.getMsg());
                // On success the main screen refreshes its sent list and 50 credits are taken off
                // locally, e.g. a stored "120" becomes "70"; setUser is then called with the same
                // user object to store the change.
                if (response.getErr() == 0) {
                    MainActivity.instance.refreshBroadcastSend();
                    int credit = Integer.parseInt(UserInfo.getInstance().getUser().getCredit()) - 50;
                    UserInfo.getInstance().getUser().setCredit("" + credit);
                    UserInfo.getInstance().setUser(UserInfo.getInstance().getUser());
                    setResult(SEND_SUCCESS);
                    finish();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.e(TAG, "mLatLng-------resultCode----" + resultCode);
        // Checked without regard to requestCode, so a success code from any child ends this flow.
        if (resultCode == SEND_SUCCESS) {
            setResult(SEND_SUCCESS);
            finish();
        }
        if (resultCode == SELECT_POINT) {
            Logger.e(TAG, "mLatLng-------data----" + data);
            // data must be non-null with this code; the returned point replaces any earlier choice
            // or traced location.
            selLatLng = data.getParcelableExtra("mLatLng");
            Logger.e(TAG, "mLatLng-------selLatLng----" + selLatLng);
        }

    }

    public void showTipDialog() {
        if (tipDialog == null) {
            initTipDialog();
        } else {
            tipDialog.show();
        }
    }

    /**
     * Stretches the tip dialog to the full display width and centres it; it is built once, and
     * later taps only show it again.
     */
    private void initTipDialog() {
        tipDialog = new Dialog(context, R.style.takePic);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_broadcast_tip, null);
        tipDialog.setContentView(dialogView);
        tipDialog.setCanceledOnTouchOutside(true);

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = tipDialog.getWindow().getAttributes();
        lp.width = display.getWidth(); //设置宽度
        tipDialog.getWindow().setAttributes(lp);

        tipDialog.getWindow().setGravity(Gravity.CENTER);
        tipDialog.show();
    }
}
