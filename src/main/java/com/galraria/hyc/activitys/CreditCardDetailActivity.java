/*
 * Shows one bound bank card and lets the user unbind it. onCreate sets up the action bar and binds
 * the views, then readExtras fills them from the intent extras, including the bindId the unbind
 * request needs. The overflow button opens a popup whose only visible row, "解除绑定", leads to a
 * confirmation dialog. Confirming calls CardApi.unbindCard with the stored login name and bindId.
 * unbindCallback then closes the progress indicator and either finishes the screen with a
 * slide-out animation or toasts the server message. One onClick serves the back button, the
 * overflow button and the popup rows.
 */
package com.galraria.hyc.activitys;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galraria.hyc.R;
import com.galraria.hyc.api.CardApi;
import com.galraria.hyc.api.callback.ResponseCallback;
import com.galraria.hyc.api.model.BaseResponse;
import com.galraria.hyc.utils.PrefsUtils;
import com.galraria.hyc.utils.ProgressHelper;
import com.galraria.hyc.utils.ToastUtils;
import com.squareup.okhttp.Request;

import java.io.IOException;

public class CreditCardDetailActivity extends BaseActivity implements
		OnClickListener {

	/* 顶部actionBar */
	private Button overflowMenuButton;// 更多选项菜单按钮
	/* end */

	/* 绑定的主要UI代表值 */
	private TextView bankNameText;// 银行名称
	private TextView cardNumText;// 银行卡号后几位
	private LinearLayout priorityLayout;// 优先级Layout
	private TextView stateText;// 当前状态
	private TextView oneTransactionLimitText;// 单笔支付上限
	private TextView oneDayLimitText;// 每日累计支付上限
	/* end */

	private String bankName;
	private String lastNumber;
	private int priority;
	private String markId;
	private String bindId;

	/* pop更多选项view */
	private TextView overflowLine1Text;// 第一行显示的text
	private TextView overflowLine2Text;// 第二行显示的text
	/* end */

	/* api */
	private CardApi cardApi = new CardApi();
	/* end */

	private ResponseCallback<BaseResponse> unbindCallback = new ResponseCallback<BaseResponse>() {

		@Override
		public void onSuccess(BaseResponse result) {
			// The progress indicator shown before the request is closed first on both outcomes,
			// before any toast or finish.
			ProgressHelper.dismiss();
			// Only a resultCode that reads "000000" after string conversion and trimming counts as
			// success. Anything else, null included, shows result.message and keeps the screen
			// open.
			if ("000000".equals((result.resultCode + "").trim())) {
				ToastUtils.show(CreditCardDetailActivity.this, "解绑成功");
				CreditCardDetailActivity.this.finish();
				// Called right after finish so this screen slides out to the right while the
				// previous one enters from the left, the same animation the back button uses.
				CreditCardDetailActivity.this.overridePendingTransition(
						R.anim.in_from_left, R.anim.out_to_right);
			} else {
				ToastUtils.show(CreditCardDetailActivity.this, result.message);
			}
		}

		@Override
		public void onFailure(Request request, IOException e) {
			ProgressHelper.dismiss();
			ToastUtils.show(CreditCardDetailActivity.this, "网络连接失败，请稍后再试");
		}
	};

	private ResponseCallback<BaseResponse> bindCallback = new ResponseCallback<BaseResponse>() {

		@Override
		public void onSuccess(BaseResponse result) {
			ProgressHelper.dismiss();
			if ("000000".equals((result.resultCode + "").trim())) {
				ToastUtils.show(CreditCardDetailActivity.this, "设置成功");
				CreditCardDetailActivity.this.finish();
				CreditCardDetailActivity.this.overridePendingTransition(
						R.anim.in_from_left, R.anim.out_to_right);
			} else {
				ToastUtils.show(CreditCardDetailActivity.this, result.message);
			}
		}

		@Override
		public void onFailure(Request request, IOException e) {
			ProgressHelper.dismiss();
			ToastUtils.show(CreditCardDetailActivity.this, "网络连接失败，请稍后再试");
		}
	};

	/**
	 * 获取上级界面携带的参数并显示
	 */
	private void readExtras() {
		// getExtras returns null when the intent carries no extras, so callers must supply them.
		// PRIOR falls back to 0 when absent, and the string keys fall back to null.
		Bundle bundle = getIntent().getExtras();
		bankName = bundle.getString("BANK");
		lastNumber = bundle.getString("LAST_NO");
		priority = bundle.getInt("PRIOR");
		markId = bundle.getString("MARKID");
		bindId = bundle.getString("BINDID");

		bankNameText.setText(bankName);
		// Only the last digits are shown, e.g. LAST_NO "1234" gives "**** **** ****1234"; a
		// missing value appends "null".
		cardNumText.setText("**** **** ****" + lastNumber);
		// Hidden whatever priority was passed in.
		priorityLayout.setVisibility(View.GONE);
	}

	@SuppressWarnings("deprecation")
	private void setupActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setCustomView(R.layout.car_detail_actionbar);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);

		// action bar部件
		View actionBarView = actionBar.getCustomView();
		Button backBtn = (Button) actionBarView.findViewById(R.id.bt_back); // 返回按钮
		TextView title = (TextView) actionBarView.findViewById(R.id.tv_title);// 标题title
		overflowMenuButton = (Button) actionBarView
				.findViewById(R.id.over_flow_menu);// 更多选项菜单按钮
		// end
		title.setText("银行卡");

		// 绑定监听
		backBtn.setOnClickListener(this);
		overflowMenuButton.setOnClickListener(this);
		// end
	}

	private void bindViews() {
		bankNameText = (TextView) findViewById(R.id.bank_name);
		cardNumText = (TextView) findViewById(R.id.card_num);
		stateText = (TextView) findViewById(R.id.current_state);
		oneTransactionLimitText = (TextView) findViewById(R.id.one_transaction_limit);
		oneDayLimitText = (TextView) findViewById(R.id.one_day_limit);
		priorityLayout = (LinearLayout) findViewById(R.id.ll_priority);
	}

	/**
	 * 右上角更多选项弹出菜单中第一行点击事件
	 */
	private void onOverflowLine1Click() {

	}

	/**
	 * 右上角更多选项弹出菜单中第二行点击事件
	 */
	private void showUnbindConfirm() {
		new AlertDialog.Builder(this).setTitle("解除银行卡绑定")
				.setMessage("是否解绑银行卡")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Read when the user confirms, not when the screen opens, so it reflects
						// the login stored at that moment.
						String loginName = PrefsUtils.getString(
								getBaseContext(), "LOGIN_NAME");
						// Without a bind id or login name the dialog just closes, with no progress
						// indicator and no request.
						if (TextUtils.isEmpty(bindId)
								|| TextUtils.isEmpty(loginName)) {
							return;
						}
						ProgressHelper.show(CreditCardDetailActivity.this);
						cardApi.unbindCard(loginName, bindId, unbindCallback);

					}
				}).setNegativeButton("取消", null).show();

	}

	/**
	 * dp转换为px
	 */
	public int dpToPx(Context context, float dp) {
		// Density is pixels per dp. Adding 0.5 before the int cast rounds to the nearest pixel for
		// non-negative values, e.g. 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28 px.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * 右上角更多选项弹出菜单
	 */
	public void showOverflowPopup() {

		// 为弹出窗口实例化布局
		View actionMenuLayout = getLayoutInflater().inflate(
				R.layout.action_overflow_popwindow, null);
		// The attached window decor view is used only as the anchor for
		// showAtLocation.
		View mainLayout = getWindow().getDecorView();

		// 获取所有控件实例,以及绑定监听
		overflowLine1Text = (TextView) actionMenuLayout
				.findViewById(R.id.tv_overflow_line1);
		// The popup layout is inflated anew on each call, so these fields point at the rows of the
		// most recently shown popup.
		overflowLine2Text = (TextView) actionMenuLayout
				.findViewById(R.id.tv_overflow_line2);
		overflowLine1Text.setVisibility(View.GONE);
		overflowLine2Text.setText("解除绑定");
		overflowLine2Text.setOnClickListener(this);
		// end

		// 创建PopupWindow
		PopupWindow overflowPopupMenu = new PopupWindow(actionMenuLayout,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

		// 点击空白处关闭popup
		overflowPopupMenu
				.setBackgroundDrawable(new BitmapDrawable(this.getResources(),
						(Bitmap) null));
		overflowPopupMenu.setOutsideTouchable(true);

		// 设置popup出现和隐藏的动画
		overflowPopupMenu.setAnimationStyle(android.R.style.Animation_Dialog);

		// 设置显示弹出窗口的位置和偏移参数
		// 1. 获得窗口可见区域
		Rect frame = new Rect();
		// The visible frame's top lies below the status bar, so adding the action bar height gives
		// the y just under the action bar, e.g. a top of 48 px plus a 112 px bar gives 160.
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// 2. 计算y的坐标
		int yLocation = frame.top + this.getActionBar().getHeight();
		// Converting 0 dp yields 0, so the popup sits flush against the right edge set by
		// Gravity.RIGHT.
		int xLocation = dpToPx(CreditCardDetailActivity.this, 0);
		// 3. 显示PopupWindow
		overflowPopupMenu.showAtLocation(mainLayout, Gravity.TOP
				| Gravity.RIGHT, xLocation, yLocation);
		// end
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_overflow_line1:
			onOverflowLine1Click();
			break;
		case R.id.tv_overflow_line2:
			showUnbindConfirm();
			break;

		case R.id.bt_back:
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;
		case R.id.over_flow_menu:
			onOverflowMenuClick();
			break;
		}
	}

	private void onOverflowMenuClick() {
		showOverflowPopup();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit_card_detail);

		// setupActionBar and bindViews must run before readExtras, which writes into the views
		// they look up.
		setupActionBar();
		bindViews();
		readExtras();// 获取上级界面携带的参数
	}
}
