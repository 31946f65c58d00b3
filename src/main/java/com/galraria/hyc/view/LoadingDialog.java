/*
 * Wraps one Dialog built from R.layout.loading_dialog. Each show inflates a new view and dismisses
 * any dialog this instance still shows, and dismiss closes the current one if it is showing.
 */
package com.galraria.hyc.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galraria.hyc.R;

/**
 * 加载中提示框：转圈加一行文字。可先 new 出来，请求开始时 show(context, 文字)，结束时 dismiss()。
 * 同一时间只显示一个：再次 show 会先关掉上一个。
 */
public class LoadingDialog {

    /**
     * Null until the first show. After dismiss it keeps the closed dialog, which isShowing reports
     * as not showing.
     */
    private Dialog mDialog;

    /**
     * @param msg 提示文字，为空时只显示转圈
     */
    public void show(Context context, String msg) {
        dismiss();
        // Inflated with no parent, so the root view's own layout_ params are not applied until the
        // dialog sets the content view.
        View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
        TextView tvMsg = (TextView) view.findViewById(R.id.loading_dialog_msg);
        if (TextUtils.isEmpty(msg)) {
            // Hiding the text view leaves only the spinner in the layout.
            tvMsg.setVisibility(View.GONE);
        } else {
            tvMsg.setText(msg);
        }
        // R.style.ViewsDialog sets the window's appearance for the dialog.
        mDialog = new Dialog(context, R.style.ViewsDialog);
        mDialog.setContentView(view);
        // 返回键可以关掉，点外面不关
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void dismiss() {
        // Does nothing when no dialog has been shown or it is already closed, so it is fine to
        // call from several end-of-request paths.
        if (isShowing()) {
            mDialog.dismiss();
        }
    }
}
