/*
 * Wires the nickname page's row, text field and right-hand text view into the activity's fields,
 * and clears them on unbind. The one-argument constructor searches the window's decor view. Each
 * lookup goes through ButterKnife's required-view helper, which fails when an id is missing or its
 * view has another type.
 */
package com.galraria.hyc.activitys;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galraria.hyc.R;

public class MyAccountNicknameUpdateActivity_ViewBinding implements Unbinder {
  private MyAccountNicknameUpdateActivity target;

  public MyAccountNicknameUpdateActivity_ViewBinding(MyAccountNicknameUpdateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyAccountNicknameUpdateActivity_ViewBinding(MyAccountNicknameUpdateActivity target,
      View source) {
    this.target = target;

    target.llNickname = Utils.findRequiredViewAsType(source, R.id.ll_nickname, "field 'llNickname'", LinearLayout.class);
    target.etNickname = Utils.findRequiredViewAsType(source, R.id.et_nickname, "field 'etNickname'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
  }

  @Override
  public void unbind() {
    MyAccountNicknameUpdateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled first, so a second unbind call throws instead of clearing twice.
    this.target = null;

    target.llNickname = null;
    target.etNickname = null;
    target.tvRight = null;
  }
}
