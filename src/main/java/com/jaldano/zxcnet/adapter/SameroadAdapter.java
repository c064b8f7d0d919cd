/*
 * Feeds a ListView with SameRoad.ContentEntity rows, each showing a 1-based rank, a circular logo,
 * a display name and a distance label. Tapping a row's distance label toggles that position in
 * listshowDaitance. This switches the label between getDistance on a yellow background and
 * getSameway_distance on a gray one, and notifyDataSetChanged then redraws every row. The list
 * given to the constructor is used as is, so later changes the caller makes to it appear on the
 * next redraw.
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
import com.jaldano.zxcnet.beabs.SameRoad;
import com.jaldano.zxcnet.utils.EmptyUtil;
import com.jaldano.zxcnet.utils.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

public class SameroadAdapter extends BaseAdapter {

    private List<SameRoad.ContentEntity> arrayList = new ArrayList<>();
    private Context context;
    /**
     * Positions whose label shows getDistance, stored as decimal strings such as "3". A position
     * not in this list shows getSameway_distance.
     */
    private List<String> listshowDaitance = new ArrayList<String>();

    public SameroadAdapter(Context context, List<SameRoad.ContentEntity> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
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


    /**
     * Scratch value shared by every getView call; it holds the current row's figure only between
     * its assignment and the label text built from it.
     */
    double distanceKm = 0;

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as its tag, so findViewById runs once per
        // inflated row.
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_sameroad, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) view.findViewById(R.id.item_sameroad_img);
            holder.idTv = (TextView) view.findViewById(R.id.item_sameroad_id);
            holder.brandTv = (TextView) view.findViewById(R.id.item_sameroad_brand);
            holder.strokeTv = (TextView) view.findViewById(R.id.item_sameroad_stroke);
            view.setTag(holder);
        }
        if (EmptyUtil.isCollectionNotEmpty(arrayList)) {
            SameRoad.ContentEntity sameroad = arrayList.get(i);
            // Rank is position plus one, so row 0 reads "1".
            holder.idTv.setText(""+(i+1));
            Glide.with(context)
                    .load(sameroad.getLogo()
                    )
                    .placeholder(R.drawable.friend_car_default)
                    .centerCrop()
                    .transform(new GlideCircleTransform(context))
                    .into(holder.imageView);
            if (listshowDaitance.contains(""+i)){
                holder.strokeTv.setBackgroundResource(R.drawable.sameroad_stoke_yellow);
                // The raw value is divided by 1000 before the "km" suffix is added.
                distanceKm = sameroad.getDistance() / 1000d;
            }else {
                holder.strokeTv.setBackgroundResource(R.drawable.sameroad_stoke_gray);
                distanceKm = sameroad.getSameway_distance() /1000d;
            }
            holder.brandTv.setText(sameroad.getDisplay_name());
            // The listener captures i, so a click toggles the position this row was bound to on
            // its last getView.
            holder.strokeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listshowDaitance.contains(""+i)){
                        listshowDaitance.remove(""+i);
                    }else {
                        listshowDaitance.add(""+i);
                    }
                    notifyDataSetChanged();
                }
            });
            // Truncates to two decimals rather than rounding: 12345 gives 12.345, then 1234, then
            // 12.34 km.
            hundredthsOfKm = (int) (distanceKm * 100);
            distanceKm = hundredthsOfKm / 100d;
            holder.strokeTv.setText(distanceKm + "km");
        }

        return view;
    }

    int hundredthsOfKm = 0;
    private class ViewHolder {
        private ImageView imageView;
        private TextView idTv;
        private TextView brandTv;
        private TextView strokeTv;
    }
}
