/*
 * Runs the app's home screen: a list of articles with a header holding a banner carousel, shortcut
 * tiles and a notice strip, plus a footer tile. It sends the home-data and app-version requests
 * from onCreate. Each network callback stores its result or puts it in a Message and posts it to
 * MainHandler, which updates the views or shows the update dialog on the thread that created the
 * handler. Push payloads, whether they arrive in the launch intent or through a receiver
 * registered only between onResume and onPause, can open an article in WebviewActivity. The back
 * key needs two presses within two seconds to exit.
 */
package com.galraria.hyc.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galraria.hyc.R;
import com.galraria.hyc.adapter.abslistview.CommonAdapter;
import com.galraria.hyc.adapter.abslistview.ViewHolder;
import com.galraria.hyc.http.Api.ApiUtils;
import com.galraria.hyc.http.function.HttpResultFunction;
import com.galraria.hyc.http.model.AccreditationResultVO;
import com.galraria.hyc.http.model.AppIndexVO;
import com.galraria.hyc.http.model.AppVersionVO;
import com.galraria.hyc.http.model.ArticleVO;
import com.galraria.hyc.utils.GetHttpImageTools;
import com.galraria.hyc.utils.PreferencesUtils;
import com.galraria.hyc.utils.StringUtils;
import com.galraria.hyc.view.dialog.MyAlertDialog;
import com.galraria.hyc.view.infiniteindicator.InfiniteIndicatorLayout;
import com.galraria.hyc.view.infiniteindicator.slideview.BaseSliderView;
import com.galraria.hyc.view.infiniteindicator.slideview.DefaultNoProgressSliderView;
import com.galraria.hyc.view.listview.XListView;
import com.galraria.hyc.view.notice.PublicNoticeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tendcloud.tenddata.TCAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the header and footer tiles, as the pull-to-refresh listener
 * for the XListView, and as the click listener for each banner slide built in MainHandler.
 */
public class MainActivity extends BaseAppCompatActivity implements View.OnClickListener, XListView.IXListViewListener, BaseSliderView.OnSliderClickListener {

    @BindView(R.id.tv_my_img)
    TextView tvMyImg;
    /**
     * These what-codes are the only messages MainHandler acts on; each pair splits one request's
     * outcome into a success case and a failure case.
     */
    private static final int MSG_GET_HOME_DATA_SUCCESS = 0x65;
    private static final int MSG_GET_HOME_DATA_FAILURE = 0x66;
    private static final int MSG_GET_APP_VERSION_SUCCESS = 0x6b;
    private static final int MSG_GET_APP_VERSION_FAILURE = 0x6c;
    private static final int MSG_GET_DRIVER_CERT_SUCCESS = 0x6d;
    private static final int MSG_GET_DRIVER_CERT_FAILURE = 0x6e;
    /**
     * The header and footer are inflated by hand with a null parent, because they are added to the
     * list rather than to the content view.
     */
    private View header, footer;
    private LinearLayout llBanner, llHomeFooter, llOnekeyFuel, llFuelSt, llFuelVoucher, llParking, llFuelMyCar;
    private InfiniteIndicatorLayout indicatorBanner;
    @BindView(R.id.xlv_home)
    XListView listView;
    /**
     * Static so that the static ArticleAdapter can use it; article thumbnails get corners rounded
     * with radius 5, and the fallback drawable is shown for an empty or failed image URI.
     */
    private static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.ic_fuel_pinpai_qita)
            .showImageOnFail(R.drawable.ic_fuel_pinpai_qita)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .considerExifParams(true)
            .displayer(new RoundedBitmapDisplayer(5))
            .build();
    /**
     * Backs the adapter; MainHandler clears and refills this same object and then notifies the
     * adapter, so it should be changed in place rather than replaced.
     */
    private ArrayList<ArticleVO> list = new ArrayList<>();
    private ArticleAdapter adapter;
    private PublicNoticeView pnvNotice;
    private AppIndexVO appIndexVO;
    /**
     * Static, so the pending-exit state is shared by every instance of the activity; it stays true
     * for only the two seconds after the first back press.
     */
    private static Boolean isExit = false;
    /**
     * Holds the receiver from the latest onResume so that onPause can unregister that exact
     * instance.
     */
    private MessageReceiver mMessageReceiver;
    /**
     * Must exist before any request or push handling starts, because every network callback posts
     * to it.
     */
    private MainHandler mainHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills tvMyImg and listView from the annotated ids; the header views below are looked up
        // by hand instead, since they live in the inflated header rather than in the activity
        // layout.
        ButterKnife.bind(this);
        // The handler is created on the thread running onCreate, so handleMessage later runs on
        // that same thread.
        mainHandler = new MainHandler(this);

        // Handles a push payload that launched this activity, before any home data has loaded.
        handleJpushIntent(getIntent());

        tvMyImg.setOnClickListener(this);
        header = getLayoutInflater().inflate(R.layout.header_main_activity_v27, null);
        llBanner = (LinearLayout) header.findViewById(R.id.ll_banner);
        indicatorBanner = (InfiniteIndicatorLayout) header.findViewById(R.id.indicator_banner);
        // Makes the banner wrap around, so the slide after the last one is the first.
        indicatorBanner.setInfinite(true);
        llOnekeyFuel = (LinearLayout) header.findViewById(R.id.ll_onekey_fuel);
        llOnekeyFuel.setOnClickListener(this);
        llFuelSt = (LinearLayout) header.findViewById(R.id.ll_fuel_st);
        llFuelSt.setOnClickListener(this);
        llFuelVoucher = (LinearLayout) header.findViewById(R.id.ll_fuel_voucher);
        llFuelVoucher.setOnClickListener(this);
        llParking = (LinearLayout) header.findViewById(R.id.ll_parking);
        llParking.setOnClickListener(this);
        llFuelMyCar = (LinearLayout) header.findViewById(R.id.ll_fuel_mycar);
        llFuelMyCar.setOnClickListener(this);
        pnvNotice = (PublicNoticeView) header.findViewById(R.id.pnv_notice);
        // The header and footer are attached before setAdapter, and the article rows appear
        // between them.
        listView.addHeaderView(header);

        footer = getLayoutInflater().inflate(R.layout.footer_main_activity_v27, null);
        llHomeFooter = (LinearLayout) footer.findViewById(R.id.ll_home_footer);
        llHomeFooter.setOnClickListener(this);
        listView.addFooterView(footer);

        listView.setXListViewListener(this);
        // Paging is off: onLoadMore does nothing, and every handler path that touches this flag
        // sets it back to false.
        listView.setPullLoadEnable(false);

        list = new ArrayList<>();
        adapter = new ArticleAdapter(this, list);
        listView.setAdapter(adapter);

        // Both requests are sent at once and finish independently; their results reach MainHandler
        // in whatever order they complete.
        getHomeData();
        checkVersion();
    }

    /**
     * 检查版本
     */
    private void checkVersion() {
        // Asks the server for the latest Android version, tagged with the os parameter. A result
        // code of "1" sends the result to MainHandler as a success, where the update dialog may be
        // shown. Any other code, a null result or an error sends a failure, which only shows a
        // toast.
        Map<String, Object> params = new HashMap<>(1);
        params.put("os", "android");
        // subscribeOn(io) runs the request off the main thread, and observeOn(mainThread) delivers
        // onNext and onError on the UI thread.
        ApiUtils.getHycApi(this).version(params)
                .compose(this.<AppVersionVO>bindToLifecycle())
                .onErrorResumeNext(new HttpResultFunction<AppVersionVO>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSubscriber<AppVersionVO>() {
                    @Override
                    public void onNext(AppVersionVO obj) {
                        if (obj != null && "1".equals(obj.resultCode)) {
                            Message msg = Message.obtain();
                            msg.what = MSG_GET_APP_VERSION_SUCCESS;
                            msg.obj = obj;
                            mainHandler.sendMessage(msg);
                        } else {
                            mainHandler.sendEmptyMessage(MSG_GET_APP_VERSION_FAILURE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mainHandler.sendEmptyMessage(MSG_GET_APP_VERSION_FAILURE);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * 检查实名认证的状态
     */
    private void checkDriverCert() {
        // Shows a progress dialog, then asks for the real-name certification result of the phone
        // number saved under LOGIN_NAME. Both onNext and onError close the dialog first, so it is
        // never left open. On result code "1" the handler opens DriverCertificationActivity with
        // the result.
        showGifDialog(this);
        // If no login name is stored, the value placed under mobile is whatever PreferencesUtils
        // returns for a missing key.
        String myPhone = PreferencesUtils.getString(this, "LOGIN_NAME");
        Map<String, String> map = new HashMap<>();
        map.put("mobile", myPhone);

        ApiUtils.getHycApi(this).getDriverCertResult(map)
                .compose(this.<AccreditationResultVO>bindToLifecycle())
                .onErrorResumeNext(new HttpResultFunction<AccreditationResultVO>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSubscriber<AccreditationResultVO>() {
                    @Override
                    public void onNext(AccreditationResultVO obj) {
                        closeGifDialog();
                        if (obj != null && "1".equals(obj.resultCode)) {
                            Message msg = Message.obtain();
                            msg.what = MSG_GET_DRIVER_CERT_SUCCESS;
                            msg.obj = obj;
                            mainHandler.sendMessage(msg);
                        } else {
                            mainHandler.sendEmptyMessage(MSG_GET_DRIVER_CERT_FAILURE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeGifDialog();
                        mainHandler.sendEmptyMessage(MSG_GET_DRIVER_CERT_FAILURE);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Supplies activity_main as this screen's layout id to the base-class hook.
     */
    @Override
    protected int getContentViewId() {
        return R.layout.activity_main;
    }


    /**
     * Reads the push extras string from the launch bundle as JSON. If its type equals "wenzhang",
     * ignoring case, and its url is not empty, it opens WebviewActivity. Invalid JSON is logged
     * and the intent is otherwise ignored.
     */
    private void handleJpushIntent(Intent intent) {
        if (intent != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
                String content = bundle.getString("cn.jpush.android.ALERT");
                String extras = bundle.getString("cn.jpush.android.EXTRA");
                if (StringUtils.isNotNull(extras)) {
                    try {
                        JSONObject obj = new JSONObject(extras);
                        String type = obj.optString("type");
                        if ("wenzhang".equalsIgnoreCase(type)) {
                            String url = obj.optString("url");
                            String titleS = obj.optString("title");
                            if (StringUtils.isNotNull(url)) {
                                Intent i = new Intent(this, WebviewActivity.class);
                                // Copies the whole push bundle into the new intent as well, so
                                // WebviewActivity also gets the raw push extras next to title, url
                                // and an empty imageLink.
                                i.putExtras(bundle);
                                i.putExtra("title", titleS);
                                i.putExtra("url", url);
                                i.putExtra("imageLink", "");
                                // FLAG_ACTIVITY_NEW_TASK makes the web view start as a new task.
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                            }
                        }
                    } catch (JSONException e) {
                        Log.e("", e.toString());
                    }

                }
            }
        }
    }

    /**
     * An inner, non-static class, so it can start WebviewActivity through MainActivity.this. It
     * uses the same "wenzhang" and url rule as handleJpushIntent, but passes only title, url and
     * an empty imageLink instead of the whole bundle.
     */
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast with any other action is ignored.
            if ("com.galraria.net.jpush.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
                String messge = intent.getStringExtra("message");
                String extras = intent.getStringExtra("extras");
                StringBuilder showMsg = new StringBuilder();
                showMsg.append("message : " + messge + "\n");
                if (StringUtils.isNotNull(extras)) {
                    try {
                        JSONObject obj = new JSONObject(extras);
                        String type = obj.optString("type");
                        if ("wenzhang".equalsIgnoreCase(type)) {
                            String url = obj.optString("url");
                            String titleS = obj.optString("title");
                            if (StringUtils.isNotNull(url)) {
                                Intent i = new Intent(MainActivity.this, WebviewActivity.class);
                                i.putExtra("title", titleS);
                                i.putExtra("url", url);
                                i.putExtra("imageLink", "");
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                MainActivity.this.startActivity(i);
                            }

                        }
                    } catch (JSONException e) {
                        Log.e("", e.toString());
                    }

                }

            }
        }
    }

    /**
     * Called from each onResume, so a new receiver object is made and registered each time. This
     * holds only because onPause unregisters the previous one first; a second call without a pause
     * in between would leave the first receiver registered.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // The high priority matters only if the broadcast is sent as an ordered broadcast; it puts
        // this receiver ahead of lower-priority ones.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction("com.galraria.net.jpush.MESSAGE_RECEIVED_ACTION");
        // From Android 13, a runtime receiver must declare whether it is exported. NOT_EXPORTED
        // limits delivery to broadcasts from this app; before that, a signature permission that
        // only this app holds does the same.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mMessageReceiver, filter, getPackageName() + ".permission.MESSAGE_RECEIVED", null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * The isClick guard drops a tap while the previous one is still being handled. Every branch,
     * including default, posts message 1000 to unlockHandler, so no path returns without posting
     * it. Tiles that need a login check the stored TOKEN and open LoginActivity when it is empty.
     */
    @Override
    public void onClick(View v) {
        //防止连续点击
        if (isClick) {
            return;
        }
        isClick = true;
        switch (v.getId()) {
            case R.id.ll_onekey_fuel:  //一键加油
                if (StringUtils.isEmpty(PreferencesUtils.getString(getApplicationContext(), "TOKEN"))) {//未登陆
                    unlockHandler.sendEmptyMessage(1000);
                    startActivity(new Intent(this, LoginActivity.class));
                } else {//已登陆
                    unlockHandler.sendEmptyMessage(1000);
                    TCAgent.onEvent(this, "选择一键加油");
                    startActivity(new Intent(this, OneKeyFuelChargingMainActivity.class));
                }
                break;
            case R.id.ll_fuel_st:
                unlockHandler.sendEmptyMessage(1000);
                TCAgent.onEvent(this, "选择油站");
                startActivity(new Intent(this, FuelStationMapActivity.class));
                break;
            case R.id.ll_fuel_voucher:
                unlockHandler.sendEmptyMessage(1000);
                // This second post of 1000 comes after the one at the top of the case, so the
                // not-logged-in path posts twice.
                if (StringUtils.isEmpty(PreferencesUtils.getString(getApplicationContext(), "TOKEN"))) {//未登陆
                    unlockHandler.sendEmptyMessage(1000);
                    startActivity(new Intent(this, LoginActivity.class));
                } else {//已登陆
                    startActivity(new Intent(this, FuelVoucherListActivity.class));
                }
                break;
            case R.id.ll_parking:
                unlockHandler.sendEmptyMessage(1000);
                startActivity(new Intent(this, ParkingActivity.class));
                break;
            case R.id.ll_fuel_mycar:
                if (StringUtils.isEmpty(PreferencesUtils.getString(getApplicationContext(), "TOKEN"))) {//未登陆
                    unlockHandler.sendEmptyMessage(1000);
                    startActivity(new Intent(this, LoginActivity.class));
                } else {//已登陆
                    unlockHandler.sendEmptyMessage(1000);
                    startActivity(new Intent(this, MyProfileActivity.class));
                }
                break;
            case R.id.ll_home_footer:
                unlockHandler.sendEmptyMessage(1000);
                startActivity(new Intent(this, ArticleListActivity.class));
                break;
            case R.id.tv_my_img:
                if (StringUtils.isEmpty(PreferencesUtils.getString(getApplicationContext(), "TOKEN"))) {//未登陆
                    unlockHandler.sendEmptyMessage(1000);
                    startActivity(new Intent(this, LoginActivity.class));
                } else {//已登陆
                    unlockHandler.sendEmptyMessage(1000);
                    startActivity(new Intent(this, MyActivity.class));
                }
                break;
            default:
                unlockHandler.sendEmptyMessage(1000);
                break;
        }
    }

    //***********************以下为实现监听返回键离开程序的方法*******************************
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key goes through this method, which returns false and never calls super.onKeyDown;
        // only the back key has an effect.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }
        return false;
    }

    /**
     * First press: sets isExit, shows a toast and starts a Timer that clears the flag after 2000
     * ms on the timer's own thread. A second press within those two seconds finishes the activity
     * and ends the process. For example, presses at 0 ms and 1500 ms exit, while presses at 0 ms
     * and 2500 ms only show the toast twice.
     */
    private void exitBy2Click() {
        final Timer tExit;
        if (isExit == false) {
            isExit = true; // 准备退出
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                    // Cancels the Timer from inside its own task, so its thread ends once this
                    // one-shot reset has run.
                    tExit.cancel();
                }
            }, 2000); // 2秒后重置退出状态

        } else {
            finish();
            // System.exit ends the whole process, not just this activity, so any other open
            // activities and background work in the app stop as well.
            System.exit(0);
        }
    }
    //***********************以上为实现监听返回键离开程序的方法*******************************

    @Override
    protected void onResume() {
        // The banner scrolls only while the screen is in the foreground; onPause stops it again.
        super.onResume();
        if (indicatorBanner != null) {
            indicatorBanner.startAutoScroll();
        }
        registerMessageReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (indicatorBanner != null) {
            indicatorBanner.stopAutoScroll();
        }
        // Pairs with the registration in onResume, so push broadcasts reach this screen only while
        // it is resumed.
        unregisterReceiver(mMessageReceiver);
    }

    /**
     * Requests the home payload and stores whatever onNext gives, even null, in appIndexVO before
     * posting the success code. The handler checks for null before using it. Called from onCreate
     * and again on each pull-to-refresh.
     */
    public void getHomeData() {
        Map<String, String> params = new HashMap<String, String>(1);
        params.put("os", "android");
        ApiUtils.getHycApi(this).getHomeDataV2(params)
                .compose(this.<AppIndexVO>bindToLifecycle())
                .onErrorResumeNext(new HttpResultFunction<AppIndexVO>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSubscriber<AppIndexVO>() {
                    @Override
                    public void onNext(AppIndexVO v) {
                        appIndexVO = v;
                        mainHandler.sendEmptyMessage(MSG_GET_HOME_DATA_SUCCESS);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error, nothing is stored, so the data from the last successful load
                        // stays on screen.
                        mainHandler.sendEmptyMessage(MSG_GET_HOME_DATA_FAILURE);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onRefresh() {
        getHomeData();
    }

    /**
     * Slides carry their index in their bundle, set when MainHandler builds them. The index is
     * checked against the ads now held, because a refresh may have replaced the list. For example,
     * with 3 ads only positions 0 to 2 pass.
     */
    @Override
    public void onSliderClick(BaseSliderView slider) {
        int position = slider.getBundle().getInt("position");
        if (appIndexVO != null && appIndexVO.ads != null && !appIndexVO.ads.isEmpty()) {
            if (position <= appIndexVO.ads.size() - 1) {
                String link = appIndexVO.ads.get(position).link;
                if (!StringUtils.isEmpty(link)) {
                    // Links to that annual-bill page need the user's phone number appended as a
                    // query. For example, a link ending in "index" becomes "index?mobile="
                    // followed by the stored login name. Without a stored name, the user sees a
                    // toast and is sent to LoginActivity with LOGINTYPE "5".
                    if (link.contains("weixinfwh/AnnualBillController/index")) {
                        String mobile = PreferencesUtils.getString(this, "LOGIN_NAME");
                        if (StringUtils.isNull(mobile)) {
                            Toast.makeText(this, "登录后可查看", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(this, LoginActivity.class);
                            intent.putExtra("LOGINTYPE", "5");
                            startActivity(intent);
                            return;
                        }
                        link += "?mobile=" + mobile;
                    }
                    TCAgent.onEvent(this, "资讯浏览", "资讯浏览");
                    Intent intent = new Intent(this, WebviewActivity.class);
                    intent.putExtra("url", link);
                    intent.putExtra("title", appIndexVO.ads.get(position).title);
                    // The image path from the server is relative, so the same fixed host prefix
                    // used for banner images is put in front of it.
                    intent.putExtra("imageLink", "https://mp.fuelapp.example" + appIndexVO.ads.get(position).imageLink);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Static nested, so it holds no reference to the activity. Each row shows an article's
     * thumbnail, title and time, and tapping the row opens its link in WebviewActivity. Rows with
     * an empty link do nothing when tapped.
     */
    static class ArticleAdapter extends CommonAdapter<ArticleVO> {
        public ArticleAdapter(Context context, List<ArticleVO> list) {
            super(context, R.layout.adapter_home_artiche_list_item, list);
        }

        @Override
        protected void convert(ViewHolder holder, final ArticleVO item, int position) {
            ImageView iv = holder.getView(R.id.iv_article);
            // The relative image path gets the fixed host prefix and the shared rounded-corner
            // options.
            GetHttpImageTools.setImage("https://mp.fuelapp.example" + item.imageLink, iv, options);
            holder.setText(R.id.tv_article_title, item.title);
            holder.setText(R.id.tv_article_date, item.time);

            RelativeLayout rlRootItem = holder.getView(R.id.rl_root_item);
            // A new listener is set every time the row is bound. This matters when a view is
            // recycled, so that the tap opens the article now shown in that row.
            rlRootItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String link = item.link;
                    if (!StringUtils.isEmpty(link)) {
                        TCAgent.onEvent(mContext, "资讯浏览", "资讯浏览");
                        Intent intent = new Intent(mContext, WebviewActivity.class);
                        intent.putExtra("title", item.title);
                        intent.putExtra("url", link);
                        intent.putExtra("imageLink", "https://mp.fuelapp.example" + item.imageLink);
                        mContext.startActivity(intent);
                    }
                }
            });

            View vBottomLine = holder.getView(R.id.v_article_bottom_line);
            // Only the last row hides its divider. With 5 articles, getCount() is 5, so position 4
            // hides the line and positions 0 to 3 show it. Both branches set the visibility, so a
            // recycled row never keeps the wrong state.
            if (position == getCount() - 1) {
                vBottomLine.setVisibility(View.GONE);
            } else {
                vBottomLine.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Holds the activity only weakly, so a message that arrives after the activity has been
     * collected is dropped and does not keep it in memory.
     */
    static class MainHandler extends Handler {
        private WeakReference<MainActivity> activityWeakReference;

        public MainHandler(MainActivity activity) {
            if (activityWeakReference == null) {
                activityWeakReference = new WeakReference<MainActivity>(activity);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            final MainActivity activity = activityWeakReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                // Parses the server version as an integer and compares it with the installed
                // versionCode. For example, server "27" against installed 26 shows a dialog that
                // cannot be cancelled. A non-numeric version, or a failed package lookup, is
                // caught and logged, and nothing is shown.
                case MSG_GET_APP_VERSION_SUCCESS:
                    try {
                        final AppVersionVO appVersionVO = (AppVersionVO) msg.obj;
                        PackageManager manager = activity.getPackageManager();
                        PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
                        int cur_version = Integer.valueOf(appVersionVO.version);
                        if (cur_version > info.versionCode) {
                            MyAlertDialog mDialog = new MyAlertDialog(activity).builder();
                            mDialog.setTitle("有新的版本").setMsg(appVersionVO.content + "", Gravity.CENTER);
                            mDialog.setCancelable(false);
                            mDialog.setPositiveButton("现在更新", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        // The download address is opened with ACTION_VIEW, so
                                        // whatever app handles that URI does the download. A bad
                                        // or unhandled URI is caught and logged.
                                        Uri uri = Uri.parse(appVersionVO.downloadUrl);
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        activity.startActivity(intent);
                                    } catch (Exception e) {
                                        Log.e("updater", e.getMessage());
                                    }
                                }
                            });
                            // The negative button is given a listener that does nothing.
                            mDialog.setNegativeButton("暂不更新", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            mDialog.show();
                        }
                    } catch (Exception e) {
                        Log.e("", e.toString());
                    }
                    break;
                case MSG_GET_APP_VERSION_FAILURE:
                    Toast.makeText(activity, "网络异常，请重试", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_GET_DRIVER_CERT_SUCCESS:
                    AccreditationResultVO vo = (AccreditationResultVO) msg.obj;
                    Intent intent = new Intent(activity, DriverCertificationActivity.class);
                    intent.putExtra("AccreditationResultVO", vo);
                    activity.startActivity(intent);
                    break;
                // A failed certification check has no effect on screen.
                case MSG_GET_DRIVER_CERT_FAILURE:
                    break;
                case MSG_GET_HOME_DATA_SUCCESS:
                    // When appIndexVO is null, this branch only stops the refresh spinner below.
                    if (activity.appIndexVO != null) {
                        //banner
                        if (activity.appIndexVO.ads != null && !activity.appIndexVO.ads.isEmpty()) {
                            // The banner is rebuilt from scratch: scrolling stops, old slides are
                            // removed, one slide is added per ad, and scrolling restarts. Without
                            // the removal, each refresh would add its slides onto the old ones.
                            activity.llBanner.setVisibility(View.VISIBLE);
                            activity.indicatorBanner.stopAutoScroll();
                            activity.indicatorBanner.removeAllSliders();
                            int length = activity.appIndexVO.ads.size();
                            for (int i = 0; i < length; i++) {
                                DefaultNoProgressSliderView textSliderView = new DefaultNoProgressSliderView(activity);
                                textSliderView
                                        .image("https://mp.fuelapp.example" + activity.appIndexVO.ads.get(i).imageLink)
                                        .setScaleType(BaseSliderView.ScaleType.Fit)
                                        .setOnSliderClickListener(activity);
                                // This index is what onSliderClick reads back to find the ad.
                                textSliderView.getBundle().putInt("position", i);
                                activity.indicatorBanner.addSlider(textSliderView);
                            }
                            activity.indicatorBanner.startAutoScroll();
                            activity.indicatorBanner.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
                        } else {
                            activity.llBanner.setVisibility(View.GONE);
                        }
                        //文章
                        if (activity.appIndexVO.articleVOs != null && !activity.appIndexVO.articleVOs.isEmpty()) {
                            // The list is refilled only when the new articles are not empty. An
                            // empty or missing article list leaves the old rows on screen.
                            if (activity.list != null && !activity.list.isEmpty()) {
                                activity.list.clear();
                            }
                            activity.list.addAll(activity.appIndexVO.articleVOs);
                            activity.adapter.notifyDataSetChanged();
                            // The refresh spinner is also stopped after the home data is handled,
                            // whatever the article list holds.
                            if (activity.listView != null) {
                                activity.listView.stopRefresh();
                                activity.listView.stopLoadMore();
                                activity.listView.setPullLoadEnable(false);
                            }
                        }
                        //公告
                        if (activity.appIndexVO.proJiayouOrderVOs != null && !activity.appIndexVO.proJiayouOrderVOs.isEmpty()) {
                            // Starts the notice strip with the order entries and an interval
                            // argument of 3000. An empty or missing list leaves the strip as it
                            // was.
                            activity.pnvNotice.startFlipper(activity.appIndexVO.proJiayouOrderVOs, 3000);
                        }
                    }
                    // Runs for every success message, including one with a null payload, so the
                    // pull-to-refresh spinner always stops.
                    if (activity.listView != null) {
                        activity.listView.stopRefresh();
                    }
                    break;
                case MSG_GET_HOME_DATA_FAILURE:
                    // Shows a toast, stops both list spinners and turns off paging again. The rows
                    // already shown stay as they were.
                    Toast.makeText(activity, "获取数据失败", Toast.LENGTH_LONG).show();
                    if (activity.listView != null) {
                        activity.listView.stopRefresh();
                        activity.listView.stopLoadMore();
                        activity.listView.setPullLoadEnable(false);
                    }
                    break;
            }
        }
    }
}
