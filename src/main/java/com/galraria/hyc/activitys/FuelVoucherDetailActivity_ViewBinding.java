/*
 * Binds the detail screen's views to the fields of a FuelVoucherDetailActivity and releases them
 * again. The constructor looks up each view by resource id under a root view, which defaults to
 * the window's decor view, and stores it in the matching field of the activity. unbind later
 * clears the same fields and drops the activity reference, and it can run only once.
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
import com.galraria.hyc.view.listview.InnerListView;

public class FuelVoucherDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; unbind sets this to null, which is how a second unbind
   * call is detected.
   */
  private FuelVoucherDetailActivity target;

  /**
   * Searches the whole window, so the activity's content view must already be set or the required
   * lookups fail.
   */
  public FuelVoucherDetailActivity_ViewBinding(FuelVoucherDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup finds the view with the given id under source and casts it to the stated class. If
   * the view is absent or has another type, binding fails with an error whose text names the
   * quoted field, so a layout missing any of these ids cannot be bound.
   */
  public FuelVoucherDetailActivity_ViewBinding(FuelVoucherDetailActivity target, View source) {
    this.target = target;

    target.llLoadingbar = Utils.findRequiredViewAsType(source, R.id.loadingbar, "field 'llLoadingbar'", LinearLayout.class);
    target.llServerData = Utils.findRequiredViewAsType(source, R.id.serverdata, "field 'llServerData'", ScrollView.class);
    target.llResultError = Utils.findRequiredViewAsType(source, R.id.ll_result_error, "field 'llResultError'", LinearLayout.class);
    target.llFuelSt = Utils.findRequiredViewAsType(source, R.id.ll_fuel_st, "field 'llFuelSt'", LinearLayout.class);
    target.ivFuelSt = Utils.findRequiredViewAsType(source, R.id.iv_fuel_st, "field 'ivFuelSt'", ImageView.class);
    target.tvFuelStName = Utils.findRequiredViewAsType(source, R.id.tv_fuel_st_name, "field 'tvFuelStName'", TextView.class);
    target.tvFuelStAddr = Utils.findRequiredViewAsType(source, R.id.tv_fuel_st_addr, "field 'tvFuelStAddr'", TextView.class);
    target.llBgVoucher = Utils.findRequiredViewAsType(source, R.id.ll_bg_voucher, "field 'llBgVoucher'", LinearLayout.class);
    target.ivFuelStType = Utils.findRequiredViewAsType(source, R.id.iv_fuel_st_type, "field 'ivFuelStType'", ImageView.class);
    target.tvFuelCategory = Utils.findRequiredViewAsType(source, R.id.tv_fuel_category, "field 'tvFuelCategory'", TextView.class);
    target.tvDisPrice = Utils.findRequiredViewAsType(source, R.id.tv_fuel_voucher_dis_price, "field 'tvDisPrice'", TextView.class);
    target.tvOriPrice = Utils.findRequiredViewAsType(source, R.id.tv_fuel_voucher_ori_price, "field 'tvOriPrice'", TextView.class);
    target.tvVoucherPrice = Utils.findRequiredViewAsType(source, R.id.tv_fuel_voucher_price, "field 'tvVoucherPrice'", TextView.class);
    target.tvVoucherCount = Utils.findRequiredViewAsType(source, R.id.tv_fuel_voucher_count, "field 'tvVoucherCount'", TextView.class);
    target.btVoucherBuy = Utils.findRequiredViewAsType(source, R.id.bt_buy, "field 'btVoucherBuy'", Button.class);
    target.tvUseSt = Utils.findRequiredViewAsType(source, R.id.tv_use_fuel_st, "field 'tvUseSt'", TextView.class);
    target.tvUseCategory = Utils.findRequiredViewAsType(source, R.id.tv_use_fuel_category, "field 'tvUseCategory'", TextView.class);
    target.tvUseDate = Utils.findRequiredViewAsType(source, R.id.tv_use_fuel_date, "field 'tvUseDate'", TextView.class);
    target.tvUseSuggest = Utils.findRequiredViewAsType(source, R.id.tv_use_fuel_suggest, "field 'tvUseSuggest'", TextView.class);
    // lvOthers is bound as the InnerListView subclass, so the layout's view with this id must be
    // of that type.
    target.lvOthers = Utils.findRequiredViewAsType(source, R.id.lv_other_vouchers, "field 'lvOthers'", InnerListView.class);
    target.tvNoOthers = Utils.findRequiredViewAsType(source, R.id.tv_no_other_vouchers, "field 'tvNoOthers'", TextView.class);
  }

  @Override
  public void unbind() {
    FuelVoucherDetailActivity target = this.target;
    // Reading target into a local and clearing the field before the nulling makes a repeat call
    // throw instead of touching the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field stops the activity from holding these views after unbinding; any later
    // use of one of them gets a NullPointerException.
    target.llLoadingbar = null;
    target.llServerData = null;
    target.llResultError = null;
    target.llFuelSt = null;
    target.ivFuelSt = null;
    target.tvFuelStName = null;
    target.tvFuelStAddr = null;
    target.llBgVoucher = null;
    target.ivFuelStType = null;
    target.tvFuelCategory = null;
    target.tvDisPrice = null;
    target.tvOriPrice = null;
    target.tvVoucherPrice = null;
    target.tvVoucherCount = null;
    target.btVoucherBuy = null;
    target.tvUseSt = null;
    target.tvUseCategory = null;
    target.tvUseDate = null;
    target.tvUseSuggest = null;
    target.lvOthers = null;
    target.tvNoOthers = null;
  }
}
