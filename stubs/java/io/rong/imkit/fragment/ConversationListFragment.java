// Stand-in for RongCloud IMKit's conversation list: a plain fragment listing the conversations this client has
// seen ("title: last text"), of the types named in its uri; a tap opens the conversation.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

/**
 * Lists only conversations RongIM holds in memory, without unread counts, unlike IMKit's list,
 * which reads its local database.
 */
public class ConversationListFragment extends Fragment {
    private Uri uri;
    private ArrayAdapter<String> adapter;
    private final List<Message> shown = new ArrayList<>();
    private final Runnable refresh = this::refresh;

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        ListView list = new ListView(getActivity());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Message message = shown.get(position);
            RongIM.getInstance().startConversation(getActivity(), message.getConversationType(), message.getTargetId(),
                    RongIM.getInstance().getName(message.getConversationType(), message.getTargetId()));
        });
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIM.getInstance().addWatcher(refresh);
        refresh();
    }

    @Override
    public void onPause() {
        RongIM.getInstance().removeWatcher(refresh);
        super.onPause();
    }

    private void refresh() {
        shown.clear();
        adapter.clear();
        for (Message message : RongIM.getInstance().getLatestMessages()) {
            // A type is listed for any value of its parameter, while IMKit reads the value as
            // whether to fold that type into one row.
            if (uri.getQueryParameter(message.getConversationType().getName()) != null) {
                shown.add(message);
                String text = message.getContent() instanceof TextMessage ? ((TextMessage) message.getContent()).getContent()
                        : message.getContent() instanceof VoiceMessage ? "[语音]" : "";
                adapter.add(RongIM.getInstance().getName(message.getConversationType(), message.getTargetId()) + ": " + text);
            }
        }
    }
}
