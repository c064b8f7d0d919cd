/*
 * Lists the broadcasts the server returns as valid and lets the user stop one through a confirm
 * dialog. reFresh replaces the shared static list with the server reply and registers a chat group
 * and message extra for each broadcast with communication enabled. getData fetches only when that
 * list is empty. Tapping a row records its position and opens a reusable dialog, and confirming
 * sends a stop request. That request may carry geohash prefixes of the last trace location. A
 * reply with err 0 removes the row and closes the dialog.
 */
package com.jaldano.zxcnet.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.jaldano.zxcnet.MainActivity;
import com.jaldano.zxcnet.OkHttpClientManager;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.adapter.BroadCastReceiveAdapter;
import com.jaldano.zxcnet.base.BaseFragmentActivity;
import com.jaldano.zxcnet.beabs.BaseData;
import com.jaldano.zxcnet.beabs.Broadcast;
import com.jaldano.zxcnet.beabs.BroadcastList;
import com.jaldano.zxcnet.beabs.MessageExtra;
import com.jaldano.zxcnet.beabs.TraceHistory;
import com.jaldano.zxcnet.data.GroupManager;
import com.jaldano.zxcnet.data.GroupMessageManager;
import com.jaldano.zxcnet.utils.EmptyUtil;
import com.jaldano.zxcnet.utils.G;
import com.jaldano.zxcnet.utils.Log.Logger;
import com.jaldano.zxcnet.utils.UrlString;
import com.jaldano.zxcnet.utils.UserInfo;
import com.jaldano.zxcnet.utils.geohash.GeoHash;

import io.rong.imlib.model.Group;

import java.util.ArrayList;
import java.util.List;

public class BroadcastSendFragment extends Fragment {
    private static String TAG = BroadcastSendFragment.class.getSimpleName();
    private MainActivity mActivity = null;
    private BroadCastReceiveAdapter broadCastReceiveAdapter = null;
    /**
     * The list is static, so every instance and the adapter built in onCreate share it. It
     * persists between instances until onDestroy clears it.
     */
    public static List<Broadcast> mBroadcastArrayList = new ArrayList<>();
    private ListView listView = null;
    /**
     * This is the row tapped last. delBroadcast reads it both to build the request and to remove
     * the row when the reply arrives.
     */
    private int mPositon = 0;
    private Dialog delDialog;

    private TextView dialogContentTv;
    private GeoHash mGeoHash;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (MainActivity) getActivity();
        // The adapter wraps the static list itself, so later changes to the list show after
        // notifyDataSetChanged.
        broadCastReceiveAdapter = new BroadCastReceiveAdapter(mActivity, mBroadcastArrayList);
        Logger.e(TAG, "onCreate---------");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_broadcastrecevies, container, false);
        listView = (ListView) view.findViewById(R.id.fragment_broadcastreceive_lv);
        listView.setAdapter(broadCastReceiveAdapter);
        Logger.e(TAG, "onCreateView---------");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is stored before the dialog opens, because the dialog buttons carry
                // no row information.
                mPositon = position;
                showDelDialog();
            }
        });

        getData();

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * This always fetches, unlike getData. On error nothing changes and the list keeps its old
     * contents.
     */
    public void reFresh() {
        UrlString urlString = new UrlString("http://app.example/api.php//Broadcast/get_valid_lists?");
        OkHttpClientManager.getInstance().getAsyn(urlString, new OkHttpClientManager.ResultCallback<BroadcastList>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(final BroadcastList response) {

                // The list is cleared and refilled from the reply before the empty check, so an
                // empty reply leaves an empty list.
                mBroadcastArrayList.clear();
                mBroadcastArrayList.addAll(response.getContent());
                if (EmptyUtil.isCollectionNotEmpty(response.getContent())) {
                    Group group;
                    for (Broadcast broadcast : response.getContent()) {
                        // A bcommunication value of "0" skips group and message-extra registration
                        // for that broadcast.
                        if (!broadcast.getBcommunication().equals("0")) {
                            if (EmptyUtil.isStringNotEmpty(broadcast.getGroup_name())) {
                                group = new Group(broadcast.getB_item_id(), broadcast.getGroup_name() + "", null);
                            } else {
                                // When there is no group name, the group is named after the
                                // broadcaster's display name plus a fixed suffix.
                                group = new Group(broadcast.getB_item_id(), broadcast.getDisplay_name() + "广播群", null);
                            }

                            GroupManager.getInstance().addGroup(group);
                            MessageExtra messageExtra = new MessageExtra();
                            messageExtra.setMid(Integer.parseInt(UserInfo.getInstance().getUser().getMid()));
                            messageExtra.setName(broadcast.getDisplay_name());
                            messageExtra.setAvatar(broadcast.getAvatar());
                            messageExtra.setTarget_mid(Integer.parseInt(broadcast.getB_item_id()));
                            GroupMessageManager.getInstance().addMessageExtra(messageExtra);
                        }
                    }
                }

                // reFresh can run before onCreate has built the adapter, for example when called
                // by the parent. The list is still filled, and an adapter created later over it
                // will show the data.
                if (broadCastReceiveAdapter != null)
                    broadCastReceiveAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * A cached, non-empty list is shown without a request, so fresh data needs reFresh.
     */
    public void getData() {
        Logger.e(TAG, "re--" + isResumed());
        if (EmptyUtil.isCollectionEmpty(mBroadcastArrayList))
            reFresh();
    }

    /**
     * Adding 0.5 before the int cast rounds to nearest. For example, 36 dp at density 2.0 gives
     * 72.5, which becomes 72 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private void initDialog() {
        delDialog = new Dialog(mActivity, R.style.takePic);
        View dialogView = mActivity.getLayoutInflater().inflate(R.layout.dialog_del_broadcast, null);
        delDialog.setContentView(dialogView);
        delDialog.setCanceledOnTouchOutside(true);

        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams lp = delDialog.getWindow().getAttributes();
        // The dialog spans the screen width minus 36 dp. For example, on a 1080 px screen at
        // density 3.0 that is 1080 - 108 = 972 px.
        lp.width = display.getWidth() - dip2px(getActivity(), 36);

        delDialog.getWindow().setAttributes(lp);     //设置生效

        dialogContentTv = (TextView) dialogView.findViewById(R.id.dialog_del_broadcast_content);
        dialogView.findViewById(R.id.dialog_del_broadcast_cancel).setOnClickListener(dialogListener);
        dialogView.findViewById(R.id.dialog_del_broadcast_yes).setOnClickListener(dialogListener);

        delDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

            }
        });

        delDialog.show();
    }

    private View.OnClickListener dialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancel only dismisses. Confirm leaves the dialog open until delBroadcast gets a
            // success reply.
            if (v.getId() == R.id.dialog_del_broadcast_cancel) {
                delDialog.dismiss();
            }
            if (v.getId() == R.id.dialog_del_broadcast_yes) {
                delBroadcast();
            }
        }
    };

    /**
     * The dialog is built and shown on the first tap, and later taps reshow the same instance.
     */
    private void showDelDialog() {
        if (delDialog == null)
            initDialog();
        else
            delDialog.show();
    }

    /**
     * The host must be a BaseFragmentActivity for the showWait casts, and the wait indicator is
     * cleared on both error and response.
     */
    public void delBroadcast() {
        ((BaseFragmentActivity) getActivity()).showWait(true);
        UrlString urlString = new UrlString("http://app.example/api.php//Broadcast/stop_broadcast?");
        // This reads the row at the stored position at the moment the request is built.
        urlString.putExtra("b_item_id", mBroadcastArrayList.get(mPositon).getB_item_id());
        // With no trace location, the request is sent without any geohash parameters.
        if (TraceHistory.traceLocation != null) {
            mGeoHash = new GeoHash(TraceHistory.traceLocation.getLatitude(), TraceHistory.traceLocation.getLongitude());
            // The change flag compares 4-character prefixes but sends 6-character ones, so
            // G.mLastGeoHash must be at least 6 characters long. For example, prefixes "bcde" and
            // "bcdf" differ, which gives ischange 1 with both hashes sent. An empty stored hash
            // always takes the branch that sends ischange 0.
            if (!EmptyUtil.isStringEmpty(G.mLastGeoHash)
                    && !mGeoHash.getGeoHashBase32().substring(0, 4).equals(G.mLastGeoHash.substring(0, 4))
                    ) {
                urlString.putExtra("geohash", mGeoHash.getGeoHashBase32().substring(0, 6));
                urlString.putExtra("gethash_old", G.mLastGeoHash.substring(0, 6));
                urlString.putExtra("ischange", 1);
            } else {
                urlString.putExtra("geohash", mGeoHash.getGeoHashBase32().substring(0, 6));
                urlString.putExtra("ischange", 0);
            }
        }
        OkHttpClientManager.getInstance().getAsyn(urlString, new OkHttpClientManager.ResultCallback<BaseData>() {
            @Override
            public void onError(Request request, Exception e) {
                ((BaseFragmentActivity) getActivity()).showWait(false);
            }

            @Override
            public void onResponse(BaseData response) {
                ((BaseFragmentActivity) getActivity()).showWait(false);
                // Only err 0 removes the row, and any other code shows the server message while
                // keeping the dialog open.
                if (response.getErr() == 0) {
                    mBroadcastArrayList.remove(mPositon);
                    broadCastReceiveAdapter.notifyDataSetChanged();
                    delDialog.dismiss();
                } else {
                    Toast.makeText(getContext(), response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static list here means the next instance's getData fetches again.
        mBroadcastArrayList.clear();
    }
}
