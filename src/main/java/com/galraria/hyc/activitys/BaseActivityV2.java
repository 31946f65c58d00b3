package com.galraria.hyc.activitys;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.galraria.hyc.listener.CityDisplayListener;
import com.galraria.hyc.model.CityInfo;

/**
 * 旧版带 Fragment 的页面的基类(底部菜单主页、优惠券分页等)。
 * 防重复点击: 子类处理点击前判断并置上 clickLocked, 处理完向 clickHandler(即 uiHandler)
 * 发送 1000, 消息轮到时解锁。
 * 代金券列表子页面(加油券分页的每一页)向宿主报告城市; 旧版页面没有城市按钮, 不显示。
 */
public class BaseActivityV2 extends FragmentActivity implements CityDisplayListener {

	/** 点击处理中, 为 true 时子类忽略新的点击 */
	protected boolean clickLocked = false;

	/** 收到 1000 时解除点击锁 */
	@SuppressLint("HandlerLeak")
	protected Handler clickHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1000) {
				clickLocked = false;
			}
		}
	};

	/** 同一个解锁 Handler 的另一个名字, 部分子类用这个名字 */
	protected Handler uiHandler = clickHandler;

	@Override
	public void display(boolean showCity) {
	}

	@Override
	public void displayCityInfo(CityInfo cityInfo) {
	}
}
