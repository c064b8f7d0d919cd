/*
 * Shows a list of recorded track segments inside LocusActivity and lets the user open, share or
 * delete each one. The host pushes data in through showLocusHistory, which appends to the same
 * list object the adapter was built over, so every change to that list is followed by
 * notifyDataSetChanged. A row tap starts SameRoadMapActivity with that segment's time range. The
 * adapter's more and share callbacks lead either to a confirm dialog and a delete request, or to a
 * share request whose returned text goes to the system share chooser. Server replies arrive
 * through OkHttpClientManager callbacks that edit the same list.
 */
package com.jaldano.zxcnet.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.jaldano.zxcnet.App;
import com.jaldano.zxcnet.OkHttpClientManager;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.adapter.LocusAdapter;
import com.jaldano.zxcnet.beabs.BaseData;
import com.jaldano.zxcnet.beabs.LocusHistory;
import com.jaldano.zxcnet.beabs.Share;
import com.jaldano.zxcnet.ui.activity.LocusActivity;
import com.jaldano.zxcnet.ui.activity.SameRoadMapActivity;
import com.jaldano.zxcnet.utils.EmptyUtil;
import com.jaldano.zxcnet.utils.G;
import com.jaldano.zxcnet.utils.Log.Logger;
import com.jaldano.zxcnet.utils.UrlString;
import com.jaldano.zxcnet.utils.UserInfo;

import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class LocusListFragment extends Fragment implements LocusAdapter.LocusAdapterClickListener {
    private static String TAG = "LocusListFragment";
    private LocusActivity mActivity = null;
    private ListView listView = null;
    private LocusAdapter locusAdapter = null;
    /**
     * Backing list handed to LocusAdapter by reference; it has to be changed in place (addAll,
     * remove, clear) rather than reassigned, or the adapter would keep showing the old list.
     */
    private List<LocusHistory.ContentEntity> locusHistory = new ArrayList<LocusHistory.ContentEntity>();
    private Dialog delDialog;
    /**
     * Row index saved by onMoreClick so the dialog's confirm listener, which is built only once,
     * knows which segment to delete.
     */
    private int selIndex = 0;
    List<Message> messageContentList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast ties this fragment to LocusActivity; any other host activity throws
        // ClassCastException here.
        mActivity = (LocusActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loucs, container, false);
        listView = (ListView) view.findViewById(R.id.loucs_list);

        // onCreate runs before onCreateView, so mActivity is already set when the adapter receives
        // it as its context.
        locusAdapter = new LocusAdapter(mActivity, locusHistory);
        locusAdapter.setLocusAdapterClickListener(this);
        listView.setAdapter(locusAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes locusHistory directly because it is the adapter's own list;
                // tapping the third row passes that entry's btime and etime to queryHistoryTrack.
                queryHistoryTrack(locusHistory.get(position).getBtime(), locusHistory.get(position).getEtime());
            }
        });
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    public void getLocus() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Logger.e(TAG, "hidden==========" + hidden);
        // Only reloads when the fragment is shown again after being hidden, for example by a
        // show() in a FragmentTransaction.
        if (!hidden) {
            getLocus();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        locusHistory.clear();
    }

    /**
     * Appends rather than replaces, so passing the same history twice lists every entry twice; a
     * null argument is ignored. locusAdapter must already exist, so this has to run after
     * onCreateView.
     */
    public void showLocusHistory(LocusHistory locusHistory) {
        if (locusHistory != null) {
            this.locusHistory.addAll(locusHistory.getContent());
            locusAdapter.notifyDataSetChanged();
        }
    }

    private void showDelDialog() {
        // The dialog is built on first use and then reused; initDelDialog shows it itself, so each
        // branch shows it exactly once.
        if (delDialog == null) {
            initDelDialog();
        } else {
            delDialog.show();
        }
    }

    private void initDelDialog() {
        //dialog参数设置
        delDialog = new Dialog(mActivity, R.style.takePic);  //创建Dialog并设置样式主题

        View dialogView = mActivity.getLayoutInflater().inflate(R.layout.dialog_del_locus, null);
        delDialog.setContentView(dialogView);
        delDialog.setCanceledOnTouchOutside(true);  //设置点击Dialog外部任意区域关闭Dialog
        WindowManager windowManager = mActivity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = delDialog.getWindow().getAttributes();
        // Setting the width to the display width makes the dialog span the full screen.
        lp.width = display.getWidth(); //设置宽度
        delDialog.getWindow().setAttributes(lp);

        delDialog.getWindow().setGravity(Gravity.CENTER);  //设置显示位置

        delDialog.findViewById(R.id.yes);
        delDialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                delDialog.dismiss();
                // selIndex is read at confirm time, so it holds the row whose more button opened
                // the dialog.
                delLocus(selIndex);
            }
        });
        delDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                delDialog.dismiss();
            }
        });
        delDialog.show();
    }

    private void delLocus(final int position) {
        UrlString urlString = new UrlString("http://app.tracks.example/api.php//Map/track_segment_del?");
        // Deletion is keyed by the server id of the entry at position; the local list is only
        // changed after the server replies.
        urlString.putExtra("id", locusHistory.get(position).getId());

        OkHttpClientManager.getInstance().getAsyn(urlString, new OkHttpClientManager.ResultCallback<BaseData>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(BaseData response) {
                // An err of 0 counts as success and the row at position is removed locally; any
                // other value shows the server's msg as a short toast built on the application
                // context.
                if (response.getErr() == 0) {
                    locusHistory.remove(position);
                    locusAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(App.getInstance(), response.getMsg(), Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    private void shareLocus(final int position) {
        UrlString urlString = new UrlString("http://app.tracks.example/api.php//Map/track_segment_share?");
        urlString.putExtra("id", locusHistory.get(position).getId());

        OkHttpClientManager.getInstance().getAsyn(urlString, new OkHttpClientManager.ResultCallback<Share>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(Share response) {
                if (response.getErr() == 0) {
                    // share runs only when the App instance exists and the returned desc text is
                    // non-empty; otherwise the reply is dropped silently.
                    if (App.getInstance() != null && EmptyUtil.isStringNotEmpty(response.getContent().getDesc()))
                        share(response.getContent().getDesc());
                } else {
                    Toast.makeText(App.getInstance(), response.getMsg(), Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    /**
     * Wraps the text in a plain-text ACTION_SEND intent and routes it through a chooser, so the
     * user picks the target app under a fixed title.
     */
    private void share(String content) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, content);
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, "分享轨迹"));
    }


    /**
     * Static helper that trims whitespace before putting the text on the clipboard through the
     * older text ClipboardManager API; content must not be null.
     */
    public static void copy(String content, Context context) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content.trim());
    }


    /**
     * 轨迹追踪
     */
    private void queryHistoryTrack(int start, int end) {
        // Passes the range as btime and etime together with G.drive_aid and the current user's
        // mid; Integer.parseInt throws NumberFormatException if mid is not numeric.
        Intent intent = new Intent(mActivity, SameRoadMapActivity.class);
        intent.putExtra("from", 2);
        intent.putExtra("btime", start);
        intent.putExtra("etime", end);
        intent.putExtra("aid", G.drive_aid);
        intent.putExtra("mid", Integer.parseInt(UserInfo.getInstance().getUser().getMid()));
        startActivity(intent);
    }

    @Override
    public void onMoreClick(int position) {
        // The index is stored before the dialog opens because the reused dialog's listener reads
        // selIndex rather than a captured value.
        selIndex = position;
        showDelDialog();
    }

    @Override
    public void onShareClick(int position) {
        shareLocus(position);
    }
}
