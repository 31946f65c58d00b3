/*
 * Binds MainActivity's views. The constructor looks up two required views under the given root and
 * stores them in the activity's fields. unbind clears those fields again.
 */
package com.galraria.hyc.activitys;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galraria.hyc.R;
import com.galraria.hyc.view.listview.XListView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    // When no root is given, the window's decor view is used, which covers the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.tvMyImg = Utils.findRequiredViewAsType(source, R.id.tv_my_img, "field 'tvMyImg'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.xlv_home, "field 'listView'", XListView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // unbind may run only once. target is set to null on the first call, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMyImg = null;
    target.listView = null;
  }
}
