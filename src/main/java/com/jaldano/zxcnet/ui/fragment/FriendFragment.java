/*
 * Shows the user's friend list and turns taps on it into presenter calls. FriendPresenter loads
 * the data and calls back through FriendView: doUpdate refills the list, showSelector asks which
 * of several matching friends is meant, and showToast reports messages. The list reloads on every
 * onResume and whenever a FriendEntity is posted on the default EventBus, which the fragment joins
 * in onCreate and leaves in onDestroy. The per-friend actions use positions in the presenter's own
 * adapter, not in friendList.
 */
package com.jaldano.zxcnet.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.adapter.FriendAdapter;
import com.jaldano.zxcnet.beabs.FriendEntity;
import com.jaldano.zxcnet.presenter.FriendPresenter;
import com.jaldano.zxcnet.ui.activity.FriendMapActivity;
import com.jaldano.zxcnet.view.FriendView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友列表
 */
public class FriendFragment extends Fragment implements FriendView {
    private FriendPresenter friendPresenter;
    /**
     * Filled in place by doUpdate; onItemClick indexes rows into this list.
     */
    private List<FriendEntity> friendList = new ArrayList<>();
    private FriendAdapter friendAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both are made in onCreate, before onCreateView hands friendAdapter to the ListView.
        friendPresenter = new FriendPresenter(getContext(), this);
        friendAdapter = new FriendAdapter(getContext(), friendList);
        // Paired with the unregister in onDestroy; EventBus throws if the same subscriber
        // registers twice, so this stays in a once-per-instance callback.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friend, container, false);
        ListView listView = (ListView) view.findViewById(R.id.friend_list);
        listView.setAdapter(friendAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the true name of the tapped row to the presenter, not its position.
                friendPresenter.Click2Chat(friendList.get(position).getTrue_name());
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment resumes, including on return from any screen started over
        // it.
        friendPresenter.getFriendList();
    }

    public void updateFriend() {
        // friendPresenter is null until onCreate, so an earlier call does nothing.
        if (friendPresenter != null) {
            friendPresenter.updateFriendList();
        }
    }

    /**
     * Any FriendEntity posted to the default EventBus starts a refresh; the event's fields are not
     * read.
     */
    @Subscribe
    public void onEventMainThread(FriendEntity friendEntity) {
        updateFriend();
    }

    @Override
    public void doUpdate(List<FriendEntity> friendEntityList) {
        // Cleared and refilled rather than replaced, so the list object passed to FriendAdapter in
        // onCreate stays the one this fragment updates before notifyDataSetChanged redraws.
        friendList.clear();
        friendList.addAll(friendEntityList);
        friendAdapter.notifyDataSetChanged();
    }

    /**
     * 同名好友中选择一个
     */
    @Override
    public void showSelector() {
        // With exactly one candidate the action menu opens straight away for index 0; any other
        // count, zero included, shows a picker built on the presenter's adapter.
        if (friendPresenter.getFriendAdapter().getCount() == 1) {
            showActions(0);
        } else {
            new AlertDialog.Builder(getContext()).setAdapter(friendPresenter.getFriendAdapter(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showActions(which);
                }
            }).show();
        }
    }

    private void showActions(final int position) {
        // position indexes the presenter's adapter, and that same index is what chat2friend,
        // editFriend and delFriend receive.
        final FriendEntity friend = (FriendEntity) friendPresenter.getFriendAdapter().getItem(position);
        // A share flag of 1 gives a fifth entry, so index 4 can only be picked from that menu; any
        // other value gives four entries.
        String[] items = friend.getIfsharelocation() == 1
                ? new String[]{"聊天", "修改备注", "删除好友", "停止共享位置", "查看位置"}
                : new String[]{"聊天", "修改备注", "删除好友", "请求共享位置"};
        new AlertDialog.Builder(getContext()).setTitle(friend.getDisplay_name()).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    friendPresenter.chat2friend(position);
                } else if (which == 1) {
                    friendPresenter.editFriend(position);
                } else if (which == 2) {
                    showDelDialog(position);
                } else if (which == 3) {
                    // Index 3 calls questLocation with the friend's true name in both menus.
                    friendPresenter.questLocation(friend.getTrue_name());
                } else {
                    // Index 4 passes the friend and its display name as the extras friend and
                    // title; putExtra with the entity needs FriendEntity to be Serializable or
                    // Parcelable.
                    Intent intent = new Intent(getActivity(), FriendMapActivity.class);
                    intent.putExtra("friend", friend);
                    intent.putExtra("title", friend.getDisplay_name());
                    startActivity(intent);
                }
            }
        }).show();
    }

    private void showDelDialog(final int position) {
        new AlertDialog.Builder(getContext()).setMessage("确认删除好友？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // delFriend runs only from the confirm button; the cancel button has no
                        // listener and just closes the dialog.
                        friendPresenter.delFriend(position);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters in the same lifecycle pair as the register in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
