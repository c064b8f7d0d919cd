/*
 * Handles login: login shows the wait dialog, reads the phone and password from the view and hands
 * them to LoginModelImpl with itself as the callback. Either callback hides the dialog. Success
 * then calls doUpdate without passing the User on, and failure shows the message as a toast.
 */
package com.jaldano.zxcnet.presenter;

import com.jaldano.zxcnet.beabs.User;
import com.jaldano.zxcnet.listener.OnLoginListener;
import com.jaldano.zxcnet.model.LoginModel;
import com.jaldano.zxcnet.model.impl.LoginModelImpl;
import com.jaldano.zxcnet.view.LoginView;

public class LoginPresenter implements OnLoginListener {
    private LoginView loginView;
    private LoginModel loginModel;

    public LoginPresenter(LoginView loginView) {
        this.loginView = loginView;
        loginModel = new LoginModelImpl();
    }

    /**
     * 执行登陆
     */
    public void login() {
        loginView.showWaitDialog(true);
        String phone = loginView.getPhone();
        String passwords = loginView.getPassword();
        loginModel.doLogin(phone, passwords, this);
    }

    @Override
    public void OnSuccessListener(User user) {
        loginView.showWaitDialog(false);
        loginView.doUpdate();
    }

    @Override
    public void OnErrListener(String message) {
        loginView.showWaitDialog(false);
        loginView.showToast(message);
    }
}
