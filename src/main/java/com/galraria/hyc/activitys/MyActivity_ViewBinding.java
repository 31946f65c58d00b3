/*
 * Connects MyActivity's profile header and menu rows to its fields by view id, and clears them
 * again on unbind. The one-argument constructor uses the activity window's decor view as the
 * search root, while the two-argument form takes any root view. Every lookup is required, so a
 * missing id or a view of another class stops binding with an error naming the field given in the
 * string argument.
 */
package com.galraria.hyc.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galraria.hyc.R;
import com.galraria.hyc.view.image.CircularImage;

public class MyActivity_ViewBinding implements Unbinder {
  private MyActivity target;

  public MyActivity_ViewBinding(MyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyActivity_ViewBinding(MyActivity target, View source) {
    this.target = target;

    target.llUser = Utils.findRequiredViewAsType(source, R.id.ll_user, "field 'llUser'", LinearLayout.class);
    // The avatar field is typed as CircularImage, so the layout's iv_user view must be of that
    // class.
    target.ivUser = Utils.findRequiredViewAsType(source, R.id.iv_user, "field 'ivUser'", CircularImage.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    target.ivZhuancherenzheng = Utils.findRequiredViewAsType(source, R.id.iv_zhuancherenzheng, "field 'ivZhuancherenzheng'", ImageView.class);
    target.tvPhoneNum = Utils.findRequiredViewAsType(source, R.id.tv_phoneNum, "field 'tvPhoneNum'", TextView.class);
    // The rows from here down are all bound as RelativeLayout; switching one to another layout
    // class in the XML breaks binding for that field.
    target.rlBilling = Utils.findRequiredViewAsType(source, R.id.rl_billing, "field 'rlBilling'", RelativeLayout.class);
    target.rlHongbao = Utils.findRequiredViewAsType(source, R.id.rl_hongbao, "field 'rlHongbao'", RelativeLayout.class);
    target.rlVoucher = Utils.findRequiredViewAsType(source, R.id.rl_voucher, "field 'rlVoucher'", RelativeLayout.class);
    target.rlCoupon = Utils.findRequiredViewAsType(source, R.id.rl_coupon, "field 'rlCoupon'", RelativeLayout.class);
    target.rlHuiyuanka = Utils.findRequiredViewAsType(source, R.id.rl_huiyuanka, "field 'rlHuiyuanka'", RelativeLayout.class);
    target.rlTuijian = Utils.findRequiredViewAsType(source, R.id.rl_tuijian, "field 'rlTuijian'", RelativeLayout.class);
    target.rlShangwuShenqing = Utils.findRequiredViewAsType(source, R.id.rl_shangwu_shenqing, "field 'rlShangwuShenqing'", RelativeLayout.class);
    target.rlShangwuDianhua = Utils.findRequiredViewAsType(source, R.id.rl_shangwu_dianhua, "field 'rlShangwuDianhua'", RelativeLayout.class);
    target.rlTucao = Utils.findRequiredViewAsType(source, R.id.rl_tucao, "field 'rlTucao'", RelativeLayout.class);
    target.rlKefu = Utils.findRequiredViewAsType(source, R.id.rl_kefu, "field 'rlKefu'", RelativeLayout.class);
    target.rlYonghuxieyi = Utils.findRequiredViewAsType(source, R.id.rl_yonghuxieyi, "field 'rlYonghuxieyi'", RelativeLayout.class);
    target.rlTuichu = Utils.findRequiredViewAsType(source, R.id.rl_tuichu, "field 'rlTuichu'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MyActivity target = this.target;
    // A null target means unbind already ran; this check turns a repeat call into an
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's hold on its views; every field set in the
    // constructor is cleared here.
    target.llUser = null;
    target.ivUser = null;
    target.tvNickname = null;
    target.ivZhuancherenzheng = null;
    target.tvPhoneNum = null;
    target.rlBilling = null;
    target.rlHongbao = null;
    target.rlVoucher = null;
    target.rlCoupon = null;
    target.rlHuiyuanka = null;
    target.rlTuijian = null;
    target.rlShangwuShenqing = null;
    target.rlShangwuDianhua = null;
    target.rlTucao = null;
    target.rlKefu = null;
    target.rlYonghuxieyi = null;
    target.rlTuichu = null;
  }
}
