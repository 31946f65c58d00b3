/*
 * Binds the search box, frame layout and result list fields of CitySearchActivity to views looked
 * up by id, and sets them back to null through the Unbinder contract.
 */
package com.galraria.hyc.activitys;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galraria.hyc.R;

public class CitySearchActivity_ViewBinding implements Unbinder {
  private CitySearchActivity target;

  /**
   * Uses the window's decor view as the root, so every id is looked up in the whole activity
   * layout.
   */
  public CitySearchActivity_ViewBinding(CitySearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CitySearchActivity_ViewBinding(CitySearchActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view has
    // another type, so a layout change surfaces here.
    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'searchEdit'", EditText.class);
    target.citySearchLayout = Utils.findRequiredViewAsType(source, R.id.citySearchLayout, "field 'citySearchLayout'", FrameLayout.class);
    target.citySearchListView = Utils.findRequiredViewAsType(source, R.id.citySearchListView, "field 'citySearchListView'", ListView.class);
  }

  @Override
  public void unbind() {
    CitySearchActivity target = this.target;
    // Clearing target first makes a second unbind call throw instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchEdit = null;
    target.citySearchLayout = null;
    target.citySearchListView = null;
  }
}
