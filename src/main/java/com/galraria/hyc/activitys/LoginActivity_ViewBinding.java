/*
 * Binds LoginActivity's eight view fields to views in its layout by id and clears them again on
 * unbind. Each lookup uses findRequiredViewAsType, which throws an exception naming the field when
 * the id is missing or the view has another type, so the layout must contain all eight ids with
 * matching widget classes.
 */
package com.galraria.hyc.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galraria.hyc.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Searches the whole activity window, starting from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.etTelephone = Utils.findRequiredViewAsType(source, R.id.et_telephone, "field 'etTelephone'", EditText.class);
    target.et_spreadId = Utils.findRequiredViewAsType(source, R.id.et_spreadId, "field 'et_spreadId'", EditText.class);
    target.btGetCode = Utils.findRequiredViewAsType(source, R.id.bt_get_code, "field 'btGetCode'", Button.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    target.login = Utils.findRequiredViewAsType(source, R.id.login, "field 'login'", Button.class);
    target.ivClearAllPhone = Utils.findRequiredViewAsType(source, R.id.iv_clear_all_phone, "field 'ivClearAllPhone'", ImageView.class);
    target.ll_tg = Utils.findRequiredViewAsType(source, R.id.ll_tg, "field 'll_tg'", LinearLayout.class);
    target.enter_spreadId = Utils.findRequiredViewAsType(source, R.id.enter_spreadId, "field 'enter_spreadId'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // unbind may run only once; a second call throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etTelephone = null;
    target.et_spreadId = null;
    target.btGetCode = null;
    target.etCode = null;
    target.login = null;
    target.ivClearAllPhone = null;
    target.ll_tg = null;
    target.enter_spreadId = null;
  }
}
