/*
 * Lists track-history entries, each showing an avatar, a start-to-end time range and the distance
 * in kilometres. Taps on a row's more or share icon pass the row position to an optional listener
 * set from outside. Timestamps arrive in seconds and are turned into milliseconds by appending
 * three zeros to their decimal text.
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
import com.jaldano.zxcnet.beabs.LocusHistory;
import com.jaldano.zxcnet.utils.EmptyUtil;
import com.jaldano.zxcnet.utils.GlideCircleTransform;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class LocusAdapter extends BaseAdapter {


    /**
     * Formats to one decimal place; a distance of 12345 divided by 1000 gives 12.345, which is
     * shown as "12.3km".
     */
    public static final DecimalFormat df = new DecimalFormat("0.0");
    private Context context;
    private List<LocusHistory.ContentEntity> arrayList = new ArrayList<>();
    /**
     * May be null; in that case taps on more and share are ignored.
     */
    public LocusAdapterClickListener locusAdapterClickListener;

    public LocusAdapter(Context context, List<LocusHistory.ContentEntity> arrayList) {
        this.context = context;
        // Keeps the caller's list reference, so changes to that list appear after
        // notifyDataSetChanged.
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
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_locus, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_locus_img);
            viewHolder.timeTv = (TextView) convertView.findViewById(R.id.item_locus_time);
            viewHolder.distanceTv = (TextView) convertView.findViewById(R.id.item_locus_distance);
            viewHolder.moreTv = (ImageView) convertView.findViewById(R.id.item_locus_more);
            viewHolder.shareBtn = (ImageView) convertView.findViewById(R.id.item_locus_share);
            convertView.setTag(viewHolder);
        }
        if (EmptyUtil.isCollectionNotEmpty(arrayList)) {

            final LocusHistory.ContentEntity entity = arrayList.get(position);
            // Each bound is formatted separately as year/month/day hours:minutes:seconds and
            // joined with " - ".
            viewHolder.timeTv.setText(getTime("" + entity.getBtime()) + " - " + getTime("" + entity.getEtime()));
            viewHolder.distanceTv.setText(df.format(entity.getDistance() / 1000.0) + "km");
            // The click listeners capture the position at bind time and are reset on every bind,
            // so a recycled row reports its current position.
            viewHolder.moreTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (locusAdapterClickListener != null) {
                        locusAdapterClickListener.onMoreClick(position);
                    }


                }
            });
            Glide.with(context)
                    .load(entity.getAvatar())
                    .placeholder(R.drawable.friend_car_default)
                    .centerCrop()
                    .transform(new GlideCircleTransform(context))
                    .into(viewHolder.imageView);
            viewHolder.shareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (locusAdapterClickListener != null) {

                        locusAdapterClickListener.onShareClick(position);
                    }
                }
            });

        }


        return convertView;
    }

    private class ViewHolder {
        private ImageView imageView;
        private TextView timeTv;
        private ImageView moreTv;
        private TextView distanceTv;
        private ImageView shareBtn;


    }

    public LocusAdapterClickListener getLocusAdapterClickListener() {
        return locusAdapterClickListener;
    }

    public void setLocusAdapterClickListener(LocusAdapterClickListener locusAdapterClickListener) {
        this.locusAdapterClickListener = locusAdapterClickListener;
    }

    /**
     * Appending "000" to the seconds text multiplies it by 1000. For example, "1500000000" becomes
     * 1500000000000 milliseconds. The result uses the device's default time zone, and non-numeric
     * text throws NumberFormatException.
     */
    private String getTime(String time) {
        String date = time + "000";
        SimpleDateFormat simple = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return simple.format(Long.parseLong(date));
    }

    /**
     * Implemented by the hosting screen to react to a row's more or share tap, identified by its
     * list position.
     */
    public interface LocusAdapterClickListener {
        void onMoreClick(int position);

        void onShareClick(int position);

    }

}
