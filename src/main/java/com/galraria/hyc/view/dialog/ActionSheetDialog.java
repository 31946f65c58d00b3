/*
 * Builds a bottom-anchored dialog with a vertical list of tappable text rows and a cancel control.
 * builder() inflates the layout and creates the Dialog, so it must run before any setter,
 * addSheetItem or show, which all use the views and Dialog it stores. Each addSheetItem appends a
 * divider and a row to the item container. show then sets the first divider's visibility from the
 * title's before displaying. Every row and the cancel control end by dismissing the same Dialog.
 */
package com.galraria.hyc.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galraria.hyc.R;

/**
 * 从屏幕底部弹出的选项列表，最下面是“取消”。
 * 用法：new ActionSheetDialog(context).builder() 后 addSheetItem 添加选项再 show()；
 * 点选项先执行它的监听再关闭对话框。
 */
public class ActionSheetDialog {

    private final Context mContext;
    private Dialog mDialog;
    private TextView mTitle;
    private LinearLayout mItems;

    public ActionSheetDialog(Context context) {
        mContext = context;
    }

    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.action_sheet_dialog, null);
        mTitle = (TextView) view.findViewById(R.id.action_sheet_dialog_title);
        mItems = (LinearLayout) view.findViewById(R.id.action_sheet_dialog_items);
        // The cancel control runs no item listener; it only dismisses.
        view.findViewById(R.id.action_sheet_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        mDialog = new Dialog(mContext, R.style.ViewsDialog);
        mDialog.setContentView(view);
        // 贴着屏幕底部，横向铺满
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        mTitle.setText(title);
        mTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        mDialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * 添加一个选项，按添加的顺序从上往下排；监听收到的 which 是它的序号（从 0 开始）。
     */
    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
        // Each item adds two children, a divider and then a row, so half the child count is this
        // item's index. After two items there are four children, so the third item gets 2.
        final int which = mItems.getChildCount() / 2;
        // 标题或上一个选项和这个选项之间的分隔线
        View line = new View(mContext);
        line.setBackgroundColor(mContext.getResources().getColor(R.color.views_dialog_divider));
        mItems.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        TextView item = new TextView(mContext);
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        item.setTextColor(mContext.getResources().getColor(color.colorRes));
        // Row height is 45 dp converted to pixels for the current density, for example 90 px at
        // density 2.0.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45,
                mContext.getResources().getDisplayMetrics());
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null; the dialog is dismissed either way, after the listener
                // returns.
                if (listener != null) {
                    listener.onClick(which);
                }
                mDialog.dismiss();
            }
        });
        mItems.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return this;
    }

    public void show() {
        // 没有标题时，第一个选项上面不要分隔线
        if (mItems.getChildCount() > 0) {
            mItems.getChildAt(0).setVisibility(mTitle.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        }
        mDialog.show();
    }

    public enum SheetItemColor {
        Blue(R.color.action_sheet_blue);

        /**
         * Color resource id, resolved to an actual color in addSheetItem.
         */
        private final int colorRes;

        SheetItemColor(int colorRes) {
            this.colorRes = colorRes;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }
}
