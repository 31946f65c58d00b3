/*
 * Binds ParkingActivity's layout views to its fields by id, and clears them again on unbind. Each
 * lookup must find the view with the right type, or construction fails with an exception that
 * names the field.
 */
package com.galraria.hyc.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.galraria.hyc.R;
import com.galraria.hyc.view.listview.XListView;

public class ParkingActivity_ViewBinding implements Unbinder {
  private ParkingActivity target;

  /**
   * Uses the window's decor view as the search root, so it must run after the activity's content
   * view has been set.
   */
  public ParkingActivity_ViewBinding(ParkingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ParkingActivity_ViewBinding(ParkingActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the layout or the view is not of the
    // requested class. A layout change therefore breaks binding at once rather than leaving a null
    // field.
    target.lvParkingFeihezuo = Utils.findRequiredViewAsType(source, R.id.lv_parking_feihezuo, "field 'lvParkingFeihezuo'", XListView.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mapView'", MapView.class);
    target.rlMap = Utils.findRequiredViewAsType(source, R.id.rl_map_layout, "field 'rlMap'", RelativeLayout.class);
    target.rlList = Utils.findRequiredViewAsType(source, R.id.rl_list_layout, "field 'rlList'", RelativeLayout.class);
    target.llRelocation = Utils.findRequiredViewAsType(source, R.id.layout_relocation, "field 'llRelocation'", RelativeLayout.class);
    target.llLoading = Utils.findRequiredViewAsType(source, R.id.loadingbar, "field 'llLoading'", LinearLayout.class);
    target.llServerData = Utils.findRequiredViewAsType(source, R.id.serverdata, "field 'llServerData'", LinearLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.parking_list_empty, "field 'emptyView'", TextView.class);
    target.btnMyLocation = Utils.findRequiredViewAsType(source, R.id.my_location, "field 'btnMyLocation'", ImageView.class);
    target.btnRelocation = Utils.findRequiredViewAsType(source, R.id.btn_relocation, "field 'btnRelocation'", Button.class);
    target.llInfoWindow = Utils.findRequiredViewAsType(source, R.id.ll_info_window, "field 'llInfoWindow'", LinearLayout.class);
    target.ll_to_parking_detial = Utils.findRequiredViewAsType(source, R.id.ll_to_parking_detial, "field 'll_to_parking_detial'", LinearLayout.class);
    target.ll_info_go = Utils.findRequiredViewAsType(source, R.id.ll_info_go, "field 'll_info_go'", LinearLayout.class);
    target.ll_navigation = Utils.findRequiredViewAsType(source, R.id.ll_navigation, "field 'll_navigation'", LinearLayout.class);
    target.cbParkingMode = Utils.findRequiredViewAsType(source, R.id.cb_parking_mode, "field 'cbParkingMode'", CheckBox.class);
    target.tv_parking_name = Utils.findRequiredViewAsType(source, R.id.tv_parking_name, "field 'tv_parking_name'", TextView.class);
    target.tv_parking_space = Utils.findRequiredViewAsType(source, R.id.tv_parking_space, "field 'tv_parking_space'", TextView.class);
    target.tv_parking_price = Utils.findRequiredViewAsType(source, R.id.tv_parking_price, "field 'tv_parking_price'", TextView.class);
    // line is looked up without a type check and kept as a plain View.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.ivMenu = Utils.findRequiredViewAsType(source, R.id.iv_menu, "field 'ivMenu'", ImageView.class);
  }

  @Override
  public void unbind() {
    ParkingActivity target = this.target;
    // A second unbind throws. target is cleared before the fields are nulled, so the activity no
    // longer holds references to these views once unbinding completes.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvParkingFeihezuo = null;
    target.mapView = null;
    target.rlMap = null;
    target.rlList = null;
    target.llRelocation = null;
    target.llLoading = null;
    target.llServerData = null;
    target.emptyView = null;
    target.btnMyLocation = null;
    target.btnRelocation = null;
    target.llInfoWindow = null;
    target.ll_to_parking_detial = null;
    target.ll_info_go = null;
    target.ll_navigation = null;
    target.cbParkingMode = null;
    target.tv_parking_name = null;
    target.tv_parking_space = null;
    target.tv_parking_price = null;
    target.line = null;
    target.ivMenu = null;
  }
}
