/*
 * Supplies the rows of a selector list whose contents depend on the mode set through setItemType.
 * Modes 0, 2, 3 and 4 load fixed string arrays from resources, and only mode 2 shows a tip beside
 * each entry. Mode 1 lists car plates for cars that have no broadcast yet. It builds a cached list
 * of the user's own identity plus verified cars, then removes each car whose aid already appears
 * in BroadcastSendFragment's broadcast list. In mode 1, getContentStr also records the chosen
 * car's aid, so it must run before getAid.
 */
package com.jaldano.zxcnet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.beabs.Broadcast;
import com.jaldano.zxcnet.beabs.MyCar;
import com.jaldano.zxcnet.ui.fragment.BroadcastSendFragment;
import com.jaldano.zxcnet.utils.EmptyUtil;
import com.jaldano.zxcnet.utils.G;
import com.jaldano.zxcnet.utils.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BroadCastSelectorAdapter extends BaseAdapter {


    private Context context;


    private List<String> arrayList = new ArrayList<>();
    /**
     * Loaded once in the constructor. In mode 2 it is read by the same position as the location
     * array, so it must have at least as many entries.
     */
    private List<String> tipList = new ArrayList<>();
    private int itemType = 0;
    /**
     * Holds the aid from the most recent mode-1 pick; other modes never reset it.
     */
    private int aid = 0;

    public BroadCastSelectorAdapter(Context context) {
        this.context = context;

        Collections.addAll(tipList, context.getResources().getStringArray(R.array.broadcast_tip));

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
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_broadcast, null);
            viewHolder = new ViewHolder();
            viewHolder.contentTv = (TextView) convertView.findViewById(R.id.item_dialog_broadcast_content);
            viewHolder.tipTv = (TextView) convertView.findViewById(R.id.item_dialog_broadcast_tip);
            convertView.setTag(viewHolder);
        }
        if (EmptyUtil.isCollectionNotEmpty(arrayList)) {
            viewHolder.contentTv.setText(arrayList.get(position));
            // The tip is cleared outside mode 2 because a recycled row would otherwise keep the
            // old tip text.
            if (itemType == 2)
                viewHolder.tipTv.setText(tipList.get(position));
            else viewHolder.tipTv.setText("");
        }


        return convertView;
    }

    private List<MyCar.ContentEntity> mMyCarList = new ArrayList<>();
    private List<MyCar.ContentEntity> mFreeCarList = new ArrayList<>();

    public String getContentStr(int position) {
        // In mode 1 the labels were built from mFreeCarList in order, so the same position indexes
        // both lists.
        if (itemType == 1) aid = mFreeCarList.get(position).getAid();
        return arrayList.get(position);
    }

    public int getAid() {
        return aid;
    }

    public void setItemType(int type) {

        this.itemType = type;
        if (type == 0) {
            arrayList.clear();
            Collections.addAll(arrayList, context.getResources().getStringArray(R.array.broadcast_type));
        }
        if (type == 1) {
            arrayList.clear();

            // The car list is built only while it is empty, so it stays cached across later mode-1
            // calls. Its first entry is the user's own aid with the display name used as the
            // plate.
            if (EmptyUtil.isCollectionEmpty(mMyCarList)) {//暂时没缓存的车

                MyCar.ContentEntity entity = new MyCar.ContentEntity();
                entity.setAid(UserInfo.getInstance().getUser().getAid());
                entity.setCar_plate(UserInfo.getInstance().getUser().getDisplay_name());
                mMyCarList.add(0, entity);

                mMyCarList.addAll(G.getMyCarManager().queryMyCarVerified());
            }

            mFreeCarList.clear();
            mFreeCarList.addAll(mMyCarList);
            // Each broadcast removes at most one matching car, and the break leaves the loop right
            // after the removal so iteration never continues over the changed list. Example: cars
            // with aids 5, 7 and 9 and one broadcast with aid 7 leave the plates for 5 and 9.
            for (Broadcast b : BroadcastSendFragment.mBroadcastArrayList) {

                for (MyCar.ContentEntity entity : mFreeCarList) {
                    if (entity.getAid() == b.getAid()) {
                        mFreeCarList.remove(entity);
                        break;
                    }


                }

            }

            for (MyCar.ContentEntity entity : mFreeCarList) {

                arrayList.add(entity.getCar_plate());

            }


        }
        if (type == 2) {
            arrayList.clear();

            Collections.addAll(arrayList, context.getResources().getStringArray(R.array.broadcast_location));
        }
        if (type == 3) {
            arrayList.clear();
            Collections.addAll(arrayList, context.getResources().getStringArray(R.array.broadcast_msg_type));
        }
        if (type == 4) {
            arrayList.clear();
            Collections.addAll(arrayList, context.getResources().getStringArray(R.array.broadcast_time));
        }

        // Every mode change triggers a redraw, even when the type matched none of the branches and
        // the list is unchanged.
        notifyDataSetChanged();

    }

    private class ViewHolder {
        private TextView contentTv;
        private TextView tipTv;

    }


}
