/*
 * Runs the purchase screen for a fuel voucher: it shows the voucher passed in the launching
 * intent, lets a logged-in user pick Alipay, WeChat or UnionPay, asks the server to create an
 * order, and hands the returned charge to the Ping++ SDK. The payment outcome comes back through
 * onActivityResult, which either reports success directly or asks the server for the order state
 * before posting to PayResultHandler. PayResultHandler swaps the purchase panel for a receipt on
 * success, or restores the purchase panel on failure and closes the order on the server in some
 * cases. The isClick flag blocks further clicks until message 1000 reaches unlockHandler, and
 * orderVO carries the current order between the request, the handlers and the server check.
 */
package com.galraria.hyc.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galraria.hyc.R;
import com.galraria.hyc.http.Api.ApiUtils;
import com.galraria.hyc.http.function.HttpResultFunction;
import com.galraria.hyc.http.model.BaseResponse;
import com.galraria.hyc.http.model.DaijinquanOrderVO;
import com.galraria.hyc.http.model.DaijinquanVO;
import com.galraria.hyc.http.model.PayResultVO;
import com.galraria.hyc.utils.AliPayResult;
import com.galraria.hyc.utils.MathUtils;
import com.galraria.hyc.utils.PreferencesUtils;
import com.galraria.hyc.utils.StringUtils;
import com.galraria.hyc.utils.ToastRunOnUiThreadTool;
import com.pingplusplus.android.Pingpp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 加油券付款
 */
public class FuelVoucherPayActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Internal pay-mode values held in payMode; payMethod maps each one to the channel string the
     * order request sends, and the handlers use them to pick icons and the receipt label.
     */
    private final static String PAY_MODE_ALI = "alipay";
    private final static String PAY_MODE_WECHAT = "wechat";
    private final static String PAY_MODE_UNION = "union";

    public static final String TAG = "alipay-sdk";
    /**
     * The what code for an Alipay result message in MainHandler, whose obj must be the raw result
     * string.
     */
    private static final int RQF_PAY = 1;
    private static final int REQUEST_CODE_PAYMENT = 111;

    /**
     * Posts selection changes back onto the main thread; created in onCreate before any click can
     * use it.
     */
    private MainHandler mHandler;
    /**
     * Message codes: 201 goes to MainHandler, 202 and 203 go to PayResultHandler.
     */
    private static final int MSG_PAY_TYPE_CHANGED = 201;
    private static final int MSG_PAY_RESULT_FAILURE = 203;
    private static final int MSG_PAY_RESULT_SUCCESS = 202;

    /**
     * Receives the final success or failure of a payment, whether it comes from the Ping++ result,
     * the server check or MainHandler.
     */
    private PayResultHandler payResultHandler;
    private Context context;

    /**
     * Views bound by ButterKnife in onCreate; ll_pay is the purchase panel and ll_pay_result the
     * receipt panel, and every place that changes them shows one and hides the other.
     */
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.bt_pay)
    Button btPay;
    @BindView(R.id.bt_return_home)
    Button btReturnHome;
    @BindView(R.id.ll_pay)
    RelativeLayout llPay;
    @BindView(R.id.ll_pay_result)
    LinearLayout llPayResult;

    @BindView(R.id.ll_beizhu)
    LinearLayout llBeizhu;
    @BindView(R.id.v_beizhu)
    View vBeizhu;

    @BindView(R.id.ll_alipay)
    LinearLayout llAlipay;
    @BindView(R.id.ll_wechat)
    LinearLayout llWechat;
    @BindView(R.id.ll_union)
    LinearLayout llUnionpay;

    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_userange)
    TextView tvUserange;
    @BindView(R.id.tv_end_date)
    TextView tvEndDate;
    @BindView(R.id.tv_fuel_category)
    TextView tvFuelCategory;
    @BindView(R.id.tv_dis)
    TextView tvDis;

    @BindView(R.id.iv_alipay)
    ImageView ivAlipay;
    @BindView(R.id.iv_wechat)
    ImageView ivWechat;
    @BindView(R.id.iv_unionpay)
    ImageView ivUnionpay;
    @BindView(R.id.iv_st)
    ImageView ivSt;

    @BindView(R.id.tv_st_name)
    TextView tvStName;
    @BindView(R.id.tv_beizhu)
    TextView tvBeizhu;

    @BindView(R.id.tv_result_price)
    TextView tvResultPrice;
    @BindView(R.id.tv_result_end_date)
    TextView tvResultEnddate;
    @BindView(R.id.tv_result_use_range)
    TextView tvResultUseRange;
    @BindView(R.id.tv_result_category)
    TextView tvResultCategory;
    @BindView(R.id.tv_result_pay_type)
    TextView tvResultPayType;
    @BindView(R.id.tv_result_pay)
    TextView tvResultPay;

    /**
     * Current choice among the three PAY_MODE values; read by payMethod and by PayResultHandler
     * for the receipt's pay-type label.
     */
    private String payMode = "";
    private DaijinquanVO voucher;
    private String fuelStName;
    private String fuelStAvatar;
    private String fuelStPinpai;
    /**
     * Last order returned by the server; its ids let orderOver close the order, and its resultCode
     * and daijinquanVO fill the receipt. onNewIntent resets it to null so an old order cannot leak
     * into a new purchase.
     */
    private DaijinquanOrderVO orderVO;

    /**
     * Returns the layout resource for this screen to BaseAppCompatActivity.
     */
    @Override
    protected int getContentViewId() {
        return R.layout.activity_fuel_voucher_pay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must happen before any bound view is touched below.
        ButterKnife.bind(this);
        initBack();
        setTitle("购买代金券");
        context = this;
        // Both handlers hold the activity only weakly and must exist before the first click or
        // payment result posts to them.
        payResultHandler = new PayResultHandler(this);
        mHandler = new MainHandler(this);

        // The voucher and station details come only from the launching intent; the station extras
        // may be null, which the brand chains below treat as the fallback icon.
        Intent intent = getIntent();
        voucher = intent.getParcelableExtra("voucher");
        fuelStName = intent.getStringExtra("fuelStName");
        fuelStAvatar = intent.getStringExtra("fuelStAvatar");
        fuelStPinpai = intent.getStringExtra("fuelStPinpai");

        llAlipay.setOnClickListener(this);
        llWechat.setOnClickListener(this);
        llUnionpay.setOnClickListener(this);

        btPay.setOnClickListener(this);
        llPay.setVisibility(View.VISIBLE);
        llPayResult.setVisibility(View.GONE);
        btReturnHome.setOnClickListener(this);

        // Without a voucher there is nothing to sell, so the screen closes before any view is
        // filled; the return keeps the rest of onCreate from reading a null voucher.
        if (voucher == null) {
            Toast.makeText(this, "该代金券暂不出售", Toast.LENGTH_SHORT).show();
            finish();
            return;
        } else {
            tvPrice.setText("" + MathUtils.scale2Long2Double(voucher.mianzhi, 100));
            // placeType is compared ignoring case here. TongYong shows the city plus the brand's
            // network, for example cityName "X" and brand "Zhongshihua" give "X中石化加油站通用"; ZhiDing
            // shows the named station; any other type shows the city alone. An unknown or null
            // brand falls to the generic icon.
            if ("TongYong".equalsIgnoreCase(voucher.placeType)) {
                if ("Zhongshiyou".equals(fuelStPinpai)) {
                    ivSt.setImageResource(R.drawable.ic_fuel_pinpai_zhongshiyou);
                    tvStName.setText(voucher.cityName + "中石油加油站通用");
                } else if ("Zhongshihua".equals(fuelStPinpai)) {
                    ivSt.setImageResource(R.drawable.ic_fuel_pinpai_zhongshihua);
                    tvStName.setText(voucher.cityName + "中石化加油站通用");
                } else if ("Zhonghaiyou".equals(fuelStPinpai)) {
                    ivSt.setImageResource(R.drawable.ic_fuel_pinpai_zhonghaiyou);
                    tvStName.setText(voucher.cityName + "中海油加油站通用");
                } else if ("Qiaopai".equals(fuelStPinpai)) {
                    ivSt.setImageResource(R.drawable.ic_fuel_pinpai_qiaopai);
                    tvStName.setText(voucher.cityName + "壳牌加油站通用");
                } else if ("Zhongnengshihua".equals(fuelStPinpai)) {
                    ivSt.setImageResource(R.drawable.ic_fuel_pinpai_zhongnengshihua);
                    tvStName.setText(voucher.cityName + "中能石化加油站通用");
                } else if ("Qita".equals(fuelStPinpai)) {
                    ivSt.setImageResource(R.drawable.ic_fuel_pinpai_qita);
                    tvStName.setText(voucher.cityName + "通用");
                } else {
                    ivSt.setImageResource(R.drawable.ic_fuel_pinpai_qita);
                    tvStName.setText(voucher.cityName + "通用");
                }
            } else if ("ZhiDing".equalsIgnoreCase(voucher.placeType)) {
                tvStName.setText(fuelStName);
                if ("Zhongshiyou".equals(fuelStPinpai)) {
                    ivSt.setImageResource(R.drawable.ic_fuel_pinpai_zhongshiyou);
                } else if ("Zhongshihua".equals(fuelStPinpai)) {
                    ivSt.setImageResource(R.drawable.ic_fuel_pinpai_zhongshihua);
                } else if ("Zhonghaiyou".equals(fuelStPinpai)) {
                    ivSt.setImageResource(R.drawable.ic_fuel_pinpai_zhonghaiyou);
                } else if ("Qiaopai".equals(fuelStPinpai)) {
                    ivSt.setImageResource(R.drawable.ic_fuel_pinpai_qiaopai);
                } else if ("Zhongnengshihua".equals(fuelStPinpai)) {
                    ivSt.setImageResource(R.drawable.ic_fuel_pinpai_zhongnengshihua);
                } else if ("Qita".equals(fuelStPinpai)) {
                    ivSt.setImageResource(R.drawable.ic_fuel_pinpai_qita);
                } else {
                    ivSt.setImageResource(R.drawable.ic_fuel_pinpai_qita);
                }
            } else {
                tvStName.setText(voucher.cityName + "通用");
                if ("Zhongshiyou".equals(fuelStPinpai)) {
                    ivSt.setImageResource(R.drawable.ic_fuel_pinpai_zhongshiyou);
                } else if ("Zhongshihua".equals(fuelStPinpai)) {
                    ivSt.setImageResource(R.drawable.ic_fuel_pinpai_zhongshihua);
                } else if ("Zhonghaiyou".equals(fuelStPinpai)) {
                    ivSt.setImageResource(R.drawable.ic_fuel_pinpai_zhonghaiyou);
                } else if ("Qiaopai".equals(fuelStPinpai)) {
                    ivSt.setImageResource(R.drawable.ic_fuel_pinpai_qiaopai);
                } else if ("Zhongnengshihua".equals(fuelStPinpai)) {
                    ivSt.setImageResource(R.drawable.ic_fuel_pinpai_zhongnengshihua);
                } else if ("Qita".equals(fuelStPinpai)) {
                    ivSt.setImageResource(R.drawable.ic_fuel_pinpai_qita);
                } else {
                    ivSt.setImageResource(R.drawable.ic_fuel_pinpai_qita);
                }
            }
            // DAYS shows a count from purchase, e.g. validDays 30 gives "从购买之日算起30天"; FROM_END
            // shows the fixed end date; any other validType leaves the layout text unchanged.
            if ("DAYS".equals(voucher.validType)) {
                tvEndDate.setText("从购买之日算起" + voucher.validDays + "天");
            } else if ("FROM_END".equals(voucher.validType)) {
                tvEndDate.setText("" + voucher.validEndDate);
            }
            // The use-range line repeats the station header's wording for TongYong, but ZhiDing
            // reads "仅限在『station』使用"; this comparison is case-sensitive.
            if ("TongYong".equals(voucher.placeType)) {
                if ("Zhongshiyou".equals(fuelStPinpai)) {
                    tvUserange.setText(voucher.cityName + "中石油加油站通用");
                } else if ("Zhongshihua".equals(fuelStPinpai)) {
                    tvUserange.setText(voucher.cityName + "中石化加油站通用");
                } else if ("Zhonghaiyou".equals(fuelStPinpai)) {
                    tvUserange.setText(voucher.cityName + "中海油加油站通用");
                } else if ("Qiaopai".equals(fuelStPinpai)) {
                    tvUserange.setText(voucher.cityName + "壳牌加油站通用");
                } else if ("Zhongnengshihua".equals(fuelStPinpai)) {
                    tvUserange.setText(voucher.cityName + "中能石化加油站通用");
                } else if ("Qita".equals(fuelStPinpai)) {
                    tvUserange.setText(voucher.cityName + "通用");
                } else {
                    tvUserange.setText(voucher.cityName + "通用");
                }
            } else if ("ZhiDing".equals(voucher.placeType)) {
                tvUserange.setText("仅限在『" + fuelStName + "』使用");
            }
            tvFuelCategory.setText(voucher.gasValueName + "号油");
            // The amount shown is the price to pay, xuzhifu, while tvPrice above shows the face
            // value mianzhi; both go through the same scaling with 100.
            tvDis.setText("" + MathUtils.scale2Long2Double(voucher.xuzhifu, 100) + "元");

            // An empty note hides both the note row and its divider view; the placeholder text is
            // still set in case the row is shown later.
            if (StringUtils.isEmpty(voucher.beizhu)) {
                llBeizhu.setVisibility(View.GONE);
                vBeizhu.setVisibility(View.GONE);
                tvBeizhu.setText("暂无备注");
            } else {
                llBeizhu.setVisibility(View.VISIBLE);
                vBeizhu.setVisibility(View.VISIBLE);
                tvBeizhu.setText(voucher.beizhu);
            }
        }
        // Alipay is preselected so payMode is set before the first pay click; the icons are set
        // here directly instead of through MSG_PAY_TYPE_CHANGED.
        payMode = PAY_MODE_ALI;
        ivAlipay.setImageResource(R.drawable.ic_selected_orange);
        ivWechat.setImageResource(R.drawable.ic_unselected_gray);
        ivUnionpay.setImageResource(R.drawable.ic_unselected_gray);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        // A new intent without a voucher closes the screen just as in onCreate.
        voucher = intent.getParcelableExtra("voucher");
        if (voucher == null) {
            Toast.makeText(this, "该代金券暂不出售", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        orderVO = null;
        tvTitle.setText("");
        llPay.setVisibility(View.VISIBLE);
        llPayResult.setVisibility(View.GONE);
        tvPrice.setText("" + MathUtils.scale2Long2Double(voucher.mianzhi, 100));
        fuelStName = intent.getStringExtra("fuelStName");
        fuelStAvatar = intent.getStringExtra("fuelStAvatar");
        fuelStPinpai = intent.getStringExtra("fuelStPinpai");

        if ("DAYS".equals(voucher.validType)) {
            tvEndDate.setText("从购买之日算起" + voucher.validDays + "天");
        } else if ("FROM_END".equals(voucher.validType)) {
            tvEndDate.setText("" + voucher.validEndDate);
        }

        // Unlike onCreate, the general case here shows only "通用", without city or brand.
        if ("TongYong".equals(voucher.placeType)) {
            tvUserange.setText("通用");
        } else if ("ZhiDing".equals(voucher.placeType)) {
            tvUserange.setText("仅限在『" + fuelStName + "』使用");
        }
        tvFuelCategory.setText(voucher.gasValueName + "汽油");
        tvDis.setText(MathUtils.scale2Long2Double(voucher.xuzhifu, 100) + "元");

        if (StringUtils.isEmpty(voucher.beizhu)) {
            llBeizhu.setVisibility(View.GONE);
            vBeizhu.setVisibility(View.GONE);
            tvBeizhu.setText("暂无备注");
        } else {
            llBeizhu.setVisibility(View.VISIBLE);
            vBeizhu.setVisibility(View.VISIBLE);
            tvBeizhu.setText(voucher.beizhu);
        }

        // The station header hides only when both name and avatar are empty; with either present
        // it shows the name and a brand icon chosen as in onCreate.
        if (StringUtils.isEmpty(fuelStName) && StringUtils.isEmpty(fuelStAvatar)) {
            tvStName.setVisibility(View.GONE);
            ivSt.setVisibility(View.GONE);
        } else {
            tvStName.setVisibility(View.VISIBLE);
            ivSt.setVisibility(View.VISIBLE);

            tvStName.setText(fuelStName);
            if ("Zhongshiyou".equals(fuelStPinpai)) {
                ivSt.setImageResource(R.drawable.ic_fuel_pinpai_zhongshiyou);
            } else if ("Zhongshihua".equals(fuelStPinpai)) {
                ivSt.setImageResource(R.drawable.ic_fuel_pinpai_zhongshihua);
            } else if ("Zhonghaiyou".equals(fuelStPinpai)) {
                ivSt.setImageResource(R.drawable.ic_fuel_pinpai_zhonghaiyou);
            } else if ("Qiaopai".equals(fuelStPinpai)) {
                ivSt.setImageResource(R.drawable.ic_fuel_pinpai_qiaopai);
            } else if ("Zhongnengshihua".equals(fuelStPinpai)) {
                ivSt.setImageResource(R.drawable.ic_fuel_pinpai_zhongnengshihua);
            } else if ("Qita".equals(fuelStPinpai)) {
                ivSt.setImageResource(R.drawable.ic_fuel_pinpai_qita);
            } else {
                ivSt.setImageResource(R.drawable.ic_fuel_pinpai_qita);
            }
        }

        payMode = PAY_MODE_ALI;
        ivAlipay.setImageResource(R.drawable.ic_selected_orange);
        ivWechat.setImageResource(R.drawable.ic_unselected_gray);
        ivUnionpay.setImageResource(R.drawable.ic_unselected_gray);
    }

    @Override
    protected void onPause() {
        // Closing the loading dialog here also covers the moment the Ping++ payment screen comes
        // to the front, since this activity is then paused.
        closeGifDialog();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // isClick is a shared lock from the base activity: once set, every click returns here
        // until message 1000 is posted to unlockHandler. The branches below post it directly,
        // through mHandler, or from the order callbacks in payMethod.
        if (isClick == true) {
            return;
        }
        isClick = true;
        // A missing TOKEN means the user is not logged in; the pay-method rows then open
        // LoginActivity with LOGINTYPE "5" instead of changing the selection.
        String aliToken = PreferencesUtils.getString(getBaseContext(), "TOKEN");
        Intent intent = null;
        switch (v.getId()) {
            case R.id.bt_back:
                unlockHandler.sendEmptyMessage(1000);
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
            case R.id.ll_alipay:
                if (StringUtils.isEmpty(aliToken)) {
                    intent = new Intent(getBaseContext(), LoginActivity.class);
                    intent.putExtra("LOGINTYPE", "5");
                    startActivity(intent);
                    unlockHandler.sendEmptyMessage(1000);
                } else {
                    // The early return skips the break; MSG_PAY_TYPE_CHANGED redraws the icons on
                    // the main thread and that handler posts the unlock message.
                    payMode = PAY_MODE_ALI;
                    mHandler.sendEmptyMessage(MSG_PAY_TYPE_CHANGED);
                    return;
                }
                break;
            case R.id.ll_wechat:
                if (StringUtils.isEmpty(aliToken)) {
                    intent = new Intent(getBaseContext(), LoginActivity.class);
                    intent.putExtra("LOGINTYPE", "5");
                    startActivity(intent);
                    unlockHandler.sendEmptyMessage(1000);
                } else {
                    payMode = PAY_MODE_WECHAT;
                    mHandler.sendEmptyMessage(MSG_PAY_TYPE_CHANGED);
                    return;
                }
                break;
            case R.id.ll_union:
                if (StringUtils.isEmpty(aliToken)) {
                    intent = new Intent(getBaseContext(), LoginActivity.class);
                    intent.putExtra("LOGINTYPE", "5");
                    startActivity(intent);
                    unlockHandler.sendEmptyMessage(1000);
                } else {
                    payMode = PAY_MODE_UNION;
                    mHandler.sendEmptyMessage(MSG_PAY_TYPE_CHANGED);
                    return;
                }
                break;
            // Three guards run in order before any request: a login token, a chosen pay mode, and
            // a voucher with a non-zero faxingId and a positive xuzhifu. Each failing guard
            // unlocks clicks before returning, as no callback will do it.
            case R.id.bt_pay:
                if (TextUtils.isEmpty(PreferencesUtils.getString(FuelVoucherPayActivity.this, "TOKEN"))) {
                    Toast.makeText(FuelVoucherPayActivity.this, "您未登录，请登录后再操作", Toast.LENGTH_LONG).show();
                    intent = new Intent(FuelVoucherPayActivity.this, LoginActivity.class);
                    intent.putExtra("LOGINTYPE", "5");
                    startActivity(intent);
                    unlockHandler.sendEmptyMessage(1000);
                    return;
                }

                if (StringUtils.isEmpty(payMode)) {
                    Toast.makeText(this, "请选择支付方式。", Toast.LENGTH_SHORT).show();
                    unlockHandler.sendEmptyMessage(1000);
                    return;
                }

                if (voucher == null || voucher.faxingId == 0L || voucher.xuzhifu <= 0) {
                    Toast.makeText(this, "该代金券已售完，请重新选择", Toast.LENGTH_SHORT).show();
                    unlockHandler.sendEmptyMessage(1000);
                    return;
                }

                // Clicks stay locked here until the order request answers, which stops a second
                // order being created by repeated taps.
                payMethod();
                break;
            // The unlock is posted before finishing; MainActivity is then started with
            // FLAG_ACTIVITY_NEW_TASK.
            case R.id.bt_return_home:
                unlockHandler.sendEmptyMessage(1000);
                finish();
                intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Creates a server order for the voucher and, if the server accepts it, starts the Ping++
     * payment with the returned charge. The account id and mobile come from stored preferences,
     * amount is the raw xuzhifu value, and orderType is always "0".
     */
    private void payMethod() {
        String aliAccountId = PreferencesUtils.getString(context, "ACCOUNT_ID");
        String FuelAliPhone = PreferencesUtils.getString(context, "LOGIN_NAME");
        long xuzhifu = voucher.xuzhifu;
        String payType = "";
        // payMode maps to the channel string: alipay stays "alipay", wechat becomes "wx", union
        // becomes "TYPE4". If payMode matched none, payType would stay empty.
        if (PAY_MODE_ALI.equals(payMode)) {
            payType = "alipay";
        } else if (PAY_MODE_WECHAT.equals(payMode)) {
            payType = "wx";
        } else if (PAY_MODE_UNION.equals(payMode)) {
            payType = "TYPE4";
        }

        // The loading dialog opens before the request; on success it stays up until onPause or
        // PayResultHandler closes it.
        showGifDialog(this);

        HashMap<String, String> params = new HashMap<>();
        params.put("faxingId", String.valueOf(voucher.faxingId));
        params.put("accountId", aliAccountId);
        params.put("orderType", "0");
        params.put("payType", payType);
        params.put("amount", "" + xuzhifu);
        params.put("mobile", FuelAliPhone);

        // The request runs on an io thread and its callbacks on the main thread; bindToLifecycle
        // ends the subscription at the matching lifecycle event of this activity.
        ApiUtils
                .getHycApi(this)
                .fuelVoucherPay(params)
                .compose(this.<DaijinquanOrderVO>bindToLifecycle())
                .onErrorResumeNext(new HttpResultFunction<DaijinquanOrderVO>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSubscriber<DaijinquanOrderVO>() {

                    @Override
                    public void onNext(DaijinquanOrderVO orderVO) {
                        // The order is stored before anything else so onActivityResult and both
                        // handlers can read its ids and charge later.
                        FuelVoucherPayActivity.this.orderVO = orderVO;
                        unlockHandler.sendEmptyMessage(1000);
                        // resultCode is compared as text after trimming, so a numeric 1 or " 1 "
                        // also counts as accepted. Only then does Ping++ take over; its result
                        // returns through onActivityResult.
                        if ("1".equals(("" + orderVO.resultCode).trim())) {
                            Pingpp.createPayment(FuelVoucherPayActivity.this, FuelVoucherPayActivity.this.orderVO.charge);
                        } else {
                            if (!isFinishing()) {
                                closeGifDialog();
                            }
                            unlockHandler.sendEmptyMessage(1000);
                            // 通知后台订单完结
                            if (orderVO.orderId != 0L && orderVO.daijinquanId != 0L) {
                                orderOver(orderVO.orderId, orderVO.daijinquanId, 2);
                            }

                            ToastRunOnUiThreadTool.show(FuelVoucherPayActivity.this, orderVO.message);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a failed request the lock is released and the dialog closed, with a
                        // fixed error toast; no order is stored beyond what onNext may have set.
                        unlockHandler.sendEmptyMessage(1000);
                        if (!isFinishing()) {
                            closeGifDialog();
                        }
                        ToastRunOnUiThreadTool.show(FuelVoucherPayActivity.this, "获取数据失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Tells the server to close an order with a given operateCode; it passes 2 after a refused
     * order or a fail or invalid result, and 1 after a cancel or any failure reported through
     * MainHandler. All callbacks are empty, so the call is fire-and-forget and its outcome is not
     * shown or retried.
     */
    private void orderOver(long orderId, long daijinquanId, int operateCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", String.valueOf(orderId));
        params.put("daijinquanId", String.valueOf(daijinquanId));
        params.put("operateCode", String.valueOf(operateCode));

        ApiUtils
                .getHycApi(this)
                .fuelVoucherOrderOver(params)
                .compose(this.<Void>bindToLifecycle())
                .onErrorResumeNext(new HttpResultFunction<Void>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSubscriber<Void>() {

                    @Override
                    public void onNext(Void v) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Handles main-thread messages for pay-method changes and raw Alipay results; it keeps only a
     * weak reference so a queued message does not keep a closed activity reachable.
     */
    static class MainHandler extends Handler {
        private WeakReference<FuelVoucherPayActivity> activityWeakReference = null;

        /**
         * The field starts null, so the constructor always stores the given activity.
         */
        public MainHandler(FuelVoucherPayActivity activity) {
            if (activityWeakReference == null) {
                activityWeakReference = new WeakReference<FuelVoucherPayActivity>(activity);
            }
        }

        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            // If the activity has been collected, the message is dropped.
            FuelVoucherPayActivity activity = activityWeakReference.get();
            if (activity == null) {
                return;
            }

            super.handleMessage(msg);
            switch (msg.what) {
                case RQF_PAY:
                    // msg.obj must be the raw Alipay result string, which AliPayResult parses.
                    // Status 9000 and 8000 both lead to the success path, 8000 with a "confirming"
                    // toast; 6001 is a cancel; any other status, e.g. 4000, is treated as failure.
                    String resultInfo = (String) msg.obj;
                    AliPayResult aliPayResult = new AliPayResult(resultInfo);
                    String resultStatus = aliPayResult.resultStatus;
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                        activity.payResultHandler.sendEmptyMessage(MSG_PAY_RESULT_SUCCESS);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        activity.payResultHandler.sendEmptyMessage(MSG_PAY_RESULT_SUCCESS);
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        Toast.makeText(activity, "支付取消", Toast.LENGTH_SHORT).show();

                        // 通知后台订单完结
                        if (activity.orderVO != null && activity.orderVO.orderId != 0L && activity.orderVO.daijinquanId != 0L) {
                            activity.orderOver(activity.orderVO.orderId, activity.orderVO.daijinquanId, 1);
                        }

                        activity.payResultHandler.sendEmptyMessage(MSG_PAY_RESULT_FAILURE);
                    } else {
                        Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();

                        // 通知后台订单完结
                        if (activity.orderVO != null && activity.orderVO.orderId != 0L && activity.orderVO.daijinquanId != 0L) {
                            activity.orderOver(activity.orderVO.orderId, activity.orderVO.daijinquanId, 1);
                        }

                        activity.payResultHandler.sendEmptyMessage(MSG_PAY_RESULT_FAILURE);
                    }
                    break;
                // Redraws the three selection icons from payMode, then releases the click lock
                // taken in onClick.
                case MSG_PAY_TYPE_CHANGED:
                    if (PAY_MODE_ALI.equals(activity.payMode)) {
                        activity.ivAlipay.setImageResource(R.drawable.ic_selected_orange);
                        activity.ivWechat.setImageResource(R.drawable.ic_unselected_gray);
                        activity.ivUnionpay.setImageResource(R.drawable.ic_unselected_gray);
                    } else if (PAY_MODE_WECHAT.equals(activity.payMode)) {
                        activity.ivAlipay.setImageResource(R.drawable.ic_unselected_gray);
                        activity.ivWechat.setImageResource(R.drawable.ic_selected_orange);
                        activity.ivUnionpay.setImageResource(R.drawable.ic_unselected_gray);
                    } else if (PAY_MODE_UNION.equals(activity.payMode)) {
                        activity.ivAlipay.setImageResource(R.drawable.ic_unselected_gray);
                        activity.ivWechat.setImageResource(R.drawable.ic_unselected_gray);
                        activity.ivUnionpay.setImageResource(R.drawable.ic_selected_orange);
                    }
                    activity.unlockHandler.sendEmptyMessage(1000);
                    break;
                // Unknown messages still release the click lock.
                default:
                    activity.unlockHandler.sendEmptyMessage(1000);
                    break;
            }
        }
    }


    /**
     * Applies the final payment outcome on the main thread, again through a weak reference to the
     * activity.
     */
    static class PayResultHandler extends Handler {
        private WeakReference<FuelVoucherPayActivity> activityWeakReference = null;

        public PayResultHandler(FuelVoucherPayActivity activity) {
            if (activityWeakReference == null) {
                activityWeakReference = new WeakReference<FuelVoucherPayActivity>(activity);
            }
        }

        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            FuelVoucherPayActivity activity = activityWeakReference.get();
            if (activity == null) {
                return;
            }

            super.handleMessage(msg);
            // Every outcome first closes the loading dialog and releases the click lock, so each
            // later branch can assume both are done.
            if (!activity.isFinishing()) {
                activity.closeGifDialog();
            }
            activity.unlockHandler.sendEmptyMessage(1000);
            switch (msg.what) {
                case MSG_PAY_RESULT_SUCCESS:
                    // The receipt shows only when the stored order was accepted with resultCode
                    // "1"; otherwise the dialog just closes. Each voucher field is read from
                    // orderVO.daijinquanVO and skipped if that is null.
                    if (activity.orderVO != null && "1".equals(activity.orderVO.resultCode)) {
                        activity.llPay.setVisibility(View.GONE);
                        activity.llPayResult.setVisibility(View.VISIBLE);

                        if (activity.orderVO.daijinquanVO != null) {
                            activity.tvResultPrice.setText("" + MathUtils.scale2Long2Double(activity.orderVO.daijinquanVO.mianzhi, 100));
                        }
                        String placeType = "";
                        if (activity.orderVO.daijinquanVO != null) {
                            placeType = activity.orderVO.daijinquanVO.placeType;
                            activity.tvResultEnddate.setText(activity.orderVO.daijinquanVO.validEndDate);
                        }
                        if ("TongYong".equals(placeType)) {
                            activity.tvResultUseRange.setText("通用");
                        } else if ("ZhiDing".equals(placeType)) {
                            activity.tvResultUseRange.setText("仅限在『" + activity.fuelStName + "』使用");
                        }

                        if (activity.orderVO.daijinquanVO != null) {
                            activity.tvResultCategory.setText(activity.orderVO.daijinquanVO.gasValueName + "号油");
                        }
                        if (PAY_MODE_ALI.equals(activity.payMode)) {
                            activity.tvResultPayType.setText("支付宝支付");
                        } else if (PAY_MODE_WECHAT.equals(activity.payMode)) {
                            activity.tvResultPayType.setText("微信支付");
                        } else if (PAY_MODE_UNION.equals(activity.payMode)) {
                            activity.tvResultPayType.setText("银联支付");
                        }
                        if (activity.orderVO.daijinquanVO != null) {
                            activity.tvResultPay.setText("" + MathUtils.scale2Long2Double(activity.orderVO.daijinquanVO.xuzhifu, 100));
                        }
                        activity.tvTitle.setText("购买成功");
                    }
                    break;
                case MSG_PAY_RESULT_FAILURE:
                    // msg.obj is the PayResultVO built in onActivityResult or
                    // checkPayResultFromServer, holding the Ping++ result string and, when known,
                    // the server response.
                    PayResultVO payResultVO = (PayResultVO) msg.obj;

                    // operateCode defaults to 2; only "cancel" sets 1. An unrecognized payResult
                    // keeps 2 and shows no toast.
                    int operateCode = 2;
                    if ("fail".equalsIgnoreCase(payResultVO.payResult)) {
                        Toast.makeText(activity.getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
                        operateCode = 2;
                    } else if ("cancel".equalsIgnoreCase(payResultVO.payResult)) {
                        Toast.makeText(activity.getApplicationContext(), "支付取消", Toast.LENGTH_SHORT).show();
                        operateCode = 1;
                    } else if ("invalid".equalsIgnoreCase(payResultVO.payResult)) {
                        // "invalid" is the Ping++ result for a missing payment app, so the message
                        // names WeChat when that was the chosen mode.
                        if (PAY_MODE_WECHAT.equalsIgnoreCase(activity.payMode)) {
                            Toast.makeText(activity.getApplicationContext(), "未安装微信客户端", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity.getApplicationContext(), "支付插件未安装", Toast.LENGTH_SHORT).show();
                        }
                        operateCode = 2;
                    }
                    // The purchase panel comes back so the user can try again with the same
                    // voucher.
                    activity.llPay.setVisibility(View.VISIBLE);
                    activity.llPayResult.setVisibility(View.GONE);

                    // 通知后台订单完结
                    if (activity.orderVO != null && activity.orderVO.orderId != 0L && activity.orderVO.daijinquanId != 0L) {
                        // The order is closed only when the server check returned resultCode "2".
                        // For example, result "cancel" with server code "2" calls orderOver with
                        // operateCode 1, while a server code "-1" or no server response closes
                        // nothing.
                        if (payResultVO.response != null && "2".equals(payResultVO.response.resultCode)) {
                            activity.orderOver(activity.orderVO.orderId, activity.orderVO.daijinquanId, operateCode);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * onActivityResult 获得支付结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK answer to the Ping++ request code is handled; the SDK reports success,
        // fail, cancel or invalid through the "pay_result" extra.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg");
                String extraMsg = data.getExtras().getString("extra_msg");

                // "success" from the client is trusted directly; any other result is checked with
                // the server when an order id exists, since the client alone cannot tell the final
                // state.
                if ("success".equals(result)) {
                    payResultHandler.sendEmptyMessage(MSG_PAY_RESULT_SUCCESS);
                } else {
                    if (orderVO != null && orderVO.orderId != 0L) {
                        // 客户端无法确定最终的支付结果，在此去服务器查询
                        showGifDialog(this);
                        checkPayResultFromServer(orderVO.orderId, result);
                    } else {
                        // Without an order id the local result goes straight to PayResultHandler,
                        // which then skips orderOver because orderVO lacks the ids.
                        PayResultVO payResultVO = new PayResultVO();
                        payResultVO.payResult = result;
                        Message tmpMessage = Message.obtain();
                        tmpMessage.what = MSG_PAY_RESULT_FAILURE;
                        tmpMessage.obj = payResultVO;
                        payResultHandler.sendMessage(tmpMessage);
                    }
                }
            }
        }
    }

    /**
     * 检查服务器的支付结果
     */
    private void checkPayResultFromServer(long orderId, final String result) {
        HashMap<String, String> params = new HashMap<>();
        params.put("daijinquanOrderId", String.valueOf(orderId));
        ApiUtils
                .getHycApi(this)
                .checkPayFuelVoucherResult(params)
                .compose(this.<BaseResponse>bindToLifecycle())
                .onErrorResumeNext(new HttpResultFunction<BaseResponse>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSubscriber<BaseResponse>() {

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        PayResultVO payResultVO = new PayResultVO();
                        payResultVO.response = baseResponse;
                        payResultVO.payResult = result;
                        if (baseResponse != null) {
                            if ("1".equals(baseResponse.resultCode)) {
                                payResultHandler.sendEmptyMessage(MSG_PAY_RESULT_SUCCESS);
                            } else if ("-1".equals(baseResponse.resultCode)) {
                                Message tmpMessage = Message.obtain();
                                tmpMessage.what = MSG_PAY_RESULT_FAILURE;
                                tmpMessage.obj = payResultVO;
                                payResultHandler.sendMessage(tmpMessage);
                            } else if ("2".equals(baseResponse.resultCode)) {
                                Message tmpMessage = Message.obtain();
                                tmpMessage.what = MSG_PAY_RESULT_FAILURE;
                                tmpMessage.obj = payResultVO;
                                payResultHandler.sendMessage(tmpMessage);
                            } else {
                                Message tmpMessage = Message.obtain();
                                tmpMessage.what = MSG_PAY_RESULT_FAILURE;
                                tmpMessage.obj = payResultVO;
                                payResultHandler.sendMessage(tmpMessage);
                            }
                        } else {
                            Message tmpMessage = Message.obtain();
                            tmpMessage.what = MSG_PAY_RESULT_FAILURE;
                            tmpMessage.obj = payResultVO;
                            payResultHandler.sendMessage(tmpMessage);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed check is reported as a failure with no response, so
                        // PayResultHandler shows the result toast but does not close the order.
                        PayResultVO payResultVO = new PayResultVO();
                        payResultVO.response = null;
                        payResultVO.payResult = result;

                        Message tmpMessage = Message.obtain();
                        tmpMessage.what = MSG_PAY_RESULT_FAILURE;
                        tmpMessage.obj = payResultVO;
                        payResultHandler.sendMessage(tmpMessage);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is closed here only when the activity is being destroyed without finishing.
        if (!isFinishing()) {
            closeGifDialog();
        }
    }
}
