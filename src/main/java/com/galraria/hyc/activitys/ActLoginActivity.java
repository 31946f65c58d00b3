/*
 * Logs a user in by phone number and SMS verification code. Requesting a code calls AccountApi
 * with validateCallback, which on success starts a 60-second countdown on the get-code button and
 * stores the server-returned code in verifyCode. login() later compares the typed code to that
 * field before calling AccountApi.login with authorizationCallback. A BroadcastReceiver registered
 * in onCreate reads incoming SMS, extracts a six-digit code and passes it through messageHandler
 * to the code field. On a successful login the account values are saved with PrefsUtils, push tags
 * are set from the saved phone number, and the user is sent to ActAddCarActivity or
 * MainTabActivity.
 */
package com.galraria.hyc.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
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
import com.galraria.hyc.utils.LogUtils;
import com.galraria.hyc.utils.PhoneValidator;
import com.galraria.hyc.utils.PrefsUtils;
import com.galraria.hyc.utils.ToastUtils;
import com.galraria.hyc.utils.ProgressHelper;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActLoginActivity extends BaseActivity implements OnClickListener {

	private final static String TAG = LoginActivity.class.getSimpleName();
	private Button loginButton,getCodeButton;
	private ImageView backImageView;
	private ImageView clearPhoneImageView;
	private EditText phoneEditText,codeEditText;
	private Context context;
	private String loginType;
	/**
	 * Filled only by a successful validate response; login() rejects any typed code that differs
	 * from it, so a non-empty code typed before any code was requested (verifyCode still null) is
	 * reported as incorrect.
	 */
	private String verifyCode;
	/**
	 * Matches exactly six digits not touching other digits: in "code 123456 ref 9876543" it finds
	 * 123456, while a run like 1234567 yields nothing.
	 */
	private String smsCodePattern = "(?<!\\d)\\d{6}(?!\\d)";
	private BroadcastReceiver smsReceiver;
	private IntentFilter smsFilter;
	
	private AccountApi apiClient = new AccountApi();

	/**
	 * Counts 60000 ms in 1000 ms ticks; started on a successful code request and cancelled when
	 * the phone number is edited, on a 400002 reply, or in onDestroy.
	 */
	private CodeCountDownTimer countDownTimer = new CodeCountDownTimer(60000, 1000);

	/**
	 * Returns the first match of smsCodePattern in the text, or null when the text is empty or
	 * holds no standalone six-digit run.
	 */
	private String extractCode(String content) {
		String verificationCode = null;
		if (!TextUtils.isEmpty(content)) {
			Pattern pattern = Pattern.compile(smsCodePattern);
			Matcher matcher = pattern.matcher(content);
			if (matcher.find()) {
				verificationCode = matcher.group();
			}
		}
		return verificationCode;
	}

	class CodeCountDownTimer extends CountDownTimer {

		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			System.out.println("你好");
		}

		@Override
		public void onFinish() {
			getCodeButton.setEnabled(true);
			getCodeButton.setText("重新获取");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// 这里的 millisUntilFinished 指的是剩余的时长，单位是毫秒。为了方便阅读这里我转换成了秒。
			Date date = new Date(millisUntilFinished);
			SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss");
			String showTime = sdf.format(date);
			System.out.println(showTime);
			// Integer division gives whole seconds left, e.g. 59500 ms shows 59.
			getCodeButton.setText("重新获取(" + millisUntilFinished / 1000 + ")");
		}

	}

	/**
	 * Posts to the UI thread so the response callbacks can re-enable the button whatever thread
	 * they run on.
	 */
	private void enableGetCode() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getCodeButton.setEnabled(true);
			}
		});
	}

	private ResponseCallback<Validate> validateCallback = new ResponseCallback<Validate>() {
		@Override
		public void onResponse(Validate b) {
			if (b != null) {
				LogUtils.d("response", "token: ***");
				// Appending "" turns resultCode into text whatever its type, so the comparison
				// works for a number or a string.
				if ("000000".equals(b.resultCode+"")) {
					if (countDownTimer != null) {
						// The button stays disabled from requestVerifyCode while the countdown
						// runs, and the returned code becomes the reference login() checks
						// against.
						countDownTimer.start();
						verifyCode = b.validationCode.trim();
						PrefsUtils.save(context, "LOGIN_NAME", phoneEditText.getText().toString().trim());
						
					}
				} else if ("400002".equals(b.resultCode+"")) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (countDownTimer != null) {
								countDownTimer.cancel();
								getCodeButton.setEnabled(true);
								getCodeButton.setText("获取验证码");
							}
						}
					});
					ToastUtils.show(ActLoginActivity.this, b.message);
				} else {
					enableGetCode();
					ToastUtils.show(ActLoginActivity.this, b.message);
				}
			} else {
				// A null body is treated the same as a network failure.
				enableGetCode();
				ToastUtils.show(ActLoginActivity.this, "网络连接失败，请稍后再试");
			}
		}

		@Override
		public void onFailure(Request reqeust, IOException e) {
			enableGetCode();
			ToastUtils.show(ActLoginActivity.this, "网络连接失败，请稍后再试");
		}
	};
	
	private ResponseCallback<Authorization> authorizationCallback = new ResponseCallback<Authorization>() {
		@Override
		public void onResponse(final Authorization b) {

			// The progress dialog shown in login() is dismissed first so it closes on every
			// outcome.
			ProgressHelper.dismiss();
			if ("000000".trim().equals((b.resultCode+"").trim())) {
				// These values must be saved before setPushTags, which reads LOGIN_NAME and TOKEN
				// back from preferences and sets no tags if either is empty.
				PrefsUtils.save(context, "LOGIN_NAME", phoneEditText.getText().toString().trim());
				PrefsUtils.save(context, "TOKEN", b.token);
				PrefsUtils.save(context, "ACCOUNT_ID",b.accountId);
				PrefsUtils.save(context, "ISNEWUSER",b.isNewUser);
				PrefsUtils.save(context, "ISCAR",b.isCar);
				PrefsUtils.save(context, "ISBANK",b.isBank);
				
				setPushTags();
				
				// Only isNewUser equal to 1 leads to ActAddCarActivity; any other value shows a
				// message and opens MainTabActivity instead.
				if (!TextUtils.isEmpty(b.isNewUser + "")
						&& b.isNewUser == 1) {

					ToastUtils.show(ActLoginActivity.this, "登录成功");
					Intent intent = new Intent(context,
							ActAddCarActivity.class);
					startActivity(intent);
					finish();
				} else {
					ToastUtils.show(ActLoginActivity.this, "只有新用户才能参加");
					Intent intent = new Intent(context, MainTabActivity.class);
					startActivity(intent);
					ActLoginActivity.this.finish();
				}
				// Applies the slide-in-from-right transition to whichever screen was just started.
				ActLoginActivity.this.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, b.message, Toast.LENGTH_LONG)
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
					Toast.makeText(context, "网络连接失败，请稍后再试",
							Toast.LENGTH_LONG).show();
				}
			});
		}
	};
	
	/**
	 * Both buttons start disabled; get-code is enabled here only when the device reports an
	 * 11-digit line number, e.g. "+8613812345678" loses its first three characters to become
	 * "13812345678" and is pre-filled.
	 */
	private void initViews() {
		phoneEditText = (EditText) findViewById(R.id.et_telephone);
		codeEditText = (EditText) findViewById(R.id.et_code);
		loginButton = (Button) findViewById(R.id.login);
		backImageView = (ImageView) findViewById(R.id.jump_back);
		getCodeButton = (Button) findViewById(R.id.bt_get_code);
		clearPhoneImageView = (ImageView) findViewById(R.id.iv_clear_all_phone);
		loginButton.setEnabled(false);
		getCodeButton.setEnabled(false);
		clearPhoneImageView.setVisibility(View.INVISIBLE);

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String phoneNumber = tm.getLine1Number();
		if (!TextUtils.isEmpty(phoneNumber)) {
			if (phoneNumber.contains("+86")) {
				phoneNumber = phoneNumber.substring(3);
			}
			if (phoneNumber.length() == 11) {
				phoneEditText.setText(phoneNumber);
				phoneEditText.setSelection(phoneNumber.length());
				getCodeButton.setEnabled(true);
			}
		}
	}

	private void bindListeners() {
		loginButton.setOnClickListener(this);
		backImageView.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		clearPhoneImageView.setOnClickListener(this);
		phoneEditText.addTextChangedListener(new TextWatcher() {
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
				// Any edit to the phone number cancels a running countdown and resets the button
				// label; the button is re-enabled only when the text is exactly 11 characters.
				if (countDownTimer != null) {
					countDownTimer.cancel();
					getCodeButton.setText("立即获取");
					if (s.toString().length() == 11) {
						getCodeButton.setEnabled(true);
					}
				}

				if (TextUtils.isEmpty(s.toString())) {
					clearPhoneImageView.setVisibility(View.INVISIBLE);
				} else {
					clearPhoneImageView.setVisibility(View.VISIBLE);
				}
			}
		});

		codeEditText.addTextChangedListener(new TextWatcher() {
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
				// Login becomes available once six characters are entered, including when the SMS
				// receiver fills the field.
				if (s.toString().length() == 6) {
					loginButton.setEnabled(true);
				}
			}
		});

		phoneEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The clear icon is shown only while the phone field has focus and contains text.
				if (hasFocus
						&& !TextUtils.isEmpty(phoneEditText.getText()
								.toString())) {
					clearPhoneImageView.setVisibility(View.VISIBLE);
				} else {
					clearPhoneImageView.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	private void goToMain() {

		startActivity(new Intent(this, MainTabActivity.class));
		finish();
	}

	private void requestVerifyCode() {
		// Checks run in order: empty, not a mobile number per PhoneValidator, then not 11
		// characters; only input passing all three triggers the request.
		if (TextUtils.isEmpty(phoneEditText.getText().toString())) {

			Toast.makeText(context, "手机号不能为空", Toast.LENGTH_LONG).show();
		} else if (!PhoneValidator.isMobile(phoneEditText.getText().toString().trim())) {
			Toast.makeText(context, "非手机号", Toast.LENGTH_LONG).show();
		} else if (phoneEditText.getText().toString().trim().length() != 11) {

			Toast.makeText(context, "手机号长度不对", Toast.LENGTH_LONG).show();
		} else {
			apiClient.getValidateCode(phoneEditText.getText().toString(), validateCallback);
			codeEditText.requestFocus();
			// Stays disabled until validateCallback re-enables it on failure or the countdown
			// finishes.
			getCodeButton.setEnabled(false);
		}

	}

	private void login() {
		// The push client id, when available, is saved under GETUICID and sent with the login
		// request.
		PushManager.getInstance().initialize(this.getApplicationContext());
		String cid = PushManager.getInstance().getClientid(context);
		if (!TextUtils.isEmpty(cid)) {
			PrefsUtils.save(context, "GETUICID", cid);
		}

		String phoneNumber = phoneEditText.getText().toString().trim();
		if (TextUtils.isEmpty(phoneNumber)) {

			Toast.makeText(context, "手机号不能为空", Toast.LENGTH_LONG).show();
		} else if (phoneNumber.length() != 11) {

			Toast.makeText(context, "手机号长度不对", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(codeEditText.getText().toString().trim())) {
			Toast.makeText(context, "验证码不能为空", Toast.LENGTH_LONG).show();
		} else if (!PhoneValidator.isMobile(phoneEditText.getText().toString()
				.trim())) {
			Toast.makeText(context, "非手机号", Toast.LENGTH_LONG).show();
		} else {
			String str = codeEditText.getText().toString();
			// An empty code is already rejected above, so this compares a non-empty entry against
			// verifyCode.
			if (!TextUtils.isEmpty(str) && !str.equals(verifyCode)) {
				Toast.makeText(context, "验证码输入不正确", Toast.LENGTH_LONG).show();
			} else {
				hideKeyboard();
				try {
					// The dialog is dismissed by authorizationCallback on both response and
					// failure.
					ProgressHelper.show(context);
					apiClient.login(phoneNumber, str,
							com.fentenix.pas.b.a_2.a(context), cid, authorizationCallback);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard() {

		if (this == null)
			return;

		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		View v = getCurrentFocus();
		if (imm == null || v == null || v.getWindowToken() == null)
			return;

		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * 清除电话号码
	 */
	private void clearPhoneNumber() {
		phoneEditText.setText("");
	}

	@Override
	public void onClick(View v) {

		// Dispatches by view id; jump_back goes to the main screen while login, clear and get-code
		// call the matching private methods.
		switch (v.getId()) {
		case R.id.bt_back:
			hideKeyboard();
			finish();
			break;
		case R.id.jump_back:
			goToMain();
			break;
		case R.id.login:
			login();
			break;
		case R.id.iv_clear_all_phone:
			clearPhoneNumber();
			break;
		case R.id.bt_get_code:
			requestVerifyCode();
			break;
		}

	}

	private void setPushTags() {

		// Reads the values saved by authorizationCallback; if either is empty no tags are set.
		String phone = PrefsUtils.getString(getApplicationContext(), "LOGIN_NAME");
		String token = PrefsUtils.getString(getApplicationContext(), "TOKEN");
		PushManager.getInstance().getClientid(context);
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(token)) {
			return;
		}

		// Each comma-separated part of the saved phone text becomes one tag, so a single number
		// yields one tag.
		String[] nyWords = phone.toString().split(",");
		Tag[] tags = new Tag[nyWords.length];
		for (int i = 0; i < nyWords.length; i++) {
			Tag t = new Tag();
			t.setName(nyWords[i]);
			tags[i] = t;
		}
		PushManager.getInstance().initialize(this.getApplicationContext());
		int result = PushManager.getInstance().setTag(context, tags);
		String tagInfo = null;
		// Maps the setTag result to a log message: 0 is success, 20001 too many tags, anything
		// else a failure.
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored so callbacks and inner classes use this activity as their Context.
		context = ActLoginActivity.this;
		setContentView(R.layout.activity_get_pak_price);
		loginType = getIntent().getStringExtra("LOGINTYPE");
		// initViews runs first because bindListeners attaches to the views it looks up.
		initViews();
		registerSmsReceiver();
		bindListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops later ticks from updating the button after the activity is gone; the
		// receiver registered in onCreate is released below.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}

		if (smsReceiver != null) {
			unregisterReceiver(smsReceiver);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back opens MainTabActivity with CLEAR_TOP and SINGLE_TOP, which reuses an existing
		// instance in the task and removes activities above it, then closes this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(context, MainTabActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public void registerSmsReceiver() {
		smsFilter = new IntentFilter();
		smsFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		// Registered with the highest priority value the filter accepts.
		smsFilter.setPriority(Integer.MAX_VALUE);

		smsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getExtras() != null) {
					// Each entry in pdus is one raw SMS part, decoded separately with
					// SmsMessage.createFromPdu.
					Object[] ob = (Object[]) intent.getExtras().get("pdus");
					for (Object b : ob) {
						SmsMessage sms = SmsMessage.createFromPdu((byte[]) b);
						String message = sms.getMessageBody();
						Log.d("短信内容", "message：" + (message == null ? 0 : message.length()));
						String from = sms.getOriginatingAddress();
						Log.d("短信来源", "from ：" + from);

						if (!TextUtils.isEmpty(from)
								&& !TextUtils.isEmpty(message)) {
							// Only bodies containing the fixed keyword are searched for a code; a
							// found code is posted as message 1003 to messageHandler.
							if (message.contains("爱贝")) {
								String code = extractCode(message);
								if (!TextUtils.isEmpty(code)) {
									// 代表使用handler跟主线程通讯
									Message msg = new Message();
									// 指定int类型的消息标志，方便接收端进行消息的判断
									msg.what = 1003;
									Bundle data = new Bundle();
									data.putString("messagecode", code);
									msg.setData(data);
									messageHandler.sendMessage(msg);
								}
							}
						}
					}
				}
			}
		};
		this.registerReceiver(smsReceiver, smsFilter);
	}

	/**
	 * Created as a field initialiser, so it binds to the looper of the thread building the
	 * activity, the main thread, and its handling runs there.
	 */
	private final Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001:
				Log.d(TAG, "Set alias in handler.");
				break;

			case 1003:
				String code = msg.getData().getString("messagecode");
				// Setting the text fires the code field's watcher, which enables login when the
				// code has six characters.
				codeEditText.setText(code);
				break;
			default:
				Log.i(TAG, "Unhandled msg - " + msg.what);
			}
		}
	};
}
