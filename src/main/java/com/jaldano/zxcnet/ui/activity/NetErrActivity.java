/*
 * Shows the network error layout; the title bar's back control only finishes the activity.
 */
package com.jaldano.zxcnet.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.base.BaseActivity;

public class NetErrActivity extends BaseActivity {

    private Button button = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_neterr);
        button = (Button) findViewById(R.id.neterr_btn);
        findViewById(R.id.leftback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to the previous activity in the back stack.
                finish();
            }
        });
    }
}
