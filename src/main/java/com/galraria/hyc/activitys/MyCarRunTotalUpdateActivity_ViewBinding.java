/*
 * Binds the mileage page's row, text field and right-hand text view to the activity's fields,
 * searching the window's decor view when only the activity is given. Each lookup is required and
 * checked against the field's declared class. unbind nulls the target and the three fields;
 * calling it twice throws IllegalStateException.
 */
package com.galraria.hyc.activitys;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galraria.hyc.R;

public class MyCarRunTotalUpdateActivity_ViewBinding implements Unbinder {
  private MyCarRunTotalUpdateActivity target;

  public MyCarRunTotalUpdateActivity_ViewBinding(MyCarRunTotalUpdateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyCarRunTotalUpdateActivity_ViewBinding(MyCarRunTotalUpdateActivity target, View source) {
    this.target = target;

    target.rlRunTotal = Utils.findRequiredViewAsType(source, R.id.rl_run_total, "field 'rlRunTotal'", LinearLayout.class);
    target.etRunTotal = Utils.findRequiredViewAsType(source, R.id.et_run_total, "field 'etRunTotal'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
  }

  @Override
  public void unbind() {
    MyCarRunTotalUpdateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlRunTotal = null;
    target.etRunTotal = null;
    target.tvRight = null;
  }
}
