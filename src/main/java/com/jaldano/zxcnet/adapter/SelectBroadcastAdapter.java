/*
 * Shows a list of Broadcast contents with at most one chosen row, tracked as selIndex. setSelIndex
 * toggles the choice and redraws the list. getView paints the sel or unsel image by comparing each
 * position with selIndex. getBid and getContent read the chosen item, or return 0 and "" when
 * nothing is chosen. updateListView swaps in new data and clears the choice, because an old index
 * may not point at the same item in the new list.
 */
package com.jaldano.zxcnet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.beabs.Broadcast;
import com.jaldano.zxcnet.utils.EmptyUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择播报内容
 */
public class SelectBroadcastAdapter extends BaseAdapter {

    private List<Broadcast> arrayList = new ArrayList<>();
    private Context context;
    /**
     * Position of the chosen row, or -1 when none is chosen.
     */
    private int selIndex = -1;

    public SelectBroadcastAdapter(Context context, List<Broadcast> listBroadcast) {
        this.context = context;
        this.arrayList = listBroadcast;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_select_broadcast, null);
            holder = new ViewHolder();
            holder.contentTv = (TextView) view.findViewById(R.id.item_t);
            holder.mCheckBox = (ImageView) view.findViewById(R.id.item_c);
            view.setTag(holder);
        }
        if (EmptyUtil.isCollectionNotEmpty(arrayList)) {
            holder.contentTv.setText(arrayList.get(i).getContent());
        }
        // Runs even when the text step was skipped, so every row shows a selection image.
        if(i == selIndex){
            holder.mCheckBox.setImageResource(R.drawable.sel);
        }else{
            holder.mCheckBox.setImageResource(R.drawable.unsel);
        }
        return view;
    }

    public void setSelIndex(int i){
        // Passing the index that is already chosen clears the choice; any other index replaces it.
        if (selIndex == i) {
            selIndex = -1;
        } else {
            selIndex = i;
        }
        notifyDataSetChanged();
    }

    public int getSelIndex(){
        return selIndex;
    }

    public int getBid(){
        // 0 stands for no selection. The index is valid only while the list it was picked from is
        // still in place.
        return selIndex == -1 ? 0 : arrayList.get(selIndex).getId();
    }

    public String getContent() {
        return selIndex == -1 ? "" : arrayList.get(selIndex).getContent();
    }

    public void updateListView(List<Broadcast> list){
        arrayList = list;
        selIndex = -1;
        notifyDataSetChanged();
    }


    private class ViewHolder {
        private TextView contentTv;
        private ImageView mCheckBox;
    }
}
