/*
 * Finds the four views that MyFuelVoucherPurchaseRecordListActivity uses by id, assigns them to
 * its fields and clears them again on unbind.
 */
package com.galraria.hyc.activitys;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galraria.hyc.R;
import com.galraria.hyc.view.listview.XListView;

public class MyFuelVoucherPurchaseRecordListActivity_ViewBinding implements Unbinder {
    private MyFuelVoucherPurchaseRecordListActivity target;

    public MyFuelVoucherPurchaseRecordListActivity_ViewBinding(MyFuelVoucherPurchaseRecordListActivity target) {
        // The one-argument form searches the activity's whole window decor view.
        this(target, target.getWindow().getDecorView());
    }

    public MyFuelVoucherPurchaseRecordListActivity_ViewBinding(MyFuelVoucherPurchaseRecordListActivity target, View source) {
        this.target = target;

        // Each lookup throws with the field name if the id is missing or the view has another
        // type, so the layout must keep these ids and types.
        target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_voucher_usages, "field 'mListView'", XListView.class);
        target.noResultLayout = Utils.findRequiredViewAsType(source, R.id.no_result_layout, "field 'noResultLayout'", LinearLayout.class);
        target.loadingbar = Utils.findRequiredViewAsType(source, R.id.loadingbar, "field 'loadingbar'", LinearLayout.class);
        target.serverdata = Utils.findRequiredViewAsType(source, R.id.serverdata, "field 'serverdata'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        MyFuelVoucherPurchaseRecordListActivity target = this.target;
        // Unbind works once: the target is dropped first, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListView = null;
        target.noResultLayout = null;
        target.loadingbar = null;
        target.serverdata = null;
    }
}
