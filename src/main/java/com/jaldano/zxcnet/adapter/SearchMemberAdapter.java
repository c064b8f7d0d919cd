/*
 * Lists user search results with the same row layout as the friend list: a name plus a circular
 * avatar loaded by Glide, with a default image shown while it loads. Recycled rows keep their name
 * and image views in a ViewHolder tag, so findViewById runs only when a row is first inflated.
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
import com.jaldano.zxcnet.beabs.SearchMember;
import com.jaldano.zxcnet.utils.GlideCircleTransform;

import java.util.List;

/**
 * 搜索用户结果
 */
public class SearchMemberAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list is kept rather than copied, so the adapter needs a refresh after the list
     * changes.
     */
    private List<SearchMember.ContentEntity> arrayList;

    public SearchMemberAdapter(Context context, List<SearchMember.ContentEntity> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when entries move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Reuses a row's holder; getTag returns what setTag stored when the row was inflated.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            // item_friend is shared with the friend list, so layout changes affect both lists.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_friend_img);
            viewHolder.nameTv = (TextView) convertView.findViewById(R.id.item_friend_name);
            convertView.setTag(viewHolder);
        }
        SearchMember.ContentEntity contentEntity = arrayList.get(position);
        viewHolder.nameTv.setText(contentEntity.getDisplay_name());
        // Each bind starts a new load for the reused view, which supersedes that view's previous
        // request.
        Glide.with(context).load(contentEntity.getAvatar())
                .placeholder(R.drawable.friend_car_default)
                .transform(new GlideCircleTransform(context))
                .into(viewHolder.imageView);
        return convertView;
    }

    private class ViewHolder {
        private TextView nameTv;
        private ImageView imageView;
    }
}
