/*
 * Connects the feedback activity's text field and right-hand text view to their views by id and
 * type. It searches the decor view when no root is given, and clears both fields once on unbind.
 */
package com.galraria.hyc.activitys;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galraria.hyc.R;

public class ResponseOpinionActivity_ViewBinding implements Unbinder {
    private ResponseOpinionActivity target;

    public ResponseOpinionActivity_ViewBinding(ResponseOpinionActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ResponseOpinionActivity_ViewBinding(ResponseOpinionActivity target, View source) {
        this.target = target;

        target.etResponseOpinion = Utils.findRequiredViewAsType(source,R.id.et_response_opinion,"field 'etResponseOpinion'",EditText.class);
        // This binding is later replaced in onCreate by the view that setRightText returns.
        target.tvRight = Utils.findRequiredViewAsType(source,R.id.tv_right,"field 'tvRight'",TextView.class);
    }

    @Override
    public void unbind() {
        ResponseOpinionActivity target = this.target;
        // A repeated unbind throws here, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etResponseOpinion = null;
        target.tvRight = null;
    }
}
