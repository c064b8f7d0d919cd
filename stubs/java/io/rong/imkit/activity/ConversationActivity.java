// Stand-in for RongCloud IMKit's conversation screen: a plain activity (views built in code) showing one
// conversation's text messages, with a text box and a send button.
package io.rong.imkit.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.Locale;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * Shows and sends text only, and other messages are left out of the list. Its history is whatever
 * RongIM holds in memory, unlike IMKit's screen, which offers voice input and reads stored
 * history.
 */
public class ConversationActivity extends Activity {
    private Conversation.ConversationType type;
    private String targetId;
    private ArrayAdapter<String> adapter;
    private final Runnable refresh = this::refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        type = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.ROOT));
        targetId = uri.getQueryParameter("targetId");
        setTitle(uri.getQueryParameter("title"));

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        final EditText text = new EditText(this);
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(v -> {
            Message message = Message.obtain(targetId, type, TextMessage.obtain(text.getText().toString()));
            RongIM.getInstance().sendMessage(message, null, null, null);
            text.setText("");
        });

        LinearLayout bar = new LinearLayout(this);
        bar.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(send);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(bar);
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        RongIM.getInstance().setOpenConversation(type, targetId);
        RongIM.getInstance().addWatcher(refresh);
        refresh();
    }

    @Override
    protected void onPause() {
        RongIM.getInstance().setOpenConversation(null, null);
        RongIM.getInstance().removeWatcher(refresh);
        super.onPause();
    }

    private void refresh() {
        adapter.clear();
        for (Message message : RongIM.getInstance().getMessages(type, targetId)) {
            if (message.getContent() instanceof TextMessage) {
                adapter.add(RongIM.getInstance().getSenderName(type, targetId, message.getSenderUserId())
                        + ": " + ((TextMessage) message.getContent()).getContent());
            }
        }
    }
}
