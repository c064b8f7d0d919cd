/*
 * Generated ButterKnife binder for CarInfoActivity, which `ButterKnife.bind(this)` runs. Its
 * constructor looks up each annotated view in the given root and assigns it to the activity's
 * field. It also routes clicks on the delete and register buttons to the activity's onClick.
 * unbind reverses this, clearing the fields and listeners, and it can run only once.
 */
package com.jaldano.zxcnet.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldano.zxcnet.R;

public class CarInfoActivity_ViewBinding<T extends CarInfoActivity> implements Unbinder {
  protected T target;

  private View carInfoDelView;

  private View carInfoRegisteredView;

  @UiThread
  public CarInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view is not of the
    // expected type, so layout changes fail at bind time, not later.
    target.mCarInfoImg = Utils.findRequiredViewAsType(source, R.id.car_info_img, "field 'mCarInfoImg'", ImageView.class);
    target.mCarInfoName = Utils.findRequiredViewAsType(source, R.id.car_info_name, "field 'mCarInfoName'", TextView.class);
    target.mCarInfoDelTv = Utils.findRequiredViewAsType(source, R.id.car_info_del_tv, "field 'mCarInfoDelTv'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.car_info_del, "field 'mCarInfoDel' and method 'onClick'");
    target.mCarInfoDel = Utils.castView(view, R.id.car_info_del, "field 'mCarInfoDel'", ImageButton.class);
    // The clickable views are kept here so that unbind can remove their listeners after the
    // activity's fields have been nulled.
    carInfoDelView = view;
    // ButterKnife's debouncing listener drops repeat clicks that come in too quickly before
    // forwarding to the activity's onClick, which tells the two buttons apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.car_info_registered, "field 'mCarInfoRegistered' and method 'onClick'");
    target.mCarInfoRegistered = Utils.castView(view, R.id.car_info_registered, "field 'mCarInfoRegistered'", Button.class);
    carInfoRegisteredView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTipLl = Utils.findRequiredViewAsType(source, R.id.tip_ll, "field 'mTipLl'", LinearLayout.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.img, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCarInfoImg = null;
    target.mCarInfoName = null;
    target.mCarInfoDel = null;
    target.mCarInfoDelTv = null;
    target.mCarInfoRegistered = null;
    target.mTipLl = null;
    target.imageView = null;

    // Removing the listeners drops their reference to the activity, so views that outlive this
    // binding no longer hold on to it.
    carInfoDelView.setOnClickListener(null);
    carInfoDelView = null;
    carInfoRegisteredView.setOnClickListener(null);
    carInfoRegisteredView = null;

    this.target = null;
  }
}
