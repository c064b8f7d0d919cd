/*
 * Binds the submit button from the source view into the target's mBroadcasewarehouseSubmitBtn
 * field; unbind clears that field and drops the target.
 */
package com.jaldano.zxcnet.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldano.zxcnet.R;

public class BroadcastWarehouse_ViewBinding<T extends BroadcastWarehouse> implements Unbinder {
  protected T target;

  @UiThread
  public BroadcastWarehouse_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the view with that id is missing or is not a Button.
    target.mBroadcasewarehouseSubmitBtn = Utils.findRequiredViewAsType(source, R.id.broadcasewarehouse_submit_btn, "field 'mBroadcasewarehouseSubmitBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBroadcasewarehouseSubmitBtn = null;

    this.target = null;
  }
}
