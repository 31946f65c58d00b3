/*
 * Assigns the activity's four view fields from views found by id under a root view, and clears
 * them again in unbind. findRequiredViewAsType throws when a view is missing or has another type,
 * so a layout mismatch shows up as soon as the activity binds.
 */
package com.galraria.hyc.activitys;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galraria.hyc.R;
import com.galraria.hyc.view.listview.XListView;

public class MyFuelChargingListActivity_ViewBinding implements Unbinder {
  private MyFuelChargingListActivity target;

  public MyFuelChargingListActivity_ViewBinding(MyFuelChargingListActivity target) {
    // This form searches the activity's whole window decor view.
    this(target, target.getWindow().getDecorView());
  }

  public MyFuelChargingListActivity_ViewBinding(MyFuelChargingListActivity target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_fuel_charging, "field 'mListView'", XListView.class);
    target.noResultLayout = Utils.findRequiredViewAsType(source, R.id.no_result_layout, "field 'noResultLayout'", LinearLayout.class);
    target.loadingbar = Utils.findRequiredViewAsType(source, R.id.loadingbar, "field 'loadingbar'", LinearLayout.class);
    target.serverdata = Utils.findRequiredViewAsType(source, R.id.serverdata, "field 'serverdata'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MyFuelChargingListActivity target = this.target;
    // unbind clears the target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.noResultLayout = null;
    target.loadingbar = null;
    target.serverdata = null;
  }
}
