/*
 * Callbacks that hand a list of payment history entries, or a message, to a screen.
 */
package com.jaldano.zxcnet.view;

import com.jaldano.zxcnet.beabs.PayHistoryEntity;

import java.util.List;

public interface PayHistoryView {
    void doUpdate(List<PayHistoryEntity> payHistoryEntities);

    void showToast(String msg);
}
