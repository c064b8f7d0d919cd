/*
 * Lists broadcasts in a ListView. getData fetches only when the list is empty, reFresh always
 * fetches and replaces the contents, and two buttons open screens for creating a broadcast or
 * choosing one to publish. The adapter is built in onCreateView, so fetches are meant to run after
 * the view exists.
 */
package com.jaldano.zxcnet.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.squareup.okhttp.Request;
import com.jaldano.zxcnet.MainActivity;
import com.jaldano.zxcnet.OkHttpClientManager;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.adapter.SelectBroadcastAdapter;
import com.jaldano.zxcnet.beabs.Broadcast;
import com.jaldano.zxcnet.beabs.BroadcastList;
import com.jaldano.zxcnet.ui.activity.CreateBroadcastActivity;
import com.jaldano.zxcnet.ui.activity.SelectBroadcastActivity;
import com.jaldano.zxcnet.utils.EmptyUtil;
import com.jaldano.zxcnet.utils.UrlString;

import java.util.ArrayList;
import java.util.List;

/**
 * 喇叭仓库
 */
public class BroadcastWarehouseFragment extends Fragment implements View.OnClickListener {
    /**
     * Passed to the adapter, so changes appear after notifyDataSetChanged.
     */
    private List<Broadcast> mBroadcastArrayList = new ArrayList<>();
    private SelectBroadcastAdapter mSelectBroadcastAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_broadcast_house, container, false);
        mSelectBroadcastAdapter = new SelectBroadcastAdapter(getContext(), mBroadcastArrayList);
        ((ListView) view.findViewById(R.id.broadcast_house_lv)).setAdapter(mSelectBroadcastAdapter);
        view.findViewById(R.id.broadcast_house_create_btn).setOnClickListener(this);
        view.findViewById(R.id.broadcast_house_publish_btn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only two buttons are registered, so the else branch is the publish button; it starts the
        // picker from the hosting activity with MainActivity.BROADCAST_CODE, so the result goes to
        // that activity rather than to this fragment.
        if (v.getId() == R.id.broadcast_house_create_btn) {
            startActivity(new Intent(getActivity(), CreateBroadcastActivity.class));
        } else {
            // 发布成功(5)由MainActivity切到已发送
            getActivity().startActivityForResult(new Intent(getActivity(), SelectBroadcastActivity.class), MainActivity.BROADCAST_CODE);
        }
    }

    public void getData() {
        // A list with any item skips the request; reFresh forces one.
        if (EmptyUtil.isCollectionEmpty(mBroadcastArrayList))
            reFresh();
    }

    public void reFresh() {
        // No extras are added to this URL.
        UrlString urlString = new UrlString("http://app.carnet.example/api.php//Broadcast/get_lists?");
        OkHttpClientManager.getInstance().getAsyn(urlString, new OkHttpClientManager.ResultCallback<BroadcastList>() {
            // Failures are ignored: the current list stays and no message is shown.
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(BroadcastList response) {
                // Cleared first, so a response replaces the list rather than appending to it, and
                // an empty content leaves the list empty.
                mBroadcastArrayList.clear();
                if (EmptyUtil.isCollectionNotEmpty(response.getContent())) {
                    mBroadcastArrayList.addAll(response.getContent());
                }
                mSelectBroadcastAdapter.notifyDataSetChanged();
            }
        });
    }
}
