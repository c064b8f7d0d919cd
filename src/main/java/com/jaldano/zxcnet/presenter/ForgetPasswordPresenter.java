/*
 * Handles password recovery by reading the phone and SMS code from the view and passing them to
 * ForgetModelImpl, with this class as the callback. getCode asks for a code and gives the returned
 * one to the view. submit checks the phone and code, and on success it tells the view to move to
 * the next step. No wait dialog is shown here.
 */
package com.jaldano.zxcnet.presenter;

import com.jaldano.zxcnet.listener.OnForgetListener;
import com.jaldano.zxcnet.model.ForgetModel;
import com.jaldano.zxcnet.model.impl.ForgetModelImpl;
import com.jaldano.zxcnet.view.ForgetView;

public class ForgetPasswordPresenter implements OnForgetListener {
    private ForgetView forgetView;
    private ForgetModel forgetModel;

    public ForgetPasswordPresenter(ForgetView forgetView) {
        this.forgetView = forgetView;
        forgetModel = new ForgetModelImpl();
    }

    /**
     * 验证码
     */
    public void getCode() {
        forgetModel.getCode(forgetView.getPhone(), this);
    }

    /**
     * 执行下一步
     */
    public void submit() {
        forgetModel.doNext(forgetView.getPhone(), forgetView.getMsgCode(), this);
    }

    @Override
    public void OnSuccessListener() {
        forgetView.doNext();
    }

    @Override
    public void OnErrListener(String message) {
        forgetView.showToast(message);
    }

    @Override
    public void OnGetCodeListener(String code) {
        forgetView.getCode(code);
    }


}
