/*
 * Shows the friend list and the group list as two child fragments in one container, and a radio
 * group switches between them by showing one and hiding the other. Because a switch only hides a
 * child, neither child is recreated and each keeps its own view and list. Two buttons open the
 * screens for adding a friend or a group.
 */
package com.jaldano.zxcnet.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.ui.activity.AddFriendActivity;
import com.jaldano.zxcnet.ui.activity.AddGroupActivity;

/**
 * 通讯录：好友、群组
 */
public class ContactsFragment extends Fragment implements View.OnClickListener {
    /**
     * Public, so code that holds this fragment can reach the friend list; made with the fragment,
     * so the same child is added and toggled every time.
     */
    public FriendFragment friendFragment = new FriendFragment();
    private GroupFragment groupFragment = new GroupFragment();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contacts, container, false);
        // Both children share contacts_content and start with the group list hidden; hide and
        // show, not remove and add, are what let each list keep its state across switches.
        getChildFragmentManager().beginTransaction()
                .add(R.id.contacts_content, friendFragment)
                .add(R.id.contacts_content, groupFragment)
                .hide(groupFragment)
                .commit();
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.contacts_radiogroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                // Any checked id other than the friend button shows the group list.
                if (checkedId == R.id.contacts_friend_rb) {
                    transaction.show(friendFragment).hide(groupFragment);
                } else {
                    transaction.hide(friendFragment).show(groupFragment);
                }
                transaction.commit();
            }
        });
        view.findViewById(R.id.contacts_add_friend_btn).setOnClickListener(this);
        view.findViewById(R.id.contacts_add_group_btn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the two add buttons use this listener, so any id other than the add-friend button
        // opens the group screen.
        if (v.getId() == R.id.contacts_add_friend_btn) {
            startActivity(new Intent(getActivity(), AddFriendActivity.class));
        } else {
            startActivity(new Intent(getActivity(), AddGroupActivity.class));
        }
    }
}
