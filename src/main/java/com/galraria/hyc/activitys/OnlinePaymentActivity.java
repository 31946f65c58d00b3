/*
 * Shows the payment screen for a package order: the user picks one of the methods the server
 * offers, and the app asks the server for a pay order and hands the returned payment parameters to
 * the matching SDK. onCreate reads the price and package id from the launching intent and the
 * login name from preferences, then loadPayMethods reveals one row per supported method and stores
 * that method's id in the row's tag. onClick reads the tag and calls the matching payBy method,
 * which sends the order request with its own callback. Network callbacks move view work onto the
 * UI thread with runOnUiThread or the Handler. On each resume the Handler reloads the balance,
 * caches it under BALANCE and greys out the balance row when the price is higher.
 */
package com.galraria.hyc.activitys;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.galraria.hyc.R;
import com.galraria.hyc.api.callback.ResponseCallback;
import com.galraria.hyc.api.BalanceApi;
import com.galraria.hyc.api.CardApi;
import com.galraria.hyc.api.PayMethodApi;
import com.galraria.hyc.api.model.Balance;
import com.galraria.hyc.api.model.PayMethodResp;
import com.galraria.hyc.api.model.PayOrder;
import com.galraria.hyc.utils.PrefsUtils;
import com.galraria.hyc.utils.PayResult;
import com.galraria.hyc.utils.ToastUtils;
import com.galraria.hyc.utils.ProgressHelper;
import com.fentenix.pas.util.PlatformUtils;
import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

public class OnlinePaymentActivity extends BaseActivity implements OnClickListener {
	private Context activityContext;
	private TextView balanceText;// 余额
	private TextView accountText;// 账户
	private TextView payAmountText;// 支付总额
	private RelativeLayout balanceLayout;
	private RelativeLayout alipayLayout;
	private RelativeLayout wechatLayout;
	private RelativeLayout unionpayLayout;
	private View balanceDivider;
	private View alipayDivider;
	private View unionpayDivider;
	private String price;
	private String monthlyId;// 套餐id
	private String loginName;
	private CardApi payOrderApi = new CardApi();
	private BalanceApi balanceApi = new BalanceApi();
	private PayMethodApi payMethodApi = new PayMethodApi();
	/**
	 * Created when the activity object is constructed; onCreate registers it before any click can
	 * send a WeChat request through it.
	 */
	final IWXAPI wxApi = WXAPIFactory.createWXAPI(this, null);
	private String orderId = "";

	/**
	 * Disables the balance row when the price exceeds the cached balance, e.g. price "30" against
	 * balance "25.5" greys both texts and turns off clicks. Both strings must parse as decimals,
	 * since Double.valueOf throws on anything else.
	 */
	private void updateBalanceState() {
		String balance = PrefsUtils.getString(this, "BALANCE");
		// If either value is missing, the row is left exactly as it is.
		if (TextUtils.isEmpty(price) || TextUtils.isEmpty(balance)) {
			return;
		} else {
			if (Double.valueOf(price.toString()) > Double.valueOf(balance.toString())) {
				balanceText.setTextColor(Color.GRAY);
				accountText.setTextColor(Color.GRAY);
				balanceText.setText(balance + "");
				balanceLayout.setClickable(false);
			}
		}
	}

	/**
	 * 银联支付
	 * 
	 * @param payMethodId
	 */
	private void payByUnionPay(String payMethodId) {
		// Without a package id or price no request is sent and no progress dialog appears.
		if (!TextUtils.isEmpty(monthlyId) && !TextUtils.isEmpty(price)) {
			ProgressHelper.show(this);
			// All four pay paths send the same order arguments and differ only in the method id,
			// taken from the row tag, and the callback that handles the reply.
			payOrderApi.pay(monthlyId, loginName, "4", payMethodId, price, unionPayCallback);
		}
	}
	
	/**
	 * 微信支付
	 * 
	 * @param payMethodId
	 */
	private void payByWechat(String payMethodId) {
		// When WeChat is not installed only a toast is shown and no order is created.
		if (wxApi.isWXAppInstalled()) { // 判断微信是否安装
			if (!TextUtils.isEmpty(monthlyId) && !TextUtils.isEmpty(price)) {
				ProgressHelper.show(this);
				payOrderApi.pay(monthlyId, loginName, "4", payMethodId, price, wechatCallback);
			}
		} else {
			Toast.makeText(this, "", Toast.LENGTH_LONG).show();
		}
	}

	private void payByAlipay(String payMethodId) {
		if (!TextUtils.isEmpty(monthlyId) && !TextUtils.isEmpty(price)) {
			ProgressHelper.show(this);
			payOrderApi.pay(monthlyId, loginName, "4", payMethodId, price, alipayCallback);
		}
	}

	/**
	 * 余额支付
	 * 
	 * @param payMethodId
	 */
	private void payByBalance(final String payMethodId) {
		// Balance payment asks for confirmation first; the order request is sent only from the
		// positive button, and the negative button just closes the dialog.
		new AlertDialog.Builder(this).setTitle("").setMessage("使用账户余额支付" + price + "").setPositiveButton("", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				if (!TextUtils.isEmpty(monthlyId) && !TextUtils.isEmpty(price)) {
					ProgressHelper.show(OnlinePaymentActivity.this);
					payOrderApi.pay(monthlyId, loginName, "4", payMethodId, price, balancePayCallback);
				}
			}
		}).setNegativeButton("", null).show();
	}

	private void initViews() {
		balanceText = (TextView) findViewById(R.id.balance);// 余额
		accountText = (TextView) findViewById(R.id.tv_account);
		payAmountText = (TextView) findViewById(R.id.tv_pay_sum);
		balanceLayout = (RelativeLayout) findViewById(R.id.rl_balance);
		alipayLayout = (RelativeLayout) findViewById(R.id.rl_alipay);
		wechatLayout = (RelativeLayout) findViewById(R.id.rl_wechat);
		unionpayLayout = (RelativeLayout) findViewById(R.id.rl_unionpay);
		// 下划线
		balanceDivider = findViewById(R.id.line1);
		alipayDivider = findViewById(R.id.line2);
		unionpayDivider = findViewById(R.id.line3);
		
		// The price is shown as the raw string passed in the intent, with no formatting.
		if (!TextUtils.isEmpty(price)) {
			payAmountText.setText(price);
		}
		// The request is asynchronous, so the payment rows are made visible only once the response
		// arrives.
		loadPayMethods();
	}

	private void bindClickListeners() {
		balanceLayout.setOnClickListener(this);
		alipayLayout.setOnClickListener(this);
		wechatLayout.setOnClickListener(this);
		unionpayLayout.setOnClickListener(this);
	}

	/**
	 * 获取支持的支付方式列表
	 */
	public void loadPayMethods() {
		int ticketId = 0;
		String mPlatformID = PlatformUtils.getPlatformId(this);
		payMethodApi.getPayMethods(ticketId, mPlatformID, new ResponseCallback<PayMethodResp>() {
			@Override
			public void onSuccess(final PayMethodResp response) {
				// "000000" is treated as the success code in every server response handled in this
				// class.
				if ("000000".equals(response.getResultCode())) {
					final List<PayMethodResp.PayMehtodListEntity> payMethodList = response.getPayMehtodList();
					if (payMethodList != null && payMethodList.size() > 0) {
						// View changes are posted to the UI thread because this network callback
						// is not assumed to run there.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Type "3" reveals the Alipay row, "4" WeChat, "99" balance and
								// "5" UnionPay; other types are ignored. A repeated type
								// overwrites the earlier tag, and each tag holds the method id as
								// a String, which onClick casts back.
								for (PayMethodResp.PayMehtodListEntity entity : payMethodList) {
									String fentenixPayType = entity.getFentenixPayType();
									if ("3".equals(fentenixPayType)) {
										alipayLayout.setVisibility(View.VISIBLE);
										alipayDivider.setVisibility(View.VISIBLE);
										alipayLayout.setTag(entity.getId() + "");
									} else if ("4".equals(fentenixPayType)) {
										wechatLayout.setVisibility(View.VISIBLE);
										wechatLayout.setTag(entity.getId() + "");
									} else if ("99".equals(fentenixPayType)) {
										balanceLayout.setVisibility(View.VISIBLE);
										balanceDivider.setVisibility(View.VISIBLE);
										balanceLayout.setTag(entity.getId() + "");
									} else if ("5".equals(fentenixPayType)) {
										unionpayLayout.setVisibility(View.VISIBLE);
										unionpayDivider.setVisibility(View.VISIBLE);
										unionpayLayout.setTag(entity.getId() + "");
									}
								}
							}
						});
					}
				} else {
					ToastUtils.show(OnlinePaymentActivity.this, response.getMessage());
				}
			}

			@Override
			public void onFailure(Request request, final IOException e) {
				ToastUtils.show(OnlinePaymentActivity.this, "");
			}
		});
	}

	/**
	 * On success the amount is stored in preferences first and then shown. The order matters
	 * because updateBalanceState reads the cached BALANCE value, not this response.
	 */
	public void loadBalance(String name) {
		if (balanceApi != null) {
			String type = "101";
			balanceApi.getBalance(name, type, new ResponseCallback<Balance>() {
				@Override
				public void onSuccess(final Balance balance) {
					if ("000000".equals(String.valueOf(balance.resultCode).trim())) {
						PrefsUtils.putString(OnlinePaymentActivity.this, "BALANCE", balance.amount);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (!TextUtils.isEmpty(balance.amount) && balanceText != null) {
									balanceText.setText(balance.amount);
									updateBalanceState();
								}
							}
						});
					} else {
						ToastUtils.show(OnlinePaymentActivity.this, balance.message);
					}
				}

				@Override
				public void onFailure(Request request, final IOException e) {
					ToastUtils.show(OnlinePaymentActivity.this, "");
				}
			});
		}
	}

	/**
	 * Created on the main thread, so handleMessage runs there. Codes: 1 is the Alipay result
	 * (toast and close), 2 closes, 3 dismisses progress and closes after a balance payment, 6
	 * reloads the balance from onResume.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			PayResult payResult = null;
			if (msg.obj != null) {
				// PayResult is built from the raw string that PayTask.pay returned.
				payResult = new PayResult((String) msg.obj);
			}
			switch (msg.what) {
			case 1:
				Toast.makeText(OnlinePaymentActivity.this, payResult.getResult(), Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 2:
				finish();
				break;
			case 3:
				ProgressHelper.dismiss();
				finish();
				break;
			case 6:
				loadBalance(loginName);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 支付异步回调
	 */
	private ResponseCallback<PayOrder> unionPayCallback = new ResponseCallback<PayOrder>() {
		@Override
		public void onSuccess(PayOrder order) {
			ProgressHelper.dismiss();
			final String message = order.message;
			// Success needs both the code and a non-empty payParam, which is passed to the
			// UnionPay plugin as its transaction number.
			if ("000000".equals(order.resultCode + "") && !TextUtils.isEmpty(order.payParam)) {
				String tn = order.payParam;
				String serverMode = "";
				// A return of -1 means the plugin is missing, so the user is sent to install it
				// and no payment starts.
				int ret = UPPayAssistEx.startPay(OnlinePaymentActivity.this, null, null, tn, serverMode);
				if (ret == -1) { // 插件未安装
					UPPayAssistEx.installUPPayPlugin(OnlinePaymentActivity.this);
				}
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(OnlinePaymentActivity.this, message, Toast.LENGTH_SHORT).show();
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
					Toast.makeText(OnlinePaymentActivity.this, "", Toast.LENGTH_SHORT).show();
				}
			});
		}
	};

	/**
	 * 支付异步回调
	 */
	private ResponseCallback<PayOrder> balancePayCallback = new ResponseCallback<PayOrder>() {
		@Override
		public void onSuccess(PayOrder order) {
			final String message = order.message;
			if ("000000".equals(order.resultCode + "")) {
				// Progress stays visible for 3000 ms, then message 3 dismisses it and closes the
				// screen; the failure path dismisses it at once.
				handler.sendEmptyMessageDelayed(3, 3000);
			} else {
				ProgressHelper.dismiss();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(OnlinePaymentActivity.this, message, Toast.LENGTH_SHORT).show();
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
					Toast.makeText(OnlinePaymentActivity.this, "", Toast.LENGTH_SHORT).show();
				}
			});
		}
	};

	private ResponseCallback<PayOrder> alipayCallback = new ResponseCallback<PayOrder>() {
		@Override
		public void onSuccess(PayOrder order) {
			final String message = order.message;
			// PayTask.pay blocks until the user leaves the Alipay flow, so it runs on its own
			// thread and sends the result string back through the Handler as message 1.
			if ("000000".equals(order.resultCode + "") && !TextUtils.isEmpty(order.payParam)) {
				final String payParam = order.payParam;
				Runnable payRunnable = new Runnable() {
					@Override
					public void run() {
						// 构造PayTask 对象
						PayTask alipay = new PayTask(OnlinePaymentActivity.this);
						// 调用支付接口
						String result = alipay.pay(payParam);
						// 设置支付结果
						Message msg = new Message();
						msg.what = 1;
						msg.obj = result;
						handler.sendMessage(msg);
					}
				};
				Thread payThread = new Thread(payRunnable);
				payThread.start();
			} else {
				ProgressHelper.dismiss();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(OnlinePaymentActivity.this, message, Toast.LENGTH_SHORT).show();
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
					Toast.makeText(OnlinePaymentActivity.this, "", Toast.LENGTH_SHORT).show();
				}
			});
		}
	};

	/**
	 * 微信支付回调
	 */
	private ResponseCallback<PayOrder> wechatCallback = new ResponseCallback<PayOrder>() {
		@Override
		public void onSuccess(PayOrder order) {
			final String message = order.message;
			// Here payParam is a JSON object that startWechatPay turns into a PayReq.
			if ("000000".equals(order.resultCode + "") && !TextUtils.isEmpty(order.payParam)) {
				String prePayParam = order.payParam;
				// 向微信发起支付请求
				startWechatPay(prePayParam);
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(OnlinePaymentActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				});
			}
			// Progress is dismissed on both branches once the request has been handed to WeChat;
			// the WeChat result is not handled in this class.
			ProgressHelper.dismiss();
		}

		@Override
		public void onFailure(Request request, IOException e) {
			ProgressHelper.dismiss();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(OnlinePaymentActivity.this, "", Toast.LENGTH_SHORT).show();
				}
			});
		}
	};

	/**
	 * 发送微信请求
	 * 
	 * @param payParam
	 */
	private void startWechatPay(String payParam) {
		// Copies seven keys from the JSON into a PayReq. Malformed JSON or any missing key throws,
		// and the catch only prints the trace, so no request is sent and the user sees nothing.
		try {
			JSONObject json = new JSONObject(payParam);
			PayReq request = new PayReq();
	        request.appId = json.getString("appid");
	        request.partnerId = json.getString("partnerid");
	        request.prepayId= json.getString("prepayid");
	        request.packageValue = json.getString("package");
	        request.nonceStr= json.getString("noncestr");
	        request.timeStamp= json.getString("timestamp");
	        request.sign= json.getString("sign");
	        wxApi.sendReq(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reads the outcome the UnionPay plugin reports in the "pay_result" extra.
		if (null != data) {
			Bundle bundle = data.getExtras();
			String result = bundle.getString("pay_result");
			if (result.equalsIgnoreCase("success")) {
			} else if (result.equalsIgnoreCase("fail")) {
			} else if (result.equalsIgnoreCase("cancel")) {
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the view id; bt_back lives in the custom action bar set up by
		// initActionBar.
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;
		case R.id.rl_balance:
			payByBalance((String) balanceLayout.getTag());
			break;
		case R.id.rl_alipay:
			payByAlipay((String) alipayLayout.getTag());
			break;
		case R.id.rl_wechat:
			payByWechat((String) wechatLayout.getTag());
			break;
		case R.id.rl_unionpay:
			payByUnionPay((String) unionpayLayout.getTag());
			break;
		default:
			break;
		}
	}
	
	/**
	 * Replaces the default action bar with a custom view whose back button is routed through
	 * onClick.
	 */
	private void initActionBar(){
		ActionBar actionBar=getActionBar();
		int options=ActionBar.DISPLAY_SHOW_CUSTOM;
		actionBar.setCustomView(R.layout.common_actionbar);
		actionBar.setDisplayOptions(options);
		actionBar.setDisplayShowCustomEnabled(true);
		View customView=actionBar.getCustomView();
		Button backButton=(Button)customView.findViewById(R.id.bt_back);
		TextView textView=(TextView)customView.findViewById(R.id.tv_title);
		textView.setText("");
		backButton.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityContext = this;
		setContentView(R.layout.activity_online_payment);
		// Read before any pay request or balance load uses it.
		loginName = PrefsUtils.getString(getApplicationContext(), "LOGIN_NAME");
		// 将该app注册到微信中
		wxApi.registerApp(orderId);
		// The launching intent must carry extras with PRICE and MONTHLYID; price has to be set
		// before initViews, which displays it.
		Bundle bundle = getIntent().getExtras();
		price = bundle.getString("PRICE");
		monthlyId = bundle.getString("MONTHLYID");
		
		// initViews must come before bindClickListeners, which attaches listeners to the views it
		// looks up.
		initActionBar();
		initViews();
		bindClickListeners();
	}

	@Override
	protected void onResume() {
		// Reloads the balance through message 6 on every resume, including after returning from
		// another app.
		handler.sendEmptyMessage(6);
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Closes the activity as soon as it stops being visible, so switching to any other app
		// also ends this screen.
		finish();
	}

}
