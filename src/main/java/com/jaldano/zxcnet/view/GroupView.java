package com.jaldano.zxcnet.view;

public interface GroupView {
    void showToast(String msg);
}
