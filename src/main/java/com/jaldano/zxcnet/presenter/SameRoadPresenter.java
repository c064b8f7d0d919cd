package com.jaldano.zxcnet.presenter;

/**
 * 同向道路信息界面Presenter
 */
public class SameRoadPresenter {
}
