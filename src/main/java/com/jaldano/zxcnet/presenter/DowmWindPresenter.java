/*
 * Declares a presenter class that has no fields or methods.
 */
package com.jaldano.zxcnet.presenter;

public class DowmWindPresenter {
}
