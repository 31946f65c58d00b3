/*
 * Finds the list screen's views in a layout by resource id and stores them in the activity's
 * fields, then nulls those fields on unbind. The stored target links the two steps, and clearing
 * it lets unbind run only once.
 */
package com.galraria.hyc.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galraria.hyc.R;
import com.galraria.hyc.view.listview.XListView;

public class FuelStationListActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind, which treats null as already unbound.
   */
  private FuelStationListActivity target;

  public FuelStationListActivity_ViewBinding(FuelStationListActivity target) {
    // Searches the window's decor view, so the whole activity window is covered; the content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public FuelStationListActivity_ViewBinding(FuelStationListActivity target, View source) {
    this.target = target;

    // Throws if the id is absent under source or the view is not of the given class, naming the
    // quoted field.
    target.lvFuelSt = Utils.findRequiredViewAsType(source, R.id.lv_fuel_st, "field 'lvFuelSt'", XListView.class);
    target.btnRelocation = Utils.findRequiredViewAsType(source, R.id.btn_relocation, "field 'btnRelocation'", Button.class);
    target.rlRelocation = Utils.findRequiredViewAsType(source, R.id.layout_relocation, "field 'rlRelocation'", RelativeLayout.class);
    target.rlList = Utils.findRequiredViewAsType(source, R.id.rl_list_layout, "field 'rlList'", RelativeLayout.class);
    target.llLoading = Utils.findRequiredViewAsType(source, R.id.loadingbar, "field 'llLoading'", LinearLayout.class);
    target.llServerData = Utils.findRequiredViewAsType(source, R.id.serverdata, "field 'llServerData'", LinearLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.tv_fuel_st_list_empty, "field 'emptyView'", TextView.class);
  }

  @Override
  public void unbind() {
    FuelStationListActivity target = this.target;
    // A second unbind fails here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references keeps views from staying reachable through the activity after
    // unbind.
    target.lvFuelSt = null;
    target.btnRelocation = null;
    target.rlRelocation = null;
    target.rlList = null;
    target.llLoading = null;
    target.llServerData = null;
    target.emptyView = null;
  }
}
