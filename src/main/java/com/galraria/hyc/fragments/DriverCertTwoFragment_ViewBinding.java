/*
 * Looks up five required views in the inflated layout of a DriverCertTwoFragment, checks each
 * against its widget type, and stores them into the fragment's fields. unbind later clears those
 * fields, and it may be called only once per binding.
 */
package com.galraria.hyc.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galraria.hyc.R;

public class DriverCertTwoFragment_ViewBinding implements Unbinder {
  private DriverCertTwoFragment target;

  public DriverCertTwoFragment_ViewBinding(DriverCertTwoFragment target, View source) {
    this.target = target;

    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.llCarSelect = Utils.findRequiredViewAsType(source, R.id.ll_car_select, "field 'llCarSelect'", LinearLayout.class);
    target.tvCarType = Utils.findRequiredViewAsType(source, R.id.tv_car_type, "field 'tvCarType'", TextView.class);
    target.etCarNum = Utils.findRequiredViewAsType(source, R.id.et_car_num, "field 'etCarNum'", EditText.class);
    target.btnNextTwo = Utils.findRequiredViewAsType(source, R.id.btn_next_two, "field 'btnNextTwo'", Button.class);
  }

  @Override
  public void unbind() {
    DriverCertTwoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first means a repeated unbind fails at the check above instead of
    // writing to the fragment again.
    this.target = null;

    target.etPhone = null;
    target.llCarSelect = null;
    target.tvCarType = null;
    target.etCarNum = null;
    target.btnNextTwo = null;
  }
}
