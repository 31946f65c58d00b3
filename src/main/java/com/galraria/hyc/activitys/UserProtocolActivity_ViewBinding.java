/*
 * Binds the user protocol activity's tv_protocol text field to its view by id and type, using the
 * window's decor view by default, and clears it on unbind.
 */
package com.galraria.hyc.activitys;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galraria.hyc.R;

public class UserProtocolActivity_ViewBinding implements Unbinder {
    private UserProtocolActivity target;

    public UserProtocolActivity_ViewBinding(UserProtocolActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public UserProtocolActivity_ViewBinding(UserProtocolActivity target, View source) {
        this.target = target;

        target.tv_protocol = Utils.findRequiredViewAsType(source, R.id.tv_protocol, "field 'tv_protocol'", TextView.class);
    }

    @Override
    public void unbind() {
        UserProtocolActivity target = this.target;
        // A second unbind throws, since the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_protocol = null;
    }
}
