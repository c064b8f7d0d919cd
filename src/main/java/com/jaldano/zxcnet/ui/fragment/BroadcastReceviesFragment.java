/*
 * Shows broadcasts whose ids are stored locally: it reads one page of ids from
 * ReceiveBoastcatMansger and sends them as a comma list to the server. The reply is split into
 * unexpired broadcasts, listed first, and expired ones. Unexpired broadcasts with communication
 * enabled are registered as chat groups with message extras. Stored ids the server did not return
 * are deleted from the local store. A request counter keeps a late, older reply from replacing the
 * list set by a newer one.
 */
package com.jaldano.zxcnet.ui.fragment;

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
import com.jaldano.zxcnet.adapter.BroadCastReceiveAdapter;
import com.jaldano.zxcnet.beabs.Broadcast;
import com.jaldano.zxcnet.beabs.BroadcastList;
import com.jaldano.zxcnet.beabs.MessageExtra;
import com.jaldano.zxcnet.beabs.MyCar;
import com.jaldano.zxcnet.beabs.ReceiveBroadcast;
import com.jaldano.zxcnet.data.GroupManager;
import com.jaldano.zxcnet.data.GroupMessageManager;
import com.jaldano.zxcnet.data.MyCarManager;
import com.jaldano.zxcnet.data.ReceiveBoastcatMansger;
import com.jaldano.zxcnet.utils.EmptyUtil;
import com.jaldano.zxcnet.utils.Log.Logger;
import com.jaldano.zxcnet.utils.UrlString;
import com.jaldano.zxcnet.utils.UserInfo;

import io.rong.imlib.model.Group;

import java.util.ArrayList;
import java.util.List;

public class BroadcastReceviesFragment extends Fragment {
    private static String TAG = BroadcastReceviesFragment.class.getSimpleName();
    private MainActivity mActivity = null;
    private ListView listView = null;
    private BroadCastReceiveAdapter broadCastReceiveAdapter = null;
    private List<Broadcast> broadcastList = new ArrayList<>();
    private List<Broadcast> expiredList = new ArrayList<>();

    private List<Broadcast> validList = new ArrayList<>();
    private ReceiveBoastcatMansger mReceiveBoastcatMansger;
    private List<ReceiveBroadcast> mReceiveBroadcasts = new ArrayList<>();

    /**
     * pageIndex is private and never changed here, so every query reads page 0.
     */
    private int pageIndex = 0;
    private int calls = 0;//已发出的请求数
    private int answered = 0;//列表所显示应答的请求序号

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (MainActivity) getActivity();
        mReceiveBoastcatMansger = new ReceiveBoastcatMansger(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_broadcastrecevies, container, false);
        listView = (ListView) view.findViewById(R.id.fragment_broadcastreceive_lv);
        broadCastReceiveAdapter = new BroadCastReceiveAdapter(mActivity, broadcastList);
        broadCastReceiveAdapter.setReceive(true);
        listView.setAdapter(broadCastReceiveAdapter);

        getData();

        return view;
    }

    public void getData() {
        mReceiveBroadcasts.clear();
        // An empty local result sends no request, and the shown list keeps its previous contents.
        mReceiveBroadcasts.addAll(mReceiveBoastcatMansger.queryReceiveBroadcast(pageIndex));
        // This copy shrinks as reply items are matched, so what is left at the end is the set of
        // ids to delete. It is separate from mReceiveBroadcasts, which a later getData call
        // clears.
        final List<ReceiveBroadcast> asked = new ArrayList<>(mReceiveBroadcasts);//本次请求的广播
        if (EmptyUtil.isCollectionNotEmpty(mReceiveBroadcasts)) {
            StringBuilder stringBuilder = new StringBuilder();
            Logger.e(TAG, "mReceiveBroadcasts=size=" + mReceiveBroadcasts.size());
            for (ReceiveBroadcast receiveBroadcast : mReceiveBroadcasts) {
                Logger.e(TAG, "mReceiveBroadcasts==" + receiveBroadcast.getId());
                Logger.e(TAG, "mReceiveBroadcasts=belongs=" + receiveBroadcast.getBelongs());
                stringBuilder.append(receiveBroadcast.getId()).append(",");
            }
            // Each request gets its own number. For example, two quick calls take numbers 1 and 2.
            // If reply 2 lands first, answered becomes 2 and reply 1 is then dropped by the check
            // below.
            final int call = ++calls;
            UrlString urlString = new UrlString("http://app.example/api.php//Broadcast/get_broadcast_by_ids?");
            urlString.putExtra("b_item_ids", stringBuilder.toString());
            OkHttpClientManager.getInstance().getAsyn(urlString, new OkHttpClientManager.ResultCallback<BroadcastList>() {
                @Override
                public void onError(Request request, Exception e) {

                }

                @Override
                public void onResponse(BroadcastList response) {
                    // An equal number still passes, so the list is only ever rebuilt from a reply
                    // at least as new as the last one applied. A failed request never moves
                    // answered.
                    if (call < answered) return;//较早请求的应答晚到:列表保持较新的应答
                    answered = call;

                    broadcastList.clear();
                    expiredList.clear();
                    validList.clear();
                    // This uses epoch seconds to match getMtime. A broadcast whose mtime equals
                    // now already counts as expired.
                    long now = System.currentTimeMillis() / 1000;

                    // Walking backwards reverses the server order within each group. For example,
                    // a reply of [A valid, B expired, C valid] gives valid [C, A] and expired [B],
                    // so the list shows C, A, B.
                    for (int i = response.getContent().size() - 1; i >= 0; i--) {
                        Broadcast broadcast = response.getContent().get(i);
                        if (broadcast.getMtime() <= now) {
                            expiredList.add(broadcast);
                        } else {
                            validList.add(broadcast);
                            // A bcommunication value of "0" means no group or message extra is
                            // created. Any other value registers the broadcast id as a group named
                            // group_name.
                            if (!broadcast.getBcommunication().equals("0")) {
                                Group group = new Group(broadcast.getB_item_id() + "", broadcast.getGroup_name(), null);
                                GroupManager.getInstance().addGroup(group);
                                MessageExtra messageExtra = new MessageExtra();
                                messageExtra.setMid(Integer.parseInt(UserInfo.getInstance().getUser().getMid()));
                                // When a car is stored for the receiving id, its plate and
                                // thumbnail are used as the name and avatar. Otherwise the current
                                // user's display name and avatar are used.
                                MyCar.ContentEntity content = MyCarManager.getInstance().queryCar(broadcast.getRecieveaid() + "");
                                if (content != null) {
                                    messageExtra.setName(content.getCar_plate());
                                    messageExtra.setAvatar(content.getCar_thumb());
                                    messageExtra.setTarget_avatar("null");
                                } else {
                                    messageExtra.setName(UserInfo.getInstance().getUser().getDisplay_name());
                                    messageExtra.setAvatar(UserInfo.getInstance().getUser().getAvatar());
                                    messageExtra.setTarget_avatar("null");
                                }
                                messageExtra.setTarget_mid(Integer.parseInt(broadcast.getB_item_id()));
                                GroupMessageManager.getInstance().addMessageExtra(messageExtra);
                            }
                        }
                        // This removes the first stored entry whose id matches the reply item. The
                        // break is needed because removing inside a for-each and then continuing
                        // would throw ConcurrentModificationException. getB_item_id must parse as
                        // an int.
                        for (ReceiveBroadcast receiveBroadcast : asked) {
                            if (receiveBroadcast.getId() == Integer.parseInt(response.getContent().get(i).getB_item_id())) {
                                asked.remove(receiveBroadcast);
                                break;
                            }
                        }
                    }

                    // Unexpired broadcasts come before expired ones, and the adapter reads this
                    // same list object.
                    broadcastList.addAll(validList);
                    broadcastList.addAll(expiredList);
                    broadCastReceiveAdapter.notifyDataSetChanged();

                    /***
                     * 删除列表没有的广播
                     */
                    delBroadCast(asked);
                }
            });
        } else {
            Logger.e(TAG, "mReceiveBroadcasts=没有收到任何广播");
        }
    }

    /**
     * Deletes each id from the local store. An empty list deletes nothing.
     */
    private void delBroadCast(List<ReceiveBroadcast> receiveBroadcasts) {
        for (ReceiveBroadcast receiveBroadcast1 : receiveBroadcasts)
            mReceiveBoastcatMansger.deleteById(receiveBroadcast1.getId());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only in-memory lists are cleared here, and the local store is left as it is.
        broadcastList.clear();
        expiredList.clear();
        validList.clear();
        mReceiveBroadcasts.clear();
    }

    public void reFresh() {
        getData();
    }
}
