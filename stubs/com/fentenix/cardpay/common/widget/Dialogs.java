// Stand-in for the fentenix card-pay SDK's dialog helper (common.widget): a thin wrapper over AlertDialog.
package com.fentenix.cardpay.common.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.fentenix.cardpay.common.res.ResourceUtil;

public class Dialogs {

	public static class DialogBuilder {
		private final AlertDialog.Builder builder;
		private AlertDialog dialog;

		public DialogBuilder(Context context) {
			builder = new AlertDialog.Builder(context);
		}

		public void setTitle(String title) {
			builder.setTitle(title);
		}

		public void setMessage(String message) {
			builder.setMessage(message);
		}

		public void setView(View view) {
			builder.setView(view);
		}

		public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			builder.setPositiveButton(text, listener);
		}

		public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			builder.setNegativeButton(text, listener);
		}

		public void show() {
			dialog = builder.show();
		}

		/** 在 show() 之后给确定按钮换上 SDK 的按钮背景（按名字查找的 drawable） */
		public void setButtonBackground(Context context, String drawableName) {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE)
					.setBackgroundResource(ResourceUtil.getDrawableId(context, drawableName));
		}
	}
}
