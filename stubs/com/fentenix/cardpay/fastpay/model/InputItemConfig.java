// Stand-in for the fentenix card-pay SDK's input-row configuration: key, title, hint, tip and visibility of one input row.
package com.fentenix.cardpay.fastpay.model;

import android.text.TextUtils;

public class InputItemConfig {
	private String key;
	private boolean required;
	private String title;
	private String hint;
	private boolean hintEnabled;
	private String tip;
	private boolean visible;

	public void setKey(String key) {
		this.key = key;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public void setHintEnabled(boolean hintEnabled) {
		this.hintEnabled = hintEnabled;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	/** 有提示文字才显示提示行 */
	public boolean isTipEnabled() {
		return !TextUtils.isEmpty(tip);
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
