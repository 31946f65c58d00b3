// Stand-in for the (obfuscated) fentenix quick-pay result callback that the app implements.
package com.fentenix.cardpay.fastpay.a;

public interface a_2 {

	/** 快捷支付成功 */
	void a();

	/** 快捷支付失败 */
	void a(int code, String message);

	/** 快捷支付取消 */
	void b();
}
