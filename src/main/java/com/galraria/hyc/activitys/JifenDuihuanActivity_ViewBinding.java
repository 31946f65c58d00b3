/*
 * Connects JifenDuihuanActivity's view fields to views in its layout by id, following Butter
 * Knife's generated binding pattern: a constructor looks up each view under a root view and
 * assigns it, and unbind clears the fields again.
 */
package com.galraria.hyc.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galraria.hyc.R;

public class JifenDuihuanActivity_ViewBinding implements Unbinder {
  private JifenDuihuanActivity target;

  public JifenDuihuanActivity_ViewBinding(JifenDuihuanActivity target) {
    // Uses the activity window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public JifenDuihuanActivity_ViewBinding(JifenDuihuanActivity target, View source) {
    this.target = target;

    // Butter Knife's required lookup fails when the id is absent or the view has another type, and
    // names the field in its message.
    target.llJifenDuihuan = Utils.findRequiredViewAsType(source, R.id.ll_duihuan, "field 'llJifenDuihuan'", LinearLayout.class);
    target.tvJifenTotal = Utils.findRequiredViewAsType(source, R.id.tv_point_total, "field 'tvJifenTotal'", TextView.class);
    target.tvJifenExchangeDes = Utils.findRequiredViewAsType(source, R.id.tv_point_exchange_des, "field 'tvJifenExchangeDes'", TextView.class);
    target.etJifen = Utils.findRequiredViewAsType(source, R.id.et_point_exchange, "field 'etJifen'", EditText.class);
    target.btnJifenExchange = Utils.findRequiredViewAsType(source, R.id.bt_point_exchange, "field 'btnJifenExchange'", Button.class);
    target.llResultDuihuan = Utils.findRequiredViewAsType(source, R.id.ll_result_duihuan, "field 'llResultDuihuan'", LinearLayout.class);
    target.tvResultPointTotal = Utils.findRequiredViewAsType(source, R.id.tv_result_point_total, "field 'tvResultPointTotal'", TextView.class);
    target.tvResultPointUse = Utils.findRequiredViewAsType(source, R.id.tv_result_point_use, "field 'tvResultPointUse'", TextView.class);
  }

  @Override
  public void unbind() {
    JifenDuihuanActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call before the fields are
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llJifenDuihuan = null;
    target.tvJifenTotal = null;
    target.tvJifenExchangeDes = null;
    target.etJifen = null;
    target.btnJifenExchange = null;
    target.llResultDuihuan = null;
    target.tvResultPointTotal = null;
    target.tvResultPointUse = null;
  }
}
