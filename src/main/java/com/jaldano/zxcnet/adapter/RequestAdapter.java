/*
 * Shows friend requests with the sender's name, greeting, circular avatar, direction arrow, source
 * text and status. The status comes from isaccept, and a pending request counts as expired once
 * its creation time is more than 30 days old. The view does no filtering and sets no click
 * listeners; it only displays what is in the caller's list.
 */
package com.jaldano.zxcnet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.beabs.FriendEntity;
import com.jaldano.zxcnet.utils.EmptyUtil;
import com.jaldano.zxcnet.utils.GlideCircleTransform;
import com.jaldano.zxcnet.utils.Log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录=》新朋友=》搜索=》提求列表
 *
 1. 已过期  isaccept=0 & ctime 早于 now-30*24*3600
 2. 等待   isaccept=0
 3. 通过   isaccept=1
 4. 未通过 isaccept=2
 */
public class RequestAdapter extends BaseAdapter {
    /**
     * Replaced by the constructor argument, so the adapter shows the caller's list.
     */
    private List<FriendEntity> arrayList = new ArrayList<>();
    private Context context;

    public RequestAdapter(Context context, List<FriendEntity> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend_request, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_friend_img);
            viewHolder.arrowImg = (ImageView) convertView.findViewById(R.id.item_friend_arrow);
            viewHolder.nameTv = (TextView) convertView.findViewById(R.id.item_friend_name);
            viewHolder.contentTv = (TextView) convertView.findViewById(R.id.item_friend_requestcontent_tv);
            viewHolder.fromTv = (TextView) convertView.findViewById(R.id.item_friend__from_tv);
            viewHolder.stateTv = (TextView) convertView.findViewById(R.id.item_friend_state);
            convertView.setTag(viewHolder);
        }
        // The entry is read before the emptiness check. getCount is the list size, so a row is
        // only asked for when at least one entry exists.
        FriendEntity friendEntity = arrayList.get(position);
        if (EmptyUtil.isCollectionNotEmpty(arrayList)) {
            viewHolder.nameTv.setText(friendEntity.getDisplay_name());
            viewHolder.contentTv.setText(friendEntity.getGreeting());
            // The default image is shown while the avatar loads, and the result is cropped and
            // made circular.
            Glide.with(context).load(arrayList.get(position).getAvatar())
                    .placeholder(R.drawable.friend_car_default)
                    .centerCrop()
                    .transform(new GlideCircleTransform(context))
                    .into(viewHolder.imageView);
            //30天过期  获取过期时间
            long time = System.currentTimeMillis() / 1000 - 60 * 60 * 24 * 30;
            Logger.e("RequestAdapter", "time===" + time);
            // Pending requests are split by age. ctime is parsed as seconds and compared with the
            // cutoff above, which is now minus 2,592,000 seconds (30 × 86,400). A request made 31
            // days ago shows "已过期", and one made yesterday shows the waiting string.
            if (friendEntity.getIsaccept() == 0) { //0等待，1通过，2未通过
                if (Long.parseLong(friendEntity.getCtime()) < time) {
                    viewHolder.stateTv.setText("已过期");
                } else {
                    viewHolder.stateTv.setText(context.getString(R.string.friend_search_no));
                }
            } else if (friendEntity.getIsaccept() == 1) {
                viewHolder.stateTv.setText(context.getString(R.string.friend_search_agree));
            } else if (friendEntity.getIsaccept() == 2) {
                viewHolder.stateTv.setText(context.getString(R.string.friend_search_disagree));
            }

            // add_direction 0 shows the left arrow; every other value shows the right arrow.
            if (friendEntity.getAdd_direction() == 0) {
                viewHolder.arrowImg.setImageResource(R.drawable.arrow_left_);
            } else {
                viewHolder.arrowImg.setImageResource(R.drawable.arrow_right);
            }

            // A missing source, or the value "1", shows the account-search label. Any other source
            // clears the text, which also wipes any text left from a recycled row.
            if(EmptyUtil.isStringEmpty(friendEntity.getSource_from())||friendEntity.getSource_from().equals("1"))
                viewHolder.fromTv.setText("来源：帐号查找");
            else viewHolder.fromTv.setText("");

        }
        return convertView;
    }

    private class ViewHolder {
        private ImageView imageView;
        private ImageView arrowImg;
        private TextView nameTv;
        private TextView contentTv;
        private TextView fromTv;
        private TextView stateTv;
    }
}
