/*
 * Phone-number-plus-SMS-code sign-in screen: the user enters an 11-digit number, requests a code
 * through AccountApi, then submits number and code to log in. validateCallback starts a 60-second
 * ResendCodeTimer and keeps the code the server returned in verifyCode, which login() compares
 * with the typed code before calling the login API. An SMS receiver registered in onCreate pulls a
 * six-digit code out of matching messages and passes it through the handler, which fills the code
 * field. On a successful login, loginCallback stores the session values in preferences, sets push
 * tags, and opens either the add-car screen or the main tab screen.
 */
package com.galraria.hyc.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.galraria.hyc.R;
import com.galraria.hyc.api.AccountApi;
import com.galraria.hyc.api.callback.ResponseCallback;
import com.galraria.hyc.api.model.Authorization;
import com.galraria.hyc.api.model.Validate;
import com.galraria.hyc.utils.PhoneValidator;
import com.galraria.hyc.utils.PrefsUtils;
import com.galraria.hyc.utils.ToastUtils;
import com.galraria.hyc.utils.ProgressHelper;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 登录/注册页面
 */
public class GeneralLoginActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * A 60-second countdown that ticks every second; while it runs the get-code button shows the
	 * seconds left, and onFinish re-enables the button.
	 */
	private ResendCodeTimer resendTimer = new ResendCodeTimer(60000L, 1000L);
	private Button getCodeButton;
	private Button loginButton;
	private EditText phoneInput;
	private EditText codeInput;
	private AccountApi accountApi = new AccountApi();
	private ImageView clearPhoneButton;
	private ImageView backButton;
	/**
	 * The code returned by the last successful verify-code request; login() rejects any typed code
	 * that does not equal it.
	 */
	private String verifyCode;
	private Context context;
	/**
	 * Matches exactly six digits with no digit directly before or after them, so "code 123456."
	 * yields 123456 while "1234567" yields nothing.
	 */
	private String codePattern = "(?<!\\d)\\d{6}(?!\\d)";
	private BroadcastReceiver smsReceiver;
	private IntentFilter smsFilter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_general_login);
		// Keeps the soft keyboard hidden when the screen first opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		context = this;
		
		// bindViews must run first because every later step uses the bound views.
		bindViews();
		registerSmsReceiver();
		// prefillPhone runs before setListeners, so setting the prefilled number does not fire the
		// phone TextWatcher.
		prefillPhone();
		setListeners();
	}

	/**
	 * 从短信内容中提取验证码
	 * 
	 * @param message
	 *            短信内容
	 * @return 6位验证码
	 */
	private String extractCode(String message) {
		// Returns the first six-digit run found, or null when the message is empty or has no
		// match.
		String code = null;
		if (!TextUtils.isEmpty(message)) {
			Pattern pattern = Pattern.compile(codePattern);
			Matcher matcher = pattern.matcher(message);
			if (matcher.find()) {
				code = matcher.group();
			}
		}
		return code;
	}

	/**
	 * 绑定控件
	 */
	private void bindViews() {
		loginButton = (Button) findViewById(R.id.login);
		getCodeButton = (Button) findViewById(R.id.bt_get_code);
		phoneInput = (EditText) findViewById(R.id.et_telephone);
		codeInput = (EditText) findViewById(R.id.et_code);
		backButton = (ImageView) findViewById(R.id.jump_back);
		clearPhoneButton = (ImageView) findViewById(R.id.iv_clear_all_phone);
	}

	/**
	 * 预填本机手机号
	 */
	private void prefillPhone() {
		// Both buttons start disabled; only a prefilled 11-digit number enables the get-code
		// button here.
		clearPhoneButton.setVisibility(View.INVISIBLE);
		loginButton.setEnabled(false);
		getCodeButton.setEnabled(false);
		TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String phoneNumber = tManager.getLine1Number();
		if (!TextUtils.isEmpty(phoneNumber)) {
			// When the number contains +86, its first three characters are dropped, so "+86"
			// followed by 11 digits leaves the 11 digits.
			if (phoneNumber.contains("+86"))
				phoneNumber = phoneNumber.substring(3);
			// A number of any other length is not filled in, and the get-code button stays
			// disabled.
			if (phoneNumber.length() == 11) {
				phoneInput.setText(phoneNumber);
				phoneInput.setSelection(phoneNumber.length());
				getCodeButton.setEnabled(true);
			}
		}
	}

	/**
	 * 配置控件的事件
	 */
	private void setListeners() {
		clearPhoneButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		phoneInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit of the phone number cancels a running countdown and resets the label;
				// the button is re-enabled only when the new text has exactly 11 characters,
				// otherwise its enabled state is left as it was.
				if (resendTimer != null) {
					resendTimer.cancel();
					getCodeButton.setText("立即获取");
					if (s.toString().length() == 11) {
						getCodeButton.setEnabled(true);
					}
				}
				// The clear icon is shown only while the field holds text.
				if (TextUtils.isEmpty(s.toString())) {
					clearPhoneButton.setVisibility(View.INVISIBLE);
				} else {
					clearPhoneButton.setVisibility(View.VISIBLE);
				}
			}
		});

		phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On losing focus the clear icon is always hidden; on gaining focus it shows only
				// if there is text.
				if (hasFocus
						&& !TextUtils.isEmpty(phoneInput.getText().toString())) {
					clearPhoneButton.setVisibility(View.VISIBLE);
				} else {
					clearPhoneButton.setVisibility(View.INVISIBLE);
				}
			}
		});

		codeInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Login is enabled once the code reaches six characters; deleting characters later
				// does not disable it again.
				if (s.toString().length() == 6) {
					loginButton.setEnabled(true);
				}
			}
		});
	}

	/**
	 * 清除输入的手机号
	 */
	private void clearPhone() {
		phoneInput.setText("");
	}
	
	/**
	 * 请求验证码
	 */
	private void requestVerifyCode() {
		// Checks run in order: empty, PhoneValidator, then trimmed length of 11; a failure shows a
		// toast and sends nothing.
		if(TextUtils.isEmpty(phoneInput.getText().toString())){
			Toast.makeText(context, "手机号不能为空", Toast.LENGTH_LONG).show();
		}else if(!PhoneValidator.isMobileNumber(phoneInput.getText().toString().trim())){
			Toast.makeText(context, "非手机号", Toast.LENGTH_LONG).show();
		}else if(phoneInput.getText().toString().trim().length() != 11){
			Toast.makeText(context, "手机号长度不对", Toast.LENGTH_LONG).show();
		}else {
			ResponseCallback<Validate> callback = validateCallback;
			accountApi.requestVerifyCode(phoneInput.getText().toString(), callback);
			codeInput.requestFocus();
			// The button stays disabled until validateCallback or the timer's onFinish enables it
			// again.
			getCodeButton.setEnabled(false);
		}
	}

	/**
	 * 执行登录方法
	 */
	private void login() {
		//初始化个推推送
		PushManager.getInstance().initialize(this.getApplicationContext());
		// The push client id is read right after initialize, saved to preferences only when
		// non-empty, and passed to the login call as read.
		String clientid = PushManager.getInstance().getClientid(context);
		if (!TextUtils.isEmpty(clientid)) {
			PrefsUtils.save(context, "GETUICID", clientid);
		}
		
		String userPhone =  phoneInput.getText().toString().trim();
		if(TextUtils.isEmpty(userPhone)){
			Toast.makeText(context, "手机号不能为空", Toast.LENGTH_LONG).show();
		}else if(userPhone.length() != 11){
			Toast.makeText(context, "手机号长度不对", Toast.LENGTH_LONG).show();
		}else if(TextUtils.isEmpty(codeInput.getText().toString().trim())){
			Toast.makeText(context, "验证码不能为空", Toast.LENGTH_LONG).show();
		}else if(!PhoneValidator.isMobileNumber(phoneInput.getText().toString().trim())){
			Toast.makeText(context, "非手机号", Toast.LENGTH_LONG).show();
		}else{
			String code = codeInput.getText().toString();
			// A typed code that differs from verifyCode stops the login here; since an empty code
			// was rejected above, this comparison decides every remaining case.
			if(!TextUtils.isEmpty(code) && !code.equals(verifyCode)){
				Toast.makeText(context, "验证码输入不正确", Toast.LENGTH_LONG).show();
			}else{
				hideKeyboard();
				try {
					// The progress indicator shown here is dismissed by loginCallback on both
					// response and failure.
					ProgressHelper.show(context);
					String deviceId =  com.fentenix.pas.b.a_2.a(context);
						accountApi.login(userPhone, code,deviceId,clientid, loginCallback);	
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private void hideKeyboard() {
		if (this != null) {
			// The keyboard is hidden only when there is a focused view with a window token to hide
			// it from.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			View focusedView = getCurrentFocus();
			if ((imm != null) && (focusedView != null)
					&& (focusedView.getWindowToken() != null)) {
				IBinder windowToken = focusedView.getWindowToken();
				imm.hideSoftInputFromWindow(windowToken, 0);
			}
		}
	}

	private void enableGetCodeButton() {
		// Runs on the UI thread so it can be called from the API callbacks whatever thread they
		// run on.
		runOnUiThread(new Runnable() {
			public void run() {
				getCodeButton.setEnabled(true);
			}
		});
	}

	/**
	 * 获取验证码的回调
	 */
	private ResponseCallback<Validate> validateCallback = new ResponseCallback<Validate>() {

		@Override
		public void onResponse(Validate data) {
			if (data != null) {
				// resultCode is compared as text; "000000" means success, which starts the
				// countdown, stores the server's code trimmed in verifyCode and saves the phone
				// number as LOGIN_NAME.
				if ("000000".equals(data.resultCode + "")) {
					if (resendTimer != null) {
						resendTimer.start();
						verifyCode = data.validationCode.trim();
						PrefsUtils.save(context, "LOGIN_NAME", phoneInput.getText()
								.toString().trim());
					}
				} else if ("400002".equals(data.resultCode + "")) {
					runOnUiThread(new Runnable() {
						public void run() {
							if (resendTimer != null) {
								resendTimer.cancel();
								getCodeButton.setEnabled(true);
								getCodeButton.setText("获取验证码");
							}
						}
					});
					ToastUtils.show(GeneralLoginActivity.this, data.message);
				} else {
					enableGetCodeButton();
					ToastUtils.show(GeneralLoginActivity.this, data.message);
				}
			} else {
				enableGetCodeButton();
				ToastUtils.show(GeneralLoginActivity.this, "网络连接失败，请稍后再试");
			}
		}

		@Override
		public void onFailure(Request request, IOException error) {
			enableGetCodeButton();
			ToastUtils.show(GeneralLoginActivity.this, "网络连接失败，请稍后再试");
		}

	};

	/**
	 * 登录的回调
	 */
	private ResponseCallback<Authorization> loginCallback = new ResponseCallback<Authorization>() {

		@Override
		public void onResponse(final Authorization data) {
			
			ProgressHelper.dismiss();
			
			// On "000000" the token, account id and user flags are written to preferences before
			// navigating, so later screens can read them.
			if ("000000".trim().equals((data.resultCode+"").trim())) {
				PrefsUtils.save(context, "LOGIN_NAME", phoneInput.getText()
						.toString().trim());
				PrefsUtils.save(context, "TOKEN", data.token);
				PrefsUtils.save(context, "ACCOUNT_ID", data.accountId);
				PrefsUtils.save(context, "ISNEWUSER", data.isNewUser);
				PrefsUtils.save(context, "ISCAR", data.isCar);
				PrefsUtils.save(context, "ISBANK", data.isBank);
				
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(context, "登录成功", Toast.LENGTH_LONG)
								.show();

						com.fentenix.b.a_2.a(context, phoneInput.getText().toString()
								.trim());
						// isNewUser equal to 1 routes to the add-car screen; any other value opens
						// the main tabs, and both paths finish this screen.
						if (1 == data.isNewUser) {
							Intent intent = new Intent(context, GeneralAddCarActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
							finish();
						} else {
							openMain(true);
						}
					}
				});

				// Runs after the preferences are written, because setPushTags reads LOGIN_NAME and
				// TOKEN back from them.
				setPushTags();//设置登录标签
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(context, data.message, Toast.LENGTH_LONG)
								.show();
					}
				});
			}
		}

		@Override
		public void onFailure(Request request, IOException error) {
			ProgressHelper.dismiss();
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(context, "网络连接失败，请稍后再试",
							Toast.LENGTH_LONG).show();
				}
			});

		}
	};

	/**
	 * 设置登录标签
	 */
	private void setPushTags() {
		String username = PrefsUtils
				.getString(getApplicationContext(), "LOGIN_NAME");
		String token = PrefsUtils.getString(getApplicationContext(), "TOKEN");
		PushManager.getInstance().getClientid(context);
		// No tags are set unless both saved values are non-empty.
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(token)) {
			return;
		}
		// The saved name is split on commas into one push tag per part, so a plain phone number
		// gives a single tag.
		String[] strList = username.toString().split(",");
		Tag t[] = new Tag[strList.length];
		for (int i = 0; i < strList.length; i++) {
			Tag tag = new Tag();
			tag.setName(strList[i]);
			t[i] = tag;
		}
		PushManager.getInstance().initialize(this.getApplicationContext());
		
		int result = PushManager.getInstance().setTag(this, t);
		String tagInfo = "";
		// 0 counts as success and 20001 as too many tags; the result is only logged.
		switch (result) {
		case 0:
			tagInfo = "设置标签成功";
			break;
		case 20001:
			tagInfo = "设置标签失败，tag数量过大";
			break;
		default:
			tagInfo = "设置标签失败，setTag异常";
			break;
		}
		Log.d("GetuiSdkDemo", tagInfo);
	}

	/**
	 * 注册短信接收者
	 */
	public void registerSmsReceiver() {
		smsFilter = new IntentFilter();
		smsFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		// Highest priority so this receiver is among the first ordered receivers to get the
		// broadcast.
		smsFilter.setPriority(Integer.MAX_VALUE);
		smsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getExtras() != null) {
					// Each PDU is decoded into a message; only messages with a sender and a body
					// containing 爱贝 are scanned for a code.
					Object[] ps = (Object[]) intent.getExtras().get("pdus");
					for (Object p : ps) {
						SmsMessage sms = SmsMessage.createFromPdu((byte[]) p);
						String message = sms.getMessageBody();
						String from = sms.getOriginatingAddress();
						Log.d("短信来源", "from ：" + from);
						if (!TextUtils.isEmpty(from) && !TextUtils.isEmpty(message)) {
							if (message.contains("爱贝")) {
								String code = extractCode(message);
								if (!TextUtils.isEmpty(code)) {
									// The code is handed to the handler as message 1003 under the
									// key messagecode, which is what handleMessage reads.
									Message msg = new Message();
									msg.what = 1003;
									Bundle data = new Bundle();
									data.putString("messagecode", code);
									msg.setData(data);
									handler.sendMessage(msg);
								}
							}
						}
					}
				}
			}
		};

		// This registration is undone in onDestroy.
		registerReceiver(smsReceiver, smsFilter);
	}

	/**
	 * 动态渲染验证码
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1003:
				// Fills the code field and puts the cursor at the end; six digits also enable
				// login through the code TextWatcher.
				String code = msg.getData().getString("messagecode");
				codeInput.setText(code);
				codeInput.setSelection(code.length());
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 跳转主页
	 * 
	 * @param needFinish
	 */
	public void openMain(Boolean needFinish) {
		hideKeyboard();
		Intent intent = new Intent(context, MainTabActivity.class);
		// CLEAR_TOP with SINGLE_TOP reuses an existing MainTabActivity in the task and drops
		// activities above it instead of stacking a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		if (needFinish) {
			finish();
		}
	}

	/**
	 * 复写的方法，跳转到首页
	 */
	@Override
	public void onBackPressed() {
		openMain(true);
		super.onBackPressed();
	}

	/**
	 * 控件事件选择器
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jump_back: // 跳转到主页
			openMain(true);
			break;
		case R.id.login: // 登录
			login();
			break;
		case R.id.iv_clear_all_phone: // 清除手机号
			clearPhone();
			break;
		case R.id.bt_get_code:// 获取验证码
			requestVerifyCode();
			break;
		}
	}

	/**
	 * 计时器
	 */
	class ResendCodeTimer extends CountDownTimer {

		public ResendCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left, e.g. 59999 ms displays 59.
			getCodeButton
					.setText("重新获取(" + millisUntilFinished / 1000 + ")");
		}

		@Override
		public void onFinish() {
			getCodeButton.setEnabled(true);
			getCodeButton.setText("重新获取");
		}

	}

	/**
	 * 周期销毁
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so it no longer updates the button, and unregisters the SMS receiver
		// added in onCreate.
		if (resendTimer != null) {
			resendTimer.cancel();
		}
		if (smsReceiver != null) {
			unregisterReceiver(smsReceiver);
		}
	}
}
