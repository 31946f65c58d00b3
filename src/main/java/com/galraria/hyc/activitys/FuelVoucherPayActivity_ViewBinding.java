/*
 * Binds the pay screen's views to fields of a FuelVoucherPayActivity and clears them again. The
 * constructors look up each view by resource id under a root view, the window's decor view by
 * default. The bound fields include the llPay and llPayResult containers, three payment-method
 * rows with their icons, and the result text views. unbind nulls the same fields and can be called
 * only once.
 */
package com.galraria.hyc.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galraria.hyc.R;

public class FuelVoucherPayActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which is how a second unbind is detected.
   */
  private FuelVoucherPayActivity target;

  /**
   * Searches the whole window, so the content view must already be set or the required lookups
   * fail.
   */
  public FuelVoucherPayActivity_ViewBinding(FuelVoucherPayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup finds the view by id under source and casts it to the given class. A missing view
   * or a wrong type makes binding fail with an error naming the quoted field.
   */
  public FuelVoucherPayActivity_ViewBinding(FuelVoucherPayActivity target, View source) {
    this.target = target;

    // llPay is bound as a RelativeLayout despite its prefix, so the field and the layout element
    // with this id must both be of that type.
    target.llPay = Utils.findRequiredViewAsType(source, R.id.rl_pay_layout, "field 'llPay'", RelativeLayout.class);
    target.llPayResult = Utils.findRequiredViewAsType(source, R.id.ll_pay_result_layout, "field 'llPayResult'", LinearLayout.class);
    target.tvResultPrice = Utils.findRequiredViewAsType(source, R.id.tv_result_price, "field 'tvResultPrice'", TextView.class);
    target.tvResultCategory = Utils.findRequiredViewAsType(source, R.id.tv_result_fuel_category, "field 'tvResultCategory'", TextView.class);
    target.tvResultEnddate = Utils.findRequiredViewAsType(source, R.id.tv_result_fuel_voucher_enddate, "field 'tvResultEnddate'", TextView.class);
    target.tvResultUseRange = Utils.findRequiredViewAsType(source, R.id.tv_result_fuel_voucher_userange, "field 'tvResultUseRange'", TextView.class);
    target.tvResultPayType = Utils.findRequiredViewAsType(source, R.id.tv_pay_type, "field 'tvResultPayType'", TextView.class);
    target.tvResultPay = Utils.findRequiredViewAsType(source, R.id.tv_result_fuel_voucher_pay, "field 'tvResultPay'", TextView.class);
    target.llAlipay = Utils.findRequiredViewAsType(source, R.id.ll_alipay, "field 'llAlipay'", LinearLayout.class);
    target.ivAlipay = Utils.findRequiredViewAsType(source, R.id.iv_alipay, "field 'ivAlipay'", ImageView.class);
    target.llWechat = Utils.findRequiredViewAsType(source, R.id.ll_wechat, "field 'llWechat'", LinearLayout.class);
    target.ivWechat = Utils.findRequiredViewAsType(source, R.id.iv_wechat, "field 'ivWechat'", ImageView.class);
    target.llUnionpay = Utils.findRequiredViewAsType(source, R.id.ll_union, "field 'llUnionpay'", LinearLayout.class);
    target.ivUnionpay = Utils.findRequiredViewAsType(source, R.id.iv_union, "field 'ivUnionpay'", ImageView.class);
    target.btPay = Utils.findRequiredViewAsType(source, R.id.bt_pay, "field 'btPay'", Button.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.ivSt = Utils.findRequiredViewAsType(source, R.id.iv_st, "field 'ivSt'", ImageView.class);
    target.tvStName = Utils.findRequiredViewAsType(source, R.id.tv_st_name, "field 'tvStName'", TextView.class);
    target.tvFuelCategory = Utils.findRequiredViewAsType(source, R.id.tv_fuel_category, "field 'tvFuelCategory'", TextView.class);
    target.tvEndDate = Utils.findRequiredViewAsType(source, R.id.tv_fuel_voucher_enddate, "field 'tvEndDate'", TextView.class);
    target.tvUserange = Utils.findRequiredViewAsType(source, R.id.tv_fuel_voucher_userange, "field 'tvUserange'", TextView.class);
    target.tvDis = Utils.findRequiredViewAsType(source, R.id.tv_fuel_voucher_dis, "field 'tvDis'", TextView.class);
    target.llBeizhu = Utils.findRequiredViewAsType(source, R.id.ll_beizhu, "field 'llBeizhu'", LinearLayout.class);
    // vBeizhu is taken as a plain View with no cast, so any view type in the layout fits it.
    target.vBeizhu = Utils.findRequiredView(source, R.id.v_beizhu, "field 'vBeizhu'");
    target.tvBeizhu = Utils.findRequiredViewAsType(source, R.id.tv_fuel_voucher_beizhu, "field 'tvBeizhu'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.btReturnHome = Utils.findRequiredViewAsType(source, R.id.bt_return_home, "field 'btReturnHome'", Button.class);
  }

  @Override
  public void unbind() {
    FuelVoucherPayActivity target = this.target;
    // The target is cleared before the fields, so a repeat call throws rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field stops the activity from holding these views once unbound; later use of
    // one gives a NullPointerException.
    target.llPay = null;
    target.llPayResult = null;
    target.tvResultPrice = null;
    target.tvResultCategory = null;
    target.tvResultEnddate = null;
    target.tvResultUseRange = null;
    target.tvResultPayType = null;
    target.tvResultPay = null;
    target.llAlipay = null;
    target.ivAlipay = null;
    target.llWechat = null;
    target.ivWechat = null;
    target.llUnionpay = null;
    target.ivUnionpay = null;
    target.btPay = null;
    target.tvPrice = null;
    target.ivSt = null;
    target.tvStName = null;
    target.tvFuelCategory = null;
    target.tvEndDate = null;
    target.tvUserange = null;
    target.tvDis = null;
    target.llBeizhu = null;
    target.vBeizhu = null;
    target.tvBeizhu = null;
    target.tvTitle = null;
    target.btReturnHome = null;
  }
}
