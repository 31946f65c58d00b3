/*
 * Connects the five view fields of ArticleListActivity to their views and clears them again. The
 * one-argument constructor searches the activity's decor view, and the two-argument one searches
 * any given root. Each lookup is required, so a missing id or wrong view type fails at bind time
 * with the field name in the message. unbind nulls the stored target first, so a second call
 * throws IllegalStateException instead of clearing twice.
 */
package com.galraria.hyc.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galraria.hyc.R;
import com.galraria.hyc.view.listview.XListView;

public class ArticleListActivity_ViewBinding implements Unbinder {
  private ArticleListActivity target;

  public ArticleListActivity_ViewBinding(ArticleListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ArticleListActivity_ViewBinding(ArticleListActivity target, View source) {
    this.target = target;

    target.lvArticle = Utils.findRequiredViewAsType(source, R.id.lv_fuel_st, "field 'lvArticle'", XListView.class);
    target.btnReloading = Utils.findRequiredViewAsType(source, R.id.btn_reloading, "field 'btnReloading'", Button.class);
    target.rlNoResult = Utils.findRequiredViewAsType(source, R.id.ll_no_result, "field 'rlNoResult'", RelativeLayout.class);
    target.llLoading = Utils.findRequiredViewAsType(source, R.id.loadingbar, "field 'llLoading'", LinearLayout.class);
    target.llServerData = Utils.findRequiredViewAsType(source, R.id.serverdata, "field 'llServerData'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ArticleListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvArticle = null;
    target.btnReloading = null;
    target.rlNoResult = null;
    target.llLoading = null;
    target.llServerData = null;
  }
}
