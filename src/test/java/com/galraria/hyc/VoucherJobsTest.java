package com.galraria.hyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galraria.hyc.activitys.CitySearchActivity;
import com.galraria.hyc.activitys.CitySelectActivity;
import com.galraria.hyc.activitys.FuelVoucherDetailActivity;
import com.galraria.hyc.activitys.FuelVoucherListActivity;
import com.galraria.hyc.activitys.FuelVoucherPayActivity;
import com.galraria.hyc.activitys.MyActivity;
import com.galraria.hyc.activitys.MyFuelSingleVoucherUsageListActivity;
import com.galraria.hyc.activitys.MyFuelVoucherPurchaseRecordListActivity;
import com.galraria.hyc.activitys.MyVoucherListActivity;
import com.galraria.hyc.utils.PreferencesUtils;

import com.pingplusplus.android.PaymentActivity;

import hycserver.HycServer;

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

/** Jobs 9, 10, 12-16: fuel vouchers, their purchase, and the "my" wallet lists. */
@RunWith(RobolectricTestRunner.class)
public class VoucherJobsTest {

    private HycServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        Context app = RuntimeEnvironment.getApplication();
        PreferencesUtils.putString(app, "TOKEN", "13800138000");
        PreferencesUtils.putString(app, "LOGIN_NAME", "13800138000");
        PreferencesUtils.putString(app, "ACCOUNT_ID", "10001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        AppHost.texts(v, out);
        return out;
    }

    /** Grants location, places the device near 中石化东直门加油站 and opens the voucher list from the home screen. */
    private static FuelVoucherListActivity openVoucherList() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9400);
        here.setLongitude(116.4330);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        Activity main = AppHost.launch();
        main.findViewById(R.id.ll_fuel_voucher).performClick();
        FuelVoucherListActivity list = next(main, FuelVoucherListActivity.class);
        return list;
    }

    @Test
    public void job9BrowseVouchersNearbyAndByCity() throws Exception {
        FuelVoucherListActivity list = openVoucherList();
        ListView near = list.findViewById(R.id.lv_vouchers);
        assertTrue(AppHost.settle(() -> near.getAdapter().getCount() > 2));
        List<String> shown = texts(near);
        System.out.println("NEARBY " + texts(list.getWindow().getDecorView()));

        list.findViewById(R.id.rl_common).performClick();
        AppHost.settle(() -> false);
        System.out.println("COMMON " + texts(list.getWindow().getDecorView()));
        list.findViewById(R.id.bt_city).performClick();
        CitySelectActivity select = next(list, CitySelectActivity.class);
        System.out.println("SELECT " + texts(select.getWindow().getDecorView()));
        select.findViewById(R.id.search_edit).performClick();
        CitySearchActivity search = next(select, CitySearchActivity.class);
        ((EditText) search.findViewById(R.id.search_edit)).setText("上海");
        ListView found = search.findViewById(R.id.citySearchListView);
        System.out.println("SEARCH " + texts(search.getWindow().getDecorView()));
        shadowOf(found).performItemClick(0);
        assertTrue(search.isFinishing());
        Intent cityPick = shadowOf(search).getResultIntent();
        shadowOf(select).receiveResult(search.getIntent(), Activity.RESULT_OK, cityPick);
        assertTrue(select.isFinishing());
        shadowOf(list).receiveResult(select.getIntent(), Activity.RESULT_OK,
                shadowOf(select).getResultIntent());
        AppHost.settle(() -> false);
        System.out.println("COMMON2 " + texts(list.getWindow().getDecorView()));
    }

    @Test
    public void job10BuyVoucherIsCancelledAndOrderClosed() throws Exception {
        FuelVoucherListActivity list = openVoucherList();
        ListView near = list.findViewById(R.id.lv_vouchers);
        assertTrue(AppHost.settle(() -> near.getAdapter().getCount() > 2));
        View row = near.getAdapter().getView(near.getHeaderViewsCount(), null, near);
        ListView inner = row.findViewById(R.id.lv_fuel_st_vouchers);
        inner.getAdapter().getView(0, null, inner).findViewById(R.id.ll_fuel_voucher).performClick();
        FuelVoucherDetailActivity detail = next(list, FuelVoucherDetailActivity.class);
        AppHost.settle(() -> false);
        System.out.println("DETAIL " + texts(detail.getWindow().getDecorView()));
        detail.findViewById(R.id.bt_buy).performClick();
        FuelVoucherPayActivity pay = next(detail, FuelVoucherPayActivity.class);
        System.out.println("PAY " + texts(pay.getWindow().getDecorView()));
        pay.findViewById(R.id.bt_pay).performClick();
        // the order is made, then Ping++ is asked to pay it
        assertTrue(AppHost.settle(() -> shadowOf(pay).peekNextStartedActivity() != null));
        Activity pingpp = next(pay, PaymentActivity.class);
        shadowOf(pay).receiveResult(pingpp.getIntent(), shadowOf(pingpp).getResultCode(), shadowOf(pingpp).getResultIntent());
        AppHost.settle(() -> false);
        System.out.println("PAY2 " + texts(pay.getWindow().getDecorView()) + ShadowToast.getTextOfLatestToast());
        FuelVoucherDetailActivity again = Robolectric.buildActivity(FuelVoucherDetailActivity.class, detail.getIntent()).setup().get();
        AppHost.settle(() -> false);
        System.out.println("DETAIL2 " + texts(again.getWindow().getDecorView()));
    }

    private static MyActivity openMy() throws Exception {
        Activity main = AppHost.launch();
        main.findViewById(R.id.tv_my_img).performClick();
        return next(main, MyActivity.class);
    }

    private static String screen(Activity a) {
        return texts(a.getWindow().getDecorView()).toString();
    }

    @Test
    public void job12MyVouchersUsageAndPurchases() throws Exception {
        MyActivity my = openMy();
        my.findViewById(R.id.rl_voucher).performClick();
        MyVoucherListActivity vouchers = next(my, MyVoucherListActivity.class);
        ListView lv = vouchers.findViewById(R.id.lv_vouchers);
        AppHost.settle(() -> lv.getAdapter().getCount() > 2);
        System.out.println("MYV " + screen(vouchers));
        View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
        System.out.println("MYV row " + texts(row));
        row.findViewById(R.id.root_item_layout).performClick();
        MyFuelSingleVoucherUsageListActivity usage = next(vouchers, MyFuelSingleVoucherUsageListActivity.class);
        AppHost.settle(() -> false);
        System.out.println("USAGE " + screen(usage));
        vouchers.findViewById(R.id.tv_fuel_voucher_purchase).performClick();
        MyFuelVoucherPurchaseRecordListActivity records = next(vouchers, MyFuelVoucherPurchaseRecordListActivity.class);
        AppHost.settle(() -> false);
        System.out.println("RECORDS " + screen(records));
    }
}
