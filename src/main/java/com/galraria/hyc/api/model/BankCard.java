/*
 * Plain card record: bindId, bank, lastNo and markId strings with an int prior.
 */
package com.galraria.hyc.api.model;

public class BankCard {
	public String bindId;
	public String bank;
	public String lastNo;
	public String markId;
	public int prior;
}
