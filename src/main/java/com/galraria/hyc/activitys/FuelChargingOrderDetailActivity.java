/*
 * Shows one fuel order passed in through the intent and lets the user share a red-packet link for
 * it. onCreate and onNewIntent read the order and a master switch flag into fields, then initValue
 * fills the bound views from them, formatting prices, payment method and invoice text. Tapping the
 * share row rechecks the conditions that decide its visibility and toggles a bottom popup. Picking
 * a WeChat target there dismisses the popup, shows the gif dialog and hands off to showShare,
 * whose ShareSDK callbacks log the platform and close that dialog.
 */
package com.galraria.hyc.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.galraria.hyc.R;
import com.galraria.hyc.http.model.MyJiayouOrderVO;
import com.galraria.hyc.utils.FileHelper;
import com.galraria.hyc.utils.MathUtils;
import com.galraria.hyc.utils.PreferencesUtils;
import com.galraria.hyc.utils.StringUtils;
import com.mob.MobSDK;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;

/**
 * Acts as its own View.OnClickListener, so the share row and every popup button reach the single
 * onClick switch below.
 */
public class FuelChargingOrderDetailActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private static final String TAG = FuelChargingOrderDetailActivity.class.getName();

    @BindView(R.id.iv_fuel_st)
    ImageView ivFuelSt;
    @BindView(R.id.tv_fuel_st_name)
    TextView tvFuelStName;
    @BindView(R.id.tv_fuel_st_addr)
    TextView tvFuelStAddr;
    @BindView(R.id.tv_total_price)
    TextView tvTotalPrice;
    @BindView(R.id.tv_hongbao_price)
    TextView tvHongbaoPrice;
    @BindView(R.id.tv_fuel_voucher_price)
    TextView tvFuelVoucherPrice;
    @BindView(R.id.tv_actual_price)
    TextView tvActualPrice;
    @BindView(R.id.tv_order_number)
    TextView tvOrderNumber;
    @BindView(R.id.tv_order_gas)
    TextView tvOrderGas;
    @BindView(R.id.tv_fapiao_info)
    TextView tvFapiaoInfo;
    @BindView(R.id.tv_pay_type)
    TextView tvPayType;
    @BindView(R.id.tv_pay_time)
    TextView tvPayTime;
    @BindView(R.id.ll_share)
    LinearLayout llShare;
    @BindView(R.id.serverdata)
    ScrollView serverdata;
    @BindView(R.id.loadingbar)
    LinearLayout loadingbar;

    /**
     * Popup views below are built on the first showShareHongbaoDialog call and reused afterwards;
     * null means not built yet.
     */
    private PopupWindow pwShareHongbao;
    private LinearLayout llShareHongbao;
    private View vShareHongbao;
    private Button btnShareCancel;
    private LinearLayout llShareByWechat;
    private LinearLayout llShareByWechatMoment;

    /**
     * Both come from the launching intent and are replaced on each onNewIntent; orderVO stays null
     * when the extra is absent.
     */
    private MyJiayouOrderVO orderVO;
    private boolean masterSwitchOpened;
    /**
     * Screen size is read once in onCreate and becomes the popup's width and height.
     */
    private int displayWidth;
    private int displayHeight;
    private String shareImagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must happen before any @BindView field is used, including llShare a few lines
        // down.
        ButterKnife.bind(FuelChargingOrderDetailActivity.this);
        // MobSDK is initialised here, before showShare can build an OnekeyShare.
        MobSDK.init(this);

        initBack();
        setTitle("订单详情");

        // Image path for the share; showShare attaches an image only when this is non-empty.
        shareImagePath = FileHelper.saveShareLogoFromAssets(getApplicationContext(), "share_fuel_hongbao_logo.png", "share_fuel_hongbao_logo.png");

        Intent mIntent = getIntent();
        orderVO = mIntent.getParcelableExtra("myJiayouOrderVO");
        masterSwitchOpened = mIntent.getBooleanExtra("masterSwitchOpened", false);

        initBack();
        setTitle("订单详情");
        displayWidth = getWindowManager().getDefaultDisplay().getWidth();
        displayHeight = getWindowManager().getDefaultDisplay().getHeight();

        llShare.setOnClickListener(this);

        // The order arrives complete in the intent extras, so the loading bar is hidden and the
        // content shown at once.
        loadingbar.setVisibility(View.GONE);
        serverdata.setVisibility(View.VISIBLE);

        initValue();
    }

    /**
     * Fills every bound view from orderVO. With a null order it returns before touching anything,
     * so the views keep whatever they showed before, which matters when onNewIntent brings no
     * order.
     */
    public void initValue() {
        if (null == orderVO) {
            return;
        }

        // The share row needs all three: red packets enabled, totalPrice of at least 10000, and
        // the master switch on; onClick repeats these checks to pick a toast. For example,
        // totalPrice 9999 hides the row even with both flags true.
        if (orderVO.redPacketEnabled && orderVO.totalPrice >= 10000) {
            llShare.setVisibility(View.VISIBLE);
        } else {
            llShare.setVisibility(View.GONE);
        }
        if (!masterSwitchOpened) {
            llShare.setVisibility(View.GONE);
        }

        // 品牌
        if ("Zhongshiyou".equals(orderVO.pinpai)) {//中石油
            // Unknown or null brand codes fall through to the same generic icon as the explicit
            // other code.
            ivFuelSt.setImageResource(R.drawable.ic_fuel_pinpai_zhongshiyou);
        } else if ("Zhongshihua".equals(orderVO.pinpai)) {//中石化
            ivFuelSt.setImageResource(R.drawable.ic_fuel_pinpai_zhongshihua);
        } else if ("Zhonghaiyou".equals(orderVO.pinpai)) {//中海油
            ivFuelSt.setImageResource(R.drawable.ic_fuel_pinpai_zhonghaiyou);
        } else if ("Qiaopai".equals(orderVO.pinpai)) {//翘牌
            ivFuelSt.setImageResource(R.drawable.ic_fuel_pinpai_qiaopai);
        } else if ("Zhongnengshihua".equals(orderVO.pinpai)) {//中能石化
            ivFuelSt.setImageResource(R.drawable.ic_fuel_pinpai_zhongnengshihua);
        } else if ("Qita".equals(orderVO.pinpai)) {//其他
            ivFuelSt.setImageResource(R.drawable.ic_fuel_pinpai_qita);
        } else {
            ivFuelSt.setImageResource(R.drawable.ic_fuel_pinpai_qita);
        }

        // Appending an empty string turns a null field into the text null instead of throwing.
        tvFuelStName.setText(orderVO.stationName + "");
        tvFuelStAddr.setText(orderVO.address + "");
        // Every amount goes through MathUtils.scale2Long2Double with a scale argument of 100.
        tvTotalPrice.setText("￥" + MathUtils.scale2Long2Double(orderVO.totalPrice, 100));
        tvHongbaoPrice.setText("-￥" + MathUtils.scale2Long2Double(orderVO.redPacketPrice, 100));
        // The voucher amount is derived as actualTotalPrice minus price and is shown even when
        // zero or negative; actualTotalPrice 20000 and price 18000 give 2000 to format.
        tvFuelVoucherPrice.setText("￥" + MathUtils.scale2Long2Double(orderVO.actualTotalPrice - orderVO.price, 100));
        tvActualPrice.setText("￥" + MathUtils.scale2Long2Double(orderVO.actualTotalPrice, 100));
        tvOrderNumber.setText(orderVO.id + "");
        tvOrderGas.setText(orderVO.gasValueName + "");

        boolean useVoucher = false;
        // Only a strictly positive difference counts as a voucher: 20000 minus 18000 sets the
        // flag, while equal values leave it false.
        if (orderVO.actualTotalPrice - orderVO.price > 0) {
            useVoucher = true;
        }

        // 支付方式
        String zhiFuMethod = "";
        // Codes match ignoring case. The three WeChat codes share one label, and Other or any
        // unmatched or null code leaves the label empty.
        if ("Zhifubao".equalsIgnoreCase(orderVO.zhiFuMethod)) {
            zhiFuMethod = "支付宝";
        } else if ("Weixin".equalsIgnoreCase(orderVO.zhiFuMethod)) {
            zhiFuMethod = "微信";
        } else if ("Weixinpub".equalsIgnoreCase(orderVO.zhiFuMethod)) {
            zhiFuMethod = "微信";
        } else if ("Weixinpubh5".equalsIgnoreCase(orderVO.zhiFuMethod)) {
            zhiFuMethod = "微信";
        } else if ("Yinlian".equalsIgnoreCase(orderVO.zhiFuMethod)) {
            zhiFuMethod = "银联";
        } else if ("Other".equalsIgnoreCase(orderVO.zhiFuMethod)) {
            zhiFuMethod = "";
        }

        // With a voucher, an empty label becomes the voucher label alone; otherwise the voucher
        // label is appended after a plus sign, so the WeChat label becomes WeChat+voucher.
        if (useVoucher) {
            if (StringUtils.isNull(zhiFuMethod)) {
                zhiFuMethod = "代金券";
            } else {
                zhiFuMethod = zhiFuMethod + "+代金券";
            }
        }
        tvPayType.setText(zhiFuMethod);

        tvPayTime.setText(orderVO.created + "");

        // The invoice title is shown only when the order is invoiceable and the title is
        // non-empty; both other cases show the not-invoiced text.
        if (orderVO.invoiceable) {
            if (StringUtils.isEmpty(orderVO.invoiceTitle)) {
                tvFapiaoInfo.setText("未开发票");
            } else {
                tvFapiaoInfo.setText(orderVO.invoiceTitle);
            }
        } else {
            tvFapiaoInfo.setText("未开发票");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent. The fields are then reloaded
        // and initValue rerun, so the same screen shows the new order in place.
        setIntent(intent);

        orderVO = intent.getParcelableExtra("myJiayouOrderVO");
        masterSwitchOpened = intent.getBooleanExtra("masterSwitchOpened", false);

        initBack();
        setTitle("订单详情");
        initValue();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isFinishing()) {
            closeGifDialog();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any gif dialog opened by the share branches of onClick is closed whenever the activity
        // pauses, apart from the share callbacks below.
        closeGifDialog();
    }

    /**
     * Builds and shows a one-key share of the red-packet link for orderVO.id, so orderVO must be
     * non-null. It is only reached from popup buttons, and onClick opens that popup only after its
     * null check. A non-null platform limits the share to that single target.
     */
    public void showShare(Context context, String platform, boolean silent) {
        // Logged once per attempt, before the callback logs the platform-specific event.
        TCAgent.onEvent(this, "加油红包分享", "加油红包分享");

        final OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        if (platform != null) {
            oks.setPlatform(platform);
        }
        oks.setTitle("红包领的好，加油没烦恼");
        // Title URL, link and site URL are the same address, each ending with this order's id as a
        // query parameter.
        oks.setTitleUrl("https://mp.fuel-share.example/app/jiayou/RedPacketController/redPacketEntrance?jiayouOrderId=" + orderVO.id);

        oks.setText("用畅途App在线支付，享最高50元加油红包！");
        if (!StringUtils.isEmpty(shareImagePath)) {
            oks.setImagePath(shareImagePath);
        }
        oks.setUrl("https://mp.fuel-share.example/app/jiayou/RedPacketController/redPacketEntrance?jiayouOrderId=" + orderVO.id);
        oks.setComment("畅途");
        oks.setSite("畅途");
        oks.setSiteUrl("https://mp.fuel-share.example/app/jiayou/RedPacketController/redPacketEntrance?jiayouOrderId=" + orderVO.id);

        // WeChat friends and moments are switched to the web page share type so the link goes out
        // as a page; QQ keeps the default parameters.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if (Wechat.NAME.equals(platform.getName())) {
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                } else if (WechatMoments.NAME.equals(platform.getName())) {
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                } else if (QQ.NAME.equals(platform.getName())) {
                }
            }
        });
        // Complete, error and cancel are handled alike: log the platform, then close the gif
        // dialog unless the activity is finishing.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> stringObjectHashMap) {
                talkingdata(platform);
                if (!isFinishing()) {
                    closeGifDialog();
                }
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                talkingdata(platform);
                if (!isFinishing()) {
                    closeGifDialog();
                }
            }

            @Override
            public void onCancel(Platform platform, int action) {
                talkingdata(platform);
                if (!isFinishing()) {
                    closeGifDialog();
                }
            }

            // Only the two WeChat targets produce a platform event; other platforms log nothing
            // here.
            private void talkingdata(Platform platform) {
                if (Wechat.NAME.equals(platform.getName())) {
                    TCAgent.onEvent(FuelChargingOrderDetailActivity.this, "加油红包分享", "加油红包分享平台_微信好友");
                } else if (WechatMoments.NAME.equals(platform.getName())) {
                    TCAgent.onEvent(FuelChargingOrderDetailActivity.this, "加油红包分享", "加油红包分享平台_微信朋友圈");
                }
            }
        });

        oks.show(context);
    }


    /**
     * Toggles the share popup. It is built on the first call, then shown at the bottom of the
     * decor view when hidden, or dismissed when already showing.
     */
    private void showShareHongbaoDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The decor view is attached to this activity's window. It serves as the parent for
        // showAtLocation.
        View view = getWindow().getDecorView();

        // 加载pop布局
        if (llShareHongbao == null) {
            // The outer layout fills the popup with a translucent backdrop, and a tap on it
            // dismisses the popup.
            llShareHongbao = new LinearLayout(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM;
            if (llShareHongbao.getParent() != null) {
                ((ViewGroup) llShareHongbao.getParent()).removeView(llShareHongbao);
            }
            llShareHongbao.setBackgroundColor(getResources().getColor(R.color.black_transparent));
            llShareHongbao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pwShareHongbao != null && pwShareHongbao.isShowing()) {
                        pwShareHongbao.dismiss();
                    }
                }
            });

            // Inflated with no parent, then added to the container with bottom gravity so the
            // panel sits at the foot of the screen.
            vShareHongbao = inflater.inflate(R.layout.dialog_share_fuel_hongbao, null);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams2.gravity = Gravity.BOTTOM;
            vShareHongbao.setLayoutParams(layoutParams2);
            vShareHongbao.setPadding(0, 0, 0, 0);
            llShareHongbao.addView(vShareHongbao, layoutParams);

            // All three buttons route to this activity's onClick, which dismisses the popup before
            // acting.
            llShareByWechat = (LinearLayout) vShareHongbao.findViewById(R.id.ll_share_by_wechat);
            llShareByWechat.setOnClickListener(this);
            llShareByWechatMoment = (LinearLayout) vShareHongbao.findViewById(R.id.ll_share_by_wechatmoment);
            llShareByWechatMoment.setOnClickListener(this);
            btnShareCancel = (Button) vShareHongbao.findViewById(R.id.btn_share_cancel);
            btnShareCancel.setOnClickListener(this);
        }

        // 构建PopupWindow并设置属性
        if (null == pwShareHongbao) {
            // Sized to the full screen captured in onCreate, so the translucent backdrop covers
            // everything.
            pwShareHongbao = new PopupWindow(llShareHongbao, displayWidth, displayHeight);
            pwShareHongbao.setAnimationStyle(R.style.bottom_anim_style);
            pwShareHongbao.setFocusable(false);
            pwShareHongbao.setOutsideTouchable(true);

            pwShareHongbao.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        } else {
            // A reused popup gets the same cached container back as its content.
            pwShareHongbao.setContentView(llShareHongbao);
        }

        // 控制显示与关闭
        if (!pwShareHongbao.isShowing()) {
            pwShareHongbao.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        } else {
            pwShareHongbao.dismiss();
        }
    }

    /**
     * One handler serves the share row, the back button and the popup buttons. While isClick is
     * set, clicks are dropped. It is set before the switch, and every branch sends message 1000 to
     * unlockHandler; the share-row branch sends it before its early returns.
     */
    @Override
    public void onClick(View v) {
        if (isClick) {
            return;
        }

        isClick = true;
        PreferencesUtils.getString(
                getApplicationContext(), "TOKEN");
        switch (v.getId()) {
            case R.id.bt_back:
                unlockHandler.sendEmptyMessage(1000);
                finish();
                break;
            case R.id.ll_share:
                unlockHandler.sendEmptyMessage(1000);
                // Checks run in this order: master switch, order present, station red-packet flag,
                // then an amount of at least 10000. Each failure except the null order shows its
                // own toast, mirroring the visibility rule in initValue.
                if (!masterSwitchOpened) {
                    Toast.makeText(this, "抱歉，暂不允许分享红包", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (null == orderVO) {
                    return;
                }
                if (!orderVO.redPacketEnabled) {
                    Toast.makeText(this, "抱歉，该加油站暂不允许分享红包", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (orderVO.totalPrice < 10000) {
                    Toast.makeText(this, "抱歉，加油金额少于100分享红包", Toast.LENGTH_SHORT).show();
                    return;
                }
                showShareHongbaoDialog();
                break;
            case R.id.ll_share_by_wechat:
                unlockHandler.sendEmptyMessage(1000);
                if (null != pwShareHongbao && pwShareHongbao.isShowing()) {
                    pwShareHongbao.dismiss();
                }
                // The gif dialog is shown before the handoff; the share callbacks or onPause close
                // it.
                showGifDialog(this);
                showShare(this, Wechat.NAME, false);
                break;
            case R.id.btn_share_cancel:
                // Cancel only dismisses the popup.
                unlockHandler.sendEmptyMessage(1000);
                if (null != pwShareHongbao && pwShareHongbao.isShowing()) {
                    pwShareHongbao.dismiss();
                }
                break;
            case R.id.ll_share_by_wechatmoment:
                unlockHandler.sendEmptyMessage(1000);
                if (null != pwShareHongbao && pwShareHongbao.isShowing()) {
                    pwShareHongbao.dismiss();
                }

                showGifDialog(this);
                showShare(this, WechatMoments.NAME, false);
                break;
            default:
                // Unmatched ids still send the message, so every click path sends it.
                unlockHandler.sendEmptyMessage(1000);
                break;
        }
    }

    @Override
    protected int getContentViewId() {
        // Layout resource this activity supplies to its base class.
        return R.layout.activity_fuel_charging_order_detail;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu has no items.
        return true;
    }
}
