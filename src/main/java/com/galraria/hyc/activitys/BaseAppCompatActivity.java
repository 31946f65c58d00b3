/*
 * Base for activities that sets the layout and binds its views, pushes the activity onto the
 * shared ActivityStackManager stack on create and removes it on destroy, and forwards each
 * lifecycle step to an optional LifeCycleListener. Permission results are handed to
 * EasyPermissions, which reports back through the empty granted and denied callbacks. It also
 * offers a lazily built loading dialog, title-bar helpers, and a click flag that unlockHandler
 * clears. A touch that starts outside the focused EditText hides the keyboard before normal
 * dispatch. The listener only sees onCreate if setOnLifeCycleListener is called before onCreate
 * runs.
 */
package com.galraria.hyc.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galraria.hyc.R;
import com.galraria.hyc.listener.LifeCycleListener;
import com.galraria.hyc.manager.ActivityStackManager;
import com.galraria.hyc.utils.StatusBarUtil;
import com.trello.rxlifecycle2.components.support.RxFragmentActivity;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class BaseAppCompatActivity extends RxFragmentActivity
    implements EasyPermissions.PermissionCallbacks {

  /**
   * The what-code that makes unlockHandler clear isClick; the handler ignores any other code.
   */
  protected static final int UNLOCK_CLICK = 1000;
  public LifeCycleListener mListener;
  protected Context mContext;
  protected boolean isClick;
  protected Unbinder unBinder;
  /**
   * A Handler made with no Looper argument uses the looper of the thread that builds the activity,
   * so isClick is cleared on that thread once the message comes up.
   */
  protected Handler unlockHandler = new Handler() {
    @Override public void handleMessage(Message msg) {
      if (msg.what == UNLOCK_CLICK) {
        isClick = false;
      }
    }
  };
  /**
   * Built on the first showGifDialog call and reused after that; onDestroy dismisses it and drops
   * it.
   */
  protected Dialog loadingDialog;
  private AnimationDrawable animationDrawable;

  protected abstract int getContentViewId();

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (mListener != null) {
      mListener.onCreate(savedInstanceState);
    }
    ActivityStackManager.getManager().push(this);
    // The content must be set before ButterKnife.bind, because bind looks views up in the content
    // view; binding earlier would find none of them.
    setContentView(getContentViewId());
    StatusBarUtil.setColor(this, getResources().getColor(R.color.transparent), 0);
    StatusBarUtil.setTranslucent(this, 0);
    mContext = this;
    unBinder = ButterKnife.bind(this);
  }

  protected void closeGifDialog() {
    try {
      if (null != loadingDialog && loadingDialog.isShowing()) {
        loadingDialog.dismiss();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  protected void showGifDialog(Context context) {
    // Only the first call inflates the view, starts the animation and builds the dialog with the
    // given context. Later calls reuse that dialog even when they pass a different context.
    if (null == loadingDialog) {
      LayoutInflater inflater = LayoutInflater.from(context);
      View v = inflater.inflate(R.layout.progressdialog_no_deal, null);
      LinearLayout dialoglayout = (LinearLayout) v.findViewById(R.id.dialog_view);
      ImageView img = (ImageView) v.findViewById(R.id.iv_loding);
      img.setBackgroundResource(R.drawable.anim_loding);
      animationDrawable = (AnimationDrawable) img.getBackground();
      animationDrawable.start();
      loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式
      loadingDialog.setCanceledOnTouchOutside(false);// 点击对话框外部不取消
      // The back key still cancels the dialog, although a touch outside it does not.
      loadingDialog.setCancelable(true);
      loadingDialog.setContentView(dialoglayout, new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
    }
    if (canShowDialog(context)) {
      loadingDialog.show();
    }
  }

  /**
   * Any context that is not an Activity, such as the application context, returns false, so the
   * dialog is not shown.
   */
  private static boolean canShowDialog(Context context) {
    if (context instanceof Activity) {
      return !((Activity) context).isFinishing();
    }
    return false;
  }

  /**
   * Both listeners focus the field and put the caret at the end of the text. The touch listener
   * returns false, so the EditText still handles the touch itself.
   */
  public void setEditListener(final EditText et) {
    et.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
        et.requestFocus();
        et.setSelection(et.getText().length());
        return false;
      }
    });
    et.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        et.requestFocus();
        et.setSelection(et.getText().length());
      }
    });
  }

  /**
   * The title is parsed as HTML. The method returns null when the layout has no R.id.title view.
   */
  public TextView setTitle(String title) {
    TextView txtTitle = findViewById(R.id.title);
    if (txtTitle != null) {
      txtTitle.setText(Html.fromHtml(title));
    }
    return txtTitle;
  }

  /**
   * Hides the back button and shows the text view in its place. Both views must exist in the
   * layout.
   */
  public TextView setBackText(String text) {
    ImageButton btn = findViewById(R.id.ib_back);
    btn.setVisibility(View.GONE);
    TextView txtBack = findViewById(R.id.tv_back);
    txtBack.setVisibility(View.VISIBLE);
    txtBack.setText(text);
    return txtBack;
  }

  protected ImageButton initBack() {
    ImageButton btnBack = (ImageButton) findViewById(R.id.ib_back);
    btnBack.setOnClickListener(new View.OnClickListener() {

      @Override public void onClick(View v) {
        finish();
      }
    });
    btnBack.setVisibility(View.VISIBLE);
    return btnBack;
  }

  public TextView setRightText(String rightText) {
    TextView tvRight = (TextView) findViewById(R.id.tv_right);
    tvRight.setText(rightText);
    return tvRight;
  }

  public static void setBackground(Context context, View view, int drawableRes) {
    Drawable drawable = getDrawable(context, drawableRes);
    if (Build.VERSION.SDK_INT >= 16) {
      view.setBackground(drawable);
    } else {
      view.setBackgroundDrawable(drawable);
    }
  }

  private static Drawable getDrawable(Context context, int resId) {
    // A resId of 0 yields a null drawable, so setBackground then clears the background.
    if (resId == 0) {
      return null;
    }

    // From API 21 on, the theme-aware Context.getDrawable is used instead of the older Resources
    // method.
    if (Build.VERSION.SDK_INT >= 21) {
      return context.getDrawable(resId);
    } else {
      return context.getResources().getDrawable(resId);
    }
  }

  @Override protected void onStart() {
    super.onStart();
    if (mListener != null) {
      mListener.onStart();
    }
  }

  @Override protected void onRestart() {
    super.onRestart();
    if (mListener != null) {
      mListener.onRestart();
    }
  }

  @Override protected void onResume() {
    super.onResume();
    if (mListener != null) {
      mListener.onResume();
    }
  }

  @Override protected void onPause() {
    super.onPause();
    if (mListener != null) {
      mListener.onPause();
    }
  }

  @Override protected void onStop() {
    super.onStop();
    if (mListener != null) {
      mListener.onStop();
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Dismissing the dialog and dropping it stops it from holding this activity's context after
    // destroy.
    closeGifDialog();
    if (loadingDialog != null) {
      loadingDialog = null;
    }
    if (mListener != null) {
      mListener.onDestroy();
    }
    if (unBinder != null) {
      unBinder.unbind();
    }

    ActivityStackManager.getManager().remove(this);
  }

  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
  }

  @Override public void onPermissionsGranted(int requestCode, List<String> perms) {}

  @Override public void onPermissionsDenied(int requestCode, List<String> perms) {}

  public void setOnLifeCycleListener(LifeCycleListener listener) {
    mListener = listener;
  }

  /**
   * 添加软键盘点击区域外部隐藏软件键盘
   */
  @Override public boolean dispatchTouchEvent(MotionEvent ev) {
    // Only ACTION_DOWN is checked, so the keyboard hides when a touch starts. The event is always
    // passed on afterwards.
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      View v = getCurrentFocus();
      if (isShouldHideInput(v, ev)) {
        hideSoftInput(v.getWindowToken());
      }
    }
    return super.dispatchTouchEvent(ev);
  }

  /**
   * Returns true when the touch lies outside the focused EditText's rectangle, and edges count as
   * outside. Example: a field at (100,200) that is 300×50 spans x 100–400 and y 200–250. A touch
   * at x=50 hides the keyboard, and so does one at exactly x=100, since 100 > 100 is false.
   */
  private boolean isShouldHideInput(View v, MotionEvent event) {
    if (v != null && (v instanceof EditText)) {
      int[] leftTop = { 0, 0 };
      v.getLocationInWindow(leftTop);
      int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right =
          left + v.getWidth();
      return !(event.getX() > left) || !(event.getX() < right) || !(event.getY() > top) || !(event
          .getY()
          < bottom);
    }
    return false;
  }

  private void hideSoftInput(IBinder token) {
    // The token is null when the view is not attached to a window, and then nothing is hidden.
    if (token != null) {
      InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
      im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }
}
