/*
 * Presenter for the reset-password screen. On submit it reads the form from the view and sends it
 * to the model. The model reports back through this presenter's listener methods, which either
 * move the view on or show an error message.
 */
package com.jaldano.zxcnet.presenter;

import com.jaldano.zxcnet.listener.OnResetPasswordListener;
import com.jaldano.zxcnet.model.ResetPasswordModel;
import com.jaldano.zxcnet.model.impl.ResetPasswordModelIpl;
import com.jaldano.zxcnet.view.ResetPasswordView;

public class ResetPasswordPresenter implements OnResetPasswordListener {

    private ResetPasswordModel resetPasswordModel;
    private ResetPasswordView resetPasswordView;

    public ResetPasswordPresenter(ResetPasswordView resetPasswordView) {
        this.resetPasswordView = resetPasswordView;
        resetPasswordModel = new ResetPasswordModelIpl();
    }

    public void doSubmit() {
        // The phone, code and password are read from the view when submit runs. The presenter
        // passes itself as the listener, so the outcome arrives in OnSuccessListener or
        // OnErrListener.
        resetPasswordModel.resetPassword(resetPasswordView.getPhone(), resetPasswordView.getMsgCode(), resetPasswordView.getPassword(), this);
    }

    @Override
    public void OnSuccessListener() {

        resetPasswordView.doNext();
    }

    @Override
    public void OnErrListener(String msg) {
        resetPasswordView.showToast(msg);
    }

}
