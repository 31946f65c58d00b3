/*
 * Binds the views of the third certification step into DriverCertThreeFragment. The constructor
 * looks up each view by id in the source view and assigns it, with its expected type, to the
 * matching field of the target. unbind sets every one of those fields back to null. The target is
 * held only until unbind, which must run once; a second call throws.
 */
package com.galraria.hyc.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galraria.hyc.R;

public class DriverCertThreeFragment_ViewBinding implements Unbinder {
  /**
   * This is non-null from construction until unbind, and null afterwards marks the binding as
   * cleared.
   */
  private DriverCertThreeFragment target;

  public DriverCertThreeFragment_ViewBinding(DriverCertThreeFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent from source or the view is not of the given
    // class; the quoted field name goes into that error message.
    target.llDidi = Utils.findRequiredViewAsType(source, R.id.ll_didi, "field 'llDidi'", LinearLayout.class);
    target.llShenzhou = Utils.findRequiredViewAsType(source, R.id.ll_shenzhou, "field 'llShenzhou'", LinearLayout.class);
    target.llYidao = Utils.findRequiredViewAsType(source, R.id.ll_yidao, "field 'llYidao'", LinearLayout.class);
    target.ivDidi = Utils.findRequiredViewAsType(source, R.id.iv_didi, "field 'ivDidi'", ImageView.class);
    target.tvDidi = Utils.findRequiredViewAsType(source, R.id.tv_didi, "field 'tvDidi'", TextView.class);
    target.ivShenzhou = Utils.findRequiredViewAsType(source, R.id.iv_shenzhou, "field 'ivShenzhou'", ImageView.class);
    target.tvShenzhou = Utils.findRequiredViewAsType(source, R.id.tv_shenzhou, "field 'tvShenzhou'", TextView.class);
    target.ivYidao = Utils.findRequiredViewAsType(source, R.id.iv_yidao, "field 'ivYidao'", ImageView.class);
    target.tvYidao = Utils.findRequiredViewAsType(source, R.id.tv_yidao, "field 'tvYidao'", TextView.class);
    target.llZhuanche = Utils.findRequiredViewAsType(source, R.id.ll_zhuanche, "field 'llZhuanche'", LinearLayout.class);
    target.ivZhuanche = Utils.findRequiredViewAsType(source, R.id.iv_zhuanche, "field 'ivZhuanche'", ImageView.class);
    target.llZhuancheContent = Utils.findRequiredViewAsType(source, R.id.ll_zhuanche_content, "field 'llZhuancheContent'", LinearLayout.class);
    target.tvZhuancheDesc1 = Utils.findRequiredViewAsType(source, R.id.tv_zhuanche_desc1, "field 'tvZhuancheDesc1'", TextView.class);
    target.tvZhuancheDesc2 = Utils.findRequiredViewAsType(source, R.id.tv_zhuanche_desc2, "field 'tvZhuancheDesc2'", TextView.class);
    target.llTaxi = Utils.findRequiredViewAsType(source, R.id.ll_taxi, "field 'llTaxi'", LinearLayout.class);
    target.rlTaxi = Utils.findRequiredViewAsType(source, R.id.rl_taxi, "field 'rlTaxi'", RelativeLayout.class);
    target.ivTaxi = Utils.findRequiredViewAsType(source, R.id.iv_taxi, "field 'ivTaxi'", ImageView.class);
    target.llMianbaoche = Utils.findRequiredViewAsType(source, R.id.ll_mianbaoche, "field 'llMianbaoche'", LinearLayout.class);
    target.rlMianbaocheZhengmian = Utils.findRequiredViewAsType(source, R.id.rl_mianbaoche_zhengmian, "field 'rlMianbaocheZhengmian'", RelativeLayout.class);
    target.ivMianbaocheZhengmian = Utils.findRequiredViewAsType(source, R.id.iv_mianbaoche_zhengmian, "field 'ivMianbaocheZhengmian'", ImageView.class);
    target.rlMianbaocheBeimian = Utils.findRequiredViewAsType(source, R.id.rl_mianbaoche_beimian, "field 'rlMianbaocheBeimian'", RelativeLayout.class);
    target.ivMianbaocheBeimian = Utils.findRequiredViewAsType(source, R.id.iv_mianbaoche_beimian, "field 'ivMianbaocheBeimian'", ImageView.class);
    target.tvValidEndDate = Utils.findRequiredViewAsType(source, R.id.tv_valid_end_date, "field 'tvValidEndDate'", TextView.class);
    // Every field assigned here is cleared again in unbind, so a field added to one list must also
    // be added to the other.
    target.btnNextThree = Utils.findRequiredViewAsType(source, R.id.btn_next_three, "field 'btnNextThree'", Button.class);
  }

  @Override
  public void unbind() {
    DriverCertThreeFragment target = this.target;
    // A second unbind fails here instead of touching a fragment that is no longer bound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // This is cleared before the fields so that the binding stops referencing the fragment.
    this.target = null;

    // Nulling the fields drops the fragment's references to the view tree, so those views can be
    // garbage-collected once the fragment's view is gone.
    target.llDidi = null;
    target.llShenzhou = null;
    target.llYidao = null;
    target.ivDidi = null;
    target.tvDidi = null;
    target.ivShenzhou = null;
    target.tvShenzhou = null;
    target.ivYidao = null;
    target.tvYidao = null;
    target.llZhuanche = null;
    target.ivZhuanche = null;
    target.llZhuancheContent = null;
    target.tvZhuancheDesc1 = null;
    target.tvZhuancheDesc2 = null;
    target.llTaxi = null;
    target.rlTaxi = null;
    target.ivTaxi = null;
    target.llMianbaoche = null;
    target.rlMianbaocheZhengmian = null;
    target.ivMianbaocheZhengmian = null;
    target.rlMianbaocheBeimian = null;
    target.ivMianbaocheBeimian = null;
    target.tvValidEndDate = null;
    target.btnNextThree = null;
  }
}
