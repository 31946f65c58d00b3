/*
 * Fills the activity's four bound view fields with views looked up by id, and clears them again.
 * The one-argument constructor searches the window's decor view; the two-argument one searches any
 * root it is given. Utils.findRequiredViewAsType fails when an id is missing or has the wrong
 * type, so a layout without one of these ids stops the binding.
 */
package com.galraria.hyc.activitys;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galraria.hyc.R;
import com.galraria.hyc.view.listview.XListView;

public class MyFuelHongbaoListActivity_ViewBinding implements Unbinder {
  private MyFuelHongbaoListActivity target;

  public MyFuelHongbaoListActivity_ViewBinding(MyFuelHongbaoListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyFuelHongbaoListActivity_ViewBinding(MyFuelHongbaoListActivity target, View source) {
    this.target = target;

    target.lvFuelHongbao = Utils.findRequiredViewAsType(source, R.id.lv_fuel_hongbao, "field 'lvFuelHongbao'", XListView.class);
    target.llLoading = Utils.findRequiredViewAsType(source, R.id.loadingbar, "field 'llLoading'", LinearLayout.class);
    target.llServerData = Utils.findRequiredViewAsType(source, R.id.serverdata, "field 'llServerData'", LinearLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.tv_fuel_st_list_empty, "field 'emptyView'", TextView.class);
  }

  @Override
  public void unbind() {
    MyFuelHongbaoListActivity target = this.target;
    // A second unbind throws, because the first call nulls target before clearing the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvFuelHongbao = null;
    target.llLoading = null;
    target.llServerData = null;
    target.emptyView = null;
  }
}
