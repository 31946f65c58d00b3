/*
 * Finds the activity's four bound views by id under a root view, casts each to its field type and
 * assigns it, then clears all four fields on unbind. ButterKnife.bind in the activity's onCreate
 * creates this binding.
 */
package com.galraria.hyc.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galraria.hyc.R;
import com.galraria.hyc.view.listview.XListView;

public class MyFuelCouponListActivity_ViewBinding implements Unbinder {
  private MyFuelCouponListActivity target;

  @UiThread
  public MyFuelCouponListActivity_ViewBinding(MyFuelCouponListActivity target) {
    // The one-argument form searches the activity's window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyFuelCouponListActivity_ViewBinding(MyFuelCouponListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is missing or the view has
    // another type.
    target.lvCoupon = Utils.findRequiredViewAsType(source, R.id.lv_fuel_coupon, "field 'lvCoupon'", XListView.class);
    target.llLoading = Utils.findRequiredViewAsType(source, R.id.loadingbar, "field 'llLoading'", LinearLayout.class);
    target.llServerData = Utils.findRequiredViewAsType(source, R.id.serverdata, "field 'llServerData'", LinearLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.tv_fuel_st_list_empty, "field 'emptyView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFuelCouponListActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvCoupon = null;
    target.llLoading = null;
    target.llServerData = null;
    target.emptyView = null;
  }
}
