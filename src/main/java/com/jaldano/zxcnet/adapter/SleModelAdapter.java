/*
 * Shows one text row per Car, using its name. Rows are recycled through a ViewHolder kept in each
 * row's tag, so the name view is looked up only when a row is first inflated.
 */
package com.jaldano.zxcnet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.beabs.Car;

import java.util.List;

/**
 * 选择品牌、车型、款式
 */
public class SleModelAdapter extends BaseAdapter {
    /**
     * Stored by reference. Entries must not be null, because getView calls getName on each one.
     */
    private List<Car> arrayList;

    public SleModelAdapter(Context context, List<Car> arrayList) {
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
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView != null) {
            // Reused rows bring their holder, and new rows get one stored in their tag.
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sel_model, null);
            viewHolder = new ViewHolder();
            viewHolder.nameTv = (TextView) convertView.findViewById(R.id.item_sel_model_name);
            convertView.setTag(viewHolder);
        }
        // Sets the name text on every bind, so recycled rows never show an old name.
        viewHolder.nameTv.setText(arrayList.get(position).getName());
        return convertView;
    }

    private class ViewHolder {
        private TextView nameTv;
    }
}
