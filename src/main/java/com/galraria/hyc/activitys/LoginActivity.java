/*
 * Drives a phone-number login screen: the user enters an 11-digit mobile number, requests an SMS
 * code, types or receives the 6-digit code, and submits it with an optional promoter id. Text
 * watchers enable and disable the buttons. getCodeListener and loginListener check the input, then
 * send requests on an IO thread with the results delivered on the main thread. A MyCount countdown
 * spaces out code requests. An SMS receiver set up by initFindSMS pulls a code from incoming
 * messages and passes it to mHandler, which writes it into the code field. The view fields must be
 * bound by ButterKnife.bind in onCreate before any listener runs, and onDestroy cancels the timer
 * and unregisters the receiver.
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.galraria.hyc.R;
import com.galraria.hyc.http.Api.ApiUtils;
import com.galraria.hyc.http.function.HttpResultFunction;
import com.galraria.hyc.http.model.AppLoginVO;
import com.galraria.hyc.http.model.BaseResponse;
import com.galraria.hyc.utils.PhoneNumTools;
import com.galraria.hyc.utils.PreferencesUtils;
import com.galraria.hyc.utils.SpreadIdTools;
import com.galraria.hyc.utils.StringUtils;
import com.galraria.hyc.utils.ToastRunOnUiThreadTool;
import com.tendcloud.tenddata.TCAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Message codes for mHandler; only MSG_SMS_TAGS leads to an action, and MSG_SET_ALIAS is
     * matched and ignored.
     */
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;
    private static final int MSG_SMS_TAGS = 1003;

    /**
     * Filled by LoginActivity_ViewBinding when ButterKnife.bind runs in onCreate, so these stay
     * null until then and are null again after unbind.
     */
    EditText etTelephone;
    EditText et_spreadId;//推客id
    Button btGetCode;
    EditText etCode;
    Button login;
    ImageView ivClearAllPhone;
    LinearLayout ll_tg;
    LinearLayout enter_spreadId;

    /**
     * A single 60-second countdown ticking every second, created with the activity and reused:
     * start restarts it and cancel stops it, so the button label counts down from about 60 before
     * onFinish re-enables the button.
     */
    private MyCount mc = new MyCount(60 * 1000, 1000);//计时器
    private IntentFilter filter;
    private BroadcastReceiver smsReceiver;
    /**
     * Matches a run of exactly six digits with no digit on either side, e.g. "code 123456 valid 5
     * min" yields "123456", while a seven-digit run such as "1234567" yields no match.
     */
    private String patternCoder = "(?<!\\d)\\d{6}(?!\\d)";

    /**
     * Read from the LOGINTYPE intent extra; it is null when the caller passes no such extra.
     */
    private String LoginType;

    // 初始化
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any view field is used, because it fills those fields through
        // LoginActivity_ViewBinding.
        ButterKnife.bind(this);

        initBack();
        setTitle("登陆");
        LoginType = getIntent().getStringExtra("LOGINTYPE");

        //一开始登录按钮不可点击,只有当验证码输入位数正确才可以
        login.setEnabled(false);

        ll_tg.setOnClickListener(this);


        // loginPhone is fixed to empty, so the else branch runs and the get-code button starts
        // disabled until the phone watcher sees exactly 11 characters.
        String loginPhone = "";
        if (!TextUtils.isEmpty(loginPhone)) {
            if (loginPhone.length() == 11) {
                //把读取到的电话号码 设置到TextView里面
                etTelephone.setText(loginPhone);
                etTelephone.setSelection(loginPhone.length());

                //设置自动获取验证码按钮点击
                btGetCode.setEnabled(true);
            }

        } else {
            btGetCode.setEnabled(false);
        }

        // The clear icon starts hidden and is shown later by the phone watcher or the focus
        // listener once the field holds text.
        ivClearAllPhone.setVisibility(View.INVISIBLE);

        login.setOnClickListener(LoginActivity.this);
        btGetCode.setOnClickListener(LoginActivity.this);
        ivClearAllPhone.setOnClickListener(LoginActivity.this);

        //输入框发生变化的监听
        etTelephone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            //文本内容发生变化的监听
            @Override
            public void afterTextChanged(Editable s) {
                // Any edit to the number cancels a running countdown and resets the label, so a
                // new number is not held up by the previous timer; the button is enabled only when
                // the text is exactly 11 characters long.
                if (mc != null) {
                    mc.cancel();
                    btGetCode.setText("立即获取");
                    if (s.toString().length() == 11) {
                        btGetCode.setEnabled(true);
                    }
                }
                if (TextUtils.isEmpty(s.toString())) {
                    ivClearAllPhone.setVisibility(View.INVISIBLE);
                } else {
                    //有文字，显示×
                    ivClearAllPhone.setVisibility(View.VISIBLE);
                }

            }
        });

        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            //文本内容发生变化的监听
            @Override
            public void afterTextChanged(Editable s) {
                // Enables login once the code is exactly 6 characters; other lengths leave the
                // button as it was. This also fires when mHandler inserts a code from an SMS, so
                // an auto-filled code enables login as well.
                if (s.toString().length() == 6) {
                    login.setEnabled(true);
                }

            }
        });


        //判断文本输入框是否获得焦点
        etTelephone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // Shows the clear icon only while the phone field both has focus and holds text.
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //有焦点
                if (hasFocus) {
                    //判断输入框是否不为空
                    if (!TextUtils.isEmpty(etTelephone.getText().toString())) {
                        //显示×
                        ivClearAllPhone.setVisibility(View.VISIBLE);
                    } else {
                        //否则隐藏
                        ivClearAllPhone.setVisibility(View.INVISIBLE);
                    }
                } else {
                    //失去焦点，隐藏×
                    ivClearAllPhone.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    // 初始化监听短信
    public void initFindSMS() {

        // Listens for incoming SMS broadcasts at the highest filter priority; onDestroy
        // unregisters whatever receiver is held in smsReceiver.
        filter = new IntentFilter();
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        //设置最高优先级
        filter.setPriority(Integer.MAX_VALUE);
        smsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getExtras() == null) {
                    return;
                }
                // Each entry in the pdus extra is parsed as its own message, so the code is
                // searched for in each part separately.
                Object[] pdus = (Object[]) intent.getExtras().get("pdus");
                for (Object pdu : pdus) {
                    SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu);

                    String messageBody = sms.getMessageBody();
                    Log.d("短信内容", "message received");

                    //获取到发送方的电话号
                    String from = sms.getOriginatingAddress();
                    Log.d("短信来源", "from ：" + from);
                    // Only messages with a sender and a body that contains the fixed keyword are
                    // searched; a code that is found is posted to mHandler, which writes it into
                    // etCode.
                    if (!TextUtils.isEmpty(from) && !TextUtils.isEmpty(messageBody) && messageBody.contains("爱贝")) {
                        String code = patternCode(messageBody);
                        if (!TextUtils.isEmpty(code)) {
                            Message message = new Message();
                            message.what = MSG_SMS_TAGS;
                            Bundle bundle = new Bundle();
                            bundle.putString("messagecode", code);
                            message.setData(bundle);
                            mHandler.sendMessage(message);
                        }
                    }

                }
            }
        };
        registerReceiver(smsReceiver, filter);

    }

    //Handler Android消息机制
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    break;
                case MSG_SMS_TAGS:
                    Bundle bundle = msg.getData();
                    String messagecode = bundle.getString("messagecode");
                    etCode.setText(messagecode);
                    // Puts the cursor after the inserted code; the setText above also triggers the
                    // etCode watcher, which enables login for a 6-digit code.
                    etCode.setSelection(etCode.length());
                    break;
            }
        }
    };

    //利用正则表达式获取短信内容
    private String patternCode(String patternContent) {
        // Returns only the first six-digit match, or null for empty input or when nothing matches.
        if (TextUtils.isEmpty(patternContent)) {
            return null;
        }
        Pattern p = Pattern.compile(patternCoder);
        Matcher m = p.matcher(patternContent);
        if (m.find()) {
            return m.group();
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        // Routes clicks by view id; onCreate registers this listener on the login, get-code,
        // clear-icon and ll_tg views.
        switch (v.getId()) {
            case R.id.login:
                loginListener();
                break;
            case R.id.bt_get_code:  //获取验证码
                getCodeListener();
                break;
            case R.id.bt_back:
                hideSoftKeyboard();
                finish();
                break;
            case R.id.iv_clear_all_phone:  //清空电话号码输入框中的内容
                clearAllPhoneListener();
                break;
            // Swaps the promoter prompt for the promoter-id input row.
            case R.id.ll_tg:
                ll_tg.setVisibility(View.GONE);
                enter_spreadId.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    //获取验证码
    private void getCodeListener() {
        // The checks run in order (empty, mobile format, length 11); the first failure shows a
        // toast and returns before any request is made.
        if (TextUtils.isEmpty(etTelephone.getText().toString().trim())) {
            Toast.makeText(LoginActivity.this, "手机号不能为空", Toast.LENGTH_LONG).show();
            return;
        }

        if (!PhoneNumTools.isMobileNO(etTelephone.getText().toString().trim())) {
            Toast.makeText(LoginActivity.this, "非手机号", Toast.LENGTH_LONG).show();
            return;
        }

        if (etTelephone.getText().toString().trim().length() != 11) {
            Toast.makeText(LoginActivity.this, "手机号长度不对", Toast.LENGTH_LONG).show();
            return;
        }
        // The request sends the untrimmed text as mobile, while the checks above use the trimmed
        // text.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("mobile", etTelephone.getText().toString());
        ApiUtils.getHycApi(LoginActivity.this).getSMSCode(hashMap).compose(LoginActivity.this.<BaseResponse>bindToLifecycle())
                .onErrorResumeNext(new HttpResultFunction<BaseResponse>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSubscriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        if (response != null) {
                            // On resultCode "1" the countdown starts and the number is saved under
                            // LOGIN_NAME, keeping the button disabled until MyCount.onFinish; on
                            // "-1" the countdown is cancelled and the button re-enabled; any other
                            // code or a null response re-enables the button and shows a message.
                            if ("1".equals(response.resultCode)) {
                                // 发送成功
                                LoginActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mc != null) {
                                            mc.start();
                                            PreferencesUtils.putString(LoginActivity.this, "LOGIN_NAME", etTelephone.getText().toString().trim());
                                        }
                                    }
                                });

                                ToastRunOnUiThreadTool.show(LoginActivity.this, response.message);
                            } else if ("-1".equals(response.resultCode)) {
                                LoginActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mc != null) {
                                            mc.cancel();
                                            btGetCode.setEnabled(true);
                                            btGetCode.setText("获取验证码");
                                        }
                                    }
                                });
                                ToastRunOnUiThreadTool.show(LoginActivity.this, response.message);

                            } else {
                                btGetCode.setEnabled(true);
                                ToastRunOnUiThreadTool.show(LoginActivity.this, response.message);
                            }
                        } else {
                            btGetCode.setEnabled(true);
                            ToastRunOnUiThreadTool.show(LoginActivity.this, "网络连接失败，请稍后再试");
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        btGetCode.setEnabled(true);
                        ToastRunOnUiThreadTool.show(LoginActivity.this, "网络连接失败，请稍后再试");
                    }


                    @Override
                    public void onComplete() {

                    }
                });
        // These run right after subscribing, before any response arrives, so the button stays
        // disabled during the request until a failure branch or the countdown's onFinish
        // re-enables it.
        etCode.requestFocus();
        btGetCode.setEnabled(false);
    }

    /**
     * 获取登录
     */
    private void loginListener() {
        // The promoter id is optional, but a non-empty one must pass checkSpreadId; then the phone
        // is checked for empty and length 11, the code for empty, and the phone for mobile format,
        // stopping with a toast at the first failure.
        String phone = etTelephone.getText().toString().trim();
        String spreadId = et_spreadId.getText().toString().trim();
        if (!TextUtils.isEmpty(spreadId) && !SpreadIdTools.checkSpreadId(spreadId)) {
            Toast.makeText(LoginActivity.this, "推广者ID输入有误", Toast.LENGTH_LONG).show();
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(LoginActivity.this, "手机号不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        if (phone.length() != 11) {
            Toast.makeText(LoginActivity.this, "手机号长度不对", Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(etCode.getText().toString().trim())) {
            Toast.makeText(LoginActivity.this, "验证码不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        if (!PhoneNumTools.isMobileNO(etTelephone.getText().toString().trim())) {
            Toast.makeText(LoginActivity.this, "非手机号", Toast.LENGTH_LONG).show();
            return;
        }


        hideSoftKeyboard();
        try {
            // The progress dialog opened here is closed at the start of both onNext and onError.
            showGifDialog(LoginActivity.this);
            // The request carries mobile and authcode, plus spreadId only when the user entered
            // one.
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("mobile", phone);
            hashMap.put("authcode", etCode.getText().toString().trim());
            if (!TextUtils.isEmpty(spreadId)) {
                hashMap.put("spreadId", spreadId);
            }
            ApiUtils.getHycApi(LoginActivity.this).login(hashMap).compose(LoginActivity.this.<AppLoginVO>bindToLifecycle()).
                    onErrorResumeNext(new HttpResultFunction<AppLoginVO>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableSubscriber<AppLoginVO>() {
                        @Override
                        public void onNext(AppLoginVO response) {
                            closeGifDialog();
                            // On success the account fields from the response are saved to
                            // preferences, a push alias and a success analytics event are recorded
                            // for the phone number, and the activity finishes after a toast.
                            if (response != null && "1".equals(response.resultCode)) {
                                //登录成功
                                PreferencesUtils.putString(LoginActivity.this, "LOGIN_NAME", etTelephone.getText().toString().trim());
                                PreferencesUtils.putString(LoginActivity.this, "TOKEN", etTelephone.getText().toString().trim());
                                PreferencesUtils.putString(LoginActivity.this, "HUIYONGCHE_CAR_LICHENG", response.licheng);
                                PreferencesUtils.putString(LoginActivity.this, "HUIYONGCHE_CAR_SHANGLU", response.shanglu);
                                PreferencesUtils.putString(LoginActivity.this, "ACCOUNT_ID", response.accountId);
                                PreferencesUtils.putString(LoginActivity.this, "HUIYONGCHE_ACCOUNT_NICKNAME", response.name);
                                PreferencesUtils.putString(LoginActivity.this, "HUIYONGCHE_ACCOUNT_IMAGE", response.avatar);


                                if (StringUtils.isNotNull(etTelephone.getText().toString().trim())) {
                                    // 为推送分配别名
                                    JPushInterface.setAlias(getApplicationContext(), 111, etTelephone.getText().toString().trim());

                                    HashMap<String, Object> values = new HashMap<String, Object>();
                                    values.put("手机号", etTelephone.getText().toString().trim());

                                    HashMap<String, Object> productProperties = new HashMap<>();
                                    productProperties.put("phone", etTelephone.getText().toString().trim());
                                    TCAgent.onEvent(LoginActivity.this, "用户注册", "注册成功", productProperties);
                                }
                                // Callbacks already arrive on the main thread through observeOn,
                                // so runOnUiThread runs these runnables right away.
                                LoginActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_LONG).show();
                                        finish();
                                    }
                                });
                            } else {
                                // Any non-success response records a failure analytics event and
                                // shows the server's message.
                                LoginActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        //统计方法
                                        HashMap<String, Object> productProperties = new HashMap<>();
                                        productProperties.put("phone", etTelephone.getText().toString().trim());
                                        TCAgent.onEvent(LoginActivity.this, "用户注册", "注册失败", productProperties);

                                        //登录失败
                                        Toast.makeText(LoginActivity.this, response.message, Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            // A request error closes the dialog, records the same failure event as
                            // a rejected login and shows a generic network message.
                            closeGifDialog();
                            LoginActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    //统计方法
                                    HashMap<String, Object> productProperties = new HashMap<>();
                                    productProperties.put("phone", etTelephone.getText().toString().trim());
                                    TCAgent.onEvent(LoginActivity.this, "用户注册", "注册失败", productProperties);
                                    Toast.makeText(LoginActivity.this, "网络连接失败，请稍后再试", Toast.LENGTH_LONG).show();
                                }
                            });

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 隐藏软键盘
     */
    private void hideSoftKeyboard() {
        // Needs the window token of the focused view, so it does nothing when no view has focus.
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = this.getCurrentFocus();
        if (inputMethodManager != null && currentFocus != null && currentFocus.getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    // 清空电话中的内容
    private void clearAllPhoneListener() {
        // Clearing the field triggers the phone watcher, which cancels the countdown, resets the
        // button label and hides the clear icon.
        etTelephone.setText("");
    }

    //计时器
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            System.out.println("你好");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Date date = new Date(millisUntilFinished);
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss");
            String time = sdf.format(date);
            System.out.println(time);
            // Whole seconds are shown by integer division, e.g. 42700 ms left shows 42.
            btGetCode.setText("重新获取(" + millisUntilFinished / 1000 + ")");
        }

        @Override
        public void onFinish() {
            btGetCode.setEnabled(true);
            btGetCode.setText("重新获取");
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops onTick and onFinish from touching views after destruction;
        // the receiver is unregistered only if initFindSMS created one.
        super.onDestroy();
        if (mc != null) {
            mc.cancel();
        }
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
        }
    }

    @Override
    protected int getContentViewId() {
        // Supplies the activity_login layout whose views LoginActivity_ViewBinding looks up by id.
        return R.layout.activity_login;
    }
}
