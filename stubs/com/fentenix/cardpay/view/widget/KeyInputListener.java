// Stand-in for the fentenix card-pay SDK's number-pad listener (view.widget).
package com.fentenix.cardpay.view.widget;

public interface KeyInputListener {

	/** actionId: 1 输入 value, 2 删除光标前一位, 3 清空 */
	void onKeyInput(int actionId, String value);
}
