/*
 * Sets the activity's view fields from views looked up by id under a root view, and clears them on
 * unbind. findRequiredView and findRequiredViewAsType raise an error when an id is absent or the
 * view has the wrong type.
 */
package com.galraria.hyc.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galraria.hyc.R;

public class MyVoucherListActivity_ViewBinding implements Unbinder {
  private MyVoucherListActivity target;

  @UiThread
  public MyVoucherListActivity_ViewBinding(MyVoucherListActivity target) {
    // With no root given, the window's decor view is searched, which covers the whole layout that
    // was set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyVoucherListActivity_ViewBinding(MyVoucherListActivity target, View source) {
    this.target = target;

    target.rlFuel = Utils.findRequiredViewAsType(source, R.id.rl_fuel, "field 'rlFuel'", RelativeLayout.class);
    target.tvFuel = Utils.findRequiredViewAsType(source, R.id.tv_fuel, "field 'tvFuel'", TextView.class);
    // The underline views are kept as plain View, so no cast is needed.
    target.vFuel = Utils.findRequiredView(source, R.id.v_fuel, "field 'vFuel'");
    target.rlParking = Utils.findRequiredViewAsType(source, R.id.rl_parking, "field 'rlParking'", RelativeLayout.class);
    target.tvParking = Utils.findRequiredViewAsType(source, R.id.tv_parking, "field 'tvParking'", TextView.class);
    target.vParking = Utils.findRequiredView(source, R.id.v_parking, "field 'vParking'");
    target.btBack = Utils.findRequiredViewAsType(source, R.id.bt_back, "field 'btBack'", Button.class);
    target.tvFuelVoucher = Utils.findRequiredViewAsType(source, R.id.tv_fuel_voucher_purchase, "field 'tvFuelVoucher'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyVoucherListActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the views be garbage-collected with the layout; the activity must
    // not touch them after this.
    target.rlFuel = null;
    target.tvFuel = null;
    target.vFuel = null;
    target.rlParking = null;
    target.tvParking = null;
    target.vParking = null;
    target.btBack = null;
    target.tvFuelVoucher = null;
  }
}
