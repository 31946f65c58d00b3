/*
 * Collects a bank card number with an in-app number pad and sends it for lookup. The EditText
 * never brings up the system keyboard; instead a KeyboardPopup is shown 5 ms after creation and
 * again whenever the field is touched, and its keys are applied through applyInput. Once at least
 * 14 digits are present, the next button sends the number through PayCallback.query together with
 * handler. MainHandler reads the reply from arg1 and obj, then opens the more-info screen or shows
 * an error dialog or toast. Every back path ends the pay activities, reports cancel and tracks the
 * cancel event.
 */
package com.fentenix.cardpay.fastpay.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentenix.cardpay.config.AppConfig;
import com.fentenix.cardpay.CardPaySdk;
import com.fentenix.cardpay.bean.card.CardInfo;
import com.fentenix.cardpay.bean.card.response.CardInfoResponse;
import com.fentenix.cardpay.callback.PayCallback;
import com.fentenix.cardpay.view.res.ResourceUtil;
import com.fentenix.cardpay.view.widget.Dialogs.DialogBuilder;
import com.fentenix.cardpay.view.widget.KeyboardPopup;
import com.fentenix.cardpay.view.widget.KeyInputListener;
import com.fentenix.cardpay.util.Analytics;
import com.fentenix.cardpay.util.InputFormatter;
import com.fentenix.cardpay.util.Logger;
import com.fentenix.cardpay.fastpay.model.InputItemConfig;
import com.fentenix.cardpay.fastpay.util.KeyboardUtil;
import com.fentenix.cardpay.fastpay.view.TitleBarView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 输入银行卡页面
 *
 */
public class InputBankCarNoActivity extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener {
    private static final String TAG = InputBankCarNoActivity.class.getSimpleName();
    private TitleBarView titleBar;
    private RelativeLayout titleBarBack;
    private EditText cardNumberEdit;
    private Button nextButton;
    private TextView masterTitle;
    private TextView tipValue;
    private ImageView clearButton;
    private LinearLayout tipLayout;

    private Context activity;

    /**
     * The number pad popup currently in use, or null. onTouch, the delayed handler message and the
     * next button all create or drop it, and onTouch builds a new one only when none is showing.
     */
    private KeyboardPopup loadingHelper;

    /**
     * Bound to the main looper, so query replies and the delayed keypad message are handled on the
     * UI thread, where views may be touched.
     */
    private MainHandler handler = new MainHandler(Looper.getMainLooper());

    private void initTitleBar() {
        // 初始化标题控件
        View titleBarViewContainer = findViewById(ResourceUtil.getId(this, "fentenix_oneclick_title_bar"));
        titleBar = new TitleBarView(this, titleBarViewContainer);
        titleBar.setTitle(ResourceUtil.getString(this, "card_no"));
        titleBar.setSubTitle(ResourceUtil.getString(this, "bank_common_sub_title"));
        // set右边两个按钮
        titleBar.setButtonVisibility(-1, View.GONE);

        titleBarBack = (RelativeLayout) titleBarViewContainer
                .findViewById(ResourceUtil.getId(this, "title_bar_layout_back"));
        titleBarBack.setOnClickListener(this);
    }

    private void initNextButton() {
        nextButton = (Button) findViewById(ResourceUtil.getId(this, "nextStepButton"));
        // Starts disabled; afterTextChanged enables it once 14 or more digits are entered.
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cardNumber = InputFormatter
                        .getRawText(cardNumberEdit);
                if (TextUtils.isEmpty(cardNumber)) {
                    Toast.makeText(InputBankCarNoActivity.this, "卡号不能为空", Toast.LENGTH_LONG).show();
                } else {
                    // 查询银行卡
                    CardInfo cardNumberCardInfo = new CardInfo();
                    cardNumberCardInfo.name = "CardNum";
                    cardNumberCardInfo.value = cardNumber;
                    // The lookup sends a single CardInfo named "CardNum", the same key that
                    // onCreate gives the input config.
                    CardInfo[] necessaryInfoList = new CardInfo[] { cardNumberCardInfo };

                    //统计埋点--步骤查卡
                    Analytics.track("010003", null);

                    // handler is passed along so the reply reaches MainHandler.handleMessage,
                    // which branches on msg.arg1.
                    PayCallback.query(InputBankCarNoActivity.this, "cardno", necessaryInfoList, handler);

                    // After sending, the number pad is closed and both the popup and its window
                    // are dropped, so the next touch builds a fresh one.
                    if (loadingHelper != null && loadingHelper.window != null && loadingHelper.window.isShowing()) {
                        loadingHelper.window.dismiss();
                        loadingHelper.window = null;
                        loadingHelper = null;
                    }
                }
            }
        });
    }

    /**
     * Keeps the system keyboard from appearing so that only the in-app pad is used. On API level
     * 10 and below the input type is set to TYPE_NULL. On newer levels the two EditText methods
     * are looked up by reflection and called with false, each in its own try so that a missing
     * method does not stop the other; exceptions from either call are swallowed.
     */
    public void disableSoftKeyboard(EditText editText, boolean applyEditableState) {
        if (Build.VERSION.SDK_INT <= 10) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            // 通过反射禁止获取焦点时弹出系统软键盘
            Class<EditText> cls = EditText.class;
            try {
                Method setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus",
                        boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(editText, false);
            } catch (Exception e) {
            }

            try {
                Method setSoftInputShownOnFocus = cls.getMethod("setSoftInputShownOnFocus",
                        boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(editText, false);
            } catch (Exception e) {
            }
        }
    }

    /**
     * The title-bar back, the device back key and this navigation hook all take the same three
     * steps: finish the pay screens, report cancel to the pay callback and track the cancel event.
     */
    @Override
    public void onNavigateBack() {
        finishPayActivities();
        PayCallback.PayCallbackDefault.cancel();

        //统计埋点--取消支付
        Analytics.track("010004", null);
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so the default back handling that would just finish this activity
        // is replaced by ending the whole pay flow.
        finishPayActivities();
        PayCallback.PayCallbackDefault.cancel();

        //统计埋点--取消支付（用户按返回键取消）
        Analytics.track("010004", null);
    }

    @Override
    protected void onDestroy() {
        // Dismisses a number pad that is still showing before the activity goes away, so its
        // window does not outlive the activity.
        if (loadingHelper != null && loadingHelper.window != null && loadingHelper.window.isShowing()) {
            loadingHelper.window.dismiss();
            loadingHelper.window = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Ids come from ResourceUtil at run time, so the views are matched with if/else rather
        // than a switch on constants.
        if (v.getId() == ResourceUtil.getId(this, "title_bar_layout_back")) {
            finishPayActivities();
            PayCallback.PayCallbackDefault.cancel();

            //统计埋点--取消支付（用户在输入银行卡页点击返回）
            Analytics.track("010004", null);
        }else if(v.getId() == ResourceUtil.getId(this, "clear")){
            cardNumberEdit.setText("");
            nextButton.setEnabled(false);
            clearButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getLayout(this, "fentenix_oneclickpay_layout_input_card_no"));
        activity = this;
        initTitleBar();
        initNextButton();

        // isRootActivity is inherited; a missing "rootActivity" extra leaves it false.
        this.isRootActivity = getIntent().getBooleanExtra("rootActivity", false);

        // The card-number row is driven by this config. Because it is visible, bindBankCardView
        // shows and wires the field with this title and hint, and ic.isTipEnabled decides whether
        // the tip row appears.
        InputItemConfig bankCardNo = new InputItemConfig();
        bankCardNo.setKey("CardNum");
        bankCardNo.setRequired(true);
        bankCardNo.setTitle("卡    号");
        bankCardNo.setHint("请输入银行卡号");
        bankCardNo.setHintEnabled(true);
        bankCardNo.setTip("采用银联标准技术加密");
        bankCardNo.setVisible(true);

        bindBankCardView(bankCardNo);
        CardPaySdk.getInstance().register(this);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Both ids build a plain ProgressDialog; the text is set in onPrepareDialog, which runs
        // each time the dialog is shown.
        ProgressDialog dialog;
        switch (id) {
            case 0:
                dialog = new ProgressDialog(this);
                break;
            default:
                dialog = new ProgressDialog(this);
                break;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case 0:
                ProgressDialog progressDialog = (ProgressDialog) dialog;
                // Id 0 cannot be dismissed by the user and shows the card lookup message; other
                // ids get the default preparation.
                progressDialog.setCancelable(false);
                progressDialog.setMessage("正在获取银行卡信息...");
                break;
            default:
                super.onPrepareDialog(id, dialog);
                break;
        }
    }

    /** 输入框添加键盘输入动作 */
    private void applyInput(int actionId, EditText v, String action) {
        int location = v.getSelectionStart();
        Editable ed = v.getText();
        // actionId 1 inserts the key value, 2 deletes the character before the cursor (nothing at
        // position 0), 3 clears the field, and any other id is ignored.
        switch (actionId) {
            case 1:
                // At the end of the text, the cursor simply follows the new end. In the middle it
                // moves past the inserted value: by two places when location+1 is a multiple of 5,
                // and by one otherwise. For example, inserting at 4 puts the cursor at 6, and
                // inserting at 3 puts it at 4.
                if (location == v.getText().toString().length()) {
                    ed.insert(location, action);
                    v.setSelection(v.getText().toString().length());
                } else {
                    if ((location+1) % 5 == 0) {
                        ed.insert(location, action);
                        v.setSelection(location + 2);
                    } else {
                        ed.insert(location, action);
                        v.setSelection(location + 1);
                    }
                }
                break;
            case 2:
                if (location > 0) {
                    ed.delete(location - 1, location);
                }
                break;
            case 3:
                v.setText("");
                break;
            default:
                break;
        }
        Log.d("position","当前光标位置: "+v.getSelectionStart());
    }

    /**
     * 绑定银行卡视图
     */
    private void bindBankCardView(InputItemConfig ic) {
        View bankCard = findViewById(ResourceUtil.getId(this, "layout_bankcard_num"));
        if (ic.isVisible()) {
            bankCard.setVisibility(View.VISIBLE);
            cardNumberEdit = (EditText) bankCard.findViewById(ResourceUtil.getId(this, "cardNumberEditText"));
            // Only digits are accepted, with a 24-character cap; the cap counts every character in
            // the field, including any spaces.
            cardNumberEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            cardNumberEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(24) });

            masterTitle = (TextView) bankCard.findViewById(ResourceUtil.getId(this, "tv_master_title"));
            masterTitle.setText(ic.getTitle());
            cardNumberEdit.setHint(ic.getHint());
            cardNumberEdit.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
            clearButton = (ImageView) bankCard.findViewById(ResourceUtil.getId(this,"clear"));
            clearButton.setVisibility(View.INVISIBLE);
            tipLayout = (LinearLayout) bankCard.findViewById(ResourceUtil.getId(this, "tip_layout"));
            if (ic.isTipEnabled()) {
                tipLayout.setVisibility(View.VISIBLE);
                tipValue = (TextView) bankCard.findViewById(ResourceUtil.getId(this, "tv_tip_value"));
                // The tip text is set as a hint, so it shows only while tv_tip_value has no text
                // of its own.
                tipValue.setHint(ic.getTip());
            } else {
                tipLayout.setVisibility(View.GONE);
            }
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cardNumberEdit.setText("");
                    clearButton.setVisibility(View.INVISIBLE);
                }
            });
            // The formatter is created for its effect on cardNumberEdit and is not kept.
            new InputFormatter(cardNumberEdit);

            // The field is not focusable by default but can take focus on touch, so it only takes
            // focus when tapped; the touch listener then opens the number pad.
            cardNumberEdit.setFocusable(false);
            cardNumberEdit.setFocusableInTouchMode(true);
            cardNumberEdit.setOnTouchListener(this);

            disableSoftKeyboard(cardNumberEdit, false);

            //为了首次进入界面,显示键盘，这里添加了一个延迟
            handler.sendEmptyMessageDelayed(100, 5);

            cardNumberEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Each edit first asks KeyboardUtil to hide the system keyboard for this
                    // field.
                    KeyboardUtil.hideKeyboard(InputBankCarNoActivity.this, cardNumberEdit);
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Spaces are removed before counting, so "6222 0212 3456 78" counts as 14
                    // digits and enables the next button, while 13 digits or fewer disable it. The
                    // clear icon shows whenever any non-space character remains.
                    if (s.length() < 1) {
                        nextButton.setEnabled(false);
                        clearButton.setVisibility(View.INVISIBLE);
                    } else {
                        String str = s.toString().replace(" ", "").trim();
                        if (!TextUtils.isEmpty(str) && str.length() >= 14) {
                            nextButton.setEnabled(true);
                        }else{
                            nextButton.setEnabled(false);
                        }
                        if (TextUtils.isEmpty(str)) {
                            clearButton.setVisibility(View.INVISIBLE);
                        } else {
                            clearButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

        } else {
            bankCard.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only the finger-up event opens the pad, and only if no pad window is showing, so
        // repeated taps do not stack popups. Returning false lets the EditText still handle the
        // touch, placing the cursor and taking focus.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (loadingHelper == null || loadingHelper.window == null || !loadingHelper.window.isShowing()) {
                // Pad keys go to applyInput on cardNumberEdit; MainHandler's delayed message
                // builds the pad with the same listener and the same argument 2.
                loadingHelper = new KeyboardPopup(this, new KeyInputListener() {
                    @Override
                    public void onKeyInput(int actionId, String value) {
                        applyInput(actionId,cardNumberEdit, value);
                    }
                }, 2);
                loadingHelper.show();
            }
        }
        return false;
    }

    //未开放api不支持的银行卡
    private void showTipDialog(String message) {
        // Used for reply codes 105 and 108. The negative button just closes the dialog and leaves
        // the user on this screen. The positive button opens CommonWebActivity with the configured
        // bank-list URL as "key" and title 1, which selects the bank-list heading there.
        DialogBuilder mDialog = new DialogBuilder(this);
        mDialog.setTitle("提示");
        mDialog.setMessage(message);

        mDialog.setNegativeButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        mDialog.setPositiveButton("查看银行卡列表",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                Intent it = new Intent();
                it.putExtra("key", AppConfig.getInstance().getBankListUrl());
                it.putExtra("title", 1);
                it.setClass(activity, CommonWebActivity.class);
                activity.startActivity(it);
            }
        });

        mDialog.show();
    }

    class MainHandler extends Handler {

        public MainHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            // A reply that arrives after the pay flow was cancelled and this screen finished is
            // dropped, so it opens no dialog or next screen.
            if (isFinishing()) {
                return;
            }

            // what 100 comes from the 5 ms delayed message sent in bindBankCardView and shows the
            // pad on first entry without a touch. Unlike onTouch, it does not check for a pad
            // already showing.
            if(msg.what== 100){
                loadingHelper = new KeyboardPopup(InputBankCarNoActivity.this, new KeyInputListener() {
                    @Override
                    public void onKeyInput(int actionId, String value) {
                        applyInput(actionId,cardNumberEdit, value);
                    }
                }, 2);
                loadingHelper.show();
            }
            // Query replies are told apart by arg1. 20110 carries a CardInfoResponse that is
            // passed as "cardinfo" to InputBankCarMoreInfoActivity, 20113 carries a
            // CardInfoResponse with an error result, 20111 carries a String message, and any other
            // value is only logged.
            if (msg.arg1 == 20110) {
                Intent it = new Intent();
                it.putExtra("cardinfo",(CardInfoResponse) msg.obj);
                it.setClass(InputBankCarNoActivity.this, InputBankCarMoreInfoActivity.class);
                startActivity(it);
            } else if (msg.arg1 == 20113) {
                final CardInfoResponse cir = (CardInfoResponse) msg.obj;
                // Codes 105 and 108 offer the bank list and track event 98 with msg -95.
                if(cir.getResult().code == 105
                        || cir.getResult().code == 108){
                    showTipDialog(cir.getResult().message);

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("msg", "-95");
                    params.put("code", cir.getResult().code + "");
                    Analytics.track("98", params);
                }else{
                    // Otherwise the response's action decides. "exit", in any letter case, shows a
                    // dialog whose confirm ends the flow as a failure with code -1 and the server
                    // message. Codes 0 to 5 end the flow as a cancel instead. Any other code only
                    // toasts the message and leaves the user free to edit and retry.
                    if (!TextUtils.isEmpty(cir.action) && cir.action.equalsIgnoreCase("exit")) {
                        DialogBuilder mDialog = new DialogBuilder(InputBankCarNoActivity.this);
                        mDialog.setTitle("提示");
                        mDialog.setMessage(cir.getResult().message);
                        mDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finishPayActivities();
                                PayCallback.PayCallbackDefault.fail(-1, cir.getResult().message);
                            }
                        });
                        mDialog.show();
                        mDialog.applyButtonStyle(InputBankCarNoActivity.this, "fentenix_oneclick_confirm_disable");

                        Map<String, String> params = new HashMap<String, String>();
                        params.put("msg", cir.getResult().code + "");
                        Analytics.track("100", params);
                    } else if (cir.getResult().code >= 0 && cir.getResult().code <= 5) {
                        DialogBuilder mDialog = new DialogBuilder(InputBankCarNoActivity.this);
                        mDialog.setTitle("提示");
                        mDialog.setMessage(cir.getResult().message);
                        mDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finishPayActivities();
                                PayCallback.PayCallbackDefault.cancel();
                            }
                        });
                        mDialog.show();
                        mDialog.applyButtonStyle(InputBankCarNoActivity.this, "fentenix_oneclick_confirm_disable");
                    } else {
                        Toast.makeText(InputBankCarNoActivity.this, cir.getResult().message, Toast.LENGTH_LONG).show();
                    }

                }

            } else if (msg.arg1 == 20111) {
                // 消息处理完后会被回收，先保存错误信息
                final String errorMessage = (String) msg.obj;
                DialogBuilder mDialog = new DialogBuilder(InputBankCarNoActivity.this);
                mDialog.setTitle("提示");
                // The dialog's confirm ends the flow as a failure with -1 and the saved message;
                // event 98 is tracked with msg -97 and code -1.
                mDialog.setMessage(errorMessage);
                mDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishPayActivities();
                        PayCallback.PayCallbackDefault.fail(-1, errorMessage);
                    }
                });
                mDialog.show();
                mDialog.applyButtonStyle(InputBankCarNoActivity.this, "fentenix_oneclick_confirm_disable");
                Map<String, String> params = new HashMap<String, String>();
                params.put("msg", "-97");
                params.put("code", "-1");
                Analytics.track("98", params);
            } else {
                Logger.error(TAG, "return error");
            }
        }
    }

}
