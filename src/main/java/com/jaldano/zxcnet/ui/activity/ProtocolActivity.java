/*
 * Shows the activity_protocol layout under a fixed title set through initTitle and has no other
 * behaviour.
 */
package com.jaldano.zxcnet.ui.activity;

import android.os.Bundle;

import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.base.BaseLoginActivity;

/**
 * 用户协议
 */
public class ProtocolActivity extends BaseLoginActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        initTitle("用户协议");
    }
}
