/*
 * Runs the account screen: each time it resumes, it fills the nickname, masked phone number and
 * avatar from SharedPreferences, then fetches car data and driver certification status over the
 * network. The RxJava requests run on the IO scheduler and deliver on the main thread, where the
 * subscribers post Messages to MyActivityHandler; the handler updates the views and writes fresh
 * values back to preferences, which the next onResume reads first. Menu rows check for a stored
 * TOKEN and send the user either to LoginActivity or to the matching screen, dial dialog, share
 * sheet or logout confirmation. onClick ignores taps while the inherited isClick flag is set, and
 * every case sends message 1000 to unlockHandler.
 */
package com.galraria.hyc.activitys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.galraria.hyc.R;
import com.galraria.hyc.http.Api.ApiUtils;
import com.galraria.hyc.http.function.HttpResultFunction;
import com.galraria.hyc.http.model.AccreditationResultVO;
import com.galraria.hyc.http.model.CarVO;
import com.galraria.hyc.utils.FileHelper;
import com.galraria.hyc.utils.GetHttpImageTools;
import com.galraria.hyc.utils.PreferencesUtils;
import com.galraria.hyc.utils.StringUtils;
import com.galraria.hyc.utils.ToastRunOnUiThreadTool;
import com.galraria.hyc.view.dialog.MyAlertDialog;
import com.galraria.hyc.view.image.CircularImage;
import com.mob.MobSDK;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tendcloud.tenddata.TCAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 我的
 */
public class MyActivity extends BaseAppCompatActivity implements View.OnClickListener {
    @BindView(R.id.rl_hongbao)
    RelativeLayout rlHongbao;
    @BindView(R.id.rl_coupon)
    RelativeLayout rlCoupon;
    @BindView(R.id.rl_shangwu_dianhua)
    RelativeLayout rlShangwuDianhua;
    @BindView(R.id.rl_kefu)
    RelativeLayout rlKefu;
    @BindView(R.id.rl_yonghuxieyi)
    RelativeLayout rlYonghuxieyi;
    @BindView(R.id.rl_tuichu)
    RelativeLayout rlTuichu;
    @BindView(R.id.ll_user)
    LinearLayout llUser;
    @BindView(R.id.rl_billing)
    RelativeLayout rlBilling;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.iv_zhuancherenzheng)
    ImageView ivZhuancherenzheng;
    @BindView(R.id.rl_huiyuanka)
    RelativeLayout rlHuiyuanka;
    @BindView(R.id.rl_shangwu_shenqing)
    RelativeLayout rlShangwuShenqing;

    /**
     * Built once by customerServiceCenterListener and reshown on later calls, so the dialog is not
     * rebuilt each time.
     */
    private Dialog customerServiceDialog;

    @BindView(R.id.rl_voucher)
    RelativeLayout rlVoucher;
    @BindView(R.id.rl_tuijian)
    RelativeLayout rlTuijian;
    @BindView(R.id.rl_tucao)
    RelativeLayout rlTucao;
    @BindView(R.id.tv_phone_num)
    TextView tvPhoneNum;

    /**
     * Last certification response kept by getDriverCertBak, including non-success responses; the
     * iv_zhuancherenzheng click does nothing while this is still null, that is, before the first
     * response arrives.
     */
    private AccreditationResultVO accreditationResultVO;
    /**
     * File path set in onCreate; showShare attaches the image only when this is non-empty.
     */
    private String shareImagePath;
    /**
     * Shared by onResume when drawing the cached avatar: ic_home_default shows while loading, for
     * an empty URI and on failure, and neither memory nor disc caching is used.
     */
    private static DisplayImageOptions options =
            new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_home_default)
                    .showImageForEmptyUri(R.drawable.ic_home_default)
                    .showImageOnFail(R.drawable.ic_home_default).cacheInMemory(false)
                    .cacheOnDisc(false).considerExifParams(true).build();

    /**
     * Drawn twice per resume: first from the cached avatar path in onResume, then again by the
     * handler once fresh car data arrives.
     */
    @BindView(R.id.iv_user)
    CircularImage ivUser;

    /**
     * Created in onCreate, before onResume starts the requests whose subscribers post to it, so it
     * is never null when a response comes back.
     */
    private Handler handler;//主线程handler 防止内存泄露


    /**
     * Holds the activity only through a WeakReference, so queued messages do not keep a destroyed
     * activity reachable. Because onCreate constructs it on the main thread, it runs on the main
     * looper, and every view update below happens there.
     */
    static class MyActivityHandler extends Handler {
        //持有对象的弱引用
        private WeakReference<MyActivity> weakReference;

        public MyActivityHandler(MyActivity activity) {
            if (null == weakReference) {
                weakReference = new WeakReference<>(activity);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the activity has been collected, the message is dropped without touching any
            // view or preference.
            MyActivity myActivity = weakReference.get();
            if (null == myActivity) {
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_GET_MY_CAR_DATA_SUCCESS: {
                    // msg.obj is set only by getMyCarData's onNext, which sends this code only
                    // after checking that resultCode is "1".
                    CarVO vo = (CarVO) msg.obj;
                    if (null != vo) {
                        if (!StringUtils.isEmpty(vo.avatar)) {
                            // Differs from the static options only by RoundedBitmapDisplayer(5),
                            // which rounds the avatar corners by 5 pixels.
                            DisplayImageOptions options =
                                    new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_home_default)
                                            .showImageForEmptyUri(R.drawable.ic_home_default)
                                            .showImageOnFail(R.drawable.ic_home_default).cacheInMemory(false).cacheOnDisc(false)
                                            .considerExifParams(true).displayer(new RoundedBitmapDisplayer(5)).build();
                            // vo.avatar is a relative path joined to the fixed host. It is also
                            // saved so the next onResume can show it before this request finishes.
                            GetHttpImageTools.setImage("https://mp.carapp.example" +
                                    vo.avatar, myActivity.ivUser, options);
                            PreferencesUtils.putString(myActivity, "HUIYONGCHE_ACCOUNT_IMAGE", vo.avatar);
                        }
                        // An empty name shows a fixed default label and leaves the stored nickname
                        // untouched, so onResume keeps showing the last real name.
                        if (StringUtils.isEmpty(vo.name))
                            myActivity.tvNickname.setText("我的爱车");
                        else {
                            myActivity.tvNickname.setText(vo.name);
                            PreferencesUtils.putString(myActivity, "HUIYONGCHE_ACCOUNT_NICKNAME", vo.name);
                        }
                        // Each car field overwrites its preference key only when it is non-empty,
                        // so a blank field in one response keeps the previously saved value.
                        if (!StringUtils.isEmpty(vo.licheng))
                            PreferencesUtils.putString(myActivity, "HUIYONGCHE_CAR_LICHENG", vo.licheng);
                        if (!StringUtils.isEmpty(vo.shanglu))
                            PreferencesUtils.putString(myActivity, "HUIYONGCHE_CAR_SHANGLU", vo.shanglu);
                        if (!StringUtils.isEmpty(vo.yijiayou))
                            PreferencesUtils.putString(myActivity, "HUIYONGCHE_CAR_YIJIAYOU", vo.yijiayou);
                        if (!StringUtils.isEmpty(vo.nexttime))
                            PreferencesUtils.putString(myActivity, "HUIYONGCHE_CAR_XIACI_JIAYOU", vo.nexttime);
                    }
                    break;
                }
                // Sent both for a non-"1" resultCode and for a network error, so the user sees the
                // same toast in both cases.
                case MSG_GET_MY_CAR_DATA_FAILURE: {
                    Toast.makeText(myActivity, "获取数据失败", Toast.LENGTH_SHORT).show();
                    break;
                }
                case MSG_GET_DRIVER_CERT_SUCCESS: {
                    // Only "Success" and "Handling" choose the ic_zhuanche_yirenzheng icon.
                    // "Failed", "NotApply" and any other text choose ic_zhuanche_weirenzheng. For
                    // example, "Handling" shows the same icon as "Success".
                    AccreditationResultVO cert = (AccreditationResultVO) msg.obj;
                    if (null != cert) {
                        // A status that StringUtils.isNotNull rejects leaves the icon as it was.
                        if (StringUtils.isNotNull(cert.status)) {
                            if ("Success".equals(cert.status)) {
                                myActivity.ivZhuancherenzheng.setImageResource(R.drawable.ic_zhuanche_yirenzheng);
                            } else if ("Handling".equals(cert.status)) {
                                myActivity.ivZhuancherenzheng.setImageResource(R.drawable.ic_zhuanche_yirenzheng);
                            } else if ("Failed".equals(cert.status)) {
                                myActivity.ivZhuancherenzheng.setImageResource(R.drawable.ic_zhuanche_weirenzheng);
                            } else if ("NotApply".equals(cert.status)) {
                                myActivity.ivZhuancherenzheng.setImageResource(R.drawable.ic_zhuanche_weirenzheng);
                            } else {
                                myActivity.ivZhuancherenzheng.setImageResource(R.drawable.ic_zhuanche_weirenzheng);
                            }
                        }
                    }
                    break;
                }
                // No view changes here, so the icon keeps whatever the last successful response
                // set.
                case MSG_GET_DRIVER_CERT_FAILURE: {
                    break;
                }
            }
        }
    }

    @Override
    protected int getContentViewId() {
        // Layout that must contain every id used by the @BindView fields above.
        return R.layout.activity_my_new;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBack();
        setTitle("我的");
        // The SDK is initialised here so that it is ready before any tap on rl_tuijian reaches
        // showShare.
        MobSDK.init(this);
        handler = new MyActivityHandler(this);
        // The returned path is kept for showShare; an empty result just means the share goes out
        // without an image.
        shareImagePath =
                FileHelper.saveShareLogoFromAssets(getApplicationContext(), "share_fuel_hongbao_logo.png", "share_fuel_hongbao_logo.png");
        // Every row routes to this.onClick, which tells them apart with a switch on the view id.
        llUser.setOnClickListener(this);
        ivZhuancherenzheng.setOnClickListener(this);
        rlBilling.setOnClickListener(this);
        rlHongbao.setOnClickListener(this);
        rlVoucher.setOnClickListener(this);
        rlCoupon.setOnClickListener(this);
        rlHuiyuanka.setOnClickListener(this);
        rlTuijian.setOnClickListener(this);
        rlTucao.setOnClickListener(this);
        rlShangwuShenqing.setOnClickListener(this);
        rlShangwuDianhua.setOnClickListener(this);
        rlKefu.setOnClickListener(this);
        rlYonghuxieyi.setOnClickListener(this);
        rlTuichu.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cached values are shown first so the screen is filled before the network responses
        // arrive; empty values leave the layout's text in place.
        String nickname = PreferencesUtils.getString(getApplicationContext(), "HUIYONGCHE_ACCOUNT_NICKNAME");
        if (!StringUtils.isEmpty(nickname))
            tvNickname.setText(nickname);
        String loginName = PreferencesUtils.getString(getApplicationContext(), "LOGIN_NAME");
        if (!StringUtils.isEmpty(loginName)) {
            // Logins of 11 or more characters are masked as the first three characters, "****",
            // then everything from index 7 on. For example, "13812345678" becomes "138****5678".
            // Shorter logins are shown unchanged.
            if (loginName.length() >= 11) {
                tvPhoneNum.setText(loginName.substring(0, 3) + "****" + loginName.substring(7));
            } else {
                tvPhoneNum.setText(loginName);
            }
        }
        String userImage = PreferencesUtils.getString(getApplicationContext(), "HUIYONGCHE_ACCOUNT_IMAGE");
        if (!StringUtils.isEmpty(userImage)) {
            GetHttpImageTools.setImage("https://mp.carapp.example" +
                    userImage, ivUser, options, false);
        }
        // Both requests run on every resume, so returning from the profile or certification
        // screens refreshes the car data and the icon. Their results overwrite the cached values
        // shown above.
        getMyCarData();
        getDriverCertBak(0);
    }

    /**
     * These codes are kept apart from 105/106 because both requests post to the same handler and
     * are told apart only by msg.what.
     */
    private static final int MSG_GET_DRIVER_CERT_SUCCESS = 109;
    private static final int MSG_GET_DRIVER_CERT_FAILURE = 110;

    /**
     * flag 0 refreshes silently. With flag 1 the response also drives navigation: it opens
     * DriverCertificationActivity or shows an already-certified toast, and on a network error it
     * shows a failure toast.
     */
    private void getDriverCertBak(final int flag) {
        final String mobile = PreferencesUtils.getString(getApplicationContext(), "LOGIN_NAME");
        // Without a stored login the request is skipped entirely, so no loading dialog appears and
        // accreditationResultVO stays as it was.
        if (StringUtils.isNull(mobile)) return;
        // This loading dialog is closed in both onNext and onError, so either outcome dismisses
        // it.
        showGifDialog(MyActivity.this);
        HashMap<String, String> param = new HashMap<>(1);
        param.put("mobile", mobile);
        ApiUtils.getHycApi(MyActivity.this)
                .getDriverCertResult(param)
                .compose(this.<AccreditationResultVO>bindToLifecycle())
                .onErrorResumeNext(new HttpResultFunction<AccreditationResultVO>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSubscriber<AccreditationResultVO>() {

                    @Override
                    public void onNext(AccreditationResultVO accreditationResultVO) {
                        closeGifDialog();
                        // resultCode "1" is treated as success; any other code, or a null body,
                        // takes the else branch.
                        if (null != accreditationResultVO && "1".equals(accreditationResultVO.resultCode)) {
                            MyActivity.this.accreditationResultVO = accreditationResultVO;
                            // Only when flag is 1 does a successful response cause navigation. It
                            // opens the certification screen for any status except "Success",
                            // passing the response as an Intent extra.
                            if (flag == 1) {
                                if (!"Success".equals(accreditationResultVO.status)) {
                                    Intent intent = new Intent(MyActivity.this, DriverCertificationActivity.class);
                                    intent.putExtra("AccreditationResultVO", accreditationResultVO);
                                    startActivity(intent);
                                } else {
                                    ToastRunOnUiThreadTool.show(MyActivity.this,
                                            "已认证专车，不需要再次认证");
                                }
                            }
                            // Message.obtain reuses a pooled message. The handler, not this
                            // callback, applies the status icon, so icon logic stays in one place.
                            Message message = Message.obtain();
                            message.what = MSG_GET_DRIVER_CERT_SUCCESS;
                            message.obj = accreditationResultVO;
                            handler.sendMessage(message);
                        } else {
                            // A non-null response is stored even when resultCode is not "1", so a
                            // later tap on the icon can still pass it to
                            // DriverCertificationActivity.
                            if (null != accreditationResultVO) {
                                MyActivity.this.accreditationResultVO = accreditationResultVO;
                            }
                            // Because && binds tighter than ||, a null response opens
                            // DriverCertificationActivity whatever the flag, without an extra. A
                            // non-null response opens it only when flag is 1 and its status is not
                            // "Success".
                            if (null == accreditationResultVO || !"Success".equals(accreditationResultVO.status) && flag == 1) {
                                Intent intent = new Intent(MyActivity.this, DriverCertificationActivity.class);
                                if (null != accreditationResultVO)
                                    intent.putExtra("AccreditationResultVO", accreditationResultVO);
                                startActivity(intent);
                            }
                            handler.sendEmptyMessage(MSG_GET_DRIVER_CERT_FAILURE);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        closeGifDialog();
                        // With flag 0, as used by onResume, a network failure stays silent apart
                        // from the failure message.
                        if (flag == 1) {
                            ToastRunOnUiThreadTool.show(MyActivity.this,
                                    "网络异常，获取认证信息失败");
                        }
                        handler.sendEmptyMessage(MSG_GET_DRIVER_CERT_FAILURE);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private static final int MSG_GET_MY_CAR_DATA_SUCCESS = 105;
    private static final int MSG_GET_MY_CAR_DATA_FAILURE = 106;

    /**
     * Posts MSG_GET_MY_CAR_DATA_SUCCESS with the CarVO when resultCode is "1", and
     * MSG_GET_MY_CAR_DATA_FAILURE otherwise. Unlike getDriverCertBak it shows no loading dialog.
     */
    private void getMyCarData() {
        String mobile = PreferencesUtils.getString(this.getApplicationContext(), "LOGIN_NAME");
        // A missing login is sent as an empty mobile rather than skipping the request, so the
        // failure toast can still appear for users who are not logged in.
        if (null == mobile)
            mobile = "";
        HashMap<String, String> param = new HashMap<>(1);
        param.put("mobile", mobile);
        ApiUtils.getHycApi(this)
                .getMyCarData(param)
                .compose(this.<CarVO>bindToLifecycle())
                .onErrorResumeNext(new HttpResultFunction<CarVO>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSubscriber<CarVO>() {
                    @Override
                    public void onNext(CarVO carVO) {
                        if (null != carVO && "1".equals(carVO.resultCode)) {
                            Message message = Message.obtain();
                            message.what = MSG_GET_MY_CAR_DATA_SUCCESS;
                            message.obj = carVO;
                            handler.sendMessage(message);
                        } else {
                            handler.sendEmptyMessage(MSG_GET_MY_CAR_DATA_FAILURE);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Errors produce the same message as a bad resultCode, so the handler
                        // cannot tell a network error from a rejected request.
                        handler.sendEmptyMessage(MSG_GET_MY_CAR_DATA_FAILURE);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        // A second tap that arrives while isClick is still set is ignored. This is why every case
        // below sends message 1000 to unlockHandler before it returns.
        if (isClick) {
            return;
        }
        isClick = true;
        switch (v.getId()) {
            case R.id.bt_back: {
                unlockHandler.sendEmptyMessage(1000);
                MyActivity.this.finish();
                break;
            }
            case R.id.ll_user: {
                // Most rows share this pattern: an empty TOKEN sends the user to LoginActivity,
                // otherwise the row's own screen opens.
                String token = PreferencesUtils.getString(getApplicationContext(), "TOKEN");
                if (StringUtils.isEmpty(token)) {//用户未登录
                    unlockHandler.sendEmptyMessage(1000);
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {//用户已登录
                    unlockHandler.sendEmptyMessage(1000);
                    Intent intent = new Intent(this, MyProfileActivity.class);
                    startActivity(intent);
                }
                break;
            }
            case R.id.iv_zhuancherenzheng: {//专车认证
                String token = PreferencesUtils.getString(getApplicationContext(), "TOKEN");
                if (StringUtils.isEmpty(token)) {//用户未登录
                    unlockHandler.sendEmptyMessage(1000);
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {//用户已登录
                    unlockHandler.sendEmptyMessage(1000);
                    // Before the first certification response arrives there is nothing to pass
                    // along, so the tap does nothing apart from the unlock message already sent.
                    if (null == accreditationResultVO) {
                        return;
                    }
                    // Any status other than exactly "Success", including "Handling", opens the
                    // certification screen with the stored response. "Success" only shows a toast.
                    if (!"Success".equals(accreditationResultVO.status)) {
                        Intent intent = new Intent(this, DriverCertificationActivity.class);
                        intent.putExtra("AccreditationResultVO", accreditationResultVO);
                        startActivity(intent);
                    } else {
                        Toast.makeText(this, "已认证专车，不需要再次认证", Toast.LENGTH_SHORT).show();
                    }

                }
                break;
            }
            case R.id.rl_billing: {//查看账单
                String token = PreferencesUtils.getString(getApplicationContext(), "TOKEN");
                if (StringUtils.isEmpty(token)) {//用户未登录
                    unlockHandler.sendEmptyMessage(1000);
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {//用户已登录
                    unlockHandler.sendEmptyMessage(1000);

                    // Records a TCAgent event before the bill list opens. The hongbao row below
                    // records its event the same way.
                    TCAgent.onEvent(this, "查看我的账单");

                    Intent intent = new Intent(this, MyFuelChargingListActivity.class);
                    startActivity(intent);
                }
                break;
            }
            case R.id.rl_hongbao: {//查看红包
                String token = PreferencesUtils.getString(getApplicationContext(), "TOKEN");
                if (StringUtils.isEmpty(token)) {//用户未登录
                    unlockHandler.sendEmptyMessage(1000);
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {//用户已登录

                    TCAgent.onEvent(this, "查看我的红包");

                    unlockHandler.sendEmptyMessage(1000);
                    Intent intent = new Intent(this, MyFuelHongbaoListActivity.class);
                    startActivity(intent);
                }
                break;
            }
            case R.id.rl_voucher: {//查看加油代金券
                String token = PreferencesUtils.getString(getApplicationContext(), "TOKEN");
                if (StringUtils.isEmpty(token)) {//用户未登录
                    unlockHandler.sendEmptyMessage(1000);
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {//用户已登录
                    unlockHandler.sendEmptyMessage(1000);
                    Intent intent = new Intent(this, MyVoucherListActivity.class);
                    startActivity(intent);
                }
                break;
            }
            case R.id.rl_coupon: {//查看加油券
                String token = PreferencesUtils.getString(getApplicationContext(), "TOKEN");
                if (StringUtils.isEmpty(token)) {//用户未登录
                    unlockHandler.sendEmptyMessage(1000);
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {//用户已登录
                    unlockHandler.sendEmptyMessage(1000);
                    Intent intent = new Intent(this, MyFuelCouponListActivity.class);
                    startActivity(intent);
                }
                break;
            }
            case R.id.rl_huiyuanka: {//查看会员卡
                String token = PreferencesUtils.getString(getApplicationContext(), "TOKEN");
                if (StringUtils.isEmpty(token)) {//用户未登录
                    unlockHandler.sendEmptyMessage(1000);
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {//用户已登录
                    unlockHandler.sendEmptyMessage(1000);
                    Intent intent = new Intent(this, MyFuelHezuoMemberCodeListActivity.class);
                    startActivity(intent);
                }
                break;
            }
            case R.id.rl_tuijian: {//推荐
                // Sharing needs no login. Passing a null platform leaves the platform choice to
                // the share sheet.
                unlockHandler.sendEmptyMessage(1000);
                showShare(MyActivity.this, null, false);
                break;
            }
            case R.id.rl_tucao: {//我要吐槽
                String token = PreferencesUtils.getString(getApplicationContext(), "TOKEN");
                if (StringUtils.isEmpty(token)) {//用户未登录
                    unlockHandler.sendEmptyMessage(1000);
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {//用户已登录
                    unlockHandler.sendEmptyMessage(1000);
                    Intent intent = new Intent(this, ResponseOpinionActivity.class);
                    startActivity(intent);
                }
                break;
            }
            case R.id.rl_shangwu_shenqing: {//商务申请
                // Needs no login; WebviewActivity receives its title, disableShare as the string
                // "true", and the page URL as extras.
                unlockHandler.sendEmptyMessage(1000);
                Intent intent = new Intent(this, WebviewActivity.class);
                intent.putExtra("title", "商户申请");
                intent.putExtra("disableShare", "true");
                intent.putExtra("url", "https://jinshuju.net/f/yt6ILr");
                startActivity(intent);
                break;
            }
            case R.id.rl_shangwu_dianhua: {//商务电话
                String token = PreferencesUtils.getString(getApplicationContext(), "TOKEN");
                if (StringUtils.isEmpty(token)) {//用户未登录
                    unlockHandler.sendEmptyMessage(1000);
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {//用户已登录
                    unlockHandler.sendEmptyMessage(1000);
                    // The dial action is wired to the negative button, while the positive button
                    // has an empty listener.
                    MyAlertDialog alertDialog = new MyAlertDialog(MyActivity.this).builder();
                    alertDialog.setTitle("是否拨打商务电话？").setMsg("0000-00000000", Gravity.CENTER);
                    alertDialog.setCancelable(true);
                    alertDialog
                            .setNegativeButton("拨打", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // ACTION_DIAL only opens the dialer with the number filled in;
                                    // the user still has to place the call.
                                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "000000000000"));
                                    MyActivity.this.startActivity(intent);
                                }
                            });
                    alertDialog.setPositiveButton("取消", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    });
                    alertDialog.show();
                }
                break;
            }
            case R.id.rl_kefu: {//客服
                String token = PreferencesUtils.getString(getApplicationContext(), "TOKEN");
                if (StringUtils.isEmpty(token)) {//用户未登录
                    unlockHandler.sendEmptyMessage(1000);
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {//用户已登录
                    unlockHandler.sendEmptyMessage(1000);
                    MyAlertDialog alertDialog = new MyAlertDialog(MyActivity.this).builder();
                    alertDialog.setTitle("是否拨打客服电话？").setMsg("0000-00000000", Gravity.CENTER);
                    alertDialog.setCancelable(true);
                    alertDialog
                            .setNegativeButton("拨打", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "000000000000"));
                                    MyActivity.this.startActivity(intent);
                                }
                            });
                    alertDialog.setPositiveButton("取消", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    });
                    alertDialog.show();
                }
                break;
            }
            case R.id.rl_yonghuxieyi: {//用户协议
                String token = PreferencesUtils.getString(getApplicationContext(), "TOKEN");
                if (StringUtils.isEmpty(token)) {//用户未登录
                    unlockHandler.sendEmptyMessage(1000);
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {//用户已登录
                    unlockHandler.sendEmptyMessage(1000);
                    Intent intent = new Intent(this, UserProtocolActivity.class);
                    startActivity(intent);
                }
                break;
            }
            case R.id.rl_tuichu: {//退出
                String token = PreferencesUtils.getString(getApplicationContext(), "TOKEN");
                if (StringUtils.isEmpty(token)) {//用户未登录
                    unlockHandler.sendEmptyMessage(1000);
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {//用户已登录
                    unlockHandler.sendEmptyMessage(1000);
                    // A logged-in user gets a confirmation dialog first; nothing is cleared until
                    // they confirm.
                    loginOut();
                }
                break;
            }
            default: {
                // Any other id still sends the unlock message, so the isClick guard is not left
                // set.
                unlockHandler.sendEmptyMessage(1000);
                break;
            }
        }
    }

    /**
     * 退出
     */
    private void loginOut() {
        // The negative button has a null listener, so cancelling just closes the dialog and keeps
        // all stored values.
        new AlertDialog.Builder(MyActivity.this).setTitle("确定要退出吗？").setPositiveButton("确定", new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Once TOKEN is removed, later row taps see an empty token and go to
                // LoginActivity.
                PreferencesUtils.clearSharedPreferenceByKey(getApplicationContext(),
                        "TOKEN");
                // The keys are blanked rather than removed. The StringUtils.isEmpty checks in
                // onResume and onClick treat "" as absent, so no stale name, phone or avatar is
                // shown.
                PreferencesUtils.putString(getApplicationContext(), "ACCOUNT_ID",
                        "");
                PreferencesUtils.putString(getApplicationContext(), "LOGIN_NAME",
                        "");
                PreferencesUtils.putString(getApplicationContext(), "HUIYONGCHE_ACCOUNT_IMAGE",
                        "");
                PreferencesUtils.putString(getApplicationContext(), "HUIYONGCHE_ACCOUNT_NICKNAME",
                        "");
                PreferencesUtils.putString(getApplicationContext(), "HUIYONGCHE_CAR_LICHENG",
                        "");
                PreferencesUtils.putString(getApplicationContext(), "HUIYONGCHE_CAR_SHANGLU",
                        "");
                PreferencesUtils.putString(getApplicationContext(), "HUIYONGCHE_CAR_YIJIAYOU",
                        "");
                PreferencesUtils.putString(getApplicationContext(), "HUIYONGCHE_CAR_XIACI_JIAYOU",
                        "");
                // The activity closes only after the preferences have been cleared, so the next
                // screen to open reads the logged-out state.
                finish();
            }
        }).setNegativeButton("取消", null).show();
    }

    /**
     * 客服中心监听器
     */
    private void customerServiceCenterListener() {
        // The dialog built on the first call is shown again on later calls instead of being
        // rebuilt.
        if (null != customerServiceDialog) {
            customerServiceDialog.show();
            return;
        }
        customerServiceDialog = new AlertDialog.Builder(this).setTitle("是否拨打客服电话？").setPositiveButton("拨打",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_DIAL only fills in the number; it does not place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                        MyActivity.this.startActivity(intent);
                    }
                }).setNegativeButton("取消", null)
                .show();
    }

    /**
     * 分享
     */
    public void showShare(final Context context, final String platform, final boolean share_type) {
        // Each call builds a fresh OnekeyShare, so content set for one share does not carry over
        // to the next.
        final OnekeyShare oks = new OnekeyShare();
        //指定分享的平台，如果为空，还是会弹出编辑页面
        if (platform != null) {
            oks.setPlatform(platform);
        }

        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // The same fixed download page is used for titleUrl, url and siteUrl, so every platform
        // links to one address.
        oks.setTitle("智慧＋油、优惠＋油，就在示例出行");
        oks.setTitleUrl("https://mp.carapp.example/weixinfwh/AppController/openordownloadindex?operator=android");
        //text是分享文本，所有平台都需要这个字段
        oks.setText("使用示例出行在线支付享加油红包，最高50元！");

        // The image is attached only if the asset copy made in onCreate produced a path; otherwise
        // the share goes out with text alone.
        if (!StringUtils.isEmpty(shareImagePath))
            oks.setImagePath(shareImagePath);
        //url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl("https://mp.carapp.example/weixinfwh/AppController/openordownloadindex?operator=android");
        //comment是我对这条分享的评论，仅在人人网和QQ空间使用
        oks.setComment("示例出行");
        //site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite("示例出行");
        //siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl("https://mp.carapp.example/weixinfwh/AppController/openordownloadindex?operator=android");
        // Runs for each platform just before sending, after the shared fields above have been
        // applied.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // 自定义不同平台的分享内容
                if (Wechat.NAME.equals(platform.getName()) || WechatMoments.NAME.equals(platform.getName())) {
                    // Both WeChat targets are switched to SHARE_WEBPAGE so they send a link card
                    // built from the url set above.
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                }
                if (QQ.NAME.equals(platform.getName())) {

                }
            }
        });

        // 分享回调
        oks.setCallback(new PlatformActionListener() {
            // 分享错误回调
            public void onError(Platform plat, int action, Throwable t) {

                // All three callbacks close the loading dialog only while the activity is not
                // finishing, so the dialog is not touched during teardown.
                if (!isFinishing()) {
                    closeGifDialog();
                }
            }

            // 分享成功回调
            public void onComplete(Platform plat, int action, HashMap<String, Object> res) {


                if (!isFinishing()) {
                    closeGifDialog();
                }
            }

            // 取消分享回调
            public void onCancel(Platform plat, int action) {

                if (!isFinishing()) {
                    closeGifDialog();
                }
            }
        });
        // 启动分享GUI
        oks.show(context);
    }
}
