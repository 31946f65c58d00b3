/*
 * Drives the app's screens under Robolectric against a HycServer started fresh for each test, with
 * a stored login written to preferences first so the account screens open as signed in. Each test
 * clicks views by id, follows each started activity with next, and uses AppHost.settle to wait for
 * server data before it asserts on list rows and texts. Child screens hand their results back
 * through returnResult. row builds list items straight from the adapter, and find searches popup
 * content. setUp and tearDown bracket every test with its own server.
 */
package com.galraria.hyc;

import static com.galraria.hyc.AppHost.next;
import static com.galraria.hyc.AppHost.openMy;
import static com.galraria.hyc.AppHost.parcelled;
import static com.galraria.hyc.AppHost.screen;
import static com.galraria.hyc.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galraria.hyc.activitys.CitySearchActivity;
import com.galraria.hyc.activitys.CitySelectActivity;
import com.galraria.hyc.activitys.FuelChargingOrderDetailActivity;
import com.galraria.hyc.activitys.FuelVoucherDetailActivity;
import com.galraria.hyc.activitys.FuelVoucherListActivity;
import com.galraria.hyc.activitys.FuelVoucherPayActivity;
import com.galraria.hyc.activitys.MyActivity;
import com.galraria.hyc.activitys.MyFuelChargingListActivity;
import com.galraria.hyc.activitys.MyFuelCouponListActivity;
import com.galraria.hyc.activitys.MyFuelHezuoMemberCodeListActivity;
import com.galraria.hyc.activitys.MyFuelHongbaoListActivity;
import com.galraria.hyc.activitys.MyFuelHongbaoUnAvailableListActivity;
import com.galraria.hyc.activitys.MyFuelSingleVoucherUsageListActivity;
import com.galraria.hyc.activitys.MyFuelVoucherPurchaseRecordListActivity;
import com.galraria.hyc.activitys.MyVoucherListActivity;
import com.galraria.hyc.utils.PreferencesUtils;
import com.pingplusplus.android.PaymentActivity;

import hycserver.HycServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 9, 10 and 12-16: fuel vouchers, buying one, and the user's own voucher, bill and wallet lists. */
@RunWith(RobolectricTestRunner.class)
public class VoucherJobsTest {

    /**
     * A new instance is started in setUp and stopped in tearDown, so no test reuses another's
     * server.
     */
    private HycServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        // the seed's demo user, as LoginActivity stores a login
        Context app = RuntimeEnvironment.getApplication();
        // These keys are written before any activity is built, so screens that read them when they
        // are created already see a logged-in account.
        PreferencesUtils.putString(app, "TOKEN", "13800138000");
        PreferencesUtils.putString(app, "LOGIN_NAME", "13800138000");
        PreferencesUtils.putString(app, "ACCOUNT_ID", "10001");
    }

    @After
    public void tearDown() throws Exception {
        // Requests are ended before the server is stopped.
        AppHost.endRequests();
        server.stop();
    }

    @Test
    public void job9BrowseVouchersNearbyAndByCity() throws Exception {
        FuelVoucherListActivity list = openVoucherList();
        ListView near = list.findViewById(R.id.lv_vouchers);
        // stations with vouchers on sale, nearest first
        assertTrue(AppHost.settle(() -> AppHost.rows(near) == 3));
        assertEquals("中石化东直门加油站", text(row(near, 0), R.id.tv_fuel_st_name));
        // The distance shown depends on the fixed location set in openVoucherList, so moving that
        // point changes this text.
        assertEquals("102m", text(row(near, 0), R.id.tv_fuel_st_distance));
        // the station's second voucher waits behind "更多"
        ListView first = row(near, 0).findViewById(R.id.lv_fuel_st_vouchers);
        assertEquals(1, first.getAdapter().getCount());
        row(near, 0).findViewById(R.id.bt_more).performClick();
        // row asks the adapter for a new view, so the inner list is fetched again after the click
        // to see the expanded count.
        first = row(near, 0).findViewById(R.id.lv_fuel_st_vouchers);
        assertEquals(2, first.getAdapter().getCount());

        // brand filter: 中石油 keeps its one station, 全部品牌 brings all three back
        list.findViewById(R.id.tb_pinpai_selected).performClick();
        // The brand popup is the latest one the application shadow recorded. The same object is
        // clicked again after the toggle reopens it.
        PopupWindow brands = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // find returns the first ListView in a depth-first walk of the popup content. Item 2 picks
        // a single brand, and item 0 later resets to all.
        shadowOf(find(brands.getContentView(), ListView.class)).performItemClick(2);
        assertTrue(AppHost.settle(() -> AppHost.rows(near) == 1));
        assertEquals("中石油建国门加油站", text(row(near, 0), R.id.tv_fuel_st_name));
        // Advances the main looper clock by one second and runs the tasks due in that span before
        // the toggle is clicked again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.findViewById(R.id.tb_pinpai_selected).performClick();
        shadowOf(find(brands.getContentView(), ListView.class)).performItemClick(0);
        assertTrue(AppHost.settle(() -> AppHost.rows(near) == 3));

        // distance filter: 1000米 keeps the one station in reach
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.findViewById(R.id.tb_distance_selected).performClick();
        PopupWindow distances = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView options = find(distances.getContentView(), ListView.class);
        // Option 0 of the distance popup is the one whose label, 1000米, is checked on the toggle
        // below.
        shadowOf(options).performItemClick(0);
        assertTrue(AppHost.settle(() -> AppHost.rows(near) == 1));
        assertEquals("1000米", ((TextView) list.findViewById(R.id.tb_distance_selected)).getText().toString());

        // common vouchers, then another city through the city search
        list.findViewById(R.id.rl_common).performClick();
        // Switching to common vouchers puts a different ListView under the same id. The wait
        // compares against the old reference, and later reads use the new one.
        assertTrue(AppHost.settle(() -> list.findViewById(R.id.lv_vouchers) != near));
        ListView common = list.findViewById(R.id.lv_vouchers);
        assertTrue(AppHost.settle(() -> AppHost.rows(common) > 0));
        list.findViewById(R.id.bt_city).performClick();
        CitySelectActivity select = next(list, CitySelectActivity.class);
        assertTrue(screen(select).toString().contains("上海"));
        // Clicking the search field on the city picker opens the separate search screen.
        select.findViewById(R.id.search_edit).performClick();
        CitySearchActivity search = next(select, CitySearchActivity.class);
        ((EditText) search.findViewById(R.id.search_edit)).setText("shang");
        ListView found = search.findViewById(R.id.citySearchListView);
        // The match count is read right after setText, with no settle, so the filtering must
        // happen during the text change.
        assertEquals(1, found.getAdapter().getCount());
        shadowOf(found).performItemClick(0);
        // Picking a city finishes the search screen. Its result is passed back by hand, which
        // makes the picker finish in turn, and the picker's result then reaches the list.
        assertTrue(search.isFinishing());
        returnResult(search, select);
        assertTrue(select.isFinishing());
        returnResult(select, list);

        TextView city = list.findViewById(R.id.bt_city);
        // common is the list held from before the city change, and the wait needs both the new
        // city label and a single row in it.
        assertTrue(AppHost.settle(() -> "上海".contentEquals(city.getText()) && AppHost.rows(common) == 1));
        assertEquals("上海通用", text(row(common, 0), R.id.tv_fuel_voucher_city));
        assertEquals("￥96.5", text(row(common, 0), R.id.tv_fuel_voucher_dis_price));
    }

    @Test
    public void job10BuyVoucherIsCancelledAndOrderClosed() throws Exception {
        FuelVoucherListActivity list = openVoucherList();
        ListView near = list.findViewById(R.id.lv_vouchers);
        assertTrue(AppHost.settle(() -> AppHost.rows(near) > 0));
        ListView vouchers = row(near, 0).findViewById(R.id.lv_fuel_st_vouchers);
        // The first station's first voucher view is built from the inner adapter, and its
        // ll_fuel_voucher area is clicked to open the detail page.
        vouchers.getAdapter().getView(0, null, vouchers).findViewById(R.id.ll_fuel_voucher).performClick();
        FuelVoucherDetailActivity detail = next(list, FuelVoucherDetailActivity.class);
        // serverdata only becomes visible once the detail has loaded, so the counts are read after
        // it shows.
        assertTrue(AppHost.settle(() -> detail.findViewById(R.id.serverdata).isShown()));
        assertEquals("88", text(detail, R.id.tv_fuel_voucher_count));
        assertEquals("￥95.0", text(detail, R.id.tv_fuel_voucher_dis_price));

        detail.findViewById(R.id.bt_buy).performClick();
        FuelVoucherPayActivity pay = next(detail, FuelVoucherPayActivity.class);
        assertEquals("95.0元", text(pay, R.id.tv_fuel_voucher_dis));
        pay.findViewById(R.id.ll_wechat).performClick();
        // Called with a condition that is already true, between choosing ll_wechat and pressing
        // pay. Its result is not checked.
        AppHost.settle(() -> true);
        pay.findViewById(R.id.bt_pay).performClick();
        // the order is made and holds one voucher while Ping++ is asked to pay it
        assertTrue(AppHost.settle(() -> shadowOf(pay).peekNextStartedActivity() != null));
        // voucherCount builds a second detail page from the same intent and so re-reads the stock:
        // 88 before, 87 while the new order holds one.
        assertEquals("87", voucherCount(detail.getIntent()));

        Activity pingpp = next(pay, PaymentActivity.class);
        // The payment screen's result goes back to pay, which leads to the cancel toast awaited
        // next.
        returnResult(pingpp, pay);
        assertTrue(AppHost.settle(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast())));
        // After a cancel the pay form stays visible and the result panel stays hidden.
        assertTrue(pay.findViewById(R.id.rl_pay_layout).isShown());
        assertFalse(pay.findViewById(R.id.ll_pay_result_layout).isShown());
        // the server closed the unpaid order
        assertTrue(AppHost.settle(() -> "88".equals(voucherCount(detail.getIntent()))));
    }

    @Test
    public void job12MyVouchersUsageAndPurchases() throws Exception {
        MyActivity my = openMy();
        my.findViewById(R.id.rl_voucher).performClick();
        MyVoucherListActivity mine = next(my, MyVoucherListActivity.class);
        ListView vouchers = mine.findViewById(R.id.lv_vouchers);
        assertTrue(AppHost.settle(() -> AppHost.rows(vouchers) == 3));
        // soonest to expire first: 100元 at 东直门, 30元 of it used
        View first = row(vouchers, 0);
        assertEquals("中石化东直门加油站", text(first, R.id.tv_fuel_type_desc));
        // 70.0 is the 100 face value less the 30 used, which the single usage row below also
        // shows.
        assertEquals("￥70.0", text(first, R.id.tv_fuel_voucher_shengyu));

        first.findViewById(R.id.root_item_layout).performClick();
        MyFuelSingleVoucherUsageListActivity usage = next(mine, MyFuelSingleVoucherUsageListActivity.class);
        ListView uses = usage.findViewById(R.id.lv_voucher_usages);
        assertTrue(AppHost.settle(() -> AppHost.rows(uses) == 1));
        assertEquals("消费30.0元", text(row(uses, 0), R.id.tv_fuel_voucher_pay));

        // The purchase-record screen opens from the voucher list itself, not from the usage page.
        mine.findViewById(R.id.tv_fuel_voucher_purchase).performClick();
        MyFuelVoucherPurchaseRecordListActivity records = next(mine, MyFuelVoucherPurchaseRecordListActivity.class);
        ListView bought = records.findViewById(R.id.lv_voucher_usages);
        assertTrue(AppHost.settle(() -> AppHost.rows(bought) == 3));
        assertEquals("200.0元代金券", text(row(bought, 0), R.id.tv_fuel_voucher_price));
        assertEquals("微信支付", text(row(bought, 0), R.id.tv_pay_method));
    }

    @Test
    public void job13FuelBillsOrderAndShare() throws Exception {
        MyActivity my = openMy();
        my.findViewById(R.id.rl_billing).performClick();
        MyFuelChargingListActivity bills = next(my, MyFuelChargingListActivity.class);
        ListView orders = bills.findViewById(R.id.lv_fuel_charging);
        // The wait covers both the rows and the header count, so the totals read next are already
        // filled.
        assertTrue(AppHost.settle(() -> AppHost.rows(orders) == 5 && text(bills, R.id.tv_fuel_total_count).equals("5")));
        assertEquals("1386.0", text(bills, R.id.tv_fuel_total_amount));
        assertEquals("64.0", text(bills, R.id.tv_fuel_save_total_amount));

        // The first bill opens its order detail, where the number, payment type and voucher amount
        // come from that order.
        row(orders, 0).findViewById(R.id.root_item_layout).performClick();
        FuelChargingOrderDetailActivity order = next(bills, FuelChargingOrderDetailActivity.class);
        assertEquals("5005", text(order, R.id.tv_order_number));
        assertEquals("微信+代金券", text(order, R.id.tv_pay_type));
        assertEquals("￥30.0", text(order, R.id.tv_fuel_voucher_price));

        order.findViewById(R.id.ll_share).performClick();
        PopupWindow share = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The share popup must be showing after the click and closed once a share target is
        // picked.
        assertTrue(share.isShowing());
        AppHost.settle(() -> true);
        share.getContentView().findViewById(R.id.ll_share_by_wechat).performClick();
        assertFalse(share.isShowing());
    }

    @Test
    public void job14RedPackets() throws Exception {
        MyActivity my = openMy();
        my.findViewById(R.id.rl_hongbao).performClick();
        MyFuelHongbaoListActivity packets = next(my, MyFuelHongbaoListActivity.class);
        ListView usable = packets.findViewById(R.id.lv_fuel_hongbao);
        assertTrue(AppHost.settle(() -> AppHost.rows(usable) == 1));
        assertEquals("5.0", text(row(usable, 0), R.id.tv_fuel_hongbao_price));

        // tv_right opens the list of packets that can no longer be used.
        packets.findViewById(R.id.tv_right).performClick();
        MyFuelHongbaoUnAvailableListActivity history = next(packets, MyFuelHongbaoUnAvailableListActivity.class);
        ListView old = history.findViewById(R.id.lv_fuel_hongbao);
        // used and expired ones
        assertTrue(AppHost.settle(() -> AppHost.rows(old) == 2));
        assertEquals("8.0", text(row(old, 0), R.id.tv_fuel_hongbao_price));
        assertEquals("3.0", text(row(old, 1), R.id.tv_fuel_hongbao_price));
    }

    @Test
    public void job15Coupons() throws Exception {
        MyActivity my = openMy();
        my.findViewById(R.id.rl_coupon).performClick();
        MyFuelCouponListActivity coupons = next(my, MyFuelCouponListActivity.class);
        ListView list = coupons.findViewById(R.id.lv_fuel_coupon);
        assertTrue(AppHost.settle(() -> AppHost.rows(list) == 4));
        assertEquals("核销码:HY8831", text(row(list, 0), R.id.tv_coupon_no));
        assertEquals("限中石化东直门加油站使用", text(row(list, 1), R.id.tv_st_name));
        // Row 0 only has to have its use flag not visible (gone or invisible), while row 3 must
        // show it.
        assertFalse(row(list, 0).findViewById(R.id.iv_use_flag).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.iv_use_flag).getVisibility());
    }

    @Test
    public void job16BindMemberCard() throws Exception {
        MyActivity my = openMy();
        my.findViewById(R.id.rl_huiyuanka).performClick();
        MyFuelHezuoMemberCodeListActivity cards = next(my, MyFuelHezuoMemberCodeListActivity.class);
        EditText code = cards.findViewById(R.id.et_activate_code);
        // no card yet: the activation form shows
        assertTrue(AppHost.settle(() -> code.isShown()));

        code.setText("HY20179999");
        cards.findViewById(R.id.bt_activate_code).performClick();
        // An unknown code gives the failure toast and leaves the form in place.
        assertTrue(AppHost.settle(() -> "绑定失败，请重新绑定".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(code.isShown());

        // The lower-case code with a trailing space still binds, as the success toast and the
        // single row below show.
        code.setText("hy20170002 ");
        cards.findViewById(R.id.bt_activate_code).performClick();
        ListView list = cards.findViewById(R.id.lv_data);
        assertTrue(AppHost.settle(() -> AppHost.rows(list) == 1));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("中石油建国门加油站会员", text(row(list, 0), R.id.tv_member_merchant_name));
        // Once a card is bound, the activation form is hidden.
        assertFalse(code.isShown());
    }

    /** Grants location, places the device by 中石化东直门加油站 and opens the voucher list from the home screen. */
    private static FuelVoucherListActivity openVoucherList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted on the application shadow before launch, so the app's checks for
        // them pass from the start.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9400);
        here.setLongitude(116.4330);
        here.setTime(System.currentTimeMillis());
        // GPS is enabled and given this fix, stamped with the current time, as its last known
        // location. It is the point the station distances are measured from.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        Activity main = AppHost.launch();
        main.findViewById(R.id.ll_fuel_voucher).performClick();
        return next(main, FuelVoucherListActivity.class);
    }


    /** The voucher count a fresh detail page shows. */
    private static String voucherCount(Intent detailIntent) {
        // setup runs the new activity through create, start and resume with the given intent
        // before it is returned.
        FuelVoucherDetailActivity detail = Robolectric.buildActivity(FuelVoucherDetailActivity.class, detailIntent).setup().get();
        try {
            assertTrue(AppHost.settle(() -> detail.findViewById(R.id.serverdata).isShown()));
        } catch (InterruptedException e) {
            // settle can throw InterruptedException, which is wrapped as an AssertionError so this
            // helper can also be called inside a settle condition.
            throw new AssertionError(e);
        }
        return text(detail, R.id.tv_fuel_voucher_count);
    }

    /** Hands the result of done back to the activity that started it, as the host would. */
    private static void returnResult(Activity done, Activity to) {
        // The target's own intent, the finished activity's result code, and its result intent
        // passed through parcelled are delivered as the result.
        shadowOf(to).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), parcelled(shadowOf(done).getResultIntent()));
    }


    private static View row(ListView list, int i) {
        // Header views take the first adapter positions, so i counts data rows from zero. A null
        // convertView asks the adapter for a new view on each call.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    private static <T extends View> T find(View view, Class<T> cls) {
        // Checks the view itself first, then each child in order, depth-first. It returns the
        // first match, or null when none is found.
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
