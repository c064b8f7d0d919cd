/*
 * Shows a growing list of account transactions. addItems appends each page and redraws. getView
 * turns each entry's type into a label, icon and colour, shows its amount divided by 100 with a
 * sign, and formats its seconds timestamp as a date. The adapter starts empty and owns its own
 * list.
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
import com.jaldano.zxcnet.beabs.PayHistoryEntity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 *交易记录
 */
public class PayHistoryAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty and only grows through addItems; nothing removes entries.
     */
    private List<PayHistoryEntity> arrayList = new ArrayList<>();
    // 1:充值, 2:赞赏他人, 3:提现, 4:别人赞赏你
    private String[] payName = {"帐户充值", "赞赏他人", "金额提现", "收到赞赏"};
    /**
     * "#.##" keeps at most two decimals and drops trailing zeros. For example 12.50 prints as
     * "12.5" and 3.00 as "3".
     */
    DecimalFormat df = new DecimalFormat("#.##");

    public PayHistoryAdapter(Context context) {
        this.context = context;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The entry is read before the view check because every bind needs it.
        final PayHistoryEntity payHistoryEnty = arrayList.get(position);
        ViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transaction_detail, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_transaction_img);
            viewHolder.contentTv = (TextView) convertView.findViewById(R.id.item_transaction_content);
            viewHolder.timeTv = (TextView) convertView.findViewById(R.id.item_transaction_time);
            viewHolder.countTv = (TextView) convertView.findViewById(R.id.item_transaction_count);
            convertView.setTag(viewHolder);
        }

        // The amount is divided by 100 for display. For example 1250 shows as 12.5.
        double p=payHistoryEnty.getAmount();
        // Types 1 and 4 get the add icon and an explicit "+". The other types print the number as
        // it is, so any minus sign comes from the amount itself.
        if (payHistoryEnty.getType() == 1 || payHistoryEnty.getType() == 4) {
            viewHolder.imageView.setImageResource(R.drawable.transaction_add);
            viewHolder.countTv.setText("+"+df.format(p/100));
            viewHolder.countTv.setTextColor(Color.parseColor("#66AA18"));
        } else {
            viewHolder.countTv.setText(df.format(p/100));
            viewHolder.imageView.setImageResource(R.drawable.transaction_del);
            viewHolder.countTv.setTextColor(Color.parseColor("#D0021B"));
        }

        // The type picks the label at index type - 1, for example type 3 gives index 2, so it must
        // be between 1 and 4.
        viewHolder.contentTv.setText(payName[payHistoryEnty.getType() - 1]);
        viewHolder.timeTv.setText(getTime(payHistoryEnty.getCtime()));

        return convertView;
    }

    /**添加多项条目*/
    public void addItems(List<PayHistoryEntity> payHistoryEntities)
    {
        // New entries go after the existing ones, so pages must be added in display order.
        arrayList.addAll(payHistoryEntities);
        this.notifyDataSetChanged();
    }

    /**
     * The seconds string is turned into milliseconds by adding "000" as text. For example
     * "1500000000" becomes 1500000000000. The string must be all digits or parseLong throws, and
     * the date is formatted in the device's default time zone.
     */
    private String getTime(String time) {
        String timeString = time + "000";
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        return format.format(Long.parseLong(timeString));
    }

    private class ViewHolder {
        private TextView contentTv;
        private TextView timeTv;
        private TextView countTv;
        private ImageView imageView;
    }
}
