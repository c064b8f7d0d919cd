/*
 * Callbacks that hand a list of Jifen entries, or a message, to a screen.
 */
package com.jaldano.zxcnet.view;

import com.jaldano.zxcnet.beabs.Jifen;

import java.util.List;

public interface TransactionDetailView {
    void doUpdate(List<Jifen> jifenList);

    void showToast(String msg);
}
