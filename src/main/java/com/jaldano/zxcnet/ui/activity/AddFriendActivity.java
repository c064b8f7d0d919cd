/*
 * Shows the add-friend hub: one button opens friend requests, another opens member search, and
 * three extra buttons call the RongIM chat library directly to open a private chat, the
 * conversation list, or the group conversation list. A single click listener dispatches on view id
 * for all five buttons.
 */
package com.jaldano.zxcnet.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.base.BaseActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

public class AddFriendActivity extends BaseActivity {
    private Button addBtn;
    private Button requestBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addfriend);
        addBtn = (Button) findViewById(R.id.add_friend_btn);
        requestBtn = (Button) findViewById(R.id.add_friend_request_btn);
        findViewById(R.id.add_friend_test1_btn).setOnClickListener(onClickListener);
        findViewById(R.id.add_friend_test2_btn).setOnClickListener(onClickListener);
        findViewById(R.id.add_friend_test3_btn).setOnClickListener(onClickListener);

        addBtn.setOnClickListener(onClickListener);
        requestBtn.setOnClickListener(onClickListener);
        initTitle(getString(R.string.friend_add));
    }

    /**
     * Each button id maps to one action; ids not listed do nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.add_friend_request_btn:
                    startActivity(new Intent(context, RequestListActivity.class));
                    break;
                case R.id.add_friend_btn:
                    startActivity(new Intent(context, SearchMemberActivity.class));
                    break;
                case R.id.add_friend_test1_btn:
                    // Starts a private chat through RongIM with a fixed target id and title.
                    RongIM.getInstance().startPrivateChat(context, "36", "43");
                    break;
                case R.id.add_friend_test2_btn:
                    // The conversation lists are opened only when RongIM returns an instance.
                    if(RongIM.getInstance() != null)
                        RongIM.getInstance().startConversationList(context);
                    break;
                case R.id.add_friend_test3_btn:
                    if(RongIM.getInstance() != null)
                        RongIM.getInstance().startSubConversationList(context, Conversation.ConversationType.GROUP);
                    break;
            }
        }
    };
}
