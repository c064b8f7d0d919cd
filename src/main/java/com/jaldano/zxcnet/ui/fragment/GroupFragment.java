package com.jaldano.zxcnet.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.beabs.GroupEntity;
import com.jaldano.zxcnet.presenter.GroupPresenter;
import com.jaldano.zxcnet.view.GroupView;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组列表
 */
public class GroupFragment extends Fragment implements GroupView {
    private GroupPresenter groupPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group, container, false);
        groupPresenter = new GroupPresenter(getContext(), this);
        groupPresenter.getGroupList();
        List<String> names = new ArrayList<>();
        for (GroupEntity groupEntity : groupPresenter.getArrayList()) {
            names.add(groupEntity.getGroup_name());
        }
        ListView listView = (ListView) view.findViewById(R.id.group_list);
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        return view;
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
