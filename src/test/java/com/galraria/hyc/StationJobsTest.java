/*
 * Exercises the station, payment, points and car park screens under Robolectric against a
 * HycServer that is started and stopped around each test. setUp grants location, storage and
 * phone-state permissions and turns the GPS provider on, so standAt can feed a fix to the screens.
 * logIn writes the demo user's preference keys for tests that need an account. Screens are opened
 * from the home screen, or built directly from an intent carrying fuelStId and name extras. Dialog
 * items are found by their visible text and map markers by a touch computed from the map's bounds.
 * Results of child screens are handed back with receiveResult.
 */
package com.galraria.hyc;

import static com.galraria.hyc.AppHost.screen;
import static com.galraria.hyc.AppHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.galraria.hyc.activitys.FuelChargingActivity;
import com.galraria.hyc.activitys.FuelStationDetailActivity;
import com.galraria.hyc.activitys.FuelStationListActivity;
import com.galraria.hyc.activitys.FuelStationMapActivity;
import com.galraria.hyc.activitys.JifenDuihuanActivity;
import com.galraria.hyc.activitys.OneKeyFuelChargingMainActivity;
import com.galraria.hyc.activitys.ParkingActivity;
import com.galraria.hyc.activitys.ParkingDetailFeihezuoActivity;
import com.galraria.hyc.qr.QRCodeActivity;
import com.galraria.hyc.utils.PreferencesUtils;
import com.pingplusplus.android.PaymentActivity;

import hycserver.HycServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4-8, 11 and 19: fuel stations, one-key fuelling, paying, QR, navigation, points and car parks. */
@RunWith(RobolectricTestRunner.class)
public class StationJobsTest {

    /**
     * Started before each test and stopped after it, so tests never share one.
     */
    private HycServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        Context app = RuntimeEnvironment.getApplication();
        // Granted up front; the refusal tests override the location permissions with
        // denyPermissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        // Enabling GPS here means the fixes standAt simulates come from an enabled provider.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() throws Exception {
        AppHost.endRequests();
        server.stop();
    }

    /** The phone's GPS reports this position (and keeps it as the last known one). */
    private static void standAt(double lat, double lng) {
        Context app = RuntimeEnvironment.getApplication();
        // A GPS fix with 20 metres accuracy, stamped with the current wall clock and the current
        // elapsed realtime, so its age is zero when it is delivered.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setAccuracy(20f);
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    /** The demo user, as LoginActivity leaves them. */
    private static void logIn() {
        Context app = RuntimeEnvironment.getApplication();
        // The same three keys and values that ProfileJobsTest stores for the demo user.
        PreferencesUtils.putString(app, "TOKEN", "13800138000");
        PreferencesUtils.putString(app, "LOGIN_NAME", "13800138000");
        PreferencesUtils.putString(app, "ACCOUNT_ID", "10001");
    }


    /**
     * Every text that AppHost.texts collects under v, in the order it adds them.
     */
    private static List<String> shown(View v) {
        List<String> out = new ArrayList<>();
        AppHost.texts(v, out);
        return out;
    }

    private static List<String> dialog() {
        // Fails unless the latest dialog exists and is showing, then returns its texts.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
        return shown(d.getWindow().getDecorView());
    }

    /** Taps the item of the latest dialog that shows this text. */
    private static void tapInDialog(String text) throws Exception {
        // The message is the sought text, so a failed tap names it. settle is then called with a
        // condition that is already true, and its result is ignored.
        assertTrue(text, tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
        AppHost.settle(() -> true);
    }

    private static boolean tapText(View v, String text) {
        // Depth-first: the first shown TextView whose text equals the label is clicked, and its
        // performClick result is returned. contentEquals compares any CharSequence, spanned text
        // included. Hidden matches are passed over, and a miss everywhere returns false.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return v.performClick();
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (tapText(((android.view.ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A finger tap on the map just above the given point, where a marker standing on it is drawn. */
    private static void tapMap(MapView mapView, double lat, double lng) {
        // Maps lat/lng to pixels by linear interpolation within the map's current visible bounds.
        // Latitude grows upward, so y is measured from the north edge. Example: on a 400 by 800
        // surface, a longitude a quarter of the way from the west edge gives x = 100, and a
        // latitude halfway between the edges gives y = 400 - 4 = 396. The 4-pixel lift aims at a
        // marker drawn above its point.
        MapStatus st = mapView.getMap().getMapStatus();
        View surface = mapView.getChildAt(0);
        float x = (float) (surface.getWidth() * (lng - st.bound.southwest.longitude)
                / (st.bound.northeast.longitude - st.bound.southwest.longitude));
        float y = (float) (surface.getHeight() * (st.bound.northeast.latitude - lat)
                / (st.bound.northeast.latitude - st.bound.southwest.latitude)) - 4;
        // A DOWN and then an UP 50 ms later, at the same spot on the map's first child view.
        long t = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The Ping++ stand-in runs and its answer goes back to the screen that asked for the payment. */
    private static void runPayment(Activity payer) {
        // Must follow a pay tap that started the payment screen; the started intent is consumed
        // here.
        Intent pay = shadowOf(payer).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        // The payment screen runs its own setup. Whatever result code and intent it set are passed
        // back to payer as its answer.
        Activity sdk = Robolectric.buildActivity(PaymentActivity.class, pay).setup().get();
        shadowOf(payer).receiveResult(pay, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
    }

    @Test
    public void job4_findStationsNearMeOnListAndMapAndOpenOne() throws Exception {
        standAt(39.9400, 116.4330); // 东直门外大街
        Activity home = AppHost.launch();
        tap(home, R.id.ll_fuel_st);
        FuelStationMapActivity map = AppHost.next(home, FuelStationMapActivity.class);
        ListView list = map.findViewById(R.id.lv_fuel_st);
        // The count must exceed 2 before position 1 is read. Position 1 holds the nearest partner
        // station, 102m away, with its partner badge visible.
        assertTrue(AppHost.settle(() -> list.getAdapter().getCount() > 2));
        // partner stations, nearest first
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("中石化东直门加油站", ((TextView) row.findViewById(R.id.tv_fuel_st_name)).getText().toString());
        assertEquals("102m", ((TextView) row.findViewById(R.id.tv_distance)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_fuel_hezuo).getVisibility());

        // the map: markers for the stations around; tapping the nearest one lists it under the map
        ((CheckBox) map.findViewById(R.id.cb_fuel_st_mode)).setChecked(true);
        View popup = map.findViewById(R.id.sv_map_selected_fuel_st);
        assertTrue(AppHost.settle(() -> {
            tapMap(map.findViewById(R.id.map_view), 39.9405, 116.4340);
            return popup.getVisibility() == View.VISIBLE;
        }));
        ListView picked = map.findViewById(R.id.lv_map_selected_fuel_st);
        View pickedRow = picked.getAdapter().getView(0, null, picked);
        assertTrue(shown(pickedRow).toString(), shown(pickedRow).contains("中石化东直门加油站"));
        // The picked row's info window starts the detail for station id 1; 0 is the default if the
        // extra is missing.
        pickedRow.findViewById(R.id.lt_root_map_info_window).performClick();
        Intent viaMap = shadowOf(map).getNextStartedActivity();
        assertEquals(1L, viaMap.getLongExtra("fuelStId", 0));

        // back on the list, the first row opens the station's page
        list.performItemClick(row, 1, 1);
        FuelStationDetailActivity detail = AppHost.next(map, FuelStationDetailActivity.class);
        assertTrue(AppHost.settle(() -> screen(detail).contains("北京市东城区东直门外大街12号")));
        List<String> texts = screen(detail);
        // Address, distance, price, offer, voucher and pay method must all appear on the detail,
        // while the manual-pay button stays hidden for this station.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList(
                "中石化东直门加油站", "102m", "6.2元/升", "周三加油每升优惠0.3元", "100.0元代金券", "微信")));
        assertEquals(View.GONE, detail.findViewById(R.id.bt_manual).getVisibility());
    }

    @Test
    public void job5_oneKeyFuellingAtManualPayStationMakesOrderThatStaysUnpaid() throws Exception {
        logIn();
        standAt(39.9083, 116.4352); // at 中石油建国门加油站, which takes manual pay
        Activity home = AppHost.launch();
        tap(home, R.id.ll_onekey_fuel);
        OneKeyFuelChargingMainActivity onekey = AppHost.next(home, OneKeyFuelChargingMainActivity.class);
        assertTrue(AppHost.settle(() -> screen(onekey).contains("中石油建国门加油站")));
        // The station's first pump line, with grade and price, must appear once the station has
        // loaded.
        assertTrue(screen(onekey).contains("1号油枪  93#(京92)  6.18元/升"));

        ((EditText) onekey.findViewById(R.id.et_fc_amount)).setText("200");
        assertTrue(screen(onekey).contains("预计支付：200.0元"));
        tap(onekey, R.id.bt_fc_pay);
        // The test waits until a started activity is queued; peek leaves it in place for
        // runPayment.
        assertTrue(AppHost.settle(() -> shadowOf(onekey).peekNextStartedActivity() != null));
        runPayment(onekey);
        // After the payment screen answers, the cancel toast appears, the pay panel stays visible
        // and the result panel stays hidden, so the order remains unpaid.
        assertTrue(AppHost.settle(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.VISIBLE, onekey.findViewById(R.id.ll_fc_pay).getVisibility());
        assertEquals(View.GONE, onekey.findViewById(R.id.ll_fc_result).getVisibility());
    }

    @Test
    public void job5_oneKeyFuellingAtWeChatStationShowsItsPageThenAnotherStationCanBeChosen() throws Exception {
        logIn();
        standAt(39.9404, 116.4338); // at 中石化东直门加油站: WeChat pay only
        Activity home = AppHost.launch();
        tap(home, R.id.ll_onekey_fuel);
        OneKeyFuelChargingMainActivity onekey = AppHost.next(home, OneKeyFuelChargingMainActivity.class);
        assertTrue(AppHost.settle(() -> screen(onekey).contains("北京市东城区东直门外大街12号")));
        assertTrue(screen(onekey).contains("微信"));

        tap(onekey, R.id.ll_choose_other);
        // Peeked before next, so the same intent can be passed to receiveResult once the list
        // screen answers.
        Intent choose = shadowOf(onekey).peekNextStartedActivity();
        FuelStationListActivity stations = AppHost.next(onekey, FuelStationListActivity.class);
        ListView list = stations.findViewById(R.id.lv_fuel_st);
        // The list must hold more than three entries. Position 2 is the manual-pay station,
        // clicked to pick it, and the list's result is relayed to the one-key screen, which then
        // shows that station's pump line.
        assertTrue(AppHost.settle(() -> list.getAdapter().getCount() > 3));
        View second = list.getAdapter().getView(2, null, list);
        assertTrue(shown(second).contains("中石油建国门加油站"));
        list.performItemClick(second, 2, 2);
        shadowOf(onekey).receiveResult(choose, shadowOf(stations).getResultCode(), shadowOf(stations).getResultIntent());
        assertTrue(AppHost.settle(() -> screen(onekey).contains("1号油枪  93#(京92)  6.18元/升")));

        // From a spot far away, a second one-key screen opened from home shows the map-list
        // fragment instead of a station page.
        standAt(39.7000, 116.0000); // far from any partner station: the map of stations
        tap(home, R.id.ll_onekey_fuel);
        OneKeyFuelChargingMainActivity away = AppHost.next(home, OneKeyFuelChargingMainActivity.class);
        assertTrue(AppHost.settle(() -> away.getSupportFragmentManager()
                .findFragmentByTag(OneKeyFuelChargingMainActivity.MENU_MODE_FUEL_MAP_LIST) != null));
    }

    @Test
    public void job5_oneKeyFuellingWithLocationRefusedOffersToLocateAgain() throws Exception {
        logIn();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity home = AppHost.launch();
        tap(home, R.id.ll_onekey_fuel);
        OneKeyFuelChargingMainActivity onekey = AppHost.next(home, OneKeyFuelChargingMainActivity.class);
        // The prompt is answered by hand: every permission in the last request gets
        // PERMISSION_DENIED, and the answers go to the screen's callback.
        ShadowActivity.PermissionsRequest asked = shadowOf(onekey).getLastRequestedPermission();
        int[] answers = new int[asked.requestedPermissions.length];
        Arrays.fill(answers, PackageManager.PERMISSION_DENIED);
        onekey.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers);
        AppHost.idle();
        // After the refusal the relocate layout is shown and the loading bar is hidden.
        assertEquals(View.VISIBLE, onekey.findViewById(R.id.layout_relocation).getVisibility());
        assertEquals(View.GONE, onekey.findViewById(R.id.loadingbar).getVisibility());
    }

    @Test
    public void job6_stationDetailWithLocationRefusedAsksOnlyOnce() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FuelStationDetailActivity.class)
                .putExtra("fuelStId", 2L).putExtra("name", "中石油建国门加油站");
        // Built directly from an intent for station 2, with no login.
        ActivityController<FuelStationDetailActivity> screen = Robolectric.buildActivity(FuelStationDetailActivity.class, open).setup();
        FuelStationDetailActivity detail = screen.get();
        ShadowActivity.PermissionsRequest asked = shadowOf(detail).getLastRequestedPermission();
        // the prompt pauses the screen, which resumes once location is refused
        screen.pause();
        int[] answers = new int[asked.requestedPermissions.length];
        Arrays.fill(answers, PackageManager.PERMISSION_DENIED);
        detail.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers);
        screen.resume();
        // assertSame shows that no second request was made during the resume; the page still loads
        // and offers manual pay.
        assertSame(asked, shadowOf(detail).getLastRequestedPermission());
        assertTrue(AppHost.settle(() -> screen(detail).contains("手动支付")));
    }

    @Test
    public void job6_payAtStationManuallyOrThroughWeChat() throws Exception {
        logIn();
        standAt(39.9083, 116.4352);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FuelStationDetailActivity.class)
                .putExtra("fuelStId", 2L).putExtra("name", "中石油建国门加油站");
        FuelStationDetailActivity detail = Robolectric.buildActivity(FuelStationDetailActivity.class, open).setup().get();
        assertTrue(AppHost.settle(() -> screen(detail).contains("手动支付")));

        tap(detail, R.id.bt_manual);
        FuelChargingActivity charging = AppHost.next(detail, FuelChargingActivity.class);
        // The third pump's line must appear before its radio button, child index 2, is chosen.
        assertTrue(AppHost.settle(() -> screen(charging).contains("3号油枪  97#(京95)  6.58元/升")));
        ((android.widget.RadioGroup) charging.findViewById(R.id.rg_fc_gas)).getChildAt(2).performClick();
        ((EditText) charging.findViewById(R.id.et_fc_amount)).setText("300");
        ((android.widget.RadioButton) charging.findViewById(R.id.rb_fc_wechat)).setChecked(true);
        tap(charging, R.id.bt_fc_pay);
        assertTrue(AppHost.settle(() -> shadowOf(charging).peekNextStartedActivity() != null));
        runPayment(charging);
        assertTrue(AppHost.settle(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, charging.findViewById(R.id.ll_fc_result).getVisibility());

        // the WeChat official account: after a yes the WeChat app is opened
        tap(detail, R.id.bt_weixin);
        assertTrue(dialog().contains("是否跳转到微信进行支付？"));
        tapInDialog("确定");
        Intent weChat = shadowOf(detail).getNextStartedActivity();
        // Confirming the dialog starts an activity in the com.tencent.mm package.
        assertEquals("com.tencent.mm", weChat.getComponent().getPackageName());
    }

    @Test
    public void job7_scanStationQrCode() throws Exception {
        // Station 9 is opened without a login or a location.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FuelStationDetailActivity.class)
                .putExtra("fuelStId", 9L).putExtra("name", "中石化国贸加油站");
        FuelStationDetailActivity detail = Robolectric.buildActivity(FuelStationDetailActivity.class, open).setup().get();
        assertTrue(AppHost.settle(() -> screen(detail).contains("北京市朝阳区建国路93号")));
        tap(detail, R.id.tv_right);
        // The right title action opens the QR screen, which must show its title and prompt.
        QRCodeActivity qr = AppHost.next(detail, QRCodeActivity.class);
        assertTrue(screen(qr).toString(), screen(qr).containsAll(java.util.Arrays.asList("扫码支付", "请扫描安途加油二维码")));
    }

    @Test
    public void job8_navigateToStationHandsOverToMapApp() throws Exception {
        standAt(39.9400, 116.4330);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FuelStationDetailActivity.class)
                .putExtra("fuelStId", 1L).putExtra("name", "中石化东直门加油站");
        FuelStationDetailActivity detail = Robolectric.buildActivity(FuelStationDetailActivity.class, open).setup().get();
        // once located, the page shows how far the station is
        assertTrue(AppHost.settle(() -> screen(detail).containsAll(java.util.Arrays.asList("北京市东城区东直门外大街12号", "101.8m"))));
        // Tapping the address offers a navigation choice. System navigation starts a VIEW intent
        // with a geo URI whose query is the station name.
        tap(detail, R.id.tv_fuel_st_addr);
        assertTrue(dialog().toString(), dialog().containsAll(java.util.Arrays.asList("请选择导航", "系统导航", "取消")));
        tapInDialog("系统导航");
        Intent navi = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navi.getAction());
        // The message is the URI. Only the prefix of the coordinates is checked, so small offsets
        // in the station position still pass.
        assertTrue(navi.getDataString(), navi.getDataString().startsWith("geo:39.93")
                && navi.getDataString().endsWith("?q=中石化东直门加油站"));
    }

    @Test
    public void job11_exchangePointsAtStation() throws Exception {
        logIn();
        standAt(39.9400, 116.4330);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FuelStationDetailActivity.class)
                .putExtra("fuelStId", 1L).putExtra("name", "中石化东直门加油站");
        FuelStationDetailActivity detail = Robolectric.buildActivity(FuelStationDetailActivity.class, open).setup().get();
        // The points panel shows the user's balance of 320.
        assertTrue(AppHost.settle(() -> screen(detail).contains("点击兑换")));
        assertTrue(screen(detail).contains("320"));
        tap(detail, R.id.bt_jifen_duihuan);
        // Peeked so the exchange screen's result can be relayed to the detail afterwards.
        Intent ask = shadowOf(detail).peekNextStartedActivity();
        JifenDuihuanActivity jifen = AppHost.next(detail, JifenDuihuanActivity.class);
        // the description comes with the intent, the points from the server
        assertTrue(AppHost.settle(() -> screen(jifen).containsAll(java.util.Arrays.asList("100积分可兑换1元加油金", "320"))));

        EditText points = jifen.findViewById(R.id.et_point_exchange);
        // 400 exceeds the balance of 320 and is refused with a toast; 120 is then accepted.
        points.setText("400");
        tap(jifen, R.id.bt_point_exchange);
        assertEquals("输入积分大于您所有积分", ShadowToast.getTextOfLatestToast());
        points.setText("120");
        tap(jifen, R.id.bt_point_exchange);
        assertTrue(AppHost.settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && dialog().contains("兑换成功")));
        // The remaining balance is 320 - 120 = 200.
        assertEquals("200", ((TextView) jifen.findViewById(R.id.tv_result_point_total)).getText().toString());
        tapInDialog("确定");
        assertTrue(jifen.isFinishing());
        // Relaying the exchange screen's result makes the detail show 200 as well.
        shadowOf(detail).receiveResult(ask, shadowOf(jifen).getResultCode(), shadowOf(jifen).getResultIntent());
        assertEquals("200", ((TextView) detail.findViewById(R.id.tv_jifen_total)).getText().toString());

        // the server kept the new balance
        FuelStationDetailActivity again = Robolectric.buildActivity(FuelStationDetailActivity.class, open).setup().get();
        assertTrue(AppHost.settle(() -> "200".contentEquals(((TextView) again.findViewById(R.id.tv_jifen_total)).getText())));
    }

    @Test
    public void job19_findCarParkAndNavigateToIt() throws Exception {
        standAt(39.9400, 116.4330); // the phone already knows where it is
        Activity home = AppHost.launch();
        tap(home, R.id.ll_parking);
        ParkingActivity parking = AppHost.next(home, ParkingActivity.class);
        TextView name = parking.findViewById(R.id.tv_parking_name);
        // The nearest car park fills the info window once the location and the data have arrived.
        assertTrue(AppHost.settle(() -> "东直门交通枢纽停车场".contentEquals(name.getText())));
        assertEquals(View.VISIBLE, parking.findViewById(R.id.ll_info_window).getVisibility());

        // the list, nearest first
        ((CheckBox) parking.findViewById(R.id.cb_parking_mode)).setChecked(false);
        ListView list = parking.findViewById(R.id.lv_parking_feihezuo);
        // Position 2 is the car park 1.6km away.
        View row = list.getAdapter().getView(2, null, list);
        assertTrue(shown(row).toString(), shown(row).containsAll(java.util.Arrays.asList(
                "雍和宫停车场", "北京市东城区雍和宫大街12号", "1.6km")));
        // The row's ll_parking_monthly view opens the navigation choice; system navigation aims at
        // the car park's address.
        row.findViewById(R.id.ll_parking_monthly).performClick();
        AppHost.settle(() -> true);
        assertTrue(dialog().contains("系统导航"));
        tapInDialog("系统导航");
        assertTrue(shadowOf(parking).getNextStartedActivity().getDataString().endsWith("?q=北京市东城区雍和宫大街12号"));

        // Clicking the row opens its detail, with name, address, price and distance.
        list.performItemClick(row, 2, 2);
        ParkingDetailFeihezuoActivity detail = AppHost.next(parking, ParkingDetailFeihezuoActivity.class);
        assertTrue(screen(detail).toString(), screen(detail).containsAll(java.util.Arrays.asList(
                "雍和宫停车场", "北京市东城区雍和宫大街12号", "5元/小时", "1.6km")));
        // the detail's navigation button offers the same choice
        tap(detail, R.id.ib_navigation);
        tapInDialog("系统导航");
        // The detail's navigation uses the car park's name as the query, not its address.
        assertTrue(shadowOf(detail).getNextStartedActivity().getDataString().endsWith("?q=雍和宫停车场"));
    }
}
