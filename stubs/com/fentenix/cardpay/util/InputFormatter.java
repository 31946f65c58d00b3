// Stand-in for the fentenix card-pay SDK's card-number formatter: shows the digits in groups of four ("6222 0212 3456 78") and gives them back without spaces.
package com.fentenix.cardpay.util;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

public class InputFormatter {

	public InputFormatter(EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {
			private boolean formatting;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (formatting) {
					return;
				}
				String text = s.toString();
				String raw = text.replace(" ", "");
				StringBuilder grouped = new StringBuilder();
				for (int i = 0; i < raw.length(); i++) {
					if (i > 0 && i % 4 == 0) {
						grouped.append(' ');
					}
					grouped.append(raw.charAt(i));
				}
				if (grouped.toString().equals(text)) {
					return;
				}
				// 光标留在原来那一位数字之后
				int cursor = Selection.getSelectionEnd(s);
				int digitsBefore = cursor < 0 ? raw.length()
						: text.substring(0, Math.min(cursor, text.length())).replace(" ", "").length();
				formatting = true;
				s.replace(0, s.length(), grouped);
				formatting = false;
				int position = digitsBefore + (digitsBefore > 0 ? (digitsBefore - 1) / 4 : 0);
				Selection.setSelection(s, Math.min(position, s.length()));
			}
		});
	}

	/** 去掉分组空格后的卡号 */
	public static String getRawText(EditText editText) {
		return editText.getText().toString().replace(" ", "");
	}
}
