// Stand-in for the fentenix card-pay SDK's dialog helper (view.widget): the common.widget dialog under this package's names.
package com.fentenix.cardpay.view.widget;

import android.content.Context;

public class Dialogs {

	public static class DialogBuilder extends com.fentenix.cardpay.common.widget.Dialogs.DialogBuilder {

		public DialogBuilder(Context context) {
			super(context);
		}

		/** 在 show() 之后给确定按钮换上 SDK 的按钮背景 */
		public void applyButtonStyle(Context context, String drawableName) {
			setButtonBackground(context, drawableName);
		}
	}
}
