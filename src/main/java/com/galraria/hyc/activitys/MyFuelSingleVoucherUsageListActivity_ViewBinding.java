/*
 * Assigns the four view fields of MyFuelSingleVoucherUsageListActivity by id from a root view, and
 * sets them back to null on unbind.
 */
package com.galraria.hyc.activitys;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galraria.hyc.R;
import com.galraria.hyc.view.listview.XListView;

public class MyFuelSingleVoucherUsageListActivity_ViewBinding implements Unbinder {
  private MyFuelSingleVoucherUsageListActivity target;

  public MyFuelSingleVoucherUsageListActivity_ViewBinding(MyFuelSingleVoucherUsageListActivity target) {
    // With no root given, the window's decor view is used.
    this(target, target.getWindow().getDecorView());
  }

  public MyFuelSingleVoucherUsageListActivity_ViewBinding(MyFuelSingleVoucherUsageListActivity target,
                                                          View source) {
    this.target = target;

    // findRequiredViewAsType throws with the quoted field name if the id is missing or the view
    // has another type.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_voucher_usages, "field 'mListView'", XListView.class);
    target.noResultLayout = Utils.findRequiredViewAsType(source, R.id.no_result_layout, "field 'noResultLayout'", LinearLayout.class);
    target.loadingbar = Utils.findRequiredViewAsType(source, R.id.loadingbar, "field 'loadingbar'", LinearLayout.class);
    target.serverdata = Utils.findRequiredViewAsType(source, R.id.serverdata, "field 'serverdata'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MyFuelSingleVoucherUsageListActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.noResultLayout = null;
    target.loadingbar = null;
    target.serverdata = null;
  }
}
