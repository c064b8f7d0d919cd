/*
 * Lists the user's cars in the personal-centre "my car" screen and keeps track of which car is the
 * active one. getView binds each entry's thumbnail, name, plate and active and verification
 * states. It forwards taps on the plate, drive and location views to an optional MyInfoCarOnClick
 * listener by row position. setDrive_aid changes the active car: it flips the isactive flags in
 * the shared list, saves each changed entry through MyCarManager, and redraws the list. The static
 * G.drive_aid is written both by setDrive_aid and by getView whenever it binds an active row.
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
import com.jaldano.zxcnet.beabs.MyCar;
import com.jaldano.zxcnet.data.MyCarManager;
import com.jaldano.zxcnet.utils.EmptyUtil;
import com.jaldano.zxcnet.utils.G;
import com.jaldano.zxcnet.utils.GlideCircleTransform;
import com.jaldano.zxcnet.utils.Log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心  我的车
 */

public class MyCarAdapter extends BaseAdapter {
    private Context context;
    private List<MyCar.ContentEntity> arrayList = new ArrayList<>();
    /**
     * Copied from G.drive_aid once, when the adapter is built. Only setDrive_aid updates it after
     * that; getView writes G.drive_aid but leaves this field alone.
     */
    private int drive_aid = G.drive_aid;

    /**
     * Keeps the caller's list object itself, so setDrive_aid changes the caller's entries too, and
     * the caller's own edits show after notifyDataSetChanged.
     */
    public MyCarAdapter(Context context, List<MyCar.ContentEntity> arrayList) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already holds its ViewHolder in its tag, so the findViewById lookups run
        // only once per inflated row.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mycar, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_mycar_carimg);
            viewHolder.brandText = (TextView) convertView.findViewById(R.id.item_mycar_nocartext);
            viewHolder.renzhengImageview = (TextView) convertView.findViewById(R.id.item_mycar_renzheng);
            viewHolder.driveImageview = (TextView) convertView.findViewById(R.id.item_mycar_drive);
            viewHolder.locationImageview = (ImageView) convertView.findViewById(R.id.item_mycar_location);
            convertView.setTag(viewHolder);
        }

        // On an empty list nothing is bound and the bare row is returned.
        if (EmptyUtil.isCollectionNotEmpty(arrayList)) {
            MyCar.ContentEntity myCar = arrayList.get(position);

            // The thumbnail is center-cropped and then passed through GlideCircleTransform before
            // it goes into the row's image view.
            Glide.with(context).load(myCar.getCar_thumb())
                    .centerCrop()
                    .transform(new GlideCircleTransform(context))
                    .into(viewHolder.imageView);

            // isactive == 1 marks the active car. Any other value shows the stop background and
            // text.
            if (myCar.getIsactive() == 1) {
                viewHolder.driveImageview.setBackgroundResource(R.drawable.myinfo_drive_bg_png);
                viewHolder.driveImageview.setText(context.getString(R.string.drive));
                // Binding an active row also records its aid in G.drive_aid, so the global follows
                // whichever active row was drawn last.
                G.drive_aid = myCar.getAid();
            } else {
                viewHolder.driveImageview.setBackgroundResource(R.drawable.shape_myinfo_stop_bg);
                viewHolder.driveImageview.setText(context.getString(R.string.stop));
            }

            viewHolder.brandText.setText(myCar.getName());
            //判断是否已经认证
            if (myCar.getIsverified() == 0) {
                viewHolder.renzhengImageview.setBackgroundResource(R.drawable.my_info_car_rz_);
            } else if (myCar.getIsverified() == 1) {
                viewHolder.renzhengImageview.setBackgroundResource(R.drawable.my_info_car_rz);
            } else {
                viewHolder.renzhengImageview.setBackgroundResource(R.drawable.my_info_car_rz__);
            }

            viewHolder.renzhengImageview.setText(myCar.getCar_plate());

            // Each bind replaces all three click listeners, so a recycled row always reports the
            // position it is currently showing.
            viewHolder.renzhengImageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myInfoCarOnClick != null) {
                        myInfoCarOnClick.renzheng(position);
                    }
                }
            });

            viewHolder.driveImageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.e("MyCarAdapter", "driveF--------------" + position);
                    if (myInfoCarOnClick != null) {
                        myInfoCarOnClick.drive(position);
                    }
                }
            });

            viewHolder.locationImageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myInfoCarOnClick != null) {
                        myInfoCarOnClick.location(position);
                    }
                }
            });
        }
        return convertView;
    }


    private class ViewHolder {
        private ImageView imageView;
        private ImageView locationImageview;
        private TextView driveImageview;
        private TextView renzhengImageview;
        private TextView brandText;
    }

    /**
     * Stays null until setMyInfoCarOnClick is called; until then the click handlers check for null
     * and do nothing.
     */
    private MyInfoCarOnClick myInfoCarOnClick;

    public interface MyInfoCarOnClick {
        void location(int position);

        void drive(int position);

        void renzheng(int position);
    }

    public void setMyInfoCarOnClick(MyInfoCarOnClick myInfoCarOnClick) {
        this.myInfoCarOnClick = myInfoCarOnClick;
    }

    public int getDrive_aid() {

        return drive_aid;
    }

    /**
     * Makes the car with this aid the only active one, for example aid 7 with cars {3: active, 7:
     * inactive}. Car 3 is set to 0 and saved, then car 7 is set to 1 and saved. If no entry has
     * this aid, every car ends up inactive.
     */
    public void setDrive_aid(int drive_aid) {
        this.drive_aid = drive_aid;
        G.drive_aid = drive_aid;
        Logger.e("MyCarAdapter", "MyCarAdapter---aid==" + G.drive_aid);
        // A car that is already active and also matches is saved twice, first as 0 and then as 1,
        // so it ends up active.
        for (MyCar.ContentEntity myCar : arrayList) {
            if (myCar.getIsactive() == 1) {
                myCar.setIsactive(0);
                MyCarManager.getInstance().update(myCar);
            }
            if (myCar.getAid() == drive_aid) {
                myCar.setIsactive(1);
                MyCarManager.getInstance().update(myCar);
            }
        }
        // The redraw makes getView run again, which writes G.drive_aid from the newly active row.
        notifyDataSetChanged();
    }
}
