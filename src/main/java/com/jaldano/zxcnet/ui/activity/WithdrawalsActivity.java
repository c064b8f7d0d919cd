/*
 * Withdrawal screen. It shows the user's deposit in yuan with two decimals, converts the typed
 * yuan amount to fen, checks it against the deposit, hands it to PayPresenter and closes.
 */
package com.jaldano.zxcnet.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.base.BaseActivity;
import com.jaldano.zxcnet.presenter.PayPresenter;
import com.jaldano.zxcnet.presenter.PayPresenterImpl;
import com.jaldano.zxcnet.utils.EmptyUtil;
import com.jaldano.zxcnet.utils.UserInfo;

import java.text.DecimalFormat;

/**
 * 余额提现
 */
public class WithdrawalsActivity extends BaseActivity {
    private EditText moneyEt;
    private PayPresenter payPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawals);
        initTitle("提现");
        payPresenter = new PayPresenterImpl(this);
        moneyEt = (EditText) findViewById(R.id.withdrawals_money_et);
        ((TextView) findViewById(R.id.withdrawals_balance_tv)).setText("可提现余额："
                + new DecimalFormat("0.00").format(UserInfo.getInstance().getUser().getDeposit() / 100.0) + "元");
        findViewById(R.id.withdrawals_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withdrawals();
            }
        });
    }

    private void withdrawals() {
        String money = moneyEt.getText().toString();
        if (EmptyUtil.isStringEmpty(money)) {
            toastShort("请输入提现金额");
            return;
        }
        int cashjine;
        try {
            // Rounds to whole fen, so "12.5" gives 1250; values beyond the int range wrap when
            // cast and can land in the first check below.
            cashjine = (int) Math.round(Double.parseDouble(money) * 100);//分
        } catch (NumberFormatException e) {
            toastShort("请输入提现金额");
            return;
        }
        // Zero or negative amounts get the same prompt as empty input; the upper bound is the
        // deposit read at the moment of the click.
        if (cashjine <= 0) {
            toastShort("请输入提现金额");
        } else if (cashjine > UserInfo.getInstance().getUser().getDeposit()) {
            toastShort("余额不足");
        } else {
            payPresenter.withdrawals(cashjine);
            // The screen closes right after the request is handed on, without waiting for its
            // result.
            finish();
        }
    }
}
