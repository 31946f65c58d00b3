// Stand-in for the fentenix card-pay SDK's title bar: fills the title, subtitle and right button inside the screen's title-bar layout.
package com.fentenix.cardpay.fastpay.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fentenix.cardpay.common.res.ResourceUtil;

public class TitleBarView {
	private final Context context;
	private final View container;

	public TitleBarView(Context context, View container) {
		this.context = context;
		this.container = container;
	}

	public void setTitle(int stringId) {
		((TextView) container.findViewById(ResourceUtil.getId(context, "title_bar_title")))
				.setText(stringId);
	}

	public void setSubTitle(int stringId) {
		((TextView) container.findViewById(ResourceUtil.getId(context, "title_bar_sub_title")))
				.setText(stringId);
	}

	/** drawableId 为 -1 时不换图标；visibility 为 View.VISIBLE/INVISIBLE/GONE */
	public void setRightButton(int drawableId, int visibility) {
		View button = container.findViewById(ResourceUtil.getId(context, "title_bar_right_button"));
		if (drawableId != -1) {
			button.setBackgroundResource(drawableId);
		}
		button.setVisibility(visibility);
	}

	public void setButtonVisibility(int drawableId, int visibility) {
		setRightButton(drawableId, visibility);
	}
}
