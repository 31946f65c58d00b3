// Stand-in for the fentenix card-pay SDK singleton: pay screens register with it; the stand-in's BaseActivity already tracks them, so registering keeps nothing more.
package com.fentenix.cardpay;

import android.app.Activity;

public class CardPaySdk {
	private static final CardPaySdk instance = new CardPaySdk();

	public static CardPaySdk getInstance() {
		return instance;
	}

	public void register(Activity activity) {
	}
}
