/*
 * Builds a centered message dialog with an optional title, an optional message and up to two
 * buttons. builder() must run first: it inflates the layout, stores the views and creates the
 * Dialog sized to 85% of the screen width. The button setters record which buttons were requested
 * in mShowPos and mShowNeg and attach click handlers. show turns those flags into visibility and
 * adds a default positive button when neither was set.
 */
package com.galraria.hyc.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galraria.hyc.R;

/**
 * 标题、内容和左右两个按钮的提示框。用法：new MyAlertDialog(context).builder() 后设置内容再 show()。
 * 左边是 negative 按钮，右边是 positive 按钮；点按钮先执行监听再关闭对话框。
 * 两个按钮都没设置时，显示一个“确定”按钮用来关闭。
 */
public class MyAlertDialog {

    private final Context mContext;
    private Dialog mDialog;
    private TextView mTitle;
    private TextView mMsg;
    private TextView mBtnNeg;
    private TextView mBtnPos;
    private View mBtnLine;
    /**
     * Set by the button setters and read only in show, to decide which buttons appear and whether
     * the separator does.
     */
    private boolean mShowNeg;
    private boolean mShowPos;

    public MyAlertDialog(Context context) {
        mContext = context;
    }

    public MyAlertDialog builder() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.my_alert_dialog, null);
        mTitle = (TextView) view.findViewById(R.id.my_alert_dialog_title);
        mMsg = (TextView) view.findViewById(R.id.my_alert_dialog_msg);
        mBtnNeg = (TextView) view.findViewById(R.id.my_alert_dialog_btn_neg);
        mBtnPos = (TextView) view.findViewById(R.id.my_alert_dialog_btn_pos);
        mBtnLine = view.findViewById(R.id.my_alert_dialog_btn_line);

        mDialog = new Dialog(mContext, R.style.ViewsDialog);
        mDialog.setContentView(view);
        // 宽度取屏幕宽的 85%
        int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.85f);
        mDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public MyAlertDialog setTitle(String title) {
        mTitle.setText(title);
        mTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public MyAlertDialog setMsg(String msg) {
        mMsg.setText(msg);
        mMsg.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * @param gravity 内容文字的对齐方式，例如 Gravity.CENTER
     */
    public MyAlertDialog setMsg(String msg, int gravity) {
        setMsg(msg);
        mMsg.setGravity(gravity);
        return this;
    }

    public MyAlertDialog setCancelable(boolean cancel) {
        mDialog.setCancelable(cancel);
        return this;
    }

    public MyAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        mShowPos = true;
        setButton(mBtnPos, text, listener);
        return this;
    }

    public MyAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        mShowNeg = true;
        setButton(mBtnNeg, text, listener);
        return this;
    }

    public void show() {
        // With no button requested the dialog would have no button to close it, so a positive
        // button is added with the app's OK text and no listener; its handler just dismisses.
        if (!mShowPos && !mShowNeg) {
            setPositiveButton(mContext.getString(R.string.my_alert_dialog_ok), null);
        }
        mBtnPos.setVisibility(mShowPos ? View.VISIBLE : View.GONE);
        mBtnNeg.setVisibility(mShowNeg ? View.VISIBLE : View.GONE);
        // The separator between the buttons only appears when both buttons are shown.
        mBtnLine.setVisibility(mShowPos && mShowNeg ? View.VISIBLE : View.GONE);
        mDialog.show();
    }

    /**
     * Shared by both button setters. Calling a setter again replaces the text and the handler, and
     * the handler runs the caller's listener, if any, before dismissing.
     */
    private void setButton(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                mDialog.dismiss();
            }
        });
    }
}
