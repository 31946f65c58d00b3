// Stand-in for the fentenix card-pay SDK's number-pad listener (common.widget).
package com.fentenix.cardpay.common.widget;

public interface KeyInputListener {

	/** operation: 1 输入 value, 2 删除光标前一位, 3 清空 */
	void onKeyInput(int operation, String value);
}
