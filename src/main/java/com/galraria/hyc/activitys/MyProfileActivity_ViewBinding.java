/*
 * Finds ten views of MyProfileActivity by id and stores them in its fields, then clears them all
 * on unbind. They are five row layouts, each paired with an image or text view.
 */
package com.galraria.hyc.activitys;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galraria.hyc.R;
import com.galraria.hyc.view.image.CircularImage;

public class MyProfileActivity_ViewBinding implements Unbinder {
    private MyProfileActivity target;

    /**
     * The one-argument form searches the activity's whole window decor view.
     */
    public MyProfileActivity_ViewBinding(MyProfileActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MyProfileActivity_ViewBinding(MyProfileActivity target, View source) {
        this.target = target;

        // A missing id or a wrong view type throws with the field name in the message, so the
        // layout must keep all ten ids with these types.
        target.llUser = Utils.findRequiredViewAsType(source, R.id.ll_user_img, "field 'llUser'", LinearLayout.class);
        target.ivUser = Utils.findRequiredViewAsType(source, R.id.iv_user, "field 'ivUser'", CircularImage.class);
        target.llNickname = Utils.findRequiredViewAsType(source, R.id.ll_nickname, "field 'llNickname'", LinearLayout.class);
        target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
        target.llShanglushijian = Utils.findRequiredViewAsType(source, R.id.ll_shanglushijian, "field 'llShanglushijian'", LinearLayout.class);
        target.tvShanglushijian = Utils.findRequiredViewAsType(source, R.id.tv_shanglushijian, "field 'tvShanglushijian'", TextView.class);
        target.llXingshilicheng = Utils.findRequiredViewAsType(source, R.id.ll_xingshilicheng, "field 'llXingshilicheng'", LinearLayout.class);
        target.tvXingshilicheng = Utils.findRequiredViewAsType(source, R.id.tv_xingshilicheng, "field 'tvXingshilicheng'", TextView.class);
        target.llZhuancherenzheng = Utils.findRequiredViewAsType(source, R.id.ll_zhuancherenzheng, "field 'llZhuancherenzheng'", LinearLayout.class);
        target.tvZhuancherenzheng = Utils.findRequiredViewAsType(source, R.id.tv_zhuancherenzheng, "field 'tvZhuancherenzheng'", TextView.class);
    }

    @Override
    public void unbind() {
        MyProfileActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is dropped before the fields are cleared, so a repeat unbind throws
        // IllegalStateException instead of running twice.
        this.target = null;

        target.llUser = null;
        target.ivUser = null;
        target.llNickname = null;
        target.tvNickname = null;
        target.llShanglushijian = null;
        target.tvShanglushijian = null;
        target.llXingshilicheng = null;
        target.tvXingshilicheng = null;
        target.llZhuancherenzheng = null;
        target.tvZhuancherenzheng = null;
    }
}
