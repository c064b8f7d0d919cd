/*
 * Shows a list of Broadcast records as rows with an avatar, a name, the content, and icons for the
 * broadcast type and contact mode. When the receive flag is on, each row also shows an expiry
 * marker and becomes clickable. The avatar or name opens a chat through chat2friend, the nearby
 * icon opens the map screen, and the row itself opens a pay dialog for the item id. chat2friend
 * chooses a private chat when bcommunication is "0" and a group chat otherwise. For "1" it first
 * joins the group through an async request and opens the chat only if that request succeeds. One
 * PayDialog is created on first use and reused, with its bid updated on every click.
 */
package com.jaldano.zxcnet.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;
import com.jaldano.zxcnet.OkHttpClientManager;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.beabs.BaseData;
import com.jaldano.zxcnet.beabs.Broadcast;
import com.jaldano.zxcnet.beabs.MessageExtra;
import com.jaldano.zxcnet.beabs.MyCar;
import com.jaldano.zxcnet.data.GroupManager;
import com.jaldano.zxcnet.data.MessageExtraManager;
import com.jaldano.zxcnet.data.MyCarManager;
import com.jaldano.zxcnet.ui.activity.BroadcastMapActivity;
import com.jaldano.zxcnet.ui.dialog.PayDialog;
import com.jaldano.zxcnet.utils.EmptyUtil;
import com.jaldano.zxcnet.utils.G;
import com.jaldano.zxcnet.utils.GlideCircleTransform;
import com.jaldano.zxcnet.utils.Log.Logger;
import com.jaldano.zxcnet.utils.UrlString;
import com.jaldano.zxcnet.utils.UserInfo;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;

import java.util.ArrayList;
import java.util.List;

public class BroadCastReceiveAdapter extends BaseAdapter {


    private Context context;
    private String TAG = "BroadCastReceiveAdapter";
    /**
     * Defaults to false, so rows only display data until setReceive(true) is called before
     * binding. The expiry marker and all click listeners are applied only when this flag is on.
     */
    private boolean isReceive = false;
    /**
     * The constructor stores the caller's list reference rather than a copy, so later edits to
     * that list appear after notifyDataSetChanged.
     */
    private List<Broadcast> mBroadcastArrayList = new ArrayList<>();

    public BroadCastReceiveAdapter(Context context, List<Broadcast> mBroadcastArrayList) {
        this.context = context;

        this.mBroadcastArrayList = mBroadcastArrayList;


    }

    public boolean isReceive() {
        return isReceive;
    }

    public void setReceive(boolean receive) {
        isReceive = receive;
    }

    @Override
    public int getCount() {
        return mBroadcastArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Recycled rows carry their ViewHolder as the tag, which skips repeated findViewById
        // lookups.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_broadcastreceive, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_broadcastreceive_img);
            viewHolder.brandTv = (TextView) convertView.findViewById(R.id.item_broadcastreceive_brand_tv);
            viewHolder.msgTv = (TextView) convertView.findViewById(R.id.item_broadcastreceive_msg_tv);
            viewHolder.nearbyImg = (ImageView) convertView.findViewById(R.id.item_broadcastreceive_nearby_img);
            viewHolder.friendImg = (ImageView) convertView.findViewById(R.id.item_broadcastreceive_friend_img);
            viewHolder.groupImg = (ImageView) convertView.findViewById(R.id.item_broadcastreceive_group_img);
            viewHolder.xunshangImg = (ImageView) convertView.findViewById(R.id.item_broadcastreceive_xuanshang_img);
            viewHolder.otherplaceImg = (ImageView) convertView.findViewById(R.id.item_broadcastreceive_otherplace_img);
            viewHolder.outTimeTv = (TextView) convertView.findViewById(R.id.item_broadcastreceive_out_time);
            convertView.setTag(viewHolder);
        }
        // Guards the position lookup; with an empty list, getCount is 0 and no row is requested
        // anyway.
        if (EmptyUtil.isCollectionNotEmpty(mBroadcastArrayList)) {
            final Broadcast broadcast = mBroadcastArrayList.get(position);
            viewHolder.msgTv.setText(broadcast.getContent());

            Glide.with(context)
                    .load(broadcast.getAvatar())
                    .placeholder(R.drawable.friend_car_default)
                    .centerCrop()
                    .transform(new GlideCircleTransform(context))
                    .into(viewHolder.imageView);

            viewHolder.brandTv.setText(broadcast.getDisplay_name());



            // A btype of 0 hides the other-place icon; any other value shows it.
            viewHolder.otherplaceImg.setVisibility(broadcast.getBtype() == 0 ? View.GONE : View.VISIBLE);
            // Exactly one of the friend and group icons is visible: friend when bcommunication is
            // "0", group otherwise. A null bcommunication would throw here.
            viewHolder.friendImg.setVisibility(broadcast.getBcommunication().equals("0") ? View.VISIBLE : View.GONE);
            viewHolder.groupImg.setVisibility(broadcast.getBcommunication().equals("0") ? View.GONE : View.VISIBLE);
            if (isReceive) {

                // mtime is compared in seconds, so the millisecond clock is divided by 1000. For
                // example, with mtime 1000 and a current time of 1005, the marker shows; equal
                // values also count as expired.
                long currentTime = System.currentTimeMillis() / 1000L;
                if (broadcast.getMtime() <= currentTime) {
                    viewHolder.outTimeTv.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.outTimeTv.setVisibility(View.GONE);
                }

                // Listeners are set again on every bind so each one captures this row's broadcast.
                // A recycled view would otherwise act on whichever item it showed before.
                viewHolder.imageView.setOnClickListener(new View.OnClickListener() {//与个人对话
                    @Override
                    public void onClick(View v) {
                        chat2friend(broadcast);

                    }
                });
                viewHolder.brandTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chat2friend(broadcast);
                    }
                });
                viewHolder.nearbyImg.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        toMapActivity(broadcast);
                    }
                });
                // A tap anywhere on the row opens the pay dialog for this broadcast's item id.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        selectPayType(broadcast.getB_item_id());
                    }
                });

            }


        }

        return convertView;
    }


    private void selectPayType(String bid) {
        showPayDialog(true, bid);
    }


    /**
     * 到地图页面
     *
     * @param broadcast
     */
    private void toMapActivity(Broadcast broadcast) {
        // The map screen receives the whole Broadcast under the key "broadcast", so Broadcast must
        // be Serializable.
        Intent mapIntent = new Intent(context, BroadcastMapActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("broadcast", broadcast);
        mapIntent.putExtras(bundle);
        context.startActivity(mapIntent);
    }

    /**
     * Both managers are fetched lazily on the first private chat and kept for later calls.
     */
    MessageExtraManager messageExtraManager;
    MyCarManager myCarManager;

    /**
     * Routes to a private or group chat depending on bcommunication; public so callers outside the
     * row listeners can open the same chat.
     */
    public void chat2friend(final Broadcast broadcast) {
        if (broadcast.getBcommunication().equals("0")) {//是否是联系人与群组
            if (messageExtraManager == null) {
                messageExtraManager = MessageExtraManager.getInstance();
            }
            if (myCarManager == null) {
                myCarManager = MyCarManager.getInstance();
            }
            // Records the chat partner's display name in the shared G state before the chat opens.
            G.targetName = broadcast.getDisplay_name();

            // Looks up one of the user's cars by the receiving aid. If a car is found, its
            // thumbnail and plate become the sender's identity; otherwise the user's own avatar
            // and display name are used.
            MyCar.ContentEntity mycar = myCarManager.queryCar("" + broadcast.getRecieveaid());
            Logger.e(TAG, "broadcast.getRecieveaid()==" + broadcast.getRecieveaid());
            MessageExtra messageExtra = new MessageExtra();
            if (mycar != null) {
                messageExtra.setAvatar(mycar.getCar_thumb());
                Logger.e(TAG, "broadcast.getRecieveaid()找到车==" + mycar.toString());
                messageExtra.setName(mycar.getCar_plate());
            } else {
                Logger.e(TAG, "broadcast.getRecieveaid()没有找到车用主id==");
                messageExtra.setAvatar(UserInfo.getInstance().getUser().getAvatar());
                messageExtra.setName(UserInfo.getInstance().getUser().getDisplay_name());
            }
            messageExtra.setTarget_avatar(broadcast.getAvatar());

            // The user's mid is stored as a string and parsed here; a non-numeric value throws
            // NumberFormatException.
            messageExtra.setMid(Integer.parseInt(UserInfo.getInstance().getUser().getMid()));
            messageExtra.setTarget_mid(broadcast.getMid());
            messageExtra.setAid(broadcast.getRecieveaid());
            messageExtra.setTarget_aid(broadcast.getAid());
            messageExtra.setTarget_name(broadcast.getDisplay_name());
            // The sender/target pairing is stored before the chat starts, so it is available once
            // the conversation opens.
            messageExtraManager.addMessageExtra(messageExtra);

            // Both participants' names and avatars are pushed into the RongIM user cache before
            // the chat opens, so the conversation can show them.
            RongIM.getInstance().refreshUserInfoCache(new io.rong.imlib.model.UserInfo("" + messageExtra.getMid(), messageExtra.getName(), Uri.parse(messageExtra.getAvatar())));
            RongIM.getInstance().refreshUserInfoCache(new io.rong.imlib.model.UserInfo("" + messageExtra.getTarget_mid(), messageExtra.getTarget_name(), Uri.parse(messageExtra.getTarget_avatar())));

            Logger.e("BroadCastReceiveAdapter", "messageExtra==" + messageExtra.toString());

            // The private chat target id is the decimal string of the target mid.
            RongIM.getInstance().startPrivateChat(context, "" + messageExtra.getTarget_mid(), messageExtra.getTarget_name());
        } else {
            // The local group lookup is only used for logging; the chat always uses the
            // broadcast's item id and group name.
            Group group = GroupManager.getInstance().queryGroupsById(broadcast.getB_item_id());

            Logger.e(TAG, "broadcast.getBcommunication()---" + broadcast.getBcommunication());
            if (group != null) {
                Logger.e(TAG, "broadcast.getBcommunication()---" + group.getName());
                Logger.e(TAG, "broadcast.getBcommunication()---" + group.getId());
            }
            Logger.e(TAG, "broadcast.getBcommunication()---" + broadcast.getB_item_id());

            // "1" means the user must join the group first; any other value except "0" opens the
            // group chat directly.
            if (broadcast.getBcommunication().equals("1")) {
                UrlString urlString = new UrlString("http://service.example/api.php///Broadcast/join_group?");
                urlString.putExtra("groupid", broadcast.getB_item_id());


                // The join call is asynchronous and onError does nothing, so a failed request
                // simply opens no chat.
                OkHttpClientManager.getInstance().getAsyn(urlString, new OkHttpClientManager.ResultCallback<BaseData>() {
                    @Override
                    public void onError(Request request, Exception e) {


                    }

                    @Override
                    public void onResponse(BaseData response) {
                        Logger.e(TAG, "response)---" + response);

                        // An err of 0 marks a successful join; any other code leaves the user
                        // outside the chat.
                        if (response.getErr() == 0) {
                            RongIM.getInstance().startGroupChat(context, broadcast.getB_item_id(), broadcast.getGroup_name());
                        }
                    }
                });
            } else {
                RongIM.getInstance().startGroupChat(context, broadcast.getB_item_id(), broadcast.getGroup_name());
            }

        }

    }

    private class ViewHolder {
        private ImageView imageView;
        private TextView brandTv;
        private TextView msgTv;
        private ImageView nearbyImg;
        private ImageView friendImg;
        private ImageView groupImg;
        private ImageView xunshangImg;
        private ImageView otherplaceImg;
        private TextView outTimeTv;

    }

    private PayDialog payDialog;

    /**
     * With isshow true, the dialog is built once with the first bid, and every call then sets the
     * current bid before showing. With isshow false, it is dismissed only if it was ever created.
     */
    protected void showPayDialog(boolean isshow, String bid) {
        if (isshow) {

            if (payDialog == null) {
                payDialog = new PayDialog(context, bid);
            }


            payDialog.setBid(bid);
            payDialog.show();


        } else {
            if (payDialog != null)
                payDialog.dismiss();
        }
    }

}
