/*
 * Drives the older parking screens by building each activity from an explicit intent against the
 * local server, which setUp starts and tearDown stops after AppHost.endRequests. Login state goes
 * straight into PrefsUtils through logIn, so most jobs skip the login screens. Each test checks
 * navigation through the intent a screen started, using nextIntent or AppHost.next, and builds the
 * next screen from that intent when the job goes on. requestCode copies System.out to read the SMS
 * code the server prints. carCount discounts the list's add-car footer row.
 */
package com.galraria.hyc;

import static com.galraria.hyc.AppHost.text;
import static com.galraria.hyc.AppHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.galraria.hyc.activitys.ActListActivity;
import com.galraria.hyc.activitys.ActLoginActivity;
import com.galraria.hyc.activitys.AddCarActivity;
import com.galraria.hyc.activitys.CertificationActivity;
import com.galraria.hyc.activitys.CustomerActivity;
import com.galraria.hyc.activitys.EnvelopeActivity;
import com.galraria.hyc.activitys.FuelVoucherListActivitySec;
import com.galraria.hyc.activitys.GeneralAddCarActivity;
import com.galraria.hyc.activitys.GeneralBindCarActivity;
import com.galraria.hyc.activitys.GeneralLoginActivity;
import com.galraria.hyc.activitys.LoginActivity;
import com.galraria.hyc.activitys.MainTabActivity;
import com.galraria.hyc.activitys.MoreActivity;
import com.galraria.hyc.activitys.MyCarActivity;
import com.galraria.hyc.activitys.MyCarDetailActivity;
import com.galraria.hyc.activitys.NotificationActivity;
import com.galraria.hyc.activitys.OnlinePaymentActivity;
import com.galraria.hyc.activitys.OpenEnvelopeActivity;
import com.galraria.hyc.activitys.ParkingDetailActivity;
import com.galraria.hyc.activitys.PayActivity;
import com.galraria.hyc.activitys.ResponseOpinionActivity;
import com.galraria.hyc.activitys.SetupSubscribeActivity;
import com.galraria.hyc.activitys.UserProtocolActivity;
import com.galraria.hyc.utils.PrefsUtils;
import com.galraria.hyc.utils.RippleLayout;

import hycserver.HycServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * The older, parking-centred screens. Nothing in the current version reaches them, so each job
 * starts with an intent to its registered entry screen and goes on through the screens it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class OldParkingJobsTest {

    /**
     * A phone number the server already knows. logIn stores it with account id 10001, and the
     * campaign login in the first test turns it away because it is not a new user.
     */
    private static final String DEMO = "13800138000";

    private HycServer server;
    /**
     * The application context, used for prefs, system services and building intents.
     */
    private Context app;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // Must come before server.stop so that no request outlives the server.
        AppHost.endRequests();
        server.stop();
    }

    /** Old login: a new phone registers and goes on to add a car; a known one on the campaign login is sent home. */
    @Test
    public void oldLoginRegistersNewUserAndSendsKnownUserHome() throws Exception {
        GeneralLoginActivity login = open(GeneralLoginActivity.class);
        // Returns the six-digit code the server printed for this phone and leaves the button in
        // its countdown state.
        String code = requestCode(login, "13700137000");
        // Types a code that is sure to differ from the real one: "111111" if the real code is
        // "000000", otherwise "000000".
        type(login, R.id.et_code, "000000".equals(code) ? "111111" : "000000");
        login.findViewById(R.id.login).performClick();
        // The wrong code is refused, with its toast, without running the looper.
        assertEquals("验证码输入不正确", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_code, code);
        login.findViewById(R.id.login).performClick();
        // The screen finishes only after the server accepts the code.
        assertTrue(AppHost.settle(login::isFinishing));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13700137000", PrefsUtils.getString(app, "LOGIN_NAME"));
        // ISNEWUSER is 1 because 13700137000 had no account before this login.
        assertEquals(1, PrefsUtils.getInt(app, "ISNEWUSER"));

        AddCarActivity addCar = (AddCarActivity) AppHost.next(login, GeneralAddCarActivity.class);
        // The skip button shows on this first-login path; in manageCarsAddsAndDeletes, where the
        // screen is reached from my cars, it is GONE.
        assertEquals(View.VISIBLE, addCar.findViewById(R.id.add_car_skip).getVisibility());
        // A lower-case series letter passes the plate check, unlike the missing letter refused in
        // manageCarsAddsAndDeletes.
        type(addCar, R.id.add_car_num, "京c12345");
        addCar.findViewById(R.id.add_car_submit).performClick();
        assertTrue(AppHost.settle(addCar::isFinishing));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, PrefsUtils.getInt(app, "ISCAR"));
        // After the car is added, the flow goes on to GeneralBindCarActivity rather than back
        // home.
        assertEquals(GeneralBindCarActivity.class.getName(), nextIntent(addCar).getComponent().getClassName());

        ActLoginActivity actLogin = open(ActLoginActivity.class);
        String demoCode = requestCode(actLogin, DEMO);
        type(actLogin, R.id.et_code, demoCode);
        actLogin.findViewById(R.id.login).performClick();
        assertTrue(AppHost.settle(actLogin::isFinishing));
        // The campaign refuses a known user but still logs it in: ACCOUNT_ID is stored and the
        // next screen is MainTabActivity.
        assertEquals("只有新用户才能参加", ShadowToast.getTextOfLatestToast());
        assertEquals("10001", PrefsUtils.getString(app, "ACCOUNT_ID"));
        assertEquals(MainTabActivity.class.getName(), nextIntent(actLogin).getComponent().getClassName());
    }

    /** Home tabs: nearby car parks from the location, the gas and "my" tabs, and a first back press only warns. */
    @Test
    public void homeTabsListNearbyParksAndSwitch() throws Exception {
        // Done before any screen is built so that the screens find a token and account at
        // creation.
        logIn();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled and a fix is posted before MainTabActivity exists, so its
        // location request can get this position.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9090);
        here.setLongitude(116.4390);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(here);

        MainTabActivity main = open(MainTabActivity.class);
        ListView parks = main.findViewById(R.id.parking_fragment_list);
        // The adapter stays null until the server answers, so both conditions are checked.
        assertTrue(AppHost.settle(() -> parks.getAdapter() != null && parks.getAdapter().getCount() == 2));
        View first = parks.getAdapter().getView(0, null, parks);
        assertEquals("建外大街", text(first, R.id.parking_item_name));
        assertEquals("空余车位 12/180", text(first, R.id.parking_item_space));
        assertEquals(View.GONE, main.findViewById(R.id.parking_fragment_tips).getVisibility());
        // The latitude is kept as a string; 39.9090 as a double prints as "39.909".
        assertEquals("39.909", PrefsUtils.getString(app, "latitude"));
        parks.performItemClick(first, 0, 0);
        Intent detail = nextIntent(main);
        assertEquals(ParkingDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The first row, 建外大街, carries parking id P002 into the detail intent.
        assertEquals("P002", detail.getStringExtra("parking_id"));

        main.findViewById(R.id.btn_menu_gas).performClick();
        // The gas tab's views exist only after the switch, so the test waits for them to appear.
        assertTrue(AppHost.settle(() -> main.findViewById(R.id.gas_fragment_voucher) != null));
        main.findViewById(R.id.gas_fragment_voucher).performClick();
        assertEquals(FuelVoucherListActivitySec.class.getName(), nextIntent(main).getComponent().getClassName());

        main.findViewById(R.id.rl_menu_my).performClick();
        assertTrue(AppHost.settle(() -> main.findViewById(R.id.my_fragment_account) != null));
        // The account shown is the DEMO phone that logIn stored.
        assertEquals(DEMO, text(main.getWindow().getDecorView(), R.id.my_fragment_account));
        main.findViewById(R.id.my_fragment_car).performClick();
        assertEquals(MyCarActivity.class.getName(), nextIntent(main).getComponent().getClassName());

        // Sends the key straight to onKeyDown. A single press only shows the warning toast and
        // leaves the activity running.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    /** My cars: the list, adding a plate (a bad one is refused first), the list reloads, deleting it. */
    @Test
    public void manageCarsAddsAndDeletes() throws Exception {
        logIn();
        // The controller is kept so that the screen can later be paused and resumed to reload its
        // list.
        ActivityController<MyCarActivity> controller =
                Robolectric.buildActivity(MyCarActivity.class, new Intent(app, MyCarActivity.class)).setup();
        MyCarActivity cars = controller.get();
        ListView list = cars.findViewById(R.id.ll_car);
        // carCount is -1 until an adapter exists, so this waits for the server's two cars.
        assertTrue(AppHost.settle(() -> carCount(list) == 2));
        assertEquals("京A12345", text(list.getAdapter().getView(0, null, list), R.id.car_item_num));

        // The last adapter row is the add-car footer; clicking it starts AddCarActivity.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        Intent add = nextIntent(cars);
        assertEquals(AddCarActivity.class.getName(), add.getComponent().getClassName());
        AddCarActivity addCar = Robolectric.buildActivity(AddCarActivity.class, add).setup().get();
        assertEquals(View.GONE, addCar.findViewById(R.id.add_car_skip).getVisibility());
        // A plate without the letter after the province character is refused locally with the
        // format toast.
        type(addCar, R.id.add_car_num, "京12345");
        addCar.findViewById(R.id.add_car_submit).performClick();
        assertEquals("请输入正确的车牌号，如粤B12345", ShadowToast.getTextOfLatestToast());
        type(addCar, R.id.add_car_num, "京C88888");
        addCar.findViewById(R.id.add_car_submit).performClick();
        // Finishing means the server accepted the plate.
        assertTrue(AppHost.settle(addCar::isFinishing));

        // Only a resume makes the list reload, which the count going from 2 to 3 confirms.
        controller.pause().resume();
        assertTrue(AppHost.settle(() -> carCount(list) == 3));
        // Built from the same intent, the duplicate plate is refused by the server and the screen
        // stays open.
        AddCarActivity again = Robolectric.buildActivity(AddCarActivity.class, add).setup().get();
        type(again, R.id.add_car_num, "京C88888");
        again.findViewById(R.id.add_car_submit).performClick();
        assertTrue(AppHost.settle(() -> "该车辆已添加".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(again.isFinishing());
        // The new car is at index 2, after the two existing ones and before the footer.
        View added = list.getAdapter().getView(2, null, list);
        assertEquals("京C88888", text(added, R.id.car_item_num));
        added.findViewById(R.id.car_item_delete).performClick();
        // The delete takes effect only after the confirm dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.settle(() -> carCount(list) == 2));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        // 车辆详情的菜单: 停在场内的车锁定后不能删除
        list.getAdapter().getView(0, null, list).performClick();
        MyCarDetailActivity detail = AppHost.next(cars, MyCarDetailActivity.class);
        // The PopupMenu only supplies an empty Menu for the activity to fill in
        // onCreateOptionsMenu.
        Menu menu = new PopupMenu(detail, detail.findViewById(R.id.mycar_detail_lv)).getMenu();
        assertTrue(detail.onCreateOptionsMenu(menu));
        detail.onOptionsItemSelected(menu.getItem(0));
        assertEquals("锁定车辆", menu.findItem(R.id.lock_car).getTitle().toString());
        detail.onOptionsItemSelected(menu.findItem(R.id.lock_car));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Locking also goes through a confirm dialog before the request is sent.
        assertTrue(AppHost.settle(() -> "锁车成功".equals(ShadowToast.getTextOfLatestToast())));
        detail.onOptionsItemSelected(menu.findItem(R.id.delete_car));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A locked car cannot be deleted: the server's refusal shows as a toast and the detail
        // screen stays open.
        assertTrue(AppHost.settle(() -> "车辆已锁定，请先解锁".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(detail.isFinishing());
    }

    /** Monthly passes: a pass awaiting payment stays unpaid through Alipay. */
    @Test
    public void monthlyPassStaysUnpaidByAlipay() throws Exception {
        logIn();
        MyCarActivity cars = open(MyCarActivity.class);
        ListView list = cars.findViewById(R.id.ll_car);
        assertTrue(AppHost.settle(() -> carCount(list) == 2));
        list.getAdapter().getView(0, null, list).performClick();
        Intent detailIntent = nextIntent(cars);
        ActivityController<MyCarDetailActivity> controller =
                Robolectric.buildActivity(MyCarDetailActivity.class, detailIntent).setup();
        ListView passes = controller.get().findViewById(R.id.mycar_detail_lv);
        // Two passes load; the one at index 1 awaits payment.
        assertTrue(AppHost.settle(() -> passes.getAdapter().getCount() == 2));
        View unpaid = passes.getAdapter().getView(1, null, passes);
        assertEquals("待缴费", text(unpaid, R.id.monthly_item_status));
        unpaid.findViewById(R.id.monthly_item_action).performClick();
        Intent payIntent = nextIntent(controller.get());
        // The price travels as the string "450.00", not as a number.
        assertEquals("450.00", payIntent.getStringExtra("PRICE"));

        OnlinePaymentActivity pay = Robolectric.buildActivity(OnlinePaymentActivity.class, payIntent).setup().get();
        // Waits both for the Alipay row and for the balance, which reads "0.00" once loaded.
        assertTrue(AppHost.settle(() -> pay.findViewById(R.id.rl_alipay).getVisibility() == View.VISIBLE
                && "0.00".equals(text(pay.getWindow().getDecorView(), R.id.balance))));
        pay.findViewById(R.id.rl_alipay).performClick();
        // Choosing Alipay ends the pay screen.
        assertTrue(AppHost.settle(pay::isFinishing));

        // A fresh detail screen from the same intent loads the pass again from the server, and it
        // is still awaiting payment.
        MyCarDetailActivity again = Robolectric.buildActivity(MyCarDetailActivity.class, detailIntent).setup().get();
        ListView reloaded = again.findViewById(R.id.mycar_detail_lv);
        assertTrue(AppHost.settle(() -> reloaded.getAdapter().getCount() == 2));
        assertEquals("待缴费", text(reloaded.getAdapter().getView(1, null, reloaded), R.id.monthly_item_status));
    }

    /** Car park detail: fees and the monthly price, then a chosen car goes on to the monthly subscription screen. */
    @Test
    public void parkingDetailLeadsToMonthlySubscription() throws Exception {
        logIn();
        Intent intent = new Intent(app, ParkingDetailActivity.class)
                .putExtra("name", "建外大街").putExtra("parking_id", "P002").putExtra("distance", 1234.0);
        ParkingDetailActivity detail = Robolectric.buildActivity(ParkingDetailActivity.class, intent).setup().get();
        // The subscribe button appears only after the car park's data has loaded.
        assertTrue(AppHost.settle(() -> detail.findViewById(R.id.parking_detail_subscribe).getVisibility() == View.VISIBLE));
        View root = detail.getWindow().getDecorView();
        assertEquals("距离1.2公里", text(root, R.id.parking_detail_distance));
        assertEquals("空余车位 12/180", text(root, R.id.parking_detail_space));
        // Checked with startsWith because more text follows the hourly fee and the daily cap.
        assertTrue(text(root, R.id.parking_detail_fee).startsWith("收费标准: 8元/小时\n日封顶: 80元"));
        assertTrue(text(root, R.id.parking_detail_monthly).startsWith("包月: 小型车:450.00元；"));

        detail.findViewById(R.id.parking_detail_subscribe).performClick();
        assertTrue(AppHost.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        // Item 1 is the second car, whose plate 京B66U88 reappears on the subscription screen.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent next = nextIntent(detail);
        assertEquals(SetupSubscribeActivity.class.getName(), next.getComponent().getClassName());

        SetupSubscribeActivity setup = Robolectric.buildActivity(SetupSubscribeActivity.class, next).setup().get();
        List<String> shown = new ArrayList<>();
        AppHost.texts(setup.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.contains("京B66U88") && shown.contains("建外大街")
                && shown.contains("支付费用:小型车:450.00元；"));
        // The billing date is only checked against its pattern, a day number between 每月 and 日.
        assertTrue(text(setup.getWindow().getDecorView(), R.id.billing_date).matches("每月\\d+日"));
        setup.findViewById(R.id.btn_next).performClick();
        Intent cert = nextIntent(setup);
        assertEquals(CertificationActivity.class.getName(), cert.getComponent().getClassName());
        assertEquals("P002", cert.getStringExtra("parking_id"));
        // The parking id and the chosen plate are carried on to CertificationActivity.
        assertEquals("京B66U88", cert.getStringExtra("car_number"));
    }

    /** Arrival push: the receiver posts a notification that opens the car park, and its lock button opens my cars. */
    @Test
    public void arrivalPushPostsNotificationOpeningTheCarPark() throws Exception {
        // 个推 SDK 把透传消息发给本应用登记的 com.igexin.sdk.action.<PUSH_APPID>
        String appId = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA)
                .metaData.getString("PUSH_APPID");
        // 还没有定位过时到达的推送也发出通知, 它打开的停车场页不带距离
        arrivalPush(appId, "{\"type\":\"1\",\"content\":\"您的车辆京A12345已进入建外大街\",\"parking_id\":\"P002\","
                + "\"alias\":\"建外大街\",\"latitude\":\"39.9080\",\"longitude\":\"116.4430\"}");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // With a stored position, the second push can compute a distance to its car park.
        PrefsUtils.putString(app, "latitude", "39.9320");
        PrefsUtils.putString(app, "longitude", "116.4330");
        PrefsUtils.putString(app, "city", "北京");
        arrivalPush(appId, "{\"type\":\"1\",\"content\":\"您的车辆京A12345已进入东直门枢纽\",\"parking_id\":\"P001\","
                + "\"alias\":\"东直门枢纽\",\"latitude\":\"39.9410\",\"longitude\":\"116.4330\"}");

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        // Both pushes stay posted, so the second did not replace the first.
        assertEquals(2, posted.size());
        View shown = null;
        for (Notification n : posted) {
            // The RemoteViews are inflated into real views so that their click handlers can be
            // run.
            View view = n.contentView.apply(app, new FrameLayout(app));
            view.findViewById(R.id.rl_notifaction).performClick();
            // The notification's click starts its activity from the application context, so the
            // application's shadow holds the intent.
            Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(ParkingDetailActivity.class.getName(), open.getComponent().getClassName());
            if ("您的车辆京A12345已进入东直门枢纽".equals(text(view, R.id.tv_noti_content))) {
                shown = view;
                assertEquals("P001", open.getStringExtra("parking_id"));
                assertEquals("东直门枢纽", open.getStringExtra("name"));
                // From 39.9320 to 39.9410 at the same longitude is 0.009 degrees of latitude,
                // about 1000 m; the delta of 10 allows for rounding.
                assertEquals(1000, open.getDoubleExtra("distance", 0), 10);
            } else {
                assertEquals("您的车辆京A12345已进入建外大街", text(view, R.id.tv_noti_content));
                assertEquals("P002", open.getStringExtra("parking_id"));
                // The first push came before any stored position, so its intent carries no
                // distance extra.
                assertFalse(open.hasExtra("distance"));
            }
        }

        // shown is the view of the 东直门枢纽 notification; its lock button opens my cars.
        shown.findViewById(R.id.tv_lock_car).performClick();
        Intent lock = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyCarActivity.class.getName(), lock.getComponent().getClassName());
    }

    private void arrivalPush(String appId, String payload) {
        // The broadcast is limited to this package and carries action 10001 with the payload as
        // UTF-8 bytes.
        app.sendBroadcast(new Intent("com.igexin.sdk.action." + appId).setPackage(app.getPackageName())
                .putExtra("action", 10001).putExtra("payload", payload.getBytes(StandardCharsets.UTF_8)));
        // Runs the main looper so that the receiver handles the broadcast before the next step.
        AppHost.idle();
    }

    /** Red envelope: opening it once puts a coupon in the account; a second open is refused and the screen says so. */
    @Test
    public void redEnvelopeOpensOnce() throws Exception {
        logIn();
        EnvelopeActivity envelope = open(EnvelopeActivity.class);
        assertEquals(View.VISIBLE, envelope.findViewById(R.id.ll_can_get_money).getVisibility());
        envelope.findViewById(R.id.ll_get_money).performClick();
        // The envelope screen finishes as soon as it is tapped and starts the open screen.
        assertTrue(envelope.isFinishing());
        Intent openIntent = nextIntent(envelope);
        OpenEnvelopeActivity opened = Robolectric.buildActivity(OpenEnvelopeActivity.class, openIntent).setup().get();
        View root = opened.getWindow().getDecorView();
        // The coupon value appears only after the server answers the open request.
        assertTrue(AppHost.settle(() -> "￥5.00".equals(text(root, R.id.open_envelope_value))));
        assertEquals("红包停车券", text(root, R.id.open_envelope_desc));
        assertTrue(text(root, R.id.open_envelope_date).endsWith("已放入我的优惠券"));
        opened.findViewById(R.id.open_envelope_coupons).performClick();
        assertEquals(ActListActivity.class.getName(), nextIntent(opened).getComponent().getClassName());

        // Opening again with the same intent is refused by the server, and the description says
        // so.
        OpenEnvelopeActivity again = Robolectric.buildActivity(OpenEnvelopeActivity.class, openIntent).setup().get();
        assertTrue(AppHost.settle(() -> "红包已领取".equals(text(again.getWindow().getDecorView(), R.id.open_envelope_desc))));
        EnvelopeActivity later = open(EnvelopeActivity.class);
        // A newly built envelope screen reads the claimed state and shows the cannot-claim view.
        assertEquals(View.VISIBLE, later.findViewById(R.id.ll_can_not_get_money).getVisibility());
        assertEquals(View.GONE, later.findViewById(R.id.ll_can_get_money).getVisibility());
    }

    /** Settings: the service phone, the protocol, feedback, the update check, and logging out. */
    @Test
    public void settingsRowsWork() throws Exception {
        logIn();
        MoreActivity more = open(MoreActivity.class);
        more.findViewById(R.id.rl_customer_service_center_widget).performClick();
        AlertDialog phone = ShadowAlertDialog.getLatestAlertDialog();
        List<String> texts = new ArrayList<>();
        AppHost.texts(phone.getWindow().getDecorView(), texts);
        // The dialog shows the number with a line break on each side.
        assertTrue(texts.toString(), texts.contains("\n4000-000-000\n"));
        phone.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy to the clipboard is checked only after the looper has run.
        assertTrue(AppHost.settle(() -> clip.getText() != null));
        assertEquals("4000-000-000", clip.getText().toString());

        more.findViewById(R.id.rl_user_protocol_widget).performClick();
        assertEquals(UserProtocolActivity.class.getName(), nextIntent(more).getComponent().getClassName());
        more.findViewById(R.id.rl_product_opinion).performClick();
        assertEquals(ResponseOpinionActivity.class.getName(), nextIntent(more).getComponent().getClassName());
        more.findViewById(R.id.rl_update_version_widget).performClick();
        // The update check on this screen reports that the installed version is the latest.
        assertTrue(AppHost.settle(() -> "您使用的已经是最新版了".equals(ShadowToast.getTextOfLatestToast())));

        more.findViewById(R.id.rl_login_out).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.settle(more::isFinishing));
        // Logging out removes the token from prefs.
        assertNull(PrefsUtils.getString(app, "TOKEN"));
        assertEquals(LoginActivity.class.getName(), nextIntent(more).getComponent().getClassName());
        MoreActivity loggedOut = open(MoreActivity.class);
        // Without a token, the settings screen hides the logout row.
        assertEquals(View.GONE, loggedOut.findViewById(R.id.rl_login_out).getVisibility());
    }

    /** Customer centre: shows the service number and dials it. */
    @Test
    public void customerCentreCallsServiceNumber() throws Exception {
        // Built without logIn; this screen needs no login.
        CustomerActivity customer = open(CustomerActivity.class);
        assertEquals("4000-000-000", text(customer.getWindow().getDecorView(), R.id.tv_tel_phone));
        customer.findViewById(R.id.ib_call).performClick();
        Intent call = nextIntent(customer);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // ACTION_CALL with a tel: URI dials directly rather than opening the dialler.
        assertEquals("tel:4000-000-000", call.getDataString());
    }

    /** PayActivity toggles its ripple with the centre image; the title-bar icon closes it. NotificationActivity shows the notification layout. */
    @Test
    public void payRippleTogglesAndNotificationScreenShows() throws Exception {
        PayActivity pay = open(PayActivity.class);
        RippleLayout ripple = pay.findViewById(R.id.ripple_layout);
        pay.findViewById(R.id.centerImage).performClick();
        // Each tap on the centre image flips the ripple animation, so two taps stop it again.
        assertTrue(ripple.isRippleAnimationRunning());
        pay.findViewById(R.id.centerImage).performClick();
        assertFalse(ripple.isRippleAnimationRunning());
        // The close icon lives in the action bar's custom view, not in the content view.
        pay.getActionBar().getCustomView().findViewById(R.id.iv_menu).performClick();
        assertTrue(pay.isFinishing());

        NotificationActivity notification = open(NotificationActivity.class);
        assertEquals("锁车", text(notification.getWindow().getDecorView(), R.id.tv_lock_car));
    }

    // ------------------------------------------------------------------ steps

    private void logIn() {
        // Writes the prefs a completed login would leave, with no server round trip.
        PrefsUtils.putString(app, "LOGIN_NAME", DEMO);
        PrefsUtils.putString(app, "TOKEN", "demo-token");
        // Matches the account id that the server gives the DEMO phone in
        // oldLoginRegistersNewUserAndSendsKnownUserHome.
        PrefsUtils.putString(app, "ACCOUNT_ID", "10001");
    }

    private <T extends Activity> T open(Class<T> cls) {
        // setup takes the activity through create, start and resume, so its first requests are
        // already under way.
        return Robolectric.buildActivity(cls, new Intent(app, cls)).setup().get();
    }

    private static Intent nextIntent(Activity from) {
        // Each call consumes one started intent, so repeated calls walk the starts in order.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("an activity was started", next != null);
        return next;
    }


    private static int carCount(ListView list) {
        // the add-car footer is the last row
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - 1;
    }

    /** Enters the phone, taps "get code" and reads the SMS code the server writes to its log. */
    private static String requestCode(Activity login, String phone) throws Exception {
        type(login, R.id.et_telephone, phone);
        View getCode = login.findViewById(R.id.bt_get_code);
        assertTrue(getCode.isEnabled());
        // The real stream is kept so that it can be restored, and so that output still reaches it
        // while being copied.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Each byte goes both to the original stream and to the in-memory log; the stream
        // autoflushes and writes in UTF-8.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                log.write(b);
            }
        }, true, "UTF-8"));
        // The phone is part of the pattern, so codes printed for other phones do not match.
        Pattern line = Pattern.compile("短信验证码 " + phone + ": (\\d{6})");
        try {
            getCode.performClick();
            assertTrue(AppHost.settle(() -> line.matcher(new String(log.toByteArray(), StandardCharsets.UTF_8)).find()));
        } finally {
            // Restored in finally so that a failed wait does not leave System.out redirected for
            // later tests.
            System.setOut(out);
        }
        // The match is repeated on the final log because the matcher inside the lambda is not
        // kept.
        Matcher m = line.matcher(new String(log.toByteArray(), StandardCharsets.UTF_8));
        assertTrue(m.find());
        // The button's text switches to a countdown once the code has been sent; callers rely on
        // that state.
        assertTrue(AppHost.settle(() -> ((TextView) getCode).getText().toString().startsWith("重新获取(")));
        return m.group(1);
    }
}
