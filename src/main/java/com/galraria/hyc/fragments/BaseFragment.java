/*
 * Gives subclasses a click lock, a lazily built loading dialog and routing for EasyPermissions
 * results. The lock is a flag that subclasses set in onClick and clear by sending UNLOCK_CLICK to
 * unlockHandler. The dialog is built on the first showGifDialog call and then reused, and
 * onDestroy dismisses it.
 */
package com.galraria.hyc.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galraria.hyc.R;
import com.galraria.hyc.activitys.BaseAppCompatActivity;
import com.trello.rxlifecycle2.components.support.RxFragment;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Fragment 基类: 点击锁、加载对话框和权限回调, 与 BaseAppCompatActivity 一致
 */
public abstract class BaseFragment extends RxFragment implements EasyPermissions.PermissionCallbacks {

    protected static final int UNLOCK_CLICK = 1000;
    protected boolean isClick;
    /**
     * Runs on the thread that created the fragment. A message whose what is UNLOCK_CLICK clears
     * isClick, and any other message is ignored.
     */
    protected Handler unlockHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UNLOCK_CLICK) {
                isClick = false;
            }
        }
    };
    /**
     * Built from the context of the first showGifDialog call and kept for the fragment's lifetime.
     */
    protected Dialog loadingDialog;

    protected void showGifDialog(Context context) {
        if (null == loadingDialog) {
            View v = LayoutInflater.from(context).inflate(R.layout.progressdialog_no_deal, null);
            LinearLayout dialoglayout = (LinearLayout) v.findViewById(R.id.dialog_view);
            ImageView img = (ImageView) v.findViewById(R.id.iv_loding);
            img.setBackgroundResource(R.drawable.anim_loding);
            ((AnimationDrawable) img.getBackground()).start();
            loadingDialog = new Dialog(context, R.style.loading_dialog);
            loadingDialog.setCanceledOnTouchOutside(false);
            // The back key dismisses the dialog, but taps outside it do not.
            loadingDialog.setCancelable(true);
            loadingDialog.setContentView(dialoglayout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // The dialog is still built when context is not an Activity or is finishing, but it is not
        // shown.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            loadingDialog.show();
        }
    }

    protected void closeGifDialog() {
        // Does nothing when the dialog was never built or is already hidden.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public static void setBackground(Context context, View view, int drawableRes) {
        BaseAppCompatActivity.setBackground(context, view, drawableRes);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closeGifDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // EasyPermissions then calls onPermissionsGranted or onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }
}
