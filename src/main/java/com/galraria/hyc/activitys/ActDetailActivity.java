/*
 * Shows an activity poster fetched by actId and, when the join button is tapped, runs an action
 * chosen by actId: a toast for "1", the recharge screen for "3", or a card-binding flow for "2",
 * each only if checkLogin passes. Every onResume posts message 6 to the handler, which calls
 * loadActDetail; its result returns as message 0 carrying the image URL and the status. The
 * binding flow chains three asynchronous steps: queryBankCards fetches the card list, an empty
 * list leads to requestBindOrder, and a successful order is passed with payCallback to
 * com.fentenix.cardpay.c.a_2.a. The first two steps share loginName, and the progress indicator
 * stays up across them.
 */
package com.galraria.hyc.activitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galraria.hyc.R;
import com.galraria.hyc.api.CardApi;
import com.galraria.hyc.api.callback.ResponseCallback;
import com.galraria.hyc.api.model.ActDetail;
import com.galraria.hyc.api.model.BankCard;
import com.galraria.hyc.api.model.BankCardList;
import com.galraria.hyc.api.model.PayOrder;
import com.galraria.hyc.utils.ImageLoaderUtils;
import com.galraria.hyc.utils.PrefsUtils;
import com.galraria.hyc.utils.ToastUtils;
import com.galraria.hyc.utils.ProgressHelper;
import com.galraria.hyc.view.LoadingDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 活动详情页面
 */
public class ActDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Taken from the "actId" extra in onCreate; it selects which detail is loaded and which branch
	 * onJoinClicked runs.
	 */
	private String actId;
	private Button backButton, joinButton;
	private com.galraria.hyc.api.ActApi actApi = new com.galraria.hyc.api.ActApi();
	private LoadingDialog loadingDialog = new LoadingDialog();
	/**
	 * Sent unchanged as the type argument of every getActDetail call.
	 */
	private String actType = "1";
	private String loginName;
	private RelativeLayout backgroundLayout;
	private ImageView backgroundImage;
	private Context context;
	/**
	 * From the "ACTIVITYTYPE" extra; only "1" lets the join button appear.
	 */
	private String activityType;
	private int backType;
	private CardApi bankApi = new CardApi();
	/**
	 * Replaced by each card-list response, so it holds only the latest query result.
	 */
	private List<BankCard> bankCards = new ArrayList<BankCard>();
	/**
	 * 活动海报图片配置对象
	 */
	private static DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.bg_act_detail1)
			.showImageOnFail(R.drawable.bg_act_detail1).cacheInMemory(true)
			.cacheOnDisc(true).considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(0)).build();

	/**
	 * Built as a field while the activity is constructed on the main thread, so its messages are
	 * handled there; this is how detailCallback's result reaches the views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				ImageLoaderUtils.displayImage((String) msg.obj, backgroundImage, imageOptions);
				// The button is only ever set VISIBLE, never hidden, so after one matching
				// response it stays shown on later reloads.
				if (msg.arg1 == 1
						&& "1".equals(activityType)) {
					joinButton.setVisibility(View.VISIBLE);
				}
				break;
			// Posted by onResume, so every return to this screen reloads the detail.
			case 6:
				loadActDetail();
				break;
			}
		}
	};

	/**
	 * 加载活动详情
	 */
	private void loadActDetail() {
		// The default stays when no branch matches. For example, width 480 gives "1", 1080 gives
		// "2" and 2160 gives "3", while exactly 1920 matches no branch and keeps "4".
		String wallpaperType = "4";
		WindowManager wdm = this.getWindowManager();
		int screenWidth = wdm.getDefaultDisplay().getWidth();
		int screenHeight = wdm.getDefaultDisplay().getHeight();

		if (screenWidth <= 480) {
			wallpaperType = "1";
		} else if (screenWidth > 480 && screenWidth < 1920) {
			wallpaperType = "2";
		} else if (screenWidth > 1920) {
			wallpaperType = "3";
		}
		ProgressHelper.show(this);
		actApi.getActDetail(actId, actType, wallpaperType, detailCallback);
	}

	private ResponseCallback<ActDetail> detailCallback = new ResponseCallback<ActDetail>() {

		@Override
		public void onSuccess(ActDetail act) {
			Message msg = new Message();
			// On any other code the server message is toasted and no image is posted; the progress
			// indicator is dismissed on both paths.
			if ("000000".equals(act.resultCode)) {
				if (act.img != null) {
					String url = act.img;
					if (url != null) {
						msg.obj = url;
						// parseInt runs on the callback's thread before posting, so a non-numeric
						// status throws NumberFormatException there and message 0 is never sent.
						msg.arg1 = Integer.parseInt(act.status);
						msg.what = 0;
						handler.sendMessage(msg);
					}
				}
			} else {
				ToastUtils.show(ActDetailActivity.this, act.message);
			}
			ProgressHelper.dismiss();
		}

		@Override
		public void onFailure(Request request, IOException e) {
			ProgressHelper.dismiss();
			ToastUtils.show(ActDetailActivity.this, "");
		}
	};

	/**
	 * 初始化View
	 */
	private void initViews() {
		backButton = (Button) findViewById(R.id.bt_act_back);
		joinButton = (Button) findViewById(R.id.bt_join);

		backgroundLayout = (RelativeLayout) findViewById(R.id.rl_background);
		backgroundImage = (ImageView) findViewById(R.id.iv_background);
	}

	private void bindListeners() {
		joinButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_back:
			this.finish();
			break;
		case R.id.bt_join:
			onJoinClicked();
			break;
		case R.id.bt_act_back:
			this.finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actId = getIntent().getStringExtra("actId");
		backType = getIntent().getIntExtra("BACKTYPE", 0);
		activityType = getIntent().getStringExtra("ACTIVITYTYPE");
		context = this;
		setContentView(R.layout.activity_act_detail);
		initViews();
		bindListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sent as a message rather than a direct call, so loading starts after onResume returns,
		// on a later pass of the main thread's loop.
		handler.sendEmptyMessage(6);
	}

	/**
	 * 加入活动
	 */
	private void onJoinClicked() {
		Intent intent = new Intent();
		// Any other actId makes the tap do nothing, and only the "3" branch uses the Intent.
		if ("1".equals(actId)) {
			if (checkLogin()) {
				Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
			}
		} else if ("3".equals(actId)) {
			if (checkLogin()) {
				intent.setClass(this, MyRechargeActivity.class);
				startActivity(intent);
			}
		} else if ("2".equals(actId)) {
			if(checkLogin()) {
				queryBankCards();
			}
		}
	}

	private boolean checkLogin() {
		// A null token opens LoginActivity and returns false, so the join action is dropped and
		// the user must tap again after logging in.
		Object token = PrefsUtils.getString(getBaseContext(), "TOKEN");
		if (token == null) {
			startActivity(new Intent(getBaseContext(), LoginActivity.class));
			return false;
		}
		return true;
	}
	
	/**
	 * 查询银行卡列表
	 */
	private void queryBankCards() {
		ProgressHelper.show(this);
		// Stored in the field because requestBindOrder reads it later; that method must run after
		// this one or it sends the field's previous value.
		loginName = PrefsUtils.getString(this, "LOGIN_NAME");
		bankApi.getBankCardList(loginName, bankCardCallback);
	}

	/**
	 * 查询银行卡回调
	 */
	private ResponseCallback<BankCardList> bankCardCallback = new ResponseCallback<BankCardList>() {

		@Override
		public void onSuccess(final BankCardList bankList) {
			
			// The whole result is handled on the main thread, so bankCards is written only there.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					bankCards = bankList.bankCardList;
					
					// On a null or empty list the progress indicator stays up, and
					// payOrderCallback dismisses it once the order request answers; the same event
					// id is logged to MobclickAgent and to com.fentenix.b.a_2.b.
					if (bankCards == null || bankCards.size() == 0) {	//用户还未绑定银行卡信息
						MobclickAgent.onEvent(ActDetailActivity.this, "event_wallet_add_bankcard");
						com.fentenix.b.a_2.b(ActDetailActivity.this, "event_wallet_add_bankcard");
						requestBindOrder();		//获取绑卡订单
					} else {
						if (bankCards != null && bankCards.size() > 0) {
							ProgressHelper.dismiss();
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									Toast.makeText(ActDetailActivity.this, "您已经绑定银行卡", 
											Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				}
			});
		}

		@Override
		public void onFailure(Request request, IOException e) {
			ProgressHelper.dismiss();
			// 显示提示框
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(ActDetailActivity.this, "", Toast.LENGTH_SHORT).show();
				}
			});
		}
	};

	/**
	 * 请求绑卡订单
	 */
	private void requestBindOrder() {
		// Uses the same arguments as the add-bank screen and depends on the loginName set by
		// queryBankCards.
		bankApi.requestPayOrder("0", loginName, "2", "", "1", payOrderCallback);
	}

	/**
	 * 请求绑卡订单回调
	 */
	private ResponseCallback<PayOrder> payOrderCallback = new ResponseCallback<PayOrder>() {

		@Override
		public void onSuccess(final PayOrder order) {
			ProgressHelper.dismiss();
			final String errorMessage;
			errorMessage = order.message;
			// The + "" makes the comparison run on a String, so a null code reads as "null"; a
			// missing or empty payParam also counts as failure and shows order.message.
			if ("000000".equals(order.resultCode + "") && !TextUtils.isEmpty(order.payParam)) {
				com.fentenix.cardpay.c.a_2.a(ActDetailActivity.this, "", order.payParam, payCallback);
			} else {
				ProgressHelper.dismiss();
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(ActDetailActivity.this, errorMessage, Toast.LENGTH_SHORT)
						.show();
					}
				});
			}
		}

		@Override
		public void onFailure(Request request, IOException e) {
			ProgressHelper.dismiss();
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(ActDetailActivity.this, "", Toast.LENGTH_SHORT)
					.show();
				}
			});
		}
	};
	
	/** 绑卡支付回调 */
	com.fentenix.cardpay.fastpay.a.a_2 payCallback = new com.fentenix.cardpay.fastpay.a.a_2() {

		@Override
		public void b() {
		}

		// Unlike ActAddBankActivity, this does not finish, so closing BackbagsActivity returns
		// here and onResume reloads the detail.
		@Override
		public void a() {
			ProgressHelper.dismiss();
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(ActDetailActivity.this, "", Toast.LENGTH_SHORT)
					.show();
					// ISBANK is written before BackbagsActivity starts, so it reads the value 1
					// from its first launch.
					PrefsUtils.putInt(ActDetailActivity.this, "ISBANK", 1);
					Intent intent = new Intent(ActDetailActivity.this, BackbagsActivity.class);
					startActivity(intent);
					ActDetailActivity.this.overridePendingTransition(R.anim.in_from_right,  
					         R.anim.out_to_left);
				}
			});
			
		}

		@Override
		public void a(int arg0, String arg1) {
			// Only dismisses the progress indicator; the user stays on the detail screen with no
			// message.
			ProgressHelper.dismiss();
		}

	};
	
	Runnable endDialog=new Runnable() {
		@Override
		public void run() {
			AlertDialog.Builder builder =new AlertDialog.Builder(ActDetailActivity.this).setTitle("")
			.setMessage("您已经完成活动的所有内容,敬请关注后续活动!")
			.setNegativeButton("", null);
			builder.show();
		}
	};

}
