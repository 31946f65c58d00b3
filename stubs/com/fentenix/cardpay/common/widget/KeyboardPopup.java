// Stand-in for the fentenix card-pay SDK's secure number pad (common.widget): a bottom dialog with digit keys, delete and clear.
package com.fentenix.cardpay.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

public class KeyboardPopup {

	private static final String[][] KEYS = {
			{ "1", "2", "3" }, { "4", "5", "6" }, { "7", "8", "9" }, { "清空", "0", "删除" } };

	/** 显示中的键盘窗口；调用方据此判断是否正在显示并负责关闭 */
	public Dialog keyboardDialog;

	private final Context context;
	private final KeyInputListener listener;

	/** type：键盘类型，调用方只用 2（数字键盘），也是本替身唯一的键盘 */
	public KeyboardPopup(Context context, KeyInputListener listener, int type) {
		this.context = context;
		this.listener = listener;
	}

	public void show() {
		LinearLayout pad = new LinearLayout(context);
		pad.setOrientation(LinearLayout.VERTICAL);
		for (String[] row : KEYS) {
			LinearLayout line = new LinearLayout(context);
			for (final String key : row) {
				Button button = new Button(context);
				button.setText(key);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if ("删除".equals(key)) {
							listener.onKeyInput(2, null);
						} else if ("清空".equals(key)) {
							listener.onKeyInput(3, null);
						} else {
							listener.onKeyInput(1, key);
						}
					}
				});
				line.addView(button, new LinearLayout.LayoutParams(0,
						ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			}
			pad.addView(line);
		}
		keyboardDialog = new Dialog(context);
		keyboardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		keyboardDialog.setContentView(pad);
		Window window = keyboardDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 键盘外的触摸交给页面（例如“下一步”按钮），页面不变暗
		window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		keyboardDialog.show();
	}
}
