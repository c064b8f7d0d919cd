/*
 * Lets the user pick the preferred payment method from two check boxes that act as a radio pair.
 * The current choice is read from the global G.payType, where 0 ticks the wx box and any other
 * value ticks the money box. Ticking a box writes the new value to G.payType and to shared
 * preferences under "payType", then closes the screen.
 */
package com.jaldano.zxcnet.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.base.BaseActivity;
import com.jaldano.zxcnet.data.SharedPreferencesManager;
import com.jaldano.zxcnet.utils.G;

/**
 * 首选支付类型
 */
public class PayTypeActivity extends BaseActivity {

    TextView button;
    CheckBox wxCheckBox;
    CheckBox moneyCheckBox;

    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paytype);
        button = (TextView) findViewById(R.id.right);
        initTitle("选择优先支付方式");

        wxCheckBox = (CheckBox) findViewById(R.id.pay_type_wx);
        moneyCheckBox = (CheckBox) findViewById(R.id.pay_type_money);
        preferences = SharedPreferencesManager.getInstance().getSharedPreferences();
        // The initial state is set before the listeners are attached, so these setChecked calls
        // neither save nor finish.
        if (G.payType.getType() == 0) {
            wxCheckBox.setChecked(true);
            moneyCheckBox.setChecked(false);
        } else {
            wxCheckBox.setChecked(false);
            moneyCheckBox.setChecked(true);
        }

        wxCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the checked change does anything. Unticking the other box from inside this
                // handler fires that box's listener with false, which is ignored, so the two
                // handlers do not loop. Tapping the box that is already ticked just clears it and
                // saves nothing.
                if (isChecked) {
                    moneyCheckBox.setChecked(false);
                    G.payType.setType(0);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("payType", 0);
                    // commit writes synchronously, so the value is stored before finish closes the
                    // screen.
                    editor.commit();
                    finish();
                }
            }
        });

        moneyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    wxCheckBox.setChecked(false);
                    G.payType.setType(1);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("payType", 1);
                    editor.commit();
                    finish();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
