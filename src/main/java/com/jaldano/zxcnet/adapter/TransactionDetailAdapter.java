/*
 * Lists Jifen entries. The list starts empty and grows through addItems, which appends and
 * redraws, so pages can be loaded one after another. Each row shows an icon and a signed amount
 * chosen by the sign of the credit, the entry's show name, and its ctime formatted as a date and
 * time.
 */
package com.jaldano.zxcnet.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.beabs.Jifen;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 积分明细
 */
public class TransactionDetailAdapter extends BaseAdapter {

    private List<Jifen> arrayList = new ArrayList<>();
    private Context context;

    public TransactionDetailAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the entry itself; position must be below getCount.
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Jifen mJifen = arrayList.get(i);
        ViewHolder holder;
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_transaction_detail, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) view.findViewById(R.id.item_transaction_img);
            holder.contentTv = (TextView) view.findViewById(R.id.item_transaction_content);
            holder.timeTv = (TextView) view.findViewById(R.id.item_transaction_time);
            holder.countTv = (TextView) view.findViewById(R.id.item_transaction_count);
            view.setTag(holder);
        }
        // Only a credit above zero counts as a gain. 5 shows "+5" in green with the add icon,
        // while 0 shows "0" and -5 shows "-5" in red with the del icon; the minus sign comes from
        // the number itself.
        if (mJifen.getCredit() > 0) {
            holder.imageView.setImageResource(R.drawable.transaction_add);
            holder.countTv.setText("+" +mJifen.getCredit());
            holder.countTv.setTextColor(Color.parseColor("#66AA18"));
        } else {
            holder.countTv.setText("" + mJifen.getCredit());
            holder.imageView.setImageResource(R.drawable.transaction_del);
            holder.countTv.setTextColor(Color.parseColor("#D0021B"));
        }
        holder.contentTv.setText(mJifen.getShow_name());
        holder.timeTv.setText(getTime(mJifen.getCtime()));
        return view;
    }

    public void addItems(List<Jifen> listItems) {
        arrayList.addAll(listItems);
        notifyDataSetChanged();
    }

    /**
     * ctime is a count of seconds held as text. Appending "000" multiplies it by 1000 into the
     * milliseconds SimpleDateFormat expects, so "1500000000" becomes 1500000000000. Text that is
     * not a number makes Long.parseLong throw, and formatting uses the device's default time zone.
     */
    private String getTime(String time) {
        String Time = time + "000";
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        return format.format(Long.parseLong(Time));
    }

    private class ViewHolder {
        private ImageView imageView;
        private TextView contentTv;
        private TextView timeTv;
        private TextView countTv;
    }
}
