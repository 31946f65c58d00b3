/*
 * Holds the RSA public key settings that encryption code reads: modulus, exponent, encoded key and
 * key sequence number, plus a protocol version and a repeat count. One lazily created instance
 * loads saved values from a private SharedPreferences file, keeping the built-in defaults for keys
 * not stored. It registers itself as a listener so later writes to that file refresh the cached
 * fields, which are volatile so other threads see the new values.
 */
package com.fentenix.apppaysystem.encryption.rsa;

import android.content.Context;
import android.content.SharedPreferences;

import com.fentenix.apppaysystem.Global;

/**
 * RSA加密配置类
 */
public class RSAConfig implements SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Preference file name followed by the keys each setting is stored under.
	 */
	public static String PUBLIC_KEY_FILE = "PUBLIC_KEY_FILE";
	public static String PUBLIC_MODULUS = "PUBLIC_MODULUS";
	public static String PUBLIC_EXPONENT = "PUBLIC_EXPONENT";
	public static String PUBLIC_KEY = "AbsPublicKey";
	public static String PUBLIC_KEY_NUM = "KeySeq";
	private static RSAConfig config = null;
	private volatile String publicModulus = ""; // Modulus
	private volatile String publicExponent = ""; // Exponent
	/**
	 * Default key, used until the file holds a PUBLIC_KEY value.
	 */
	private volatile String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCs9FrLDMw/acHx5RD8vPjRUp7F/gnmaKIEcq8wHQZCC01QrpDnyXmqktOxkqVYLUpPT3BZNy6mOfc53XYGuin+hwOk6a9fU9zrNVN8zXlO/V/50+oWsPU+J8EQ6bVkHUgWZlg5GPcLwNvKAd7WElC8ZTf0tQhFzI5raajcOGrBwQIDAQAB";
	String protocolVer = "001";// 协议头版本号 默认为001
	volatile String publicKeyNum = "00001";// 协议头服务端公钥编号, 默认为00001
	/**
	 * Not persisted; starts at 1 and changes only through setRepeatTimes.
	 */
	private int repeatTimes = 1;

	private RSAConfig() {
		SharedPreferences sp = Global.getContext().getSharedPreferences(
				PUBLIC_KEY_FILE, Context.MODE_PRIVATE);
		// The static singleton reference keeps this listener alive, since SharedPreferences holds
		// listeners only weakly.
		sp.registerOnSharedPreferenceChangeListener(this);
		// Each read passes the current field as default, so a missing key leaves the default, e.g.
		// an empty modulus stays empty.
		publicModulus = sp.getString(PUBLIC_MODULUS, publicModulus);
		publicExponent = sp.getString(PUBLIC_EXPONENT, publicExponent);
		publicKey = sp.getString(PUBLIC_KEY, publicKey);
		publicKeyNum = sp.getString(PUBLIC_KEY_NUM, publicKeyNum);
	}

	public static RSAConfig instance() {
		if (config == null)
			config = new RSAConfig();
		return config;
	}

	public String getProtocolVer() {
		return protocolVer;
	}

	public String getPublicExponent() {
		return this.publicExponent;
	}

	public String getPublicKey() {
		return this.publicKey;
	}

	public String getPublicKeyNum() {
		return this.publicKeyNum;
	}

	public String getPublicMudulus() {
		return this.publicModulus;
	}

	public int getRepeatTimes() {
		return this.repeatTimes;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
		// Keys match ignoring case; changes to any other key are ignored.
		if (key.equalsIgnoreCase(PUBLIC_MODULUS)) {
			publicModulus = sp.getString(key, publicModulus);
		} else if (key.equalsIgnoreCase(PUBLIC_EXPONENT)) {
			publicExponent = sp.getString(PUBLIC_EXPONENT, publicExponent);
		} else if (key.equalsIgnoreCase(PUBLIC_KEY)) {
			publicKey = sp.getString(PUBLIC_KEY, publicKey);
		} else if(key.equalsIgnoreCase(PUBLIC_KEY_NUM))
		{
			this.publicKeyNum = sp.getString(PUBLIC_KEY_NUM, this.publicKeyNum);
		}

	}

	public void setRepeatTimes(int val) {
		this.repeatTimes = val;
	}
}
