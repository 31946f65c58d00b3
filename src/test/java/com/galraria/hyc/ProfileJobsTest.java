/*
 * Drives the profile and driver-certification screens under Robolectric against a local HycServer,
 * then checks both what the screens show and what the server has stored. Before each test, setUp
 * starts the server, writes the login keys, grants camera and storage permissions and registers
 * Gallery as the MediaStore provider. tearDown ends requests and stops the server. Picking a
 * picture goes through an action sheet and a pick intent. Its result is fed back with a content
 * URI that picture() creates and Gallery resolves to a real PNG file. Server state is read back
 * over HTTP by get(), which parses the JSON with Gson.
 */
package com.galraria.hyc;

import static com.galraria.hyc.AppHost.idle;
import static com.galraria.hyc.AppHost.next;
import static com.galraria.hyc.AppHost.tap;
import static com.galraria.hyc.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.galraria.hyc.activitys.DriverCertificationActivity;
import com.galraria.hyc.activitys.JietuIntroActivity;
import com.galraria.hyc.activitys.MyAccountNicknameUpdateActivity;
import com.galraria.hyc.activitys.MyActivity;
import com.galraria.hyc.activitys.MyCarRunTotalUpdateActivity;
import com.galraria.hyc.activitys.MyProfileActivity;
import com.galraria.hyc.http.model.AccreditationResultVO;
import com.galraria.hyc.http.model.CarVO;
import com.galraria.hyc.utils.PreferencesUtils;
import com.google.gson.Gson;

import hycserver.HycServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 17 and 18: editing my profile and car data, and getting certified as a ride-hailing driver. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * The demo user's phone number. setUp stores it as both token and login name, carData()
     * queries the server with it, and the certification form is expected to show it preset.
     */
    private static final String PHONE = "13800138000";

    /**
     * Holds the PNG files that picture() writes; JUnit deletes them after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Started in setUp and stopped in tearDown, so no two tests share a running server.
     */
    private HycServer server;

    /** The phone's picture gallery: answers the file path of each picture it holds. */
    public static class Gallery extends ContentProvider {
        /**
         * File paths in the order picture() added them; a picture's URI ends with its index in
         * this list. The list is static, so setUp clears it before each test.
         */
        static final List<String> PATHS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as ready; it keeps no state beyond PATHS.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets one row whose DATA column holds a file path, whatever the
            // projection, selection or order. The index comes from the URI's last segment:
            // .../images/media/0 yields PATHS.get(0). A non-numeric segment throws
            // NumberFormatException, and an index past the list throws IndexOutOfBoundsException.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {PATHS.get(Integer.parseInt(uri.getLastPathSegment()))});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as PNG, which matches the files picture() writes.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: nothing is stored, insert gives null, and delete and
            // update report zero rows.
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

    @Before
    public void setUp() throws Exception {
        // Started before any screen is launched, because the screens under test send their
        // requests to this server.
        server = AppHost.startServer();
        Context app = RuntimeEnvironment.getApplication();
        // logged in as the demo user (the login job itself is tested on its own)
        PreferencesUtils.putString(app, "TOKEN", PHONE);
        PreferencesUtils.putString(app, "LOGIN_NAME", PHONE);
        // Together with the token, these keys give the app a logged-in user. ACCOUNT_ID 10001
        // reappears as the prefix the avatar assertion expects in the server's upload path.
        PreferencesUtils.putString(app, "ACCOUNT_ID", "10001");
        // the user allows camera and storage when asked
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Registered under MediaStore's authority so that the URIs from picture() are answered by
        // Gallery. PATHS is then emptied so indexes restart at 0 in each test.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        Gallery.PATHS.clear();
    }

    @After
    public void tearDown() throws Exception {
        // Requests are ended while the server is still running; only then is the server stopped.
        AppHost.endRequests();
        server.stop();
    }

    @Test
    public void editProfileAndCarData() throws Exception {
        Activity home = AppHost.launch();
        home.findViewById(R.id.ll_fuel_mycar).performClick();
        // The home screen's my-car entry starts the profile. The profile is built from that
        // started intent through a controller, so the test can pause and resume it around the
        // child screens.
        ActivityController<MyProfileActivity> profileCtl =
                Robolectric.buildActivity(MyProfileActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        MyProfileActivity profile = profileCtl.get();
        // The nickname appears only after the profile's data has arrived, hence the settle. Year
        // and mileage are then checked directly, with mileage shown carrying a KM suffix.
        assertTrue(AppHost.settle(() -> "老王".equals(text(profile, R.id.tv_nickname))));
        assertEquals("2014", text(profile, R.id.tv_shanglushijian));
        assertEquals("12800KM", text(profile, R.id.tv_xingshilicheng));

        // on-road year: the picker rises from the bottom, the user rolls the year and confirms
        profile.findViewById(R.id.ll_shanglushijian).performClick();
        // The year picker is a dialog. Setting its NumberPicker and pressing submit makes the
        // screen send the update, show the new year and raise the success toast.
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        ((NumberPicker) picker.findViewById(R.id.pickerview_time_year)).setValue(2018);
        picker.findViewById(R.id.pickerview_time_submit).performClick();
        assertTrue(AppHost.settle(() -> "2018".equals(text(profile, R.id.tv_shanglushijian))));
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());

        // nickname
        profile.findViewById(R.id.ll_nickname).performClick();
        // Paused by hand while the nickname editor is on top, as the system would do. It is
        // resumed only after the editor finishes, and the new nickname is asserted after that
        // resume.
        profileCtl.pause();
        MyAccountNicknameUpdateActivity nick = next(profile, MyAccountNicknameUpdateActivity.class);
        // The editor opens preset with the current nickname.
        assertEquals("老王", text(nick, R.id.et_nickname));
        ((EditText) nick.findViewById(R.id.et_nickname)).setText("小李飞刀");
        nick.findViewById(R.id.tv_right).performClick();
        // tv_right is the editor's save action. The test waits for the editor to finish before
        // resuming the profile.
        assertTrue(AppHost.settle(nick::isFinishing));
        profileCtl.resume();
        assertTrue(AppHost.settle(() -> "小李飞刀".equals(text(profile, R.id.tv_nickname))));

        // mileage
        profile.findViewById(R.id.ll_xingshilicheng).performClick();
        profileCtl.pause();
        MyCarRunTotalUpdateActivity run = next(profile, MyCarRunTotalUpdateActivity.class);
        // The editor shows the bare number, without the KM suffix that the profile adds, so 15230
        // comes back on the profile as 15230KM.
        assertEquals("12800", text(run, R.id.et_run_total));
        ((EditText) run.findViewById(R.id.et_run_total)).setText("15230");
        run.findViewById(R.id.tv_right).performClick();
        assertTrue(AppHost.settle(run::isFinishing));
        profileCtl.resume();
        assertTrue(AppHost.settle(() -> "15230KM".equals(text(profile, R.id.tv_xingshilicheng))));

        // avatar: choose 相册 and pick a picture from the gallery
        String oldAvatar = carData().avatar;
        profile.findViewById(R.id.ll_user_img).performClick();
        tapSheetItem("相册");
        // Choosing the gallery item starts a pick-for-result intent. Its answer is delivered with
        // receiveResult, carrying the content URI of a fresh PNG.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture()));
        assertTrue(AppHost.settle(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast())));

        // the server keeps all four
        CarVO car = carData();
        assertEquals("小李飞刀", car.name);
        assertEquals("2018", car.shanglu);
        assertEquals("15230", car.licheng);
        // The failure message is the avatar path itself. The 10001 in the prefix is the ACCOUNT_ID
        // stored in setUp.
        assertTrue(car.avatar, car.avatar.startsWith("/upload/avatar/10001_"));
        assertNotEquals(oldAvatar, car.avatar);
    }

    @Test
    public void driverCertificationRunsAllSteps() throws Exception {
        MyActivity my = openMy("老王");
        // The phone number is shown masked: 13800138000 keeps 138 and 8000, with four stars
        // between them.
        assertEquals("138****8000", text(my, R.id.tv_phoneNum));
        // the icon shows the server's status (not applied) and opens the certification
        ImageView icon = my.findViewById(R.id.iv_zhuancherenzheng);
        assertTrue(AppHost.settle(() -> icon.getDrawable() != null));
        // The drawable's resource id shows which status icon the server's answer selected.
        assertEquals(R.drawable.ic_zhuanche_weirenzheng, shadowOf(icon.getDrawable()).getCreatedFromResId());
        tap(my, R.id.iv_zhuancherenzheng);
        DriverCertificationActivity cert = next(my, DriverCertificationActivity.class);
        idle();

        // One: the category must be chosen
        tap(cert, R.id.btn_next_one);
        assertEquals("请选择认证类型", ShadowToast.getTextOfLatestToast());
        tap(cert, R.id.ll_cert_express);
        tap(cert, R.id.btn_next_one);

        // Two: the phone is preset to the login name, the car number is typed
        assertEquals(PHONE, text(cert, R.id.et_phone));
        assertEquals("网约车", text(cert, R.id.tv_car_type));
        ((EditText) cert.findViewById(R.id.et_car_num)).setText("京b66666");
        tap(cert, R.id.btn_next_two);

        // Three: platform, the "how to take the screenshot" page, the screenshot and the validity date
        tap(cert, R.id.ll_shenzhou);
        assertEquals("神州专车", text(cert, R.id.tv_zhuanche_desc1));
        // Choosing this platform hides the taxi section.
        assertEquals(View.GONE, cert.findViewById(R.id.ll_taxi).getVisibility());
        tap(cert, R.id.tv_zhuanche_desc2);
        // The intro page is only checked for its heading, collected from the texts of its whole
        // decor view.
        Activity intro = next(cert, JietuIntroActivity.class);
        List<String> introTexts = new ArrayList<>();
        AppHost.texts(intro.getWindow().getDecorView(), introTexts);
        assertTrue(introTexts.toString(), introTexts.contains("如何截图"));

        // Next without a screenshot is refused with a toast. The screenshot box then opens the
        // sheet that pickPicture works through.
        tap(cert, R.id.btn_next_three);
        assertEquals("请上传截图", ShadowToast.getTextOfLatestToast());

        tap(cert, R.id.iv_zhuanche);
        pickPicture(cert);

        tap(cert, R.id.tv_valid_end_date);
        Dialog picker = ShadowDialog.getLatestDialog();
        // Two years ahead keeps the validity date in the future whenever the test runs. Month and
        // day are shown zero-padded, so the expected text is that year followed by -06-30.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 2;
        ((NumberPicker) picker.findViewById(R.id.pickerview_time_year)).setValue(year);
        ((NumberPicker) picker.findViewById(R.id.pickerview_time_month)).setValue(6);
        ((NumberPicker) picker.findViewById(R.id.pickerview_time_day)).setValue(30);
        picker.findViewById(R.id.pickerview_time_submit).performClick();
        assertEquals(year + "-06-30", text(cert, R.id.tv_valid_end_date));

        // upload, then Four shows the outcome
        tap(cert, R.id.btn_next_three);
        // The wait ends once a status view can be found on the screen, which the test takes as
        // step four being shown.
        assertTrue(AppHost.settle(() -> cert.findViewById(R.id.tv_cert_status) != null));
        assertEquals("认证成功", text(cert, R.id.tv_cert_status));
        assertEquals("认证类型：网约车", text(cert, R.id.tv_cert_type));
        // On the result step the step-title row is hidden.
        assertEquals(View.GONE, cert.findViewById(R.id.ll_cert_title).getVisibility());
        tap(cert, R.id.btn_cert_finish);
        assertTrue(cert.isFinishing());

        // the server holds the application for review: the profile's row says so and opens it at Four
        tap(my, R.id.ll_user);
        MyProfileActivity profile = next(my, MyProfileActivity.class);
        assertTrue(AppHost.settle(() -> "认证中".equals(text(profile, R.id.tv_zhuancherenzheng))));
        tap(profile, R.id.ll_zhuancherenzheng);
        DriverCertificationActivity again = next(profile, DriverCertificationActivity.class);
        idle();
        // Reopened while the application is pending, the certification goes straight to the result
        // step, showing the in-review status and the stored category.
        assertEquals("认证审核中", text(again, R.id.tv_cert_status));
        assertEquals("认证类型：网约车", text(again, R.id.tv_cert_type));
        assertFalse(again.findViewById(R.id.ll_cert_title).isShown());

        // a van driver (the seed's second user) uploads both sides of the vehicle licence
        Context app = RuntimeEnvironment.getApplication();
        PreferencesUtils.putString(app, "TOKEN", "13900139000");
        PreferencesUtils.putString(app, "LOGIN_NAME", "13900139000");
        PreferencesUtils.putString(app, "ACCOUNT_ID", "10002");
        MyActivity vanMy = openMy("小李");
        ImageView vanIcon = vanMy.findViewById(R.id.iv_zhuancherenzheng);
        assertTrue(AppHost.settle(() -> vanIcon.getDrawable() != null));
        tap(vanMy, R.id.iv_zhuancherenzheng);
        DriverCertificationActivity van = next(vanMy, DriverCertificationActivity.class);
        idle();
        tap(van, R.id.ll_cert_van);
        tap(van, R.id.btn_next_one);
        assertEquals("13900139000", text(van, R.id.et_phone));
        assertEquals("面包车", text(van, R.id.tv_car_type));
        ((EditText) van.findViewById(R.id.et_car_num)).setText("京n88k21");
        tap(van, R.id.btn_next_two);
        // Every van-specific control of step three must be laid out with a height above zero; the
        // resource entry name labels any failure.
        for (int id : new int[] {R.id.rl_mianbaoche_zhengmian, R.id.rl_mianbaoche_beimian, R.id.tv_valid_end_date,
                R.id.btn_next_three}) {
            assertTrue(van.getResources().getResourceEntryName(id), van.findViewById(id).getHeight() > 0);
        }
        tap(van, R.id.rl_mianbaoche_zhengmian);
        pickPicture(van);
        tap(van, R.id.btn_next_three);
        // With only the front side picked, next is refused with a toast asking for the other side.
        assertEquals("请上传行驶证背面照片", ShadowToast.getTextOfLatestToast());
        tap(van, R.id.rl_mianbaoche_beimian);
        pickPicture(van);
        tap(van, R.id.btn_next_three);
        assertTrue(AppHost.settle(() -> van.findViewById(R.id.tv_cert_status) != null));
        assertEquals("认证类型：面包车", text(van, R.id.tv_cert_type));
        // Read straight from the server: the van application is stored with status Handling and
        // category van.
        AccreditationResultVO result = get("driver/cert?mobile=13900139000", AccreditationResultVO.class);
        assertEquals("Handling", result.status);
        assertEquals("van", result.vehicleCategory);
    }

    /** 我的, from the home screen, once it shows the user's nickname. */
    private static MyActivity openMy(String nickname) throws Exception {
        // The settle assertion makes callers wait until the expected nickname is displayed before
        // they use the screen.
        MyActivity my = AppHost.openMy();
        assertTrue(AppHost.settle(() -> nickname.equals(text(my, R.id.tv_nickname))));
        return my;
    }

    /** Chooses 相册 in the sheet that a photo box opened and picks a new picture from the gallery. */
    private void pickPicture(Activity a) throws Exception {
        // The sheet must already be showing. Its gallery item starts a pick intent, which is
        // answered RESULT_OK with a new picture's URI.
        tapSheetItem("相册");
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture()));
    }

    /** Taps an item of the bottom action sheet that is showing. */
    private static void tapSheetItem(String label) {
        // Only direct children of the sheet's item container are checked, and the first TextView
        // with the label wins. A missing label fails the test with an AssertionError.
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_dialog_items);
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            if (item instanceof TextView && label.equals(((TextView) item).getText().toString())) {
                item.performClick();
                return;
            }
        }
        throw new AssertionError("no sheet item " + label);
    }

    /** A small real PNG in the gallery; its content URI. */
    private Uri picture() throws Exception {
        // Named after the current count so that names never clash within a test: the first call
        // writes IMG_0.png.
        File file = folder.newFile("IMG_" + Gallery.PATHS.size() + ".png");
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 30; y++) {
                // Multiplication binds before the shift, so red is x*6 and blue is y*8, both
                // within 0..255 for a 40 by 30 image. At x=10, y=5 the pixel is red 60, blue 40,
                // with no green.
                image.setRGB(x, y, x * 6 << 16 | y * 8);
            }
        }
        ImageIO.write(image, "png", file);
        // The path's index in PATHS becomes the URI's last segment: the first picture gets
        // .../images/media/0.
        Gallery.PATHS.add(file.getAbsolutePath());
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(Gallery.PATHS.size() - 1));
    }

    private CarVO carData() throws Exception {
        // The car record the server holds for PHONE, with name, on-road year, mileage and avatar
        // path.
        return get("user/car?mobile=" + PHONE, CarVO.class);
    }

    private static <T> T get(String path, Class<T> type) throws Exception {
        // The base URL comes from the app's server_base_url string resource, with the path
        // appended as given; the query is included and not encoded.
        URL url = new URL(RuntimeEnvironment.getApplication().getString(R.string.server_base_url) + path);
        // The stream is read as UTF-8 and closed by try-with-resources once Gson has parsed it
        // into the requested type.
        try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, type);
        }
    }
}
