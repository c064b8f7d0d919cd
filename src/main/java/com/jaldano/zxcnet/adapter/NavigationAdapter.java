/*
 * Shows map search suggestions as a list. Each row has the suggestion's key plus its city and
 * district. Tapping a row's drive image reports that row's position to an optional
 * ToNavigationListener, so the host screen can look the entry up in its own list.
 */
package com.jaldano.zxcnet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.utils.EmptyUtil;

import java.util.ArrayList;
import java.util.List;

/**提示条目
 *  搜索删选出提示条目
 */
public class NavigationAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds the caller's list object, not a copy, so the caller must call notifyDataSetChanged
     * after changing it.
     */
    private List<SuggestionResult.SuggestionInfo> SuggestionInfoList = new ArrayList<>();
    private ToNavigationListener toNavigationListener;

    public NavigationAdapter(Context context, List<SuggestionResult.SuggestionInfo> keyList) {
        this.context = context;
        this.SuggestionInfoList = keyList;
    }

    //订阅者接口：是否打开导航界面
    public interface ToNavigationListener {
        /**
         * 到达指定位置
         */
        void onToNavigationClick(int position);

    }

    @Override
    public int getCount() {
        return SuggestionInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return SuggestionInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflating against parent with attachToRoot false keeps the layout params from the item
        // layout; the ViewHolder in the tag skips repeated lookups on recycled rows.
        if (convertView == null){
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_suggestion_addr,parent,false);
            viewHolder =  new ViewHolder();
            viewHolder.keyTv = (TextView)convertView.findViewById(R.id.addr);
            viewHolder.cityTv = (TextView) convertView.findViewById(R.id.city);
            viewHolder.ToNavigationBtn = (ImageView) convertView.findViewById(R.id.drive);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // When the list is empty the row is returned unbound.
        if (EmptyUtil.isCollectionNotEmpty(SuggestionInfoList)){
            SuggestionResult.SuggestionInfo suggestionInfo = SuggestionInfoList.get(position);
            viewHolder.keyTv.setText(suggestionInfo.key);
            // The city and district are joined with no separator. A null field shows up as the
            // text "null" in the joined string.
            viewHolder.cityTv.setText(suggestionInfo.city+suggestionInfo.district);

            // The listener field is read when the tap happens, not when the row is bound, so a
            // listener set later still gets clicks from rows already on screen.
            viewHolder.ToNavigationBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (toNavigationListener != null) {
                        toNavigationListener.onToNavigationClick(position);
                    }
                }
            });
        }
        return convertView;
    }

    public ToNavigationListener getToNavigationListener() {
        return toNavigationListener;
    }

    /**
     * Can be null; taps are then ignored.
     */
    public void setToNavigationListener(ToNavigationListener toNavigationListener) {
        this.toNavigationListener = toNavigationListener;
    }

    private class ViewHolder {
        TextView keyTv;
        TextView cityTv;
        ImageView ToNavigationBtn;
    }
}
