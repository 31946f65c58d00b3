/*
 * A recharge screen where a logged-in user picks an amount and a payment channel. It then creates
 * a server order and passes the returned pay parameters to the Alipay, WeChat or UnionPay SDK. On
 * creation it binds the views and asks the server for the enabled pay methods, tagging each
 * channel row with its server id, and for the preset amounts. Network results reach the views
 * through the handler or runOnUiThread. The click handler keeps the chosen channel in
 * payMethodIndex and the amount in amountEdit, and bt_go_pay sends control to the matching
 * recharge method.
 */
package com.galraria.hyc.activitys;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.galraria.hyc.R;
import com.galraria.hyc.api.callback.ResponseCallback;
import com.galraria.hyc.api.BalanceApi;
import com.galraria.hyc.api.PayMethodApi;
import com.galraria.hyc.api.model.Balance;
import com.galraria.hyc.api.model.OrderInfo;
import com.galraria.hyc.api.model.PayMethodResp;
import com.galraria.hyc.api.model.RechargeMoneyResp;
import com.galraria.hyc.api.RechargeRecordApi;
import com.galraria.hyc.application.PasApplication;
import com.galraria.hyc.utils.DialogUtils;
import com.galraria.hyc.utils.PrefsUtils;
import com.galraria.hyc.utils.PayResult;
import com.galraria.hyc.utils.ToastUtils;
import com.galraria.hyc.utils.ProgressHelper;
import com.galraria.hyc.view.LoadingDialog;
import com.fentenix.stats.StatAgent;
import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

public class MyRechargeActivity extends BaseActivity implements View.OnClickListener{

	private Button payButton;
	private TextView amountText1,amountText2,amountText3,amountText4,amountText5;
	private ImageView wechatStatusIcon,alipayStatusIcon,unionpayStatusIcon;
	private TextView rechargeRecordView;
	private TextView balanceText;
	private EditText amountEdit;
	private View topDivider,midDivider;
	private RelativeLayout alipayLayout,unionpayLayout,alipayWechatLayout;
	private Button amountButton1,amountButton2,amountButton3,amountButton4,amountButton5;
	private RelativeLayout amountLayout1,amountLayout2,amountLayout3,amountLayout4,amountLayout5;
	private View amountBackground1,amountBackground2,amountBackground3,amountBackground4,amountBackground5;
	private View dividerLine1,dividerLine2,dividerLine3,dividerLine4;
	private TextView rechargeTipText;
	private Drawable selectedIcon,unselectedIcon;
	/**
	 * Parallel arrays indexed 0–4 by amount slot; initViews fills them in the same slot order, so
	 * one index addresses a slot's button, row, circle background, label and divider together.
	 */
	private Button[] amountButtons=new Button[5];
	private RelativeLayout[] amountLayouts=new RelativeLayout[5];
	private View[] amountBackgrounds=new View[5];
	private TextView[] amountTexts=new TextView[5];
	/**
	 * Has five slots but initViews fills only indices 0–3; readers touch dividers[i] only while i
	 * is below the slot count minus one, so with five amounts the highest index read is 3.
	 */
	private View[] dividers=new View[5];
	private Context context;
	/**
	 * Milliseconds of the last channel selection or accepted pay press; bt_go_pay ignores a press
	 * that comes within 1000 ms of it.
	 */
	private long lastClickTime =0;
	private RechargeRecordApi rechargeService=new RechargeRecordApi();
	private BalanceApi balanceService=new BalanceApi();
	private PayMethodApi payMethodApi=new PayMethodApi();
	/**
	 * Built in a field initializer with this activity as context; onCreate registers it before any
	 * rechargeByWechat call uses it for isWXAppInstalled and sendReq.
	 */
	final IWXAPI wxApi = WXAPIFactory.createWXAPI(this, null);
	
	private String appId="";

	/**
	 * Shown and dismissed only by the UnionPay flow; the WeChat flow uses ProgressHelper and the
	 * amounts load uses DialogUtils instead.
	 */
	private LoadingDialog waitingDialog=new LoadingDialog();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		selectedIcon=getResources().getDrawable(R.drawable.ic_selected);
		unselectedIcon=getResources().getDrawable(R.drawable.no_selected);
	
		wxApi.registerApp(appId);	
		setContentView(R.layout.activity_myrecharge);
		initActionBar();
		initViews();
	}

	/**
	 * Copies seven fields of the server's JSON pay parameters into a PayReq and sends it through
	 * wxApi. A missing key or a string that is not JSON throws; the exception is printed, no
	 * request is sent and the user sees no message.
	 */
	private void sendWechatPayRequest(String result) {
		try {
			JSONObject json = new JSONObject(result);

			PayReq req = new PayReq();
			req.appId = json.getString("appid");
			req.partnerId = json.getString("partnerid");
			req.prepayId = json.getString("prepayid");
			req.packageValue = json.getString("package");
			req.nonceStr = json.getString("noncestr");
			req.timeStamp = json.getString("timestamp");
			req.sign = json.getString("sign");	
			wxApi.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Waits 2000 ms on the main-thread handler, then reads the login name from prefs at that
	 * moment and calls loadBalance; only message 6, sent from onResume, triggers it.
	 */
	private void scheduleBalanceRefresh() {
		
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				String userNo = PrefsUtils.getString(getApplicationContext(), "LOGIN_NAME");
				loadBalance(userNo);
			}
		}, 2000);
	}
	
	private void initActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setCustomView(R.layout.common_actionbar);
		// setDisplayOptions with only DISPLAY_SHOW_CUSTOM replaces every other display option, so
		// the default title and home views are hidden and only the custom layout shows.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		
		actionBar.setDisplayShowCustomEnabled(true);
		
		View customView = actionBar.getCustomView();
		Button btnBack = (Button) customView.findViewById(R.id.bt_back);
		TextView titleText = (TextView) customView.findViewById(R.id.tv_title);
		titleText.setText("");
		
		btnBack.setOnClickListener(this);
	}  

	/**
	 * Binds every view, fills the five-slot arrays and registers this activity as the click
	 * listener. The arrays must be filled before loadRechargeAmounts, because handler messages 7
	 * and 8 index them as soon as the response arrives.
	 */
	private void initViews(){
		// Reads the value loadBalance caches under "BALANCE"; before any fetch has succeeded this
		// may be empty.
		String balance = PrefsUtils.getString(this, "BALANCE");
		wechatStatusIcon=(ImageView) findViewById(R.id.iv_pay_statu);
		payButton=(Button) findViewById(R.id.bt_go_pay);
		payButton.setOnClickListener(this);
		alipayStatusIcon=(ImageView) findViewById(R.id.iv_wechat_statu);
		unionpayStatusIcon=(ImageView) findViewById(R.id.iv_unionpay_statu);
		balanceText=(TextView) findViewById(R.id.balance);
		balanceText.setText(balance);
		amountEdit=(EditText) findViewById(R.id.et_recharge_sum);
		alipayLayout=(RelativeLayout) findViewById(R.id.ll_alipay);
		alipayLayout.setOnClickListener(this);
		alipayWechatLayout=(RelativeLayout) findViewById(R.id.ll_alipay_wechat);
		alipayWechatLayout.setOnClickListener(this);
		unionpayLayout=(RelativeLayout) findViewById(R.id.ll_unionpay);
		unionpayLayout.setOnClickListener(this);
		
		amountButton1=(Button) findViewById(R.id.item1);
		amountButtons[0]=amountButton1;
		amountButton1.setOnClickListener(this);
		amountButton2=(Button) findViewById(R.id.item2);
		amountButtons[1]=amountButton2;
		amountButton2.setOnClickListener(this);
		amountButton3=(Button) findViewById(R.id.item3);
		amountButtons[2]=amountButton3;
		amountButton3.setOnClickListener(this);
		amountButton4=(Button) findViewById(R.id.item4);
		amountButtons[3]=amountButton4;
		amountButton4.setOnClickListener(this);
		amountButton5=(Button) findViewById(R.id.item5);
		amountButtons[4]=amountButton5;
		amountButton5.setOnClickListener(this);
		amountLayout1=(RelativeLayout) findViewById(R.id.rl_item1);
		amountLayouts[0]=amountLayout1;
		amountLayout1.setOnClickListener(this);
		amountLayout2=(RelativeLayout) findViewById(R.id.rl_item2);
		amountLayouts[1]=amountLayout2;
		amountLayout2.setOnClickListener(this);
		amountLayout3=(RelativeLayout) findViewById(R.id.rl_item3);
		amountLayouts[2]=amountLayout3;
		amountLayout3.setOnClickListener(this);
		amountLayout4=(RelativeLayout) findViewById(R.id.rl_item4);
		amountLayouts[3]=amountLayout4;
		amountLayout4.setOnClickListener(this);
		amountLayout5=(RelativeLayout) findViewById(R.id.rl_item5);
		amountLayouts[4]=amountLayout5;
		amountLayout5.setOnClickListener(this);
		amountBackground1=findViewById(R.id.view1);
		amountBackgrounds[0]=amountBackground1;
		amountBackground2=findViewById(R.id.view2);
		amountBackgrounds[1]=amountBackground2;
		amountBackground3=findViewById(R.id.view3);
		amountBackgrounds[2]=amountBackground3;
		amountBackground4=findViewById(R.id.view4);
		amountBackgrounds[3]=amountBackground4;
		amountBackground5=findViewById(R.id.view5);
		amountBackgrounds[4]=amountBackground5;
		amountText1=(TextView) findViewById(R.id.textView1);
		amountTexts[0]=amountText1;
		amountText2=(TextView) findViewById(R.id.textView2);
		amountTexts[1]=amountText2;
		amountText3=(TextView) findViewById(R.id.textView3);
		amountTexts[2]=amountText3;
		amountText4=(TextView) findViewById(R.id.textView4);
		amountTexts[3]=amountText4;
		amountText5=(TextView) findViewById(R.id.textView5);
		amountTexts[4]=amountText5;
		topDivider=findViewById(R.id.line1);
		midDivider=findViewById(R.id.line2);
		dividerLine1=findViewById(R.id.line11);
		dividers[0]=dividerLine1;
		dividerLine2=findViewById(R.id.line22);
		dividers[1]=dividerLine2;
		dividerLine3=findViewById(R.id.line33);
		dividers[2]=dividerLine3;
		dividerLine4=findViewById(R.id.line44);
		dividers[3]=dividerLine4;
		rechargeRecordView=(TextView) findViewById(R.id.tv_recharge_record);
		rechargeTipText=(TextView) findViewById(R.id.tv_recharge_tip);
		rechargeRecordView.setOnClickListener(this);
		// Seeds a default amount with slot 1's button highlighted; handler message 7 later
		// replaces the text with the server's second amount when one exists.
		amountEdit.setText("100");
		highlightAmountButton(1);
		
		loadPayMethods();
		loadRechargeAmounts();
	}
	/**
	 * Single dispatcher for all registered views. Channel rows set payMethodIndex to 0, 1 or 2 and
	 * give exactly one of the three status icons selectedIcon. Amount buttons and rows copy text
	 * into amountEdit and restyle the slots.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.bt_back:
			MobclickAgent.onEvent(this, "event_wallet_recharge_ab_close");
			StatAgent.onEvent(this, "event_wallet_recharge_ab_close");
			finish();
			overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);		
			break;
		case R.id.ll_alipay:
			wechatStatusIcon.setBackgroundDrawable(selectedIcon);
			unionpayStatusIcon.setBackgroundDrawable(unselectedIcon);
			alipayStatusIcon.setBackgroundDrawable(unselectedIcon);
			// Stamping the time here also means a pay press within one second of choosing a
			// channel is ignored.
			lastClickTime = System.currentTimeMillis();
			payMethodIndex = 0;
			break;
		case R.id.ll_alipay_wechat:
			payMethodIndex = 1;
			lastClickTime = System.currentTimeMillis();
			wechatStatusIcon.setBackgroundDrawable(unselectedIcon);
			unionpayStatusIcon.setBackgroundDrawable(unselectedIcon);
			alipayStatusIcon.setBackgroundDrawable(selectedIcon);
			break;
		case R.id.ll_unionpay:
			payMethodIndex = 2;
			wechatStatusIcon.setBackgroundDrawable(unselectedIcon);
			unionpayStatusIcon.setBackgroundDrawable(selectedIcon);
			alipayStatusIcon.setBackgroundDrawable(unselectedIcon);
			lastClickTime = System.currentTimeMillis();
			break;
		case R.id.bt_go_pay:
			long cTime = System.currentTimeMillis();
			// Example: an accepted press at t=5000 and a new one at t=5800 gives 800, not over
			// 1000, so it returns early and also skips the cursor move at the end. At t=6100 the
			// gap is 1100 and the press is handled.
			if(cTime - lastClickTime > 1000) {
				lastClickTime = cTime;
				if (payMethodIndex == 0) {
					rechargeByAlipay();
				} else if(payMethodIndex == 1) {
					rechargeByWechat();
				} else if(payMethodIndex == 2) {
					rechargeByUnionpay();
				}
			} else {
				return;
			}
			break;
		// Button cases restyle through highlightAmountButton, while row cases below use
		// highlightAmountItem, so button highlight and row highlight are tracked separately.
		case R.id.item1:
			amountEdit.setText(amountButton1.getText().toString().substring(0, amountButton1.getText().toString().indexOf("")));
			highlightAmountButton(0);
			break;
		case R.id.item2:
			amountEdit.setText(amountButton2.getText().toString().substring(0, amountButton2.getText().toString().indexOf("")));
			highlightAmountButton(1);
			break;
		case R.id.item3:
			amountEdit.setText(amountButton3.getText().toString().substring(0, amountButton3.getText().toString().indexOf("")));
			highlightAmountButton(2);
			break;
		case R.id.item4:
			amountEdit.setText(amountButton4.getText().toString().substring(0, amountButton4.getText().toString().indexOf("")));
			highlightAmountButton(3);
			break;
		case R.id.item5:
			amountEdit.setText(amountButton5.getText().toString().substring(0, amountButton5.getText().toString().indexOf("")));
			highlightAmountButton(4);
			break;
		case R.id.rl_item1:
			amountEdit.setText(amountText1.getText().toString().substring(0, amountText1.getText().toString().indexOf("")));
			highlightAmountItem(0);
			break;
		case R.id.rl_item2:
			amountEdit.setText(amountText2.getText().toString().substring(0, amountText2.getText().toString().indexOf("")));
			highlightAmountItem(1);
			break;
		case R.id.rl_item3:
			amountEdit.setText(amountText3.getText().toString().substring(0, amountText3.getText().toString().indexOf("")));
			highlightAmountItem(2);
			break;
		case R.id.rl_item4:
			amountEdit.setText(amountText4.getText().toString().substring(0, amountText4.getText().toString().indexOf("")));
			highlightAmountItem(3);
			break;
		case R.id.rl_item5:
			amountEdit.setText(amountText5.getText().toString().substring(0, amountText5.getText().toString().indexOf("")));
			highlightAmountItem(4);
			break;
		case R.id.tv_recharge_record:
			Intent intent=new Intent(MyRechargeActivity.this,RechargeRecordActivity.class);
			// CLEAR_TOP with SINGLE_TOP reuses a RechargeRecordActivity already in the task
			// instead of stacking a second one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
		default:break;
		}
		//防止edittext光标被刷新
		amountEdit.setSelection(amountEdit.getText().toString().length());
	}
	/**
	 * Validates the amount, shows waitingDialog, creates an order with unionpayLayout's server id
	 * and, on the matching result code, passes payParam to UPPayAssistEx.startPay.
	 */
	protected void rechargeByUnionpay() {
		String accountName = PrefsUtils.getString(context, "LOGIN_NAME");
		String amount = amountEdit.getText().toString().trim();
		try{
			// Parsed only to reject non-numeric text with a toast; the value is discarded and the
			// text is parsed again below.
			double money = Double.valueOf(amountEdit.getText().toString().trim());
		}catch(Exception e){
			Toast.makeText(context, "请输入正确的金额",Toast.LENGTH_SHORT).show();
			return;
		}
		if(TextUtils.isEmpty(amountEdit.getText().toString().trim())){
			Toast.makeText(context, "请选择充值的金额",Toast.LENGTH_SHORT).show();
			return;
		}else{
			// The limit is inclusive: "1000" passes and "1000.01" is rejected.
			if(Double.valueOf(amountEdit.getText().toString())>1000){
				Toast.makeText(context, "暂不支持大于1000元的大额充值",Toast.LENGTH_SHORT).show();
				return;
			}else if((amountEdit.getText().toString().contains(".")) && ((amountEdit.getText().toString().length()-1-amountEdit.getText().toString().indexOf("."))>2)){
				Toast.makeText(context, "请输入正确的金额",Toast.LENGTH_SHORT).show();
				return;
			}
		}	
		
		waitingDialog.show(MyRechargeActivity.this, "");
		
		// The amount goes out in hundredths as String.valueOf of a double, so "100" becomes
		// "10000.0". The method id is the row tag, which only loadPayMethods sets, so before its
		// response arrives null is passed.
		rechargeService.createOrder(accountName, String.valueOf(Double.valueOf(amount).doubleValue()*100), (String) unionpayLayout.getTag(), "101", new ResponseCallback<OrderInfo>() {
			
			@Override
			public void onResponse(OrderInfo response) {
				if ("000000".equals(String.valueOf(response.resultCode).trim())) {
					
					// Each callback path dismisses the dialog only while the activity is not
					// finishing.
					if(!isFinishing()){
						waitingDialog.dismiss();
					}
					
					String info = response.payParam;
					
			   		final int ret = UPPayAssistEx
					.startPay(MyRechargeActivity.this, null, null, info, "");
					
			    	// 未安装银联支付插件时安装本地插件
			    	if(ret==-1 && PasApplication.uppayPluginAvailable){
			    		// Asks the system package installer to open UPPayPluginExPro.apk at the
			    		// external storage root; this runs only when startPay returned -1 and
			    		// PasApplication.uppayPluginAvailable is true.
			    		Intent intent = new Intent(Intent.ACTION_VIEW);
		            	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            	intent.setDataAndType(Uri.parse("file://"+ Environment.getExternalStorageDirectory().getAbsolutePath() +"/UPPayPluginExPro.apk"), "application/vnd.android.package-archive");
		            	startActivity(intent);
			    	}
					
				} else {
					
					if(!isFinishing()){
						waitingDialog.dismiss();
					}
					ToastUtils.show(MyRechargeActivity.this, response.message);				
				}		
				
			}
			
			@Override
			public void onFailure(Request request, final IOException e) {
				
				if(!isFinishing()){
					waitingDialog.dismiss();
				}
				
				ToastUtils.show(MyRechargeActivity.this, "");
			}
		});
		
		
	}

	/**
	 * Holds 0, 1 or 2 as set by the channel rows in onClick; it starts at 0, so bt_go_pay goes to
	 * rechargeByAlipay until another row is tapped.
	 */
	private int payMethodIndex = 0;
	
	/**
	 * Uses the same validation as the other channels but shows no progress UI. On the matching
	 * result code it runs the Alipay SDK on a new thread, and the outcome returns to handler as
	 * SDK_PAY_FLAG.
	 */
	protected void rechargeByAlipay() {
		String accountName = PrefsUtils.getString(context, "LOGIN_NAME");
		String amount=amountEdit.getText().toString().trim();
		try{
			double money=Double.valueOf(amountEdit.getText().toString().trim());
		}catch(Exception ex){
			Toast.makeText(context, "请选择正确的金额",Toast.LENGTH_SHORT).show();
			return;
		}
		if(TextUtils.isEmpty(amountEdit.getText().toString().trim())){
			Toast.makeText(context, "",Toast.LENGTH_SHORT).show();
			return;
		}else{
			if(Double.valueOf(amountEdit.getText().toString())>1000){
				Toast.makeText(context, "暂不支持大于1000元的大额充值",Toast.LENGTH_SHORT).show();
				return;
			}else if((amountEdit.getText().toString().contains(".")) && ((amountEdit.getText().toString().length()-1-amountEdit.getText().toString().indexOf("."))>2)){
				Toast.makeText(context, "请输入正确的金额",Toast.LENGTH_SHORT).show();
				return;
			}
		}	
		rechargeService.createOrder(accountName, String.valueOf(Double.valueOf(amount).doubleValue()*100), (String) alipayLayout.getTag(), "101", new ResponseCallback<OrderInfo>() {
			
			@Override
			public void onResponse(OrderInfo response) {
				if ("000000".equals(String.valueOf(
						response.resultCode).trim())) {
					final String payParam = response.payParam;
					Runnable payRunnable = new Runnable() {

						@Override
						public void run() {
							// 构造PayTask 对象
							PayTask alipay = new PayTask(MyRechargeActivity.this);
							// 调用支付接口，获取支付结果
							String result = alipay.pay(payParam);

							// PayTask.pay blocks until the user leaves the Alipay flow, hence the
							// worker thread; the raw result string is posted to handler so the
							// toast is shown on the main thread.
							Message msg = new Message();
							msg.what = SDK_PAY_FLAG;
							msg.obj = result;
							handler.sendMessage(msg);
						}
					};

					// 在后台线程中调用支付
					Thread payThread = new Thread(payRunnable);
					payThread.start();
					
				} else {
					ToastUtils.show(MyRechargeActivity.this, response.message);
				}
			}
			
			@Override
			public void onFailure(Request request, IOException e) {
				ToastUtils.show(MyRechargeActivity.this, "");
			}
		});

	}
	/**
	 * Validates the amount, requires the WeChat app to be installed and shows ProgressHelper. It
	 * then creates an order with alipayWechatLayout's server id and forwards payParam to
	 * sendWechatPayRequest.
	 */
	protected void rechargeByWechat() {
		String accountName = PrefsUtils.getString(context, "LOGIN_NAME");
		String amount=amountEdit.getText().toString().trim();
		try{
			double money = Double.valueOf(amountEdit.getText().toString().trim());
		}catch(Exception e){
			Toast.makeText(context, "请选择正确的金额",Toast.LENGTH_SHORT).show();
			return;
		}
		if(TextUtils.isEmpty(amountEdit.getText().toString().trim())){
			Toast.makeText(context, "请选择充值的金额",Toast.LENGTH_SHORT).show();
			return;
		}else{
			if(Double.valueOf(amountEdit.getText().toString())>1000){
				Toast.makeText(context, "暂不支持大于1000元的大额充值",Toast.LENGTH_SHORT).show();
				return;
			}else if((amountEdit.getText().toString().contains(".")) && ((amountEdit.getText().toString().length()-1-amountEdit.getText().toString().indexOf("."))>2)){
				Toast.makeText(context, "请输入正确的金额",Toast.LENGTH_SHORT).show();
				return;
			}
		}	
		
		if (!wxApi.isWXAppInstalled()) {
			Toast.makeText(this, "", Toast.LENGTH_LONG).show();
			
			return;
		}
		ProgressHelper.show(context, "");
		// Set before the order call, so a caller that started this activity for a result sees
		// RESULT_OK even if order creation or payment later fails.
		setResult(RESULT_OK);
		
		rechargeService.createOrder(accountName, String.valueOf(Double.valueOf(amount).doubleValue()*100), (String) alipayWechatLayout.getTag(), "101", new ResponseCallback<OrderInfo>() {
			
			@Override
			public void onResponse(OrderInfo response) {
				// Dismissed first in both outcomes; onPause dismisses it too, in case the activity
				// leaves the foreground while the request is pending.
				ProgressHelper.dismiss();
				if ("000000".equals(String.valueOf(
						response.resultCode).trim())) {	
					
					String payParam = response.payParam;
					sendWechatPayRequest(payParam);
					
				} else {
					ToastUtils.show(MyRechargeActivity.this, response.message);
				}
				
				
			}
			@Override
			public void onFailure(Request request, IOException e) {
				ProgressHelper.dismiss();
				ToastUtils.show(MyRechargeActivity.this, "");

			}
		});

	}
	
	/**
	 * The what code for Alipay results; handleMessage also handles 6, 7 and 8.
	 */
	private static final int SDK_PAY_FLAG = 1;
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there;
	 * work started from network callbacks and the Alipay thread goes through it to touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					// PayResult parses the raw string returned by PayTask.pay; only its result
					// text is shown.
					PayResult payResult = new PayResult((String) msg.obj);			
					Toast.makeText(MyRechargeActivity.this, payResult.getResultText(), Toast.LENGTH_SHORT).show();	
					break;
				}
				case 6:
					scheduleBalanceRefresh();
					break;
				// Carries the amounts response: each comma-separated value fills slot i in order.
				// Example: "50,100,200" shows slots 0–2 and dividers 0 and 1, and tags slot 1 with
				// "100". Slots past the count keep their layout state.
				case 7:
					if(msg.obj!=null){
						RechargeMoneyResp resp = (RechargeMoneyResp) msg.obj;
							String rechargeAmouts = resp.amountArray;
							if(!TextUtils.isEmpty(rechargeAmouts)){
							String[] amounts = rechargeAmouts.split ( "," );
							for(int i=0;i<amounts.length;i++){
								amountButtons[i].setVisibility(View.VISIBLE);
								amountLayouts[i].setVisibility(View.VISIBLE);
								amountButtons[i].setText(amounts[i] + "");
								amountTexts[i].setText(amounts[i] + "");
								// 第二项作为默认金额
								if(i == 1) {
									amountButtons[i].setTag(amounts[i]);
									amountTexts[i].setTag(amounts[i]);
								}
								if(i<amounts.length-1){
									dividers[i].setVisibility(View.VISIBLE);
								}
							}
						}
					
						// The favourable text is shown in the tip line when present; otherwise the
						// tip line is hidden.
						String favourable = resp.favourable;
						if(!TextUtils.isEmpty(favourable)) {
							rechargeTipText.setVisibility(View.VISIBLE);
							rechargeTipText.setText(favourable);
						} else {
							rechargeTipText.setVisibility(View.GONE);
						}

						// Only slot 1 is ever tagged, so the default amount is the second server
						// value; with fewer than two values the "100" from initViews stays.
						if(amountButtons.length >= 2 && amountTexts[1].getTag() != null)
							amountEdit.setText(amountTexts[1].getTag().toString());
					}
					
					// Closes the progress dialog opened in loadRechargeAmounts; messages 7 and 8
					// both close it.
					DialogUtils.dismissProgressDialog();
					break;
				// Sent when the amounts request fails or returns another code: all five slots and
				// dividers 0–3 are shown with whatever text the layout holds.
				case 8:
					for (int i=0;i<amountButtons.length;i++) {
						amountButtons[i].setVisibility(View.VISIBLE);
						amountLayouts[i].setVisibility(View.VISIBLE);
						if(i<amountButtons.length-1){
							dividers[i].setVisibility(View.VISIBLE);
						}
					}
					DialogUtils.dismissProgressDialog();
					break;
				default:
					break;
			}
		};
	};
	
	/**
	 * Opens a non-cancelable progress dialog and requests the preset amounts. Every callback
	 * outcome sends message 7 or 8, and the handler closes the dialog for both.
	 */
	public void loadRechargeAmounts() {
		DialogUtils.showProgressDialog(this,null,"正在加载数据...",false);
		rechargeService.getRechargeMoney("1", new ResponseCallback<RechargeMoneyResp>() {
			
			@Override
			public void onResponse(RechargeMoneyResp response) {
				if("000000".equals(String.valueOf(response.resultCode).trim())){
					Message msg=new Message();
					msg.what = 7;
					msg.obj = response;
					handler.sendMessage(msg);
				}else{
					ToastUtils.show(MyRechargeActivity.this, response.message);
					handler.sendEmptyMessage(8);
				}
				
			}
			
			@Override
			public void onFailure(Request request, IOException e) {
				ToastUtils.show(MyRechargeActivity.this, "");
				handler.sendEmptyMessage(8);
			}
		});
		
	}
	
	/**
	 * Gives the button at index the money_bg background and sets every other button to color 0,
	 * which is fully transparent; an index outside 0–4 clears all five.
	 */
	public void highlightAmountButton(int index){
		for(int i=0;i<amountButtons.length;i++){
			if(i==index){
				amountButtons[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.money_bg));
			}else{
				amountButtons[i].setBackgroundColor(0);
			}
		}
	}
	
	/**
	 * Fetches the server balance for accountName. On the matching code it caches the amount under
	 * "BALANCE", the key read by initViews and onResume, and shows it on the UI thread. Nothing is
	 * requested when balanceService is null.
	 */
	public void loadBalance(String accountName) {
		if(balanceService!=null){
			balanceService.getBalance(accountName,"101",new ResponseCallback<Balance>() {
				
				@Override
				public void onResponse(final Balance response) {
					if("000000".equals(String.valueOf(response.resultCode).trim())){
						
						// Written before the emptiness check below, so an empty amount still
						// overwrites the cache while the label keeps its old text.
						PrefsUtils.putString(MyRechargeActivity.this, "BALANCE", response.amount);
						
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								if(balanceText!=null && !TextUtils.isEmpty(response.amount)){
									balanceText.setText(response.amount);
								}						
							}
						});
					}else{
						ToastUtils.show(MyRechargeActivity.this, response.message);
					}		
				}
				
				@Override
				public void onFailure(Request request, IOException e) {
					ToastUtils.show(MyRechargeActivity.this, "");
				}
			});
		}	
	}
	
	
	/**
	 * Requests the enabled pay methods and reveals one channel row per recognised type code,
	 * tagging it with the entity id that createOrder later sends. An empty or null list changes
	 * nothing.
	 */
	public void loadPayMethods() {
		payMethodApi.getPayMethods(0, com.fentenix.pas.util.AppInfoUtils.getClientInfo(this), new ResponseCallback<PayMethodResp>() {
			@Override
			public void onResponse(PayMethodResp response) {
				if("000000".equals(response.getResultCode())){
					final List<PayMethodResp.PayMehtodListEntity> payMethods=response.getPayMehtodList();
					
					if(payMethods!=null&&payMethods.size()>0){
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// Type codes "3", "4" and "5" map to alipayLayout,
								// alipayWechatLayout and unionpayLayout; other codes are ignored.
								// A repeated code overwrites the tag, so the last matching
								// entity's id is the one used.
								for(PayMethodResp.PayMehtodListEntity entity:payMethods){
									String payType = entity.getFentenixPayType();
									if("3".equals(payType)){//支付宝
										alipayLayout.setVisibility(View.VISIBLE);
										alipayLayout.setTag(entity.getId() + "");
										topDivider.setVisibility(View.VISIBLE);
									} else if("4".equals(payType)) {
										alipayWechatLayout.setVisibility(View.VISIBLE);
										midDivider.setVisibility(View.VISIBLE);
										alipayWechatLayout.setTag(entity.getId() + "");
									} else if("5".equals(payType)) {//银联
										unionpayLayout.setVisibility(View.VISIBLE);
										unionpayLayout.setTag(entity.getId() + "");
									}
								}
							}
						});
					}
				}else{
					ToastUtils.show(MyRechargeActivity.this, response.getMessage());
				}
			}
			@Override
			public void onFailure(Request request, IOException e) {
				ToastUtils.show(MyRechargeActivity.this, "");
			}
		});
	}
	
	/**
	 * Paints the circle at index orange with jinchise text and every other slot gray with black
	 * text; like highlightAmountButton, it walks all five slots.
	 */
	public void highlightAmountItem(int index){
		for(int i=0;i<amountButtons.length;i++){
			if(i==index){
				amountBackgrounds[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.common_circle_orange));
				amountTexts[i].setTextColor(getResources().getColor(R.color.jinchise));
			}else{
				amountBackgrounds[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.common_circle_gray));
				amountTexts[i].setTextColor(getResources().getColor(R.color.black));
			}
		}
	}

	
	
	/**
	 * Reads the "pay_result" extra from any returned intent; a null data intent is skipped.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			Bundle bundle = data.getExtras();
			String result = bundle.getString("pay_result");

			if (result.equalsIgnoreCase("success")) {
				
			} else if (result.equalsIgnoreCase("fail")) {
				
			} else if (result.equalsIgnoreCase("cancel")) {
				
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		MobclickAgent.onEvent(this, "event_wallet_recharge_key_close");
		StatAgent.onEvent(this, "event_wallet_recharge_key_close");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		String balance = PrefsUtils.getString(this, "BALANCE");
		if(balanceText!=null && !TextUtils.isEmpty(balance)){
			balanceText.setText(balance);
		}
		
		handler.sendEmptyMessage(6);
	}

	@Override
	protected void onPause() {
		ProgressHelper.dismiss();
		super.onPause();
	}
}
