/*
 * Connects the parking detail activity's view fields to their views, then releases them again. The
 * one-argument constructor searches the window's decor view, and the two-argument one searches any
 * given root. Each field is looked up by id and type, and unbind clears them all exactly once.
 */
package com.galraria.hyc.activitys;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galraria.hyc.R;
import com.galraria.hyc.view.button.DrawableLeftCenterButton;

/**
 * 停车场详情
 */

public class ParkingDetailFeihezuoActivity_ViewBinding implements Unbinder {
    private ParkingDetailFeihezuoActivity target;

    public ParkingDetailFeihezuoActivity_ViewBinding(ParkingDetailFeihezuoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ParkingDetailFeihezuoActivity_ViewBinding(ParkingDetailFeihezuoActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when an id is missing from the layout or the view has
        // another type, so the layout and the field types must change together.
        target.tvDistance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'tvDistance'", TextView.class);
        target.tvParkingSpace = Utils.findRequiredViewAsType(source, R.id.parking_space, "field 'tvParkingSpace'", TextView.class);
        target.tv_all_parking_space = Utils.findRequiredViewAsType(source, R.id.tv_all_parking_space, "field 'tv_all_parking_space'", TextView.class);
        target.llAddress = Utils.findRequiredViewAsType(source, R.id.ll_address, "field 'llAddress'", LinearLayout.class);
        target.tv_parking_name = Utils.findRequiredViewAsType(source, R.id.tv_parking_name, "field 'tv_parking_name'", TextView.class);
        target.tv_parking_adress = Utils.findRequiredViewAsType(source, R.id.tv_parking_adress, "field 'tv_parking_adress'", TextView.class);
        target.tvShoufeibiaozhun = Utils.findRequiredViewAsType(source, R.id.tv_shoufeibiaozhun, "field 'tvShoufeibiaozhun'", TextView.class);
        target.ib_navigation = Utils.findRequiredViewAsType(source, R.id.ib_navigation, "field 'ib_navigation'", DrawableLeftCenterButton.class);
    }

    @Override
    public void unbind() {
        ParkingDetailFeihezuoActivity target = this.target;
        // target is cleared first, so a second unbind fails here instead of nulling the fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Afterwards the activity no longer holds the views, and any use of these fields gives a
        // NullPointerException.
        target.tvDistance = null;
        target.tvParkingSpace = null;
        target.tv_all_parking_space = null;
        target.llAddress = null;
        target.tv_parking_name = null;
        target.tv_parking_adress = null;
        target.tvShoufeibiaozhun = null;
        target.ib_navigation = null;
    }
}
