/*
 * Binds the city list, side index bar, letter overlay and search box fields of CitySelectActivity
 * to views by id, and clears them in unbind so the activity stops holding those views.
 */
package com.galraria.hyc.activitys;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galraria.hyc.R;

public class CitySelectActivity_ViewBinding implements Unbinder {
  private CitySelectActivity target;

  /**
   * Looks the ids up under the window's decor view, so all four must be in the activity's own
   * layout.
   */
  public CitySelectActivity_ViewBinding(CitySelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CitySelectActivity_ViewBinding(CitySelectActivity target, View source) {
    this.target = target;

    target.cityListView = Utils.findRequiredViewAsType(source, R.id.cityListView, "field 'cityListView'", ListView.class);
    // The side bar's id is layout, so renaming it in XML must be matched here.
    target.layoutIndex = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layoutIndex'", LinearLayout.class);
    target.tv_show = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv_show'", TextView.class);
    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'searchEdit'", EditText.class);
  }

  @Override
  public void unbind() {
    CitySelectActivity target = this.target;
    // The stored target is cleared before the fields, so any call after the first throws rather
    // than silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cityListView = null;
    target.layoutIndex = null;
    target.tv_show = null;
    target.searchEdit = null;
  }
}
