/*
 * Handles sign-up: the phone-exists check, the SMS code request, plain registration, and
 * registration that also sends openid, unionid and nickname. All of these go through
 * RegistereModelImpl with this class as the callback. Each action reads fresh values from the view
 * at call time, and each callback forwards straight to the view.
 */
package com.jaldano.zxcnet.presenter;

import com.jaldano.zxcnet.listener.OnRegisteredListener;
import com.jaldano.zxcnet.model.RegisteredModel;
import com.jaldano.zxcnet.model.impl.RegistereModelImpl;
import com.jaldano.zxcnet.view.RegisteredView;

public class RegisteredPresenter implements OnRegisteredListener {
    private RegisteredView registeredView;
    private RegisteredModel registeredModel;
    /**
     * These fields hold the last values read from the view or received from the model, and each
     * action overwrites them.
     */
    private String phone;
    private String passwords;
    private String getMsgCode;
    private String msgCode;

    public RegisteredPresenter(RegisteredView registeredView) {
        this.registeredView = registeredView;
        registeredModel = new RegistereModelImpl();
    }

    /**
     * 验证手机否存在
     */
    public void checkPhone() {
        phone = registeredView.getPhone();
        registeredModel.isExist(phone, this);
    }

    /**
     * 验证码
     */
    public void getCode() {
        phone = registeredView.getPhone();
        registeredModel.doGetCode(phone, this);

    }

    /**
     * 执行注册
     */
    public void Registered() {
        phone = registeredView.getPhone();
        msgCode = registeredView.getMsgCode();
        passwords = registeredView.getPasswords();
        registeredModel.doRegistered(phone, msgCode, passwords, this);
    }

    /**
     * 执行注册
     */
    public void RegisteredWX(boolean isoldmember) {
        phone = registeredView.getPhone();
        msgCode = registeredView.getMsgCode();
        passwords = registeredView.getPasswords();
        // Same as Registered, plus the view's openid, unionid and nickname and the isoldmember
        // flag.
        registeredModel.doRegisteredWX(phone, msgCode, passwords, registeredView.getOpenid(), registeredView.getUnionid(), registeredView.getNikeName(), isoldmember, this);
    }

    @Override
    public void OnSuccessListener(final int mid) {
        registeredView.doNext(mid);
    }

    @Override
    public void OnErrListener(String message) {
        registeredView.showToast(message);
    }

    @Override
    public void OnGetCodeListener(String code) {
        // The code from the server is both kept in getMsgCode and passed to the view.
        this.getMsgCode = code;
        registeredView.getCode(code);
    }

    @Override
    public void OnIsExist(boolean isExist) {
        registeredView.isExist(isExist);
    }


}
