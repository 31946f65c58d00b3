/*
 * Binds the eight progress-area views of DriverCertificationActivity into its fields by id, and
 * clears them again on unbind. The one-argument constructor searches the window's decor view,
 * while the two-argument one searches any root it is given.
 */
package com.galraria.hyc.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galraria.hyc.R;

public class DriverCertificationActivity_ViewBinding implements Unbinder {
  private DriverCertificationActivity target;

  @UiThread
  public DriverCertificationActivity_ViewBinding(DriverCertificationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DriverCertificationActivity_ViewBinding(DriverCertificationActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or has the wrong type, so the layout must
    // contain all eight views.
    target.llCertTitle = Utils.findRequiredViewAsType(source, R.id.ll_cert_title, "field 'llCertTitle'", LinearLayout.class);
    target.tvOne = Utils.findRequiredViewAsType(source, R.id.tv_one, "field 'tvOne'", TextView.class);
    target.tvOneLogo = Utils.findRequiredViewAsType(source, R.id.tv_one_logo, "field 'tvOneLogo'", TextView.class);
    target.tvTwo = Utils.findRequiredViewAsType(source, R.id.tv_two, "field 'tvTwo'", TextView.class);
    target.tvTwoLogo = Utils.findRequiredViewAsType(source, R.id.tv_two_logo, "field 'tvTwoLogo'", TextView.class);
    target.tvThree = Utils.findRequiredViewAsType(source, R.id.tv_three, "field 'tvThree'", TextView.class);
    target.tvThreeLogo = Utils.findRequiredViewAsType(source, R.id.tv_three_logo, "field 'tvThreeLogo'", TextView.class);
    target.tvFour = Utils.findRequiredViewAsType(source, R.id.tv_four, "field 'tvFour'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DriverCertificationActivity target = this.target;
    // Clearing target first makes a second unbind call fail with IllegalStateException instead of
    // nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llCertTitle = null;
    target.tvOne = null;
    target.tvOneLogo = null;
    target.tvTwo = null;
    target.tvTwoLogo = null;
    target.tvThree = null;
    target.tvThreeLogo = null;
    target.tvFour = null;
  }
}
