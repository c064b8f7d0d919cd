/*
 * Shows the voice usage help layout under the title "使用帮助" ("usage help"), with no further logic.
 */
package com.jaldano.zxcnet.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.base.BaseActivity;

public class VoiceTipActivity extends BaseActivity {
    ImageView  imageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_tip);

        initTitle("使用帮助");
    }
}
