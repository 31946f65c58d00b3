/*
 * Drives the app's older wallet, bank-card, billing, campaign, monthly-parking and fuel screens
 * under Robolectric, against a HycServer started before each test and stopped after it. Login
 * preferences are preset so every screen acts for a signed-in account. Each test builds an
 * activity from an intent, taps or types into its views, then follows the intent it fired into the
 * next screen, waiting through AppHost.settle until network-driven views change. Steps share state
 * through app preferences, Robolectric's shadow records of toasts, dialogs and started activities
 * or services, and the static picture list of the nested media-store provider.
 */
package com.galraria.hyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galraria.hyc.activitys.ActAddBankActivity;
import com.galraria.hyc.activitys.ActDetailActivity;
import com.galraria.hyc.activitys.ActListActivity;
import com.galraria.hyc.activitys.BackbagsActivity;
import com.galraria.hyc.activitys.BalanceActivity;
import com.galraria.hyc.activitys.BillingActivity;
import com.galraria.hyc.activitys.BillingActivity2;
import com.galraria.hyc.activitys.BillingDetailActivity;
import com.galraria.hyc.activitys.BillingDetailActivity2;
import com.galraria.hyc.activitys.CouponRuleActivity;
import com.galraria.hyc.activitys.CertificationActivity;
import com.galraria.hyc.activitys.CreditCardDetailActivity;
import com.galraria.hyc.activitys.FuelConvenitentStoreActivity;
import com.galraria.hyc.activitys.FuelPresentActivity;
import com.galraria.hyc.activitys.FuelVoucherListActivitySec;
import com.galraria.hyc.activitys.GalleryActivity;
import com.galraria.hyc.activitys.ImagePreviewActivity;
import com.galraria.hyc.activitys.GeneralBindCarActivity;
import com.galraria.hyc.activitys.MyRechargeActivity;
import com.galraria.hyc.activitys.RechargeRecordActivity;
import com.galraria.hyc.activitys.SetupSubscribeActivity;
import com.galraria.hyc.api.model.ParkingMonthlyList;
import com.galraria.hyc.service.UploadService;
import com.galraria.hyc.utils.PrefsUtils;
import com.galraria.hyc.view.listview.HorizontalListView;
import com.galraria.hyc.wxapi.WXPayEntryActivity;
import com.fentenix.cardpay.fastpay.ui.InputBankCarMoreInfoActivity;
import com.fentenix.cardpay.fastpay.ui.InputBankCarNoActivity;
import com.fentenix.cardpay.fastpay.ui.VerificationCodeActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import hycserver.HycServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Older-version jobs started by an intent to their entry screen: wallet, bank cards, bills, campaigns, monthly parking. */
@RunWith(RobolectricTestRunner.class)
public class OldWalletJobsTest {

    /**
     * Reassigned by the bank-card test after it stops and restarts the server, so tearDown always
     * stops the instance that is current.
     */
    private HycServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        app = RuntimeEnvironment.getApplication();
        // 老用户已登录(旧版登录不是这里的工作)
        PrefsUtils.putString(app, "LOGIN_NAME", "13800138000");
        // TOKEN reuses the login name; the empty-list test overwrites all three keys to act as
        // another account.
        PrefsUtils.putString(app, "TOKEN", "13800138000");
        PrefsUtils.putString(app, "ACCOUNT_ID", "10001");
    }

    @After
    public void tearDown() throws Exception {
        // AppHost.endRequests runs while the server is still up; the server is stopped only after
        // it.
        AppHost.endRequests();
        server.stop();
    }

    /**
     * setup() takes the activity through create, start, postCreate, resume and visible. The
     * controller is dropped, so screens that must later be paused, resumed or destroyed are built
     * with their own controller instead.
     */
    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }


    /**
     * Gathers visible strings under a view into a fresh list; most checks use contains, but the
     * action-bar checks compare whole lists, so there the order AppHost.texts walks the views
     * matters.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        AppHost.texts(view, out);
        return out;
    }

    /**
     * Null when no toast has appeared yet; callers compare with "x".equals(toast()) so a null
     * result just fails the wait.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Top-up with a cancelled payment, the recharge history, and the pay-result screen's cancel
     * path.
     */
    @Test
    public void walletBalanceTopUpStaysUnpaidAndRecordsShowPaidOnes() throws Exception {
        BalanceActivity balance = start(BalanceActivity.class, new Intent(app, BalanceActivity.class));
        TextView amount = balance.findViewById(R.id.balance);
        // The balance text reaching 0.00 shows the account load has finished before the recharge
        // entry is tapped.
        assertTrue(AppHost.settle(() -> "0.00".equals(amount.getText().toString())));
        balance.findViewById(R.id.ll_go_recharge).performClick();

        MyRechargeActivity recharge = AppHost.next(balance, MyRechargeActivity.class);
        TextView third = recharge.findViewById(R.id.item3);
        // The third preset amount turning into 100 shows the recharge options have loaded, so
        // typing the sum will not be overwritten.
        assertTrue(AppHost.settle(() -> "100".equals(third.getText().toString())));
        // 输入 100 元, 默认支付宝: 服务器下单, 支付宝替身答复用户取消
        EditText sum = recharge.findViewById(R.id.et_recharge_sum);
        sum.setText("100");
        recharge.findViewById(R.id.bt_go_pay).performClick();
        // The cancel toast arrives asynchronously after the order call, hence settle rather than a
        // direct assertEquals.
        assertTrue(AppHost.settle(() -> "支付已取消".equals(toast())));

        recharge.findViewById(R.id.tv_recharge_record).performClick();
        RechargeRecordActivity records = AppHost.next(recharge, RechargeRecordActivity.class);
        ListView list = records.findViewById(R.id.recharge_record_list);
        // 只列已支付的充值: 种子里的 3 笔, 刚才未支付的不在其中
        assertTrue(AppHost.settle(() -> list.getAdapter().getCount() == 3));
        List<String> shown = texts(list);
        // One of the seeded paid records; the cancelled 100 top-up must not appear.
        assertTrue(shown.toString(), shown.contains("+￥200.00"));

        // 微信把支付结果交回 WXPayEntryActivity
        Bundle result = new Bundle();
        // Only these two extras are supplied; with this error code the screen is expected to toast
        // the cancel message and finish straight away.
        result.putInt("_wxapi_command_type", 5);
        result.putInt("_wxapi_baseresp_errcode", -2);
        WXPayEntryActivity wx = start(WXPayEntryActivity.class, new Intent(app, WXPayEntryActivity.class).putExtras(result));
        assertEquals("您取消了支付！", toast());
        // isFinishing right after setup means the screen closes itself without any further input.
        assertTrue(wx.isFinishing());
    }

    /**
     * Unbinds the only card, then enters the quick-pay binding flow from three screens and finally
     * checks the wallet's loading dialog when the server is down.
     */
    @Test
    public void bankCardUnbindsAndBindingAgainStaysUnpaid() throws Exception {
        // The controller is kept so the wallet can later be paused and resumed to reload its list.
        ActivityController<BackbagsActivity> walletScreen =
                Robolectric.buildActivity(BackbagsActivity.class, new Intent(app, BackbagsActivity.class)).setup();
        BackbagsActivity wallet = walletScreen.get();
        ListView cards = wallet.findViewById(R.id.lv_credit_card);
        assertTrue(AppHost.settle(() -> cards.getAdapter().getCount() == 1));
        // A row built by the adapter is read for its bank name and also passed as the clicked
        // view.
        View row = cards.getAdapter().getView(0, null, cards);
        assertTrue(texts(row).toString(), texts(row).contains("招商银行"));
        cards.performItemClick(row, 0, 0);

        CreditCardDetailActivity card = AppHost.next(wallet, CreditCardDetailActivity.class);
        // Only the last four digits of the card are shown, the rest masked.
        assertEquals("**** **** ****6688", ((TextView) card.findViewById(R.id.card_num)).getText().toString());
        // The overflow button sits in the action bar's custom view; its second line opens the
        // confirm dialog whose positive button unbinds the card.
        card.getActionBar().getCustomView().findViewById(R.id.over_flow_menu).performClick();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.tv_overflow_line2).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.settle(card::isFinishing));
        // Clearing the latest dialog here lets the later wait for a non-null AlertDialog see only
        // the SMS screen's failure dialog, not this confirm dialog.
        ShadowAlertDialog.reset();
        assertEquals("解绑成功", toast());

        // 回到卡包: 没有卡了, 添加按钮出现; 绑卡下单后快捷支付替身打开卡号页, 卡号校验通过后经补充信息页到短信验证码页, 提交的验证码不成功
        walletScreen.pause().resume();
        View add = wallet.findViewById(R.id.add_widget);
        assertTrue(AppHost.settle(() -> cards.getAdapter().getCount() == 0 && add.isShown()));
        add.performClick();
        // Binding first places an order with the server, so the next screen starts only after that
        // reply; peek waits without consuming the intent.
        assertTrue(AppHost.settle(() -> shadowOf(wallet).peekNextStartedActivity() != null));
        InputBankCarNoActivity cardNo = AppHost.next(wallet, InputBankCarNoActivity.class);
        AppHost.tap(cardNo, R.id.nextStepButton);
        // An empty number is refused before any check of its digits.
        assertEquals("卡号不能为空", toast());
        AppHost.type(cardNo, R.id.cardNumberEditText, "6225880137706688");
        AppHost.tap(cardNo, R.id.nextStepButton);
        // This number and the next differ only in the last digit; only the second is accepted and
        // moves on to the extra-info screen.
        assertEquals("卡号有误，请核对后重新输入", toast());
        AppHost.type(cardNo, R.id.cardNumberEditText, "6225880137706686");
        AppHost.tap(cardNo, R.id.nextStepButton);
        InputBankCarMoreInfoActivity moreInfo = AppHost.next(cardNo, InputBankCarMoreInfoActivity.class);
        // The SMS screen is built from the intent the extra-info screen fired, run through
        // AppHost.parcelled; a controller is kept so the screen can be destroyed afterwards.
        ActivityController<VerificationCodeActivity> smsScreen = Robolectric.buildActivity(VerificationCodeActivity.class,
                AppHost.parcelled(shadowOf(moreInfo).getNextStartedActivity())).setup();
        VerificationCodeActivity sms = smsScreen.get();
        ((EditText) sms.findViewById(R.id.edit_verification_code)).setText("123456");
        sms.findViewById(R.id.nextStepButton).performClick();
        // The failure dialog appears only after the submit round trip, so its appearance is
        // awaited first.
        assertTrue(AppHost.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(texts(failed.getWindow().getDecorView()).contains("快捷支付服务不可用，未支付"));
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the failure closes both the SMS screen and the card-number screen, while the
        // wallet stays open.
        assertTrue(AppHost.settle(sms::isFinishing) && cardNo.isFinishing());
        smsScreen.destroy();
        // Once the SMS screen is destroyed no receiver for incoming SMS intents is left
        // registered.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent("android.provider.Telephony.SMS_RECEIVED")).isEmpty());
        // The failed binding leaves the ISBANK preference at 0.
        assertEquals(0, PrefsUtils.getInt(app, "ISBANK"));
        assertFalse(wallet.isFinishing());

        // 登录后的绑卡引导页和活动绑卡页也是下单后进入快捷支付
        GeneralBindCarActivity guide = start(GeneralBindCarActivity.class, new Intent(app, GeneralBindCarActivity.class));
        guide.findViewById(R.id.tv_go_bind_car).performClick();
        assertTrue(AppHost.settle(() -> shadowOf(guide).peekNextStartedActivity() != null));
        // getNextStartedActivity consumes the intent the earlier peek only waited for.
        assertEquals(InputBankCarNoActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        ActAddBankActivity act = start(ActAddBankActivity.class, new Intent(app, ActAddBankActivity.class));
        act.findViewById(R.id.bt_addbank).performClick();
        assertTrue(AppHost.settle(() -> shadowOf(act).peekNextStartedActivity() != null));
        assertEquals(InputBankCarNoActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

        // 服务器连不上时, 卡包的加载框也会关掉
        server.stop();
        walletScreen.pause().resume();
        // The dialog shown by the reload must be dismissed even though the request fails.
        assertTrue(AppHost.settle(() -> !ShadowDialog.getLatestDialog().isShowing()));
        // A new server is started so tearDown has a running one to stop.
        server = AppHost.startServer();
    }

    /**
     * Pull-to-refresh bill list, its detail, the local cache across visits with long-press delete,
     * then the month-grouped bill list and its detail.
     */
    @Test
    public void billsPullDownAreCachedAndOpenTheirDetails() throws Exception {
        ActivityController<BillingActivity> firstVisit =
                Robolectric.buildActivity(BillingActivity.class, new Intent(app, BillingActivity.class)).setup();
        BillingActivity bills = firstVisit.get();
        PullToRefreshListView pull = bills.findViewById(R.id.billing_list);
        ListView list = (ListView) pull.getChildAt(0);
        // Touch down at y=10 and up at y=400 is a 390-pixel downward drag, which starts the
        // pull-to-refresh load.
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 400, 0));
        // 表头 + 4 张账单, 最新的在前
        assertTrue(AppHost.settle(() -> list.getAdapter().getCount() == 5));
        // Position 0 is the header, so index 1 is the newest bill.
        View newest = list.getAdapter().getView(1, null, list);
        assertEquals("东直门交通枢纽停车场", ((TextView) newest.findViewById(R.id.name)).getText().toString());
        assertEquals("￥18.0", ((TextView) newest.findViewById(R.id.fee)).getText().toString());
        list.performItemClick(newest, 1, 1);

        BillingDetailActivity detail = AppHost.next(bills, BillingDetailActivity.class);
        TextView amount = detail.findViewById(R.id.amount);
        // The detail loads its own data; waiting for any amount text avoids comparing an empty
        // field.
        assertTrue(AppHost.settle(() -> amount.getText().length() > 0));
        assertEquals("￥18.0", amount.getText().toString());
        assertEquals("支付宝", ((TextView) detail.findViewById(R.id.payment_method)).getText().toString());

        // 再次打开时先显示本地缓存的账单
        ActivityController<BillingActivity> secondVisit =
                Robolectric.buildActivity(BillingActivity.class, new Intent(app, BillingActivity.class)).setup();
        ListView cached = (ListView) ((PullToRefreshListView) secondVisit.get().findViewById(R.id.billing_list)).getChildAt(0);
        // Checked without settle: the five rows must be on screen straight after setup, coming
        // from the cache rather than a network load.
        assertEquals(5, cached.getAdapter().getCount());
        // 长按删除一张缓存的账单, 第三次打开时它已不在缓存里
        cached.getChildAt(1).performLongClick();
        assertEquals(4, cached.getAdapter().getCount());
        ActivityController<BillingActivity> thirdVisit =
                Robolectric.buildActivity(BillingActivity.class, new Intent(app, BillingActivity.class)).setup();
        // A fresh visit reading the cache still shows 4, so the delete reached storage, not just
        // the adapter.
        assertEquals(4, ((ListView) ((PullToRefreshListView) thirdVisit.get().findViewById(R.id.billing_list)).getChildAt(0)).getAdapter().getCount());
        // 关闭三个账单页, 放开它们共用的数据库帮助类
        firstVisit.destroy();
        secondVisit.destroy();
        thirdVisit.destroy();

        // 按月分组的新版账单 -> 详情
        BillingActivity2 months = start(BillingActivity2.class, new Intent(app, BillingActivity2.class));
        ListView monthList = months.findViewById(R.id.bill2_list);
        // Four month rows; the totals 38.00 and 335.00 come from summing each month's bills.
        assertTrue(AppHost.settle(() -> monthList.getAdapter().getCount() == 4));
        List<String> months2 = texts(monthList);
        assertTrue(months2.toString(), months2.contains("合计 ￥38.00") && months2.contains("合计 ￥335.00"));
        // The first month row opens the newest bill's detail.
        monthList.performItemClick(monthList.getChildAt(0), 0, 0);
        BillingDetailActivity2 info = AppHost.next(months, BillingDetailActivity2.class);
        TextView paid = info.findViewById(R.id.tv_actually_paid);
        assertTrue(AppHost.settle(() -> paid.getText().length() > 0));
        assertEquals("￥18.00", paid.getText().toString());
        // The parking duration is shown in hours and minutes.
        assertTrue(texts(info.getWindow().getDecorView()).contains("2小时45分钟"));
    }

    /**
     * Pulling up on an account with no bills and no recharge records must end the load without
     * closing either screen.
     */
    @Test
    public void pullUpOnEmptyBillsAndRechargeRecordsEndsTheLoad() throws Exception {
        // 小李没有账单, 也没有充值记录
        PrefsUtils.putString(app, "LOGIN_NAME", "13900139000");
        PrefsUtils.putString(app, "TOKEN", "13900139000");
        PrefsUtils.putString(app, "ACCOUNT_ID", "10002");
        for (Class<? extends Activity> cls : Arrays.asList(BillingActivity2.class, RechargeRecordActivity.class)) {
            Activity screen = start(cls, new Intent(app, cls));
            AppHost.endRequests();
            View pull = screen.findViewById(R.id.refresh_view);
            // Down at y=400 and up at y=10 is an upward drag of 390 pixels, the load-more gesture.
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 10, 0));
            // The class name labels which of the two screens failed.
            assertFalse(cls.getSimpleName(), screen.isFinishing());
        }
    }

    /**
     * Coupon list with its rules entry, then the campaign tab with a recharge campaign and a
     * bind-card campaign.
     */
    @Test
    public void campaignsAndCouponsListJoinAndRules() throws Exception {
        ActListActivity acts = start(ActListActivity.class, new Intent(app, ActListActivity.class));
        ListView coupons = acts.findViewById(R.id.coupon_list);
        // 3 张券 + 使用规则
        assertTrue(AppHost.settle(() -> coupons.getAdapter().getCount() == 4));
        List<String> first = texts(coupons.getAdapter().getView(0, null, coupons));
        assertTrue(first.toString(), first.contains("绑卡有礼") && first.contains("￥10.00"));
        // Row 3 is the rules entry after the three coupons; the row view handles the click itself
        // rather than the list.
        coupons.getAdapter().getView(3, null, coupons).performClick();
        CouponRuleActivity rules = AppHost.next(acts, CouponRuleActivity.class);
        assertTrue(texts(rules.getWindow().getDecorView()).toString().contains("优惠券使用规则"));

        acts.findViewById(R.id.tv_button_coupon_act).performClick();
        ListView campaigns = acts.findViewById(R.id.coupon_act_list);
        // Switching tabs loads three campaigns and hides the coupon list.
        assertTrue(AppHost.settle(() -> campaigns.getAdapter().getCount() == 3));
        assertEquals(View.GONE, coupons.getVisibility());
        // Row 2 is the recharge campaign and row 1, opened later, the bind-card campaign.
        campaigns.performItemClick(campaigns.getAdapter().getView(2, null, campaigns), 2, 2);

        // 充值活动: 参加 -> 充值页
        ActDetailActivity recharge = AppHost.next(acts, ActDetailActivity.class);
        View join = recharge.findViewById(R.id.bt_join);
        // The join button appears only once the campaign detail has loaded.
        assertTrue(AppHost.settle(join::isShown));
        join.performClick();
        assertEquals(MyRechargeActivity.class.getName(),
                shadowOf(recharge).getNextStartedActivity().getComponent().getClassName());

        // 绑卡活动: 已有银行卡
        campaigns.performItemClick(campaigns.getAdapter().getView(1, null, campaigns), 1, 1);
        ActDetailActivity bind = AppHost.next(acts, ActDetailActivity.class);
        View join2 = bind.findViewById(R.id.bt_join);
        assertTrue(AppHost.settle(join2::isShown));
        join2.performClick();
        // The account still had its card here, so joining only toasts that a card is bound.
        assertTrue(AppHost.settle(() -> "您已经绑定银行卡".equals(toast())));
    }

    /** The phone's media store as the host: the pictures the test put on the device. */
    public static class MediaStoreHost extends ContentProvider {
        /**
         * Static so the test can fill it before Robolectric creates the provider; it is appended
         * to and never cleared.
         */
        static final List<String> PICTURES = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query yields one DATA column with a row per stored path, ignoring the uri,
            // projection, selection and sort order.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            for (String path : PICTURES) {
                cursor.addRow(new Object[] {path});
            }
            return cursor;
        }

        /**
         * The remaining operations do nothing: no type, nothing inserted, zero rows deleted or
         * updated.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Taps a section's picker, ticks gallery rows (row 0 is the camera) and brings the pick back. */
    private static void pick(CertificationActivity cert, int button, int... rows) throws Exception {
        cert.findViewById(button).performClick();
        // The button starts the gallery for a result; the same intent is handed back below so the
        // request code matches.
        Intent toGallery = shadowOf(cert).getNextStartedActivityForResult().intent;
        GalleryActivity gallery = start(GalleryActivity.class, toGallery);
        GridView grid = gallery.findViewById(R.id.id_gridView);
        // Four cells are expected: the camera cell plus the three pictures the test placed in
        // MediaStoreHost.
        assertTrue(AppHost.settle(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4));
        for (int row : rows) {
            grid.getAdapter().getView(row, null, grid).performClick();
        }
        // The obtain menu item sets the gallery's result to the ticked rows, which is then
        // delivered to the certification screen.
        shadowOf(gallery).clickMenuItem(R.id.action_obtain_images);
        shadowOf(cert).receiveResult(toGallery, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
    }

    /**
     * Monthly subscription from the fee screen through picking certificate photos to the upload
     * service.
     */
    @Test
    public void monthlySubscriptionUploadsCertificates() throws Exception {
        // Storage must read as mounted for the public pictures directory to be used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        for (String name : new String[] {"id_front.jpg", "id_back.jpg", "licence.jpg"}) {
            File picture = new File(pictures, name);
            // Each file's bytes are just its own name; only the path matters to the gallery.
            Files.write(picture.toPath(), name.getBytes(StandardCharsets.UTF_8));
            MediaStoreHost.PICTURES.add(picture.getAbsolutePath());
        }
        // Registered under the media store authority so the gallery's image query reaches
        // MediaStoreHost.
        Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);

        ParkingMonthlyList fee = new ParkingMonthlyList();
        fee.carType = "小型车";
        fee.carPackagePrice = "300";
        Intent subscribe = new Intent(app, SetupSubscribeActivity.class)
                .putExtra("name", "东直门交通枢纽停车场").putExtra("parking_id", "P001")
                .putExtra("car_number", "京B66U88").putExtra("monthly_billing_date", "每月5日")
                .putExtra("parking_detail", new ArrayList<>(Collections.singletonList(fee)));
        SetupSubscribeActivity setup = start(SetupSubscribeActivity.class, subscribe);
        // With one package of type 小型车 at 300, the fee line reads 支付费用:小型车:300元；.
        assertEquals("支付费用:小型车:300元；", ((TextView) setup.findViewById(R.id.pay_fee)).getText().toString());
        setup.findViewById(R.id.btn_next).performClick();

        // 东直门的包月要身份证正反面和行驶证
        CertificationActivity cert = AppHost.next(setup, CertificationActivity.class);
        View nextStep = cert.findViewById(R.id.btn_next);
        // The next button shows once this parking lot's required documents have loaded.
        assertTrue(AppHost.settle(nextStep::isShown));
        assertEquals("行驶证", ((TextView) cert.findViewById(R.id.id_vehicle)).getText().toString());
        // The driving-licence section stays hidden because this lot does not require it.
        assertFalse(cert.findViewById(R.id.layout_drive).isShown());
        nextStep.performClick();
        // With nothing picked, the first missing document is the ID front.
        assertEquals("请选择身份证正面照", toast());

        // 没有存储卡: 图库只提示, 点底栏选目录也不出错
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        cert.findViewById(R.id.btn_select_image_1).performClick();
        GalleryActivity noCard = start(GalleryActivity.class, shadowOf(cert).getNextStartedActivityForResult().intent);
        assertEquals("暂无外部存储", toast());
        noCard.findViewById(R.id.id_bottom_ly).performClick();
        // Storage is mounted again so the following picks can list pictures.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        pick(cert, R.id.btn_select_image_1, 1);
        pick(cert, R.id.btn_select_image_2, 2);
        // The vehicle section gets two pictures, rows 3 and 1, the second already used for the ID
        // front.
        pick(cert, R.id.btn_select_image_4, 3, 1);
        // 预览行驶证, 删掉一张误选的身份证照片
        HorizontalListView vehicle = cert.findViewById(R.id.id_vehicle_grid);
        // Tapping vehicle item 0 opens the preview for a result.
        vehicle.performItemClick(null, 0, 0);
        Intent toPreview = shadowOf(cert).getNextStartedActivityForResult().intent;
        ImagePreviewActivity preview = start(ImagePreviewActivity.class, toPreview);
        shadowOf(preview).clickMenuItem(R.id.action_delete_image);
        preview.onBackPressed();
        shadowOf(cert).receiveResult(toPreview, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        // Deleting in the preview and backing out returns the shorter list: 2 pictures become 1.
        assertEquals(1, vehicle.getAdapter().getCount());

        // 压缩后上传服务把资料包传到服务器
        nextStep.performClick();
        // The second tap, with every document present, starts the upload service instead of
        // toasting.
        assertTrue(AppHost.settle(() -> shadowOf(app).peekNextStartedService() != null));
        // Robolectric does not run started services, so the service is built from the recorded
        // intent and given one start command with flags 0 and start id 1.
        Robolectric.buildService(UploadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The certification screen closes once the upload reply arrives.
        assertTrue(AppHost.settle(cert::isFinishing));
        assertEquals("上传成功", toast());
    }

    /**
     * Fuel voucher pager by grade with location, then the two placeholder screens.
     */
    @Test
    public void oldVoucherPagerAndGasPlaceholders() throws Exception {
        // Location, storage and phone-state permissions are granted up front so the voucher pages
        // are not stopped by permission checks.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(39.9405);
        here.setLongitude(116.4340);
        here.setTime(System.currentTimeMillis());
        // The network provider is enabled and given one fix, from which the pages resolve the city
        // the vouchers name.
        shadowOf(locations).simulateLocation(here);

        FuelVoucherListActivitySec pager = start(FuelVoucherListActivitySec.class, new Intent(app, FuelVoucherListActivitySec.class));
        View tabs = pager.findViewById(R.id.indicator);
        assertTrue(AppHost.settle(tabs::isShown));
        // One tab per fuel grade, all four shown.
        assertTrue(texts(tabs).containsAll(Arrays.asList("92#", "95#", "97#", "0#")));
        // 每页是定位城市的通用代金券
        ViewPager pages = pager.findViewById(R.id.pager);
        assertTrue(AppHost.settle(() -> texts(pages.getChildAt(0)).contains("北京通用")));
        pages.setCurrentItem(1);
        assertTrue(AppHost.settle(() -> texts(pages.getChildAt(1)).contains("北京通用")));
        // 翻到 97# 时移出的 92# 页停掉共用的定位, 97# 和 0# 页仍定位并列出代金券
        for (int page = 2; page < 4; page++) {
            // Fragments are found by the pager adapter's android:switcher:<pagerId>:<position> tag
            // before switching. With one page kept on each side, page 2 exists while page 1 is
            // current and page 3 while page 2 is current.
            View shown = pager.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page).getView();
            pages.setCurrentItem(page);
            assertTrue(AppHost.settle(() -> texts(shown).contains("北京通用")));
        }

        // 礼品和便利店是占位页: 只有标题和返回
        FuelPresentActivity gifts = start(FuelPresentActivity.class, new Intent(app, FuelPresentActivity.class));
        View giftsBar = gifts.getActionBar().getCustomView();
        // Compared as a whole list: the bar holds exactly a back label and the title, in that
        // order.
        assertEquals(Arrays.asList("返回", "礼品"), texts(giftsBar));
        giftsBar.findViewById(R.id.bt_back).performClick();
        // The back button finishes the screen directly.
        assertTrue(gifts.isFinishing());
        FuelConvenitentStoreActivity store = start(FuelConvenitentStoreActivity.class, new Intent(app, FuelConvenitentStoreActivity.class));
        // The store placeholder shows the same two-item bar with its own title.
        assertEquals(Arrays.asList("返回", "便利店"), texts(store.getActionBar().getCustomView()));
    }
}
