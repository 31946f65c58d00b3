// Stand-in for the fentenix card-pay SDK's key/value item (model.data), e.g. a verify item or the entered code.
package com.fentenix.cardpay.model.data;

import java.io.Serializable;

public class CardInfo implements Serializable {
	public String key;
	public String value;
}
