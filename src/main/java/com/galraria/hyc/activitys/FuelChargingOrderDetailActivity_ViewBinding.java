/*
 * Binds and unbinds the activity's view fields for ButterKnife. The constructor looks up each id
 * under a source view, the activity's decor view by default, and assigns the view cast to the
 * field's type. If a view is missing or of the wrong type, it fails with the quoted field
 * description. unbind clears those fields and the stored target, and a second call throws.
 */
package com.galraria.hyc.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galraria.hyc.R;

public class FuelChargingOrderDetailActivity_ViewBinding implements Unbinder {
  private FuelChargingOrderDetailActivity target;

  /**
   * Uses the window's decor view as the search root, so the content view must already be set when
   * this runs.
   */
  public FuelChargingOrderDetailActivity_ViewBinding(FuelChargingOrderDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FuelChargingOrderDetailActivity_ViewBinding(FuelChargingOrderDetailActivity target,
      View source) {
    // Kept only so unbind can clear the same activity; null afterwards marks the bindings as
    // cleared.
    this.target = target;

    target.ivFuelSt = Utils.findRequiredViewAsType(source, R.id.iv_fuel_st, "field 'ivFuelSt'", ImageView.class);
    target.tvFuelStName = Utils.findRequiredViewAsType(source, R.id.tv_fuel_st_name, "field 'tvFuelStName'", TextView.class);
    target.tvFuelStAddr = Utils.findRequiredViewAsType(source, R.id.tv_fuel_st_addr, "field 'tvFuelStAddr'", TextView.class);
    target.tvTotalPrice = Utils.findRequiredViewAsType(source, R.id.tv_total_price, "field 'tvTotalPrice'", TextView.class);
    target.tvHongbaoPrice = Utils.findRequiredViewAsType(source, R.id.tv_hongbao_price, "field 'tvHongbaoPrice'", TextView.class);
    target.tvFuelVoucherPrice = Utils.findRequiredViewAsType(source, R.id.tv_fuel_voucher_price, "field 'tvFuelVoucherPrice'", TextView.class);
    target.tvActualPrice = Utils.findRequiredViewAsType(source, R.id.tv_actual_price, "field 'tvActualPrice'", TextView.class);
    target.tvOrderNumber = Utils.findRequiredViewAsType(source, R.id.tv_order_number, "field 'tvOrderNumber'", TextView.class);
    target.tvOrderGas = Utils.findRequiredViewAsType(source, R.id.tv_order_gas, "field 'tvOrderGas'", TextView.class);
    target.tvFapiaoInfo = Utils.findRequiredViewAsType(source, R.id.tv_fapiao_info, "field 'tvFapiaoInfo'", TextView.class);
    target.tvPayType = Utils.findRequiredViewAsType(source, R.id.tv_pay_type, "field 'tvPayType'", TextView.class);
    target.tvPayTime = Utils.findRequiredViewAsType(source, R.id.tv_pay_time, "field 'tvPayTime'", TextView.class);
    target.llShare = Utils.findRequiredViewAsType(source, R.id.ll_share, "field 'llShare'", LinearLayout.class);
    target.serverdata = Utils.findRequiredViewAsType(source, R.id.serverdata, "field 'serverdata'", ScrollView.class);
    target.loadingbar = Utils.findRequiredViewAsType(source, R.id.loadingbar, "field 'loadingbar'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FuelChargingOrderDetailActivity target = this.target;
    // Rejects a second unbind once target has been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field the constructor assigned, in the same order.
    target.ivFuelSt = null;
    target.tvFuelStName = null;
    target.tvFuelStAddr = null;
    target.tvTotalPrice = null;
    target.tvHongbaoPrice = null;
    target.tvFuelVoucherPrice = null;
    target.tvActualPrice = null;
    target.tvOrderNumber = null;
    target.tvOrderGas = null;
    target.tvFapiaoInfo = null;
    target.tvPayType = null;
    target.tvPayTime = null;
    target.llShare = null;
    target.serverdata = null;
    target.loadingbar = null;
  }
}
