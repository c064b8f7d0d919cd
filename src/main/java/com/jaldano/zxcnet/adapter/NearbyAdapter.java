/*
 * Lists nearby car owners. getView fills each row with the entry's display name, model name,
 * distance in kilometres and a circular logo loaded through Glide. Rows are reused through a
 * ViewHolder kept in each view's tag. The list passed in is shown as is; the adapter neither sorts
 * nor filters it.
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
import com.jaldano.zxcnet.beabs.Nearby;
import com.jaldano.zxcnet.utils.EmptyUtil;
import com.jaldano.zxcnet.utils.GlideCircleTransform;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 附近车友
 */

public class NearbyAdapter extends BaseAdapter {
    private Context context;
    /**
     * Replaced by the constructor argument, so this is the caller's list and not a copy.
     */
    private List<Nearby.ContentEntity> arrayList = new ArrayList<>();

    public NearbyAdapter(Context context, List<Nearby.ContentEntity> arrayList) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nearby, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_nearby_img);
            viewHolder.brandTv = (TextView) convertView.findViewById(R.id.item_nearby_brand);
            viewHolder.distanceTv = (TextView) convertView.findViewById(R.id.item_nearby_distance);
            viewHolder.nameTv = (TextView) convertView.findViewById(R.id.item_nearby_name);
            convertView.setTag(viewHolder);
        }

        // With an empty list the inflated row is returned without data.
        if (EmptyUtil.isCollectionNotEmpty(arrayList)) {
            Nearby.ContentEntity contentEntity = arrayList.get(position);

            viewHolder.brandTv.setText(contentEntity.getDisplay_name());
            viewHolder.nameTv.setText(contentEntity.getModel_name());
            // The distance is divided by 1000.0 and formatted with one decimal. For example 1234
            // gives "1.2km" and 50 gives "0.1km".
            viewHolder.distanceTv.setText(df.format(contentEntity.getDistance() / 1000.0) + "km");
            // The default image is shown while the logo loads; the result is cropped to the center
            // and made circular.
            Glide.with(context).load(arrayList.get(position).getLogo())
                    .placeholder(R.drawable.friend_car_default)
                    .centerCrop()
                    .transform(new GlideCircleTransform(context))
                    .into(viewHolder.imageView);
        }
        return convertView;
    }

    private String getTime(String time) {
        String timeString = time + "000";
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return format.format(Long.parseLong(timeString));
    }

    private class ViewHolder {
        private TextView nameTv;
        private TextView brandTv;
        private TextView distanceTv;
        private ImageView imageView;
    }

    /**
     * One static formatter is shared by every instance. The "0.0" pattern always prints one digit
     * after the point.
     */
    public static final DecimalFormat df = new DecimalFormat("0.0");
}
