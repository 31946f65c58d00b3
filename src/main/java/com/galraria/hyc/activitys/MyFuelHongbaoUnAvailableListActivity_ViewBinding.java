/*
 * Assigns the history activity's four view fields from the views with matching ids and clears them
 * on unbind. One constructor searches the window's decor view, the other a root given by the
 * caller. Utils.findRequiredViewAsType fails on a missing or wrongly typed view, so the layout
 * must provide every one of these ids with a matching type.
 */
package com.galraria.hyc.activitys;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galraria.hyc.R;
import com.galraria.hyc.view.listview.XListView;

public class MyFuelHongbaoUnAvailableListActivity_ViewBinding implements Unbinder {
  private MyFuelHongbaoUnAvailableListActivity target;

  public MyFuelHongbaoUnAvailableListActivity_ViewBinding(
      MyFuelHongbaoUnAvailableListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyFuelHongbaoUnAvailableListActivity_ViewBinding(
      MyFuelHongbaoUnAvailableListActivity target, View source) {
    this.target = target;

    target.lvFuelHongbao = Utils.findRequiredViewAsType(source, R.id.lv_fuel_hongbao, "field 'lvFuelHongbao'", XListView.class);
    target.llLoading = Utils.findRequiredViewAsType(source, R.id.loadingbar, "field 'llLoading'", LinearLayout.class);
    target.llServerData = Utils.findRequiredViewAsType(source, R.id.serverdata, "field 'llServerData'", LinearLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.tv_fuel_st_list_empty, "field 'emptyView'", TextView.class);
  }

  @Override
  public void unbind() {
    MyFuelHongbaoUnAvailableListActivity target = this.target;
    // Calling unbind twice throws, since target is set to null on the first call before the fields
    // are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvFuelHongbao = null;
    target.llLoading = null;
    target.llServerData = null;
    target.emptyView = null;
  }
}
