/*
 * Base class for chart cards, tracking which data set is showing. show sets firstStage to true,
 * and each update toggles it. show and dismiss disable the card here without running the passed
 * action; init's action is what re-enables it.
 */
package com.galraria.hyc.view.williamchart;

import android.view.View;

/**
 * 图表卡片的基类：子类在 show/update/dismiss 里驱动图表，先调用这里的实现。
 * 动画进行中卡片不可用，show 的结束动作（init 传入的那个）再把它恢复可用；
 * firstStage 记录当前显示的是第一组还是第二组数据，每次 update 切换一次。
 */
public abstract class CardController {

	private final View mCard;

	protected boolean firstStage;

	protected CardController(View card) {
		mCard = card;
	}

	/** 首次显示图表，动画结束后卡片恢复可用 */
	public void init() {
		show(new Runnable() {
			@Override
			public void run() {
				mCard.setEnabled(true);
			}
		});
	}

	public void show(Runnable action) {
		firstStage = true;
		mCard.setEnabled(false);
	}

	public void update() {
		firstStage = !firstStage;
	}

	public void dismiss(Runnable action) {
		mCard.setEnabled(false);
	}
}
