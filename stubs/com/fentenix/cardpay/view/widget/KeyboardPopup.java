// Stand-in for the fentenix card-pay SDK's secure number pad (view.widget): the common.widget pad, with its window under this package's field name.
package com.fentenix.cardpay.view.widget;

import android.app.Dialog;
import android.content.Context;

public class KeyboardPopup {

	/** 显示中的键盘窗口；调用方据此判断是否正在显示并负责关闭 */
	public Dialog window;

	private final com.fentenix.cardpay.common.widget.KeyboardPopup pad;

	public KeyboardPopup(Context context, final KeyInputListener listener, int type) {
		pad = new com.fentenix.cardpay.common.widget.KeyboardPopup(context,
				new com.fentenix.cardpay.common.widget.KeyInputListener() {
					@Override
					public void onKeyInput(int operation, String value) {
						listener.onKeyInput(operation, value);
					}
				}, type);
	}

	public void show() {
		pad.show();
		window = pad.keyboardDialog;
	}
}
