/*
 * Looks up the views of a FuelStationDetailActivity by resource id and writes them into its
 * fields, then clears those fields again on unbind. Construction does every lookup at once, so it
 * must run after the activity's layout is in place. Each lookup is required. unbind is the paired
 * teardown and may run only once per binding instance.
 */
package com.galraria.hyc.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galraria.hyc.R;
import com.galraria.hyc.view.listview.HorizontalListView;
import com.galraria.hyc.view.listview.InnerListView;

public class FuelStationDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields this binding fills. It also marks whether the binding is still active:
   * it is non-null from construction until unbind sets it to null.
   */
  private FuelStationDetailActivity target;

  public FuelStationDetailActivity_ViewBinding(FuelStationDetailActivity target) {
    // Searches the activity's whole window, starting from its decor view, so every bound id must
    // exist somewhere in the content set on that window.
    this(target, target.getWindow().getDecorView());
  }

  public FuelStationDetailActivity_ViewBinding(FuelStationDetailActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view is not of the given class.
    // The quoted field name only appears in that error message. The first failing line stops
    // construction, so the fields after it stay unset.
    target.svServerData = Utils.findRequiredViewAsType(source, R.id.serverdata, "field 'svServerData'", ScrollView.class);
    target.ivFuelSt = Utils.findRequiredViewAsType(source, R.id.iv_fuel_st, "field 'ivFuelSt'", ImageView.class);
    target.tvFuelStName = Utils.findRequiredViewAsType(source, R.id.tv_fuel_st_name, "field 'tvFuelStName'", TextView.class);
    target.ivFuelHuodong = Utils.findRequiredViewAsType(source, R.id.iv_info_fuel_st_huodong, "field 'ivFuelHuodong'", ImageView.class);
    target.ivFuelHezuo = Utils.findRequiredViewAsType(source, R.id.iv_info_fuel_st_hezuo, "field 'ivFuelHezuo'", ImageView.class);
    target.tvFuelStAddr = Utils.findRequiredViewAsType(source, R.id.tv_fuel_st_addr, "field 'tvFuelStAddr'", TextView.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tv_fuel_st_distance, "field 'tvDistance'", TextView.class);
    // These three ids must hold views of the app's own HorizontalListView and InnerListView
    // classes, or the type check fails.
    target.hlvFuelCategory = Utils.findRequiredViewAsType(source, R.id.hlv_fuel_category, "field 'hlvFuelCategory'", HorizontalListView.class);
    target.llHuodongs = Utils.findRequiredViewAsType(source, R.id.ll_huodongs, "field 'llHuodongs'", LinearLayout.class);
    target.lvHuodong = Utils.findRequiredViewAsType(source, R.id.lv_huodong, "field 'lvHuodong'", InnerListView.class);
    target.tvHuodongEmpty = Utils.findRequiredViewAsType(source, R.id.tv_huodong_empty, "field 'tvHuodongEmpty'", TextView.class);
    target.llFuelVouchers = Utils.findRequiredViewAsType(source, R.id.ll_fuel_vouchers, "field 'llFuelVouchers'", LinearLayout.class);
    target.lvVouchers = Utils.findRequiredViewAsType(source, R.id.lv_vouchers, "field 'lvVouchers'", InnerListView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_vouchers_empty, "field 'tvEmpty'", TextView.class);
    target.llJiayouAnniu = Utils.findRequiredViewAsType(source, R.id.ll_jiayou_anniu, "field 'llJiayouAnniu'", LinearLayout.class);
    target.llShangwuShenqing = Utils.findRequiredViewAsType(source, R.id.ll_shangwu_shenqing, "field 'llShangwuShenqing'", LinearLayout.class);
    target.btShangwuShenqing = Utils.findRequiredViewAsType(source, R.id.bt_shangwu_shenqing, "field 'btShangwuShenqing'", Button.class);
    target.btWeixin = Utils.findRequiredViewAsType(source, R.id.bt_weixin, "field 'btWeixin'", Button.class);
    target.btManual = Utils.findRequiredViewAsType(source, R.id.bt_manual, "field 'btManual'", Button.class);
    target.llJifenDuihuan = Utils.findRequiredViewAsType(source, R.id.ll_jifen_duihuan, "field 'llJifenDuihuan'", LinearLayout.class);
    target.tvJifenTotal = Utils.findRequiredViewAsType(source, R.id.tv_jifen_total, "field 'tvJifenTotal'", TextView.class);
    target.btJifenDuihuan = Utils.findRequiredViewAsType(source, R.id.bt_jifen_duihuan, "field 'btJifenDuihuan'", Button.class);
    target.loadingbar = Utils.findRequiredViewAsType(source, R.id.loadingbar, "field 'loadingbar'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FuelStationDetailActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding allows exactly one
    // unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping each view reference lets the views be collected with the window even while the
    // activity object lives on. This list must cover the same fields that the constructor assigns.
    target.svServerData = null;
    target.ivFuelSt = null;
    target.tvFuelStName = null;
    target.ivFuelHuodong = null;
    target.ivFuelHezuo = null;
    target.tvFuelStAddr = null;
    target.tvDistance = null;
    target.hlvFuelCategory = null;
    target.llHuodongs = null;
    target.lvHuodong = null;
    target.tvHuodongEmpty = null;
    target.llFuelVouchers = null;
    target.lvVouchers = null;
    target.tvEmpty = null;
    target.llJiayouAnniu = null;
    target.llShangwuShenqing = null;
    target.btShangwuShenqing = null;
    target.btWeixin = null;
    target.btManual = null;
    target.llJifenDuihuan = null;
    target.tvJifenTotal = null;
    target.btJifenDuihuan = null;
    target.loadingbar = null;
  }
}
