/*
 * Finds the map screen's views by resource id, including a Baidu MapView, list views, tab-like
 * rows, a mode checkbox and buttons, and assigns them to the activity's fields. The constructor
 * fills every field in one pass, and unbind nulls the same fields and its own target. Unbind must
 * follow construction and may run only once, since the cleared target is the signal that bindings
 * are gone.
 */
package com.galraria.hyc.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.galraria.hyc.R;
import com.galraria.hyc.view.listview.XListView;

public class FuelStationMapActivity_ViewBinding implements Unbinder {
  /**
   * Activity receiving the views; non-null from construction until unbind, when it becomes null.
   */
  private FuelStationMapActivity target;

  public FuelStationMapActivity_ViewBinding(FuelStationMapActivity target) {
    // Uses the decor view as the search root, so ids anywhere in the activity window are found;
    // the window must already have its layout attached.
    this(target, target.getWindow().getDecorView());
  }

  public FuelStationMapActivity_ViewBinding(FuelStationMapActivity target, View source) {
    this.target = target;

    // Each typed lookup throws when the id has no view under source or the found view is not an
    // instance of the requested class, with the quoted field text in the message. A layout missing
    // any of these ids therefore stops construction partway.
    target.llLoading = Utils.findRequiredViewAsType(source, R.id.loadingbar, "field 'llLoading'", LinearLayout.class);
    target.llListFuel = Utils.findRequiredViewAsType(source, R.id.ll_list_fuel, "field 'llListFuel'", LinearLayout.class);
    // The layout_relocation id is stored in a field named rlNoLocation here, so both names refer
    // to one view.
    target.rlNoLocation = Utils.findRequiredViewAsType(source, R.id.layout_relocation, "field 'rlNoLocation'", RelativeLayout.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mapView'", MapView.class);
    target.lvFuelSt = Utils.findRequiredViewAsType(source, R.id.lv_fuel_st, "field 'lvFuelSt'", XListView.class);
    target.rlabFuelMap = Utils.findRequiredViewAsType(source, R.id.rl_ab_fuel_map, "field 'rlabFuelMap'", RelativeLayout.class);
    target.rlHezuo = Utils.findRequiredViewAsType(source, R.id.rl_hezuo, "field 'rlHezuo'", RelativeLayout.class);
    target.tvHezuo = Utils.findRequiredViewAsType(source, R.id.tv_hezuo, "field 'tvHezuo'", TextView.class);
    // Untyped lookup: the view is returned as a plain View with no class check, though a missing
    // id still throws.
    target.vHezuo = Utils.findRequiredView(source, R.id.v_hezuo, "field 'vHezuo'");
    target.rlQuanbu = Utils.findRequiredViewAsType(source, R.id.rl_quanbu, "field 'rlQuanbu'", RelativeLayout.class);
    target.tvQuanbu = Utils.findRequiredViewAsType(source, R.id.tv_quanbu, "field 'tvQuanbu'", TextView.class);
    // Same untyped lookup as the earlier plain view; any view class is accepted for v_quanbu.
    target.vQuanbu = Utils.findRequiredView(source, R.id.v_quanbu, "field 'vQuanbu'");
    target.btnMyLocation = Utils.findRequiredViewAsType(source, R.id.my_location, "field 'btnMyLocation'", ImageView.class);
    target.btnRelocation = Utils.findRequiredViewAsType(source, R.id.btn_relocation, "field 'btnRelocation'", Button.class);
    target.rlMap = Utils.findRequiredViewAsType(source, R.id.rl_map_layout, "field 'rlMap'", RelativeLayout.class);
    target.rlList = Utils.findRequiredViewAsType(source, R.id.rl_list_layout, "field 'rlList'", RelativeLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.tv_fuel_st_list_empty, "field 'emptyView'", TextView.class);
    target.cbFuelStMode = Utils.findRequiredViewAsType(source, R.id.cb_fuel_st_mode, "field 'cbFuelStMode'", CheckBox.class);
    // Both the ScrollView and the ListView inside it are required; neither lookup is optional.
    target.svMapSelectedFuelSt = Utils.findRequiredViewAsType(source, R.id.sv_map_selected_fuel_st, "field 'svMapSelectedFuelSt'", ScrollView.class);
    target.lvMapSelectedFuelSt = Utils.findRequiredViewAsType(source, R.id.lv_map_selected_fuel_st, "field 'lvMapSelectedFuelSt'", ListView.class);
    target.btBack = Utils.findRequiredViewAsType(source, R.id.bt_back, "field 'btBack'", Button.class);
  }

  @Override
  public void unbind() {
    FuelStationMapActivity target = this.target;
    // Repeated unbind is rejected because target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the guard above trips on later calls even if a field reset
    // throws.
    this.target = null;

    target.llLoading = null;
    target.llListFuel = null;
    target.rlNoLocation = null;
    // Only the reference is dropped here; the map view itself is not paused or destroyed by this
    // method.
    target.mapView = null;
    target.lvFuelSt = null;
    target.rlabFuelMap = null;
    target.rlHezuo = null;
    target.tvHezuo = null;
    target.vHezuo = null;
    target.rlQuanbu = null;
    target.tvQuanbu = null;
    target.vQuanbu = null;
    target.btnMyLocation = null;
    target.btnRelocation = null;
    target.rlMap = null;
    target.rlList = null;
    target.emptyView = null;
    target.cbFuelStMode = null;
    target.svMapSelectedFuelSt = null;
    target.lvMapSelectedFuelSt = null;
    // Every field set in the constructor is reset, so none keeps a view from the old layout.
    target.btBack = null;
  }
}
