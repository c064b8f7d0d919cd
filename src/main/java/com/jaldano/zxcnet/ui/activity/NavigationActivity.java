/*
 * Place search screen: each edit to the search field sends a Baidu suggestion query limited to 深圳,
 * and the list is refilled with only the suggestions that carry coordinates. Tapping a row stores
 * the chosen suggestion in G.suggestionInfo and returns its latitude and longitude to the caller
 * as result extras, then closes. The field's right-side icon starts a XunfieHelper bound to the
 * same field, and the Enter key is swallowed. The suggestion search and helper are released in
 * onDestroy.
 */
package com.jaldano.zxcnet.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.adapter.NavigationAdapter;
import com.jaldano.zxcnet.base.BaseActivity;
import com.jaldano.zxcnet.base.SearchEditText;
import com.jaldano.zxcnet.utils.EmptyUtil;
import com.jaldano.zxcnet.utils.G;
import com.jaldano.zxcnet.utils.Log.Logger;
import com.jaldano.zxcnet.utils.XunfieHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class NavigationActivity extends BaseActivity implements NavigationAdapter.ToNavigationListener {
    private SearchEditText searchEt = null;
    private ListView searchLv = null;
    private String keyWords = null;
    private SuggestionResult.SuggestionInfo suggestionInfo;
    private SuggestionSearch mSuggestionSearch;// 建议查询
    /**
     * Backing list shared with navigationAdapter. The result listener clears and refills this same
     * instance, so the adapter only needs notifyDataSetChanged.
     */
    private List<SuggestionResult.SuggestionInfo> SuggestionInfoList = new ArrayList<>();
    private XunfieHelper xunfieHelper;
    private NavigationAdapter navigationAdapter;
    /**
     * Static list shared across the app. Each created instance of this screen is appended in
     * onCreate.
     */
    public static List<Activity> activityList = new LinkedList<Activity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityList.add(this);
        setContentView(R.layout.activity_navigation);
        mSuggestionSearch = SuggestionSearch.newInstance();
        searchEt = (SearchEditText) findViewById(R.id.navigation_search_et);
        searchLv = (ListView) findViewById(R.id.navigation_search_lv);
        searchEt.addTextChangedListener(textWatcher);
        navigationAdapter = new NavigationAdapter(context, SuggestionInfoList);

        searchLv.setAdapter(navigationAdapter);
        navigationAdapter.setToNavigationListener(this);
        mSuggestionSearch.setOnGetSuggestionResultListener(listener);
        searchLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes SuggestionInfoList, which only holds entries with a non-null
                // pt. That makes the coordinate reads below valid for any row shown.
                if (EmptyUtil.isCollectionNotEmpty(SuggestionInfoList)) {
                    searchEt.setText(SuggestionInfoList.get(position).key);
                    searchEt.setSelection(SuggestionInfoList.get(position).key.length());
                    suggestionInfo = SuggestionInfoList.get(position);
                    G.suggestionInfo = suggestionInfo;
                    Intent intent = new Intent();
                    // The caller receives latitude under "lat" and longitude under "log", with
                    // result code 0.
                    intent.putExtra("lat", suggestionInfo.pt.latitude);
                    intent.putExtra("log", suggestionInfo.pt.longitude);
                    setResult(0, intent);
                    finish();
                } else {
                    Logger.e(TAG, "null----");
                }
            }
        });
        searchEt.addRightClick(new SearchEditText.RightClick() {

            @Override
            public void onRightClick() {
                // The helper is created on the first tap and reused after that. onDestroy releases
                // it only if it was created.
                if (xunfieHelper == null) {
                    xunfieHelper = new XunfieHelper(NavigationActivity.this, searchEt);
                }
                xunfieHelper.start();
            }
        });
        searchEt.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 拦截enter键
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
        searchEt.requestFocus();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSuggestionSearch != null) {
            mSuggestionSearch.destroy();
        }
        if (xunfieHelper != null) {
            xunfieHelper.onDestroy();
        }

    }

    /**
     * 输入关键字自动查找功能
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            keyWords = s.toString();
            // Empty text sends no request. Clearing the field therefore leaves the last
            // suggestions on screen.
            if (EmptyUtil.isStringNotEmpty(keyWords)) {
                Logger.e(TAG, "keywords==" + keyWords);
                mSuggestionSearch.requestSuggestion((new SuggestionSearchOption()).keyword(keyWords).city("深圳"));
            }
        }
    };
    /**
     * 建议搜索结果回调,只保留有坐标的地点
     */
    public OnGetSuggestionResultListener listener = new OnGetSuggestionResultListener() {
        @Override
        public void onGetSuggestionResult(SuggestionResult res) {

            // A null result, or one with no suggestion list, returns early. An empty list skips
            // the refill below. In both cases the previously shown rows stay.
            if (res == null || res.getAllSuggestions() == null) {
                Logger.e(TAG, "未找到相关结果==" + keyWords);
                return;
            }
            if (EmptyUtil.isCollectionNotEmpty(res.getAllSuggestions())) {
                Logger.e(TAG, "找到相关结果==" + keyWords);
                SuggestionInfoList.clear();
                // Suggestions without a coordinate are dropped. For example, 5 suggestions of
                // which 2 lack pt produce 3 rows.
                for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
                    if (info.pt != null) {
                        SuggestionInfoList.add(info);
                        Logger.e(TAG, "--" + info.toString());
                        Logger.e(TAG, "--" + info.city);
                        Logger.e(TAG, "--" + info.district);
                        Logger.e(TAG, "--" + info.uid);
                        Logger.e(TAG, "--" + info.key);
                        Logger.e(TAG, "--" + info.pt.latitude + "--" + info.pt.longitude);
                    }
                }
                navigationAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onToNavigationClick(int position) {
        Logger.e(TAG,"onToNavigationClick---"+position);


    }
}
