/*
 * Drives the card-payment step where the user enters an SMS verification code, then hands the code
 * to PayCallback and reacts to what it reports back. onCreate reads the verify items from the
 * launching intent, builds the views and starts a resend countdown. It also registers a receiver
 * that pulls a six-digit code from incoming SMS into the input field. The field opens a
 * KeyboardPopup in place of the system keyboard. PayCallback requests are given `handler`, whose
 * arg1 result codes drive dialogs, navigation, the countdown and the final success, cancel or
 * failure callback; the countdown timer also posts to that handler, using msg.what.
 */
package com.fentenix.cardpay.fastpay.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentenix.cardpay.model.data.CardInfo;
import com.fentenix.cardpay.model.data.response.CardInfoResponse;
import com.fentenix.cardpay.core.PayCallback;
import com.fentenix.cardpay.common.res.ResourceUtil;
import com.fentenix.cardpay.common.widget.Dialogs.DialogBuilder;
import com.fentenix.cardpay.common.widget.KeyboardPopup;
import com.fentenix.cardpay.common.widget.KeyInputListener;
import com.fentenix.cardpay.stats.Analytics;
import com.fentenix.cardpay.fastpay.view.TitleBarView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 类说明：一键支付--验证码录入页码
 */
public class VerificationCodeActivity extends BaseActivity
		implements View.OnClickListener, View.OnTouchListener {

	private static final String TAG = VerificationCodeActivity.class
			.getSimpleName();

	private TitleBarView titleBar;

	private TextView tipsText;
	private EditText codeEditText;
	private Button nextButton;

	private Button getCodeButton;
	private TextView codeTipText;

	/**
	 * Created in onTouch only when no keyboard popup is showing; onDestroy dismisses its dialog if
	 * it is still open.
	 */
	private KeyboardPopup dialogHelper;

	private Context context;

	/**
	 * Replaced by the response's verify items when the intent carries a "verify" extra;
	 * readIntentData scans it for the tip text and the countdown length.
	 */
	private CardInfo[] verifyItems = new CardInfo[0];

	/** 倒计时 */
	private int smsTimeout = 60;
	/**
	 * These two values travel in msg.what, while PayCallback results are read from msg.arg1, so
	 * the handler checks them in two separate switches.
	 */
	private final int MSG_COUNTDOWN = 10001;
	private final int MSG_COUNTDOWN_END = 10002;
	/**
	 * The task is replaced on every startCountdown call; the timer thread only posts messages, and
	 * all widget changes happen on the handler's thread.
	 */
	private Timer countdownTimer;
	private TimerTask countdownTask;

	/** 拦截短信的广播 */
	private IntentFilter smsFilter;
	/**
	 * Registered at the end of onCreate; it passes extracted codes to smsHandler rather than
	 * touching views from the broadcast callback.
	 */
	private BroadcastReceiver smsReceiver;

	// 截取验证码
	private String codePattern = "(?<!\\d)\\d{6}(?!\\d)";

	private RelativeLayout backLayout;

	/**
	 * Receives only the what == 1 messages built by the SMS receiver, with the code stored under
	 * "messagecode".
	 */
	private Handler smsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				Bundle b = msg.getData();
				String code = b.getString("messagecode");
				// Setting the text fires the TextWatcher in initViews, so an auto-filled six-digit
				// code also enables the next button.
				codeEditText.setText(code);
				codeEditText.setSelection(codeEditText.getText().toString()
						.length());
			}
			default:
				break;
			}
		}
	};

	/**
	 * 从短信中提取验证码
	 * 
	 * @param messageBody
	 *            短信内容
	 */
	private String extractVerifyCode(String messageBody) {
		// Returns null when the body is empty or nothing matches. The pattern wants exactly six
		// digits with no digit directly before or after, so "code 123456." gives "123456", while a
		// run of seven digits gives no match.
		String verifyCode = null;
		if (!TextUtils.isEmpty(messageBody)) {
			Pattern p = Pattern.compile(codePattern);
			Matcher m = p.matcher(messageBody);
			if (m.find()) {
				verifyCode = m.group();
			}
		}
		return verifyCode;
	}

	/**
	 * 处理安全键盘的输入
	 * 
	 * @param operation
	 *            键盘操作:add/delete/clear
	 */
	private void handleKeyInput(int operation, EditText input, String value) {
		// Edits at the cursor for the custom keyboard: 1 inserts, 2 deletes the character before
		// the cursor, 3 clears the field.
		int index = input.getSelectionStart();
		// 输入的内容
		Editable edit = input.getText();
		switch (operation) {
		case 1:
			// With "12|34" (cursor at 2), inserting "5" gives "125|34" and the cursor moves to 3;
			// when the cursor is already at the end it stays at the new end.
			if (index == input.getText().toString().length()) {
				edit.insert(index, value);
				input.setSelection(input.getText().toString().length());
			} else {
				edit.insert(index, value);
				input.setSelection(index + 1);
			}
			break;
		case 2:
			// A cursor at position 0 has nothing before it, so delete does nothing there.
			if (index > 0) {
				edit.delete(index - 1, index);
			}
			break;
		case 3:
			input.setText("");
			break;
		}
		Log.d("position", "当前光标位置: " + input.getSelectionStart());

	}

	/**
	 * Kept as a field because the clickable span reads it later, when the link is tapped, not when
	 * the dialog is built.
	 */
	String phoneNumber = "";

	private void showTipDialog(String title, String tip, String phoneNum) {
		// Hyphens are removed so the number can go into a tel: URI and the link text; for example
		// "12-34" becomes "1234".
		if (phoneNum.indexOf("-") != -1) {
			phoneNumber = new String(phoneNum).replace("-", "");
		} else {
			phoneNumber = phoneNum;
		}
		DialogBuilder builder = new DialogBuilder(this);
		builder.setTitle(title);
		View contentView = LayoutInflater.from(context)
				.inflate(
						ResourceUtil.getLayoutId(this,
								"oneclick_common_tip_layout"),
						null);
		ImageView imageView = (ImageView) contentView.findViewById(ResourceUtil
				.getId(context, "image_tip"));
		imageView.setVisibility(View.GONE);
		TextView textView = (TextView) contentView.findViewById(ResourceUtil.getId(
				context, "tv_tip"));
		textView.setPadding(34, 34, 34, 34);
		textView.setText(tip);

		SpannableString spannable = new SpannableString(phoneNumber);

		ClickableSpan clickableSpan = new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				// ACTION_DIAL only opens the dialer with the number filled in; the user still has
				// to place the call.
				Intent phoneIntent = new Intent("android.intent.action.DIAL",
						Uri.parse("tel:" + phoneNumber));

				context.startActivity(phoneIntent);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(ResourceUtil.getColor(context,
						"iapppay_oneclick_33b5e5_blue"));
				ds.setUnderlineText(true);

			}

		};
		spannable.setSpan(clickableSpan, 0, phoneNumber.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// A highlight color of 0 is fully transparent, so tapping the link leaves no colored
		// background.
		textView.setHighlightColor(0);
		// The number is appended after the tip text, so only the number is underlined and
		// clickable.
		textView.append(spannable);
		textView.setMovementMethod(LinkMovementMethod.getInstance());

		builder.setView(contentView);
		builder.setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

		});
		builder.show();
	}

	private void readIntentData() {
		// verify
		CardInfoResponse response = (CardInfoResponse) getIntent()
				.getSerializableExtra("verify");

		// Without a "verify" extra the field keeps its default array.
		if (response != null) {
			verifyItems = response.getVerifyItems();
		}

		// 获取提示信息
		if (verifyItems != null) {
			for (CardInfo item : verifyItems) {
				if (item.key.equals("SmsCheckTip")) {
					smsTip = item.value;
				}
				if (item.key.equals("GetSmsTime")) {
					// GetSmsTime must be a decimal integer string, because Integer.parseInt reads
					// it as the countdown length in seconds.
					smsTimeout = Integer.parseInt(item.value);
				}
			}
		}
	}

	private void initTitleBar() {
		View titleBarView = findViewById(ResourceUtil
				.getId(VerificationCodeActivity.this,
						"fentenix_oneclick_title_bar"));
		this.titleBar = new TitleBarView(VerificationCodeActivity.this,
				titleBarView);
		titleBar.setTitle(ResourceUtil.getStringId(this, "bank_input_bank_phone_title"));
		titleBar.setSubTitle(ResourceUtil.getStringId(this, "bank_common_sub_title"));
		titleBar.setRightButton(-1, 8);
		backLayout = (RelativeLayout) titleBarView.findViewById(ResourceUtil
				.getId(this, "title_bar_layout_back"));
		backLayout.setOnClickListener(this);
	}

	/**
	 * Default tip text; readIntentData can replace it, and it must run before initViews, which
	 * shows this value.
	 */
	private String smsTip = "短信提示";

	/**
	 * 初始化视图
	 */
	private void initViews() {
		tipsText = (TextView) findViewById(ResourceUtil.getId(
				VerificationCodeActivity.this, "tv_tips"));
		tipsText.setText(smsTip);

		codeEditText = (EditText) findViewById(ResourceUtil.getId(this,
				"edit_verification_code"));
		codeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Stops the system keyboard from opening so that only the KeyboardPopup started from
		// onTouch is used.
		this.setSoftInputHidden(codeEditText, false);
		codeEditText.setFocusable(false);
		codeEditText.setFocusableInTouchMode(true);
		codeEditText.setOnTouchListener(this);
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
				String contents = s.toString();
				// Spaces are removed before counting; four or more remaining characters enable the
				// next button, and fewer disable it.
				if (s.length() >= 1) {
					contents = contents.replace(" ", "").trim();
					if (!TextUtils.isEmpty(contents) && contents.length() >= 4) {
						nextButton.setEnabled(true);
					} else {
						nextButton.setEnabled(false);
					}
				}
			}
		});
		nextButton = (Button) findViewById(ResourceUtil.getId(this,
				"nextStepButton"));
		nextButton.setEnabled(false);
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The entered code is sent as a single item keyed "VerifyCode"; the result comes
				// back through `handler` as an arg1 code.
				CardInfo item = new CardInfo();
				item.key = "VerifyCode";
				item.value = codeEditText.getEditableText().toString();
				CardInfo[] data = new CardInfo[] { item };
				Analytics.onEvent("010204", null);
				PayCallback.submitVerifyItems(VerificationCodeActivity.this, "verifycode",
						data, handler);
			}
		});

		getCodeButton = (Button) findViewById(ResourceUtil.getId(this,
				"btn_verification_code"));
		getCodeButton
				.setBackgroundResource(ResourceUtil
						.getDrawableId(context,
								"fentenix_oneclick_confrim_selector"));
		// Starts disabled; in this first listener a tap only restarts the countdown. The
		// end-of-countdown message later installs a listener that asks PayCallback to resend the
		// code.
		getCodeButton.setEnabled(false);
		getCodeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytics.onEvent("010205", null);
				// 倒计时
				startCountdown();
			}
		});

		codeTipText = (TextView) findViewById(ResourceUtil.getId(
				VerificationCodeActivity.this, "tv_tip_verification_code"));
		// Opens a help dialog whose phone number, taken from a string resource, can be tapped to
		// dial.
		codeTipText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTipDialog(
						"收不到验证码",
						ResourceUtil.getString(context, "verification_code_tip"),
						ResourceUtil.getString(
								context, "verification_code_tip_phoneNum"));
			}
		});
	}

	public void setSoftInputHidden(EditText editText, boolean isShow) {
		// API level 10 and below have no hook for hiding the keyboard on focus, so the field takes
		// no input type and the system keyboard never opens.
		if (Build.VERSION.SDK_INT <= 10) {
			editText.setInputType(InputType.TYPE_NULL);
		} else {
			// 不弹出系统软键盘，两个方法名分别尝试
			Class<EditText> cls = EditText.class;
			// Each method name is tried in its own try block, so a missing first method does not
			// skip the second; reflection failures are ignored.
			try {
				Method setShowSoftInputOnFocus = cls.getMethod(
						"setShowSoftInputOnFocus", boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(editText, false);
			} catch (Exception e) {
			}
			try {
				Method setSoftInputShownOnFocus = cls.getMethod(
						"setSoftInputShownOnFocus", boolean.class);
				setSoftInputShownOnFocus.setAccessible(true);
				setSoftInputShownOnFocus.invoke(editText, false);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onCleanup() {
		super.onCleanup();
	}

	/**
	 * Initialised when the object is built, before readIntentData runs; startCountdown reloads it
	 * from smsTimeout each time it starts.
	 */
	int countdownSeconds = smsTimeout;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// The tick shows the current count, reading countdownSeconds when the message is
			// handled.
			switch (msg.what) {
			case MSG_COUNTDOWN: {
				// 进入倒计时
				getCodeButton.setText("重新获取(" + countdownSeconds + ")");
				getCodeButton.setEnabled(false);
				getCodeButton
						.setBackgroundResource(ResourceUtil
								.getDrawableId(context,
										"fentenix_oneclick_confrim_selector"));
			}
				break;
			case MSG_COUNTDOWN_END: {
				// 倒计时结束
				getCodeButton.setText("重新获取");
				getCodeButton.setEnabled(true);
				getCodeButton
						.setBackgroundResource(ResourceUtil
								.getDrawableId(context,
										"fentenix_oneclick_confrim_selector"));
				// From here on the button asks PayCallback to resend the code, with this handler,
				// instead of only restarting the timer.
				getCodeButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Analytics.onEvent("010205", null);
						// 重获验证码
						PayCallback.resendVerifyCode(VerificationCodeActivity.this,
								VerificationCodeActivity.this.handler);
					}
				});
			}
				break;

			default:
				break;
			}

			switch (msg.arg1) {
			case 20310: {
				// 重新请求验证码
				PayCallback.requestVerifyCode(VerificationCodeActivity.this, "verifycode", this);
			}
				break;
			case 20510:
				// 发送验证码
			{
				// 20510 means the code was sent: the button is locked and the countdown restarts
				// from smsTimeout.
				getCodeButton.setText("重新获取(" + countdownSeconds + ")");
				getCodeButton.setEnabled(false);
				// 开始计数器计数
				startCountdown();
				Toast.makeText(VerificationCodeActivity.this, "短信验证码已经下发",
						Toast.LENGTH_LONG).show();

			}
				break;
			case 20311: {
				// 数据错误
				final String errorMessage = (String) msg.obj;
				DialogBuilder b = new DialogBuilder(
						VerificationCodeActivity.this);
				b.setTitle("提示");
				b.setMessage((String) msg.obj);
				b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 取消异步加载，删除视图，退出接口
						finishPay();
						PayCallback.PayCallbackDefault.onFailure(-1,
								errorMessage);
					}
				});
				b.show();
				b.setButtonBackground(
						VerificationCodeActivity.this,
						"fentenix_oneclick_confirm_disable");
				Map<String, String> false_stats = new HashMap<String, String>();
				false_stats.put("msg", "-97");
				false_stats.put("code", "-1");
				Analytics.onEvent("98",false_stats);
			}
				break;
			case 20511: {
				// For 20511, an arg2 of 107 is handled by requesting the code again; any other
				// arg2 shows the error and logs the failure event.
				if (msg.arg2 == 107) {
					PayCallback.requestVerifyCode(VerificationCodeActivity.this, "verifycode", this);
				} else {
					PayCallback.showError(
							VerificationCodeActivity.this, (String) msg.obj);
					Map<String, String> false_stats = new HashMap<String, String>();
					false_stats.put("msg", "-97");
					false_stats.put("code", "-1");
					Analytics.onEvent("98",false_stats);
				}
			}
				break;
			case 20312: {
				final CardInfoResponse response = (CardInfoResponse) msg.obj;
				// With no nextAction, result codes 0 to 5 end the payment as cancelled once the
				// user confirms; other codes only show an error and the user stays on this screen.
				if (TextUtils.isEmpty(response.nextAction)) {
					if (response.getResult().code >= 0 && response.getResult().code <= 5) {
						DialogBuilder builder = new DialogBuilder(
								VerificationCodeActivity.this);
						builder.setTitle("提示");
						builder.setMessage(response.getResult().message);
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 取消异步加载，删除视图，退出接口
								finishPay();
								PayCallback.PayCallbackDefault.onCancel();
							}
						});
						builder.show();
						builder.setButtonBackground(
								VerificationCodeActivity.this,
								"fentenix_oneclick_confirm_disable");
					} else {
						PayCallback.showError(
								VerificationCodeActivity.this,
								response.getResult().message);
						Map<String, String> false_stats = new HashMap<String, String>();
						false_stats.put("msg", "-97");
						false_stats.put("code", "-1");
						Analytics.onEvent("98",false_stats);
					}
				} else {
					if (!TextUtils.isEmpty(response.nextAction)
							&& response.nextAction.equalsIgnoreCase("cardno")) {
						Intent intent = new Intent(VerificationCodeActivity.this,
								InputBankCarNoActivity.class);
						// CLEAR_TOP brings back an existing card-number screen and closes the
						// activities above it, including this one.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						Toast.makeText(VerificationCodeActivity.this,
								response.getResult().message, Toast.LENGTH_LONG).show();
					} else if (!TextUtils.isEmpty(response.nextAction)
							&& response.nextAction.equalsIgnoreCase("cardinfo")) {
						Intent intent = new Intent(VerificationCodeActivity.this,
								InputBankCarMoreInfoActivity.class);
						// REORDER_TO_FRONT reuses an existing more-info screen, and this screen is
						// then finished explicitly.
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);
						Toast.makeText(VerificationCodeActivity.this,
								response.getResult().message, Toast.LENGTH_LONG).show();
						finish();
					} else if (!TextUtils.isEmpty(response.nextAction)
							&& response.nextAction.equalsIgnoreCase("exit")) {

						DialogBuilder builder = new DialogBuilder(
								VerificationCodeActivity.this);
						builder.setTitle("提示");
						builder.setMessage(response.getResult().message);
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 取消异步加载，删除视图，退出接口
								finishPay();
								// An "exit" action ends the payment with the server's own result
								// code and message, and that code is also written into the stats
								// event.
								PayCallback.PayCallbackDefault.onFailure(  response.getResult().code, response.getResult().message);
							}
						});
						builder.show();
						builder.setButtonBackground(
								VerificationCodeActivity.this,
								"fentenix_oneclick_confirm_disable");
						
						Map<String, String> false_stats = new HashMap<String, String>();
						false_stats.put("msg", "-97");
						false_stats.put("code", ""+response.getResult().code);
						Analytics.onEvent("98",false_stats);
					} else {
						PayCallback.showError(
								VerificationCodeActivity.this,
								response.getResult().message);
						Map<String, String> false_stats = new HashMap<String, String>();
						false_stats.put("msg", "-97");
						false_stats.put("code", "-1");
						Analytics.onEvent("98",false_stats);
					}
				}
			}
				break;
			case 20411: {
				// 异常错误，且退出
				final String errorMessage = (String) msg.obj;
				DialogBuilder b = new DialogBuilder(
						VerificationCodeActivity.this);
				b.setTitle("提示");
				b.setMessage((String) msg.obj);
				b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 取消异步加载，删除视图，退出接口,返回原调用activity
						finishPay();
						PayCallback.PayCallbackDefault.onFailure(-1,
								errorMessage);
					}
				});
				b.show();
				b.setButtonBackground(VerificationCodeActivity.this,
						"fentenix_oneclick_confirm_disable");
				
				Map<String, String> false_stats = new HashMap<String, String>();
				false_stats.put("msg", "-1");
				Analytics.onEvent("100",false_stats);
			}
				break;
			case 20412: {
				PayCallback.showError(VerificationCodeActivity.this, (String) msg.obj);
				
				Map<String, String> false_stats = new HashMap<String, String>();
				false_stats.put("msg", "-9");
				Analytics.onEvent("100",false_stats);
			}
				break;
			case 20413: {
				// 异常错误，且退出
				DialogBuilder b = new DialogBuilder(
						VerificationCodeActivity.this);
				b.setTitle("提示");
				b.setMessage((String) msg.obj);
				b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 取消异步加载，删除视图，退出接口,返回原调用activity
						finishPay();
						PayCallback.PayCallbackDefault.onCancel();
					}
				});
				b.show();
				b.setButtonBackground(VerificationCodeActivity.this,
						"fentenix_oneclick_confirm_disable");
			}
				break;
			// 20410 is the success path: the payment flow closes and the default callback's
			// onSuccess runs.
			case 20410: {
				// 取消异步加载，退出接口
				finishPay();
				PayCallback.PayCallbackDefault.onSuccess();

				Map<String, String> false_stats = new HashMap<String, String>();
				false_stats.put("msg", "0");
				Analytics.onEvent("100",false_stats);
			}
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}

	};

	/**
	 * Restarts the countdown from smsTimeout and drops any earlier task before creating a new one.
	 * With smsTimeout 60, the first tick runs at once and shows 60, then the count falls by one
	 * every second. When it reaches 1, 0 and -1 the end message is posted, and at -1 the task
	 * cancels itself and the count is set to 0. A timeout of 0 or less skips the timer and posts
	 * the end message at once.
	 */
	public void startCountdown() {
		countdownSeconds = smsTimeout;
		// Cancelling the old task stops two tasks from decrementing the same counter together.
		if (countdownTask != null) {
			countdownTask.cancel();
			countdownTask = null;
		}
		countdownTimer = new Timer();
		countdownTask = new TimerTask() {

			@Override
			public void run() {
				// Runs on the timer thread, so it only posts messages; the handler updates the
				// button.
				if (countdownSeconds > 1) {
					// 启动计数器--刷新UI
					handler.sendEmptyMessage(MSG_COUNTDOWN);
				} else {
					handler.sendEmptyMessage(MSG_COUNTDOWN_END);
				}

				// 计数器减值
				if (countdownSeconds < 0) {
					if (countdownTask != null) {
						countdownTask.cancel();
					}
					countdownTask = null;
					countdownSeconds = 0;
				} else {
					countdownSeconds--;
				}
			}
		};

		// 启动计时器
		if (countdownSeconds > 0) {
			countdownTimer.schedule(countdownTask, 0, 1000);
		} else {
			handler.sendEmptyMessage(MSG_COUNTDOWN_END);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	/**
	 * 类说明：按钮响应
	 */
	public void onClick(View v) {
		// Only the back area of the title bar is handled; other views that use this listener are
		// ignored.
		if (v.getId() == ResourceUtil.getId(this, "title_bar_layout_back")) {
			Analytics.onEvent("010203", null);			
			// As the root activity, going back ends the whole payment as cancelled; otherwise only
			// this screen closes and the previous one shows again.
			if(isRootActivity){
				// 取消异步加载，删除视图，退出接口
				finishPay();
				PayCallback.PayCallbackDefault.onCancel();
				Map<String, String> false_stats = new HashMap<String, String>();
				false_stats.put("msg", "-9");
				Analytics.onEvent("100",false_stats);
				
			}else{
				Analytics.onEvent("010203", null);
				finish();
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Keeps the system keyboard hidden and the layout fixed, because input comes from the
		// KeyboardPopup.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);// 隐藏软键盘
		setContentView(ResourceUtil
				.getLayoutId(VerificationCodeActivity.this,
						"fentenix_oneclickpay_layout_input_verificode"));

		context = this;

		// Must run before initViews and startCountdown, which read smsTip and smsTimeout.
		readIntentData();

		// 初始化title
		initTitleBar();
		// 初始化视图
		initViews();

		// The countdown starts as soon as the screen opens, so resending stays locked for
		// smsTimeout seconds.
		startCountdown();
		// 监听短信广播
		smsFilter = new IntentFilter();
		smsFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		// Maximum priority makes this receiver one of the first to get each SMS_RECEIVED
		// broadcast.
		smsFilter.setPriority(Integer.MAX_VALUE);
		smsReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// A single broadcast can carry several PDUs; each one is parsed and checked on its
				// own.
				Object[] pdus = (Object[]) intent.getExtras().get("pdus");
				for (Object pdu : pdus) {
					byte[] pdusdata = (byte[]) pdu;
					// 获取短信对象
					SmsMessage message = SmsMessage.createFromPdu(pdusdata);
					// 获取短信内容
					String messagebody = message.getMessageBody();
					// 获取短信的发送者
					String from = message.getOriginatingAddress();
					Log.d("短信来源", "from ：" + from);
					// Messages with no sender address are skipped; any other message that contains
					// a six-digit code fills the field.
					if (!TextUtils.isEmpty(from)) {
						// 截取验证码
						String code = extractVerifyCode(messagebody);
						if (!TextUtils.isEmpty(code)) {
							Message msg = new Message();
							msg.what = 1;
							Bundle bl = new Bundle();
							bl.putString("messagecode", code);
							msg.setData(bl);
							smsHandler.sendMessage(msg);
						}
					}
				}
			}
		};
		registerReceiver(smsReceiver, smsFilter);
		// Read after the receiver is set up; it is used only in onClick, which cannot run before
		// onCreate returns.
		isRootActivity = getIntent().getBooleanExtra("rootActivity", false);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		// Both branches build a plain ProgressDialog; onPrepareDialog sets it up only for id 0.
		case 0: {
			ProgressDialog loadDialog = new ProgressDialog(this);
			dialog = loadDialog;
		}
			break;
		default: {
			ProgressDialog loadDialog = new ProgressDialog(this);
			dialog = loadDialog;
		}
			break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		// Closes the keyboard popup if it is still showing, so it is not left attached to a
		// destroyed activity.
		if (dialogHelper != null && dialogHelper.keyboardDialog != null
				&& dialogHelper.keyboardDialog.isShowing()) {
			dialogHelper.keyboardDialog.dismiss();
			dialogHelper.keyboardDialog = null;
		}
		unregisterReceiver(smsReceiver);
		super.onDestroy();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 0: {
			ProgressDialog loadDialog = (ProgressDialog) dialog;
			// Dialog 0 cannot be cancelled by the user and shows a loading message for the bank
			// card details.
			loadDialog.setCancelable(false);
			loadDialog.setMessage("正在获取银行卡信息...");
		}
			break;
		default:
			super.onPrepareDialog(id, dialog);
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The popup opens on finger-up, and a new one is built only when none is showing, so
		// repeated taps do not stack popups.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (dialogHelper == null || dialogHelper.keyboardDialog == null
					|| !dialogHelper.keyboardDialog.isShowing()) {
				dialogHelper = new KeyboardPopup(this, new KeyInputListener() {
					@Override
					public void onKeyInput(int operation, String value) {
						handleKeyInput(operation, codeEditText, value);
					}
				}, 2);
				dialogHelper.show();
			}
		}
		// Returning false lets the EditText handle the touch too, so the cursor still moves to the
		// tapped position.
		return false;
	}

}
