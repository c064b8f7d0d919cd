// Stand-in for the Baidu Map SDK's SuggestionSearch: finds places by name in a city from a small list of real places.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
    // name, city, district, lat, lng (BD-09)
    private static final String[][] PLACES = {
            {"深圳北站", "深圳市", "龙华区", "22.6163", "114.0355"},
            {"深圳站", "深圳市", "罗湖区", "22.5373", "114.1241"},
            {"福田站", "深圳市", "福田区", "22.5460", "114.0635"},
            {"深圳宝安国际机场", "深圳市", "宝安区", "22.6453", "113.8173"},
            {"世界之窗", "深圳市", "南山区", "22.5417", "113.9798"},
            {"欢乐谷", "深圳市", "南山区", "22.5500", "113.9865"},
            {"深圳湾公园", "深圳市", "南山区", "22.5128", "113.9635"},
            {"深圳大学", "深圳市", "南山区", "22.5393", "113.9369"},
            {"华强北", "深圳市", "福田区", "22.5500", "114.0905"},
            {"莲花山公园", "深圳市", "福田区", "22.5590", "114.0625"},
            {"深圳市民中心", "深圳市", "福田区", "22.5490", "114.0635"},
            {"东门老街", "深圳市", "罗湖区", "22.5530", "114.1245"},
            {"大梅沙海滨公园", "深圳市", "盐田区", "22.6000", "114.3115"},
            {"广州南站", "广州市", "番禺区", "22.9950", "113.2755"},
            {"广州塔", "广州市", "海珠区", "23.1126", "113.3310"},
            {"北京南站", "北京市", "丰台区", "39.8712", "116.3855"},
            {"上海虹桥站", "上海市", "闵行区", "31.2000", "121.3265"},
    };

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    /**
     * Searches only the fixed list above, not Baidu's online service. A place matches when its
     * name contains the keyword and its city starts with the given city, so keyword 站 in city 深圳
     * gives 深圳北站, 深圳站 and 福田站 with uids 1, 2 and 3.
     */
    public boolean requestSuggestion(SuggestionSearchOption option) {
        List<SuggestionResult.SuggestionInfo> found = new ArrayList<>();
        for (int i = 0; i < PLACES.length; i++) {
            String[] place = PLACES[i];
            if (place[0].contains(option.keyword) && place[1].startsWith(option.city)) {
                SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                info.key = place[0];
                info.city = place[1];
                info.district = place[2];
                info.uid = String.valueOf(i + 1);
                info.pt = new LatLng(Double.parseDouble(place[3]), Double.parseDouble(place[4]));
                found.add(info);
            }
        }
        final SuggestionResult result = new SuggestionResult(found.isEmpty() ? null : found);
        handler.post(() -> {
            if (listener != null) {
                listener.onGetSuggestionResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
