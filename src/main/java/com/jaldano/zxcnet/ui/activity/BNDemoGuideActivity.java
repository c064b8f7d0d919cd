/*
 * Shows one centred text naming the key from G.suggestionInfo, or plain text when that is null,
 * and keeps itself in MainMapFragment.activityList while it is alive.
 */
package com.jaldano.zxcnet.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.jaldano.zxcnet.ui.fragment.MainMapFragment;
import com.jaldano.zxcnet.utils.G;

/**
 * 诱导界面
 */
public class BNDemoGuideActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainMapFragment.activityList.add(this);
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText(G.suggestionInfo != null ? "正在导航至：" + G.suggestionInfo.key : "正在导航");
        setContentView(textView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the add in onCreate, so destroyed instances of this screen leave the list.
        MainMapFragment.activityList.remove(this);
    }
}
