// Stand-in for the fentenix card-pay SDK's name/value item (bean.card), e.g. the entered card number.
package com.fentenix.cardpay.bean.card;

import java.io.Serializable;

public class CardInfo implements Serializable {
	public String name;
	public String value;
}
