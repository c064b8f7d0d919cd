/*
 * Lists the user's groups by name and opens a RongIM group chat for the tapped one. GroupPresenter
 * is created with the view, fetches the list on each onResume and calls doUpdate. doUpdate keeps
 * groupList and the ArrayAdapter's names in the same order, so a row position picks its
 * GroupEntity. The presenter is told to release in onDestroy.
 */
package com.jaldano.zxcnet.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.beabs.GroupEntity;
import com.jaldano.zxcnet.presenter.GroupPresenter;
import com.jaldano.zxcnet.view.GroupView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;

/**
 * 群组列表
 */
public class GroupFragment extends Fragment implements GroupView {
    private GroupPresenter groupPresenter;
    private List<GroupEntity> groupList = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group, container, false);
        // Made in onCreateView rather than onCreate, so it exists only once a view has been built;
        // onResume and onDestroy both use it.
        groupPresenter = new GroupPresenter(getContext(), this);
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        ListView listView = (ListView) view.findViewById(R.id.group_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions match groupList indexes because doUpdate adds one name per entity
                // in list order.
                GroupEntity groupEntity = groupList.get(position);
                // Opens the chat with the group's gid and group name.
                RongIM.getInstance().startGroupChat(getContext(), groupEntity.getGid(), groupEntity.getGroup_name());
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        groupPresenter.getGroupList();
    }

    @Override
    public void doUpdate(List<GroupEntity> groupEntityList) {
        groupList.clear();
        groupList.addAll(groupEntityList);
        // ArrayAdapter.add notifies the ListView after each add by default, so no separate
        // notifyDataSetChanged is needed; an empty input leaves the list empty.
        adapter.clear();
        for (GroupEntity groupEntity : groupList) {
            adapter.add(groupEntity.getGroup_name());
        }
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        groupPresenter.onDestory();
    }
}
