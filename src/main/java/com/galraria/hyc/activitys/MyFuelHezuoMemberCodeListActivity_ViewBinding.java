/*
 * Fills the activity's four @BindView fields by finding each view by id, either in the window's
 * decor view or in a given root view. unbind sets them back to null, and a second unbind throws.
 */
package com.galraria.hyc.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galraria.hyc.R;
import com.galraria.hyc.view.listview.XListView;

public class MyFuelHezuoMemberCodeListActivity_ViewBinding implements Unbinder {
  private MyFuelHezuoMemberCodeListActivity target;

  public MyFuelHezuoMemberCodeListActivity_ViewBinding(MyFuelHezuoMemberCodeListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyFuelHezuoMemberCodeListActivity_ViewBinding(MyFuelHezuoMemberCodeListActivity target,
      View source) {
    this.target = target;

    // Each lookup is required: a view that is missing or of the wrong type fails here, naming the
    // field in the message.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_data, "field 'mListView'", XListView.class);
    target.noResultLayout = Utils.findRequiredViewAsType(source, R.id.no_result_layout, "field 'noResultLayout'", LinearLayout.class);
    target.etActivateCode = Utils.findRequiredViewAsType(source, R.id.et_activate_code, "field 'etActivateCode'", EditText.class);
    target.btActivateCode = Utils.findRequiredViewAsType(source, R.id.bt_activate_code, "field 'btActivateCode'", Button.class);
  }

  @Override
  public void unbind() {
    MyFuelHezuoMemberCodeListActivity target = this.target;
    // A null target means the bindings were already cleared, so a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.noResultLayout = null;
    target.etActivateCode = null;
    target.btActivateCode = null;
  }
}
