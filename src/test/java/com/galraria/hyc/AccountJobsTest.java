/*
 * These Robolectric tests drive the app's screens against a local server, which AppHost starts
 * before each test and which is stopped afterwards. The steps helpers connect the tests.
 * withServerLog copies System.out into a buffer while a step runs, and requestCode pulls the SMS
 * code out of that buffer into lastCode, which logIn then types. The server field is replaced
 * whenever a test stops and restarts it, so tearDown always stops the live instance. The share
 * library's package is instrumented so ShadowOnekeyShare can record each share while letting the
 * real show method run.
 */
package com.galraria.hyc;

import static com.galraria.hyc.AppHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.galraria.hyc.activitys.ArticleListActivity;
import com.galraria.hyc.activitys.LoginActivity;
import com.galraria.hyc.activitys.MainActivity;
import com.galraria.hyc.activitys.MyActivity;
import com.galraria.hyc.activitys.ResponseOpinionActivity;
import com.galraria.hyc.activitys.UserProtocolActivity;
import com.galraria.hyc.activitys.WebviewActivity;
import com.galraria.hyc.http.model.ArticleVO;
import com.galraria.hyc.utils.PreferencesUtils;

import hycserver.HycServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.ForType;

/** Jobs 2, 3 and 20-26: login, articles, the "my" screen's rows, the update dialog and pushed articles. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AccountJobsTest.ShadowOnekeyShare.class, instrumentedPackages = "cn.sharesdk.onekeyshare")
public class AccountJobsTest {

    private static final String PHONE = "13800138000";

    private HycServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        app = RuntimeEnvironment.getApplication();
        // Cleared before every test, so a share recorded by an earlier test cannot satisfy the
        // assertion in recommendTheApp.
        ShadowOnekeyShare.shown = null;
    }

    @After
    public void tearDown() throws Exception {
        // Requests are ended before the server stops.
        AppHost.endRequests();
        server.stop();
    }

    /** Job 2: the login gate opens LoginActivity; the server's SMS code logs the demo user in. */
    @Test
    public void logInWithPhoneAndSmsCode() throws Exception {
        Activity main = AppHost.launch();
        LoginActivity login = openLogin(main);

        // with the server out of reach no code is sent, and "get code" can be tapped again
        AppHost.endRequests();
        // With the server stopped, "get code" must become enabled again. The server is then
        // restarted and the field reassigned for the rest of the test and for tearDown.
        server.stop();
        type(login, R.id.et_telephone, PHONE);
        View getCode = login.findViewById(R.id.bt_get_code);
        getCode.performClick();
        assertTrue(AppHost.settle(getCode::isEnabled));
        server = AppHost.startServer();

        // a wrong code is refused and leaves the user logged out
        requestCode(login, PHONE);
        // Picks whichever of the two fixed codes differs from the real one, so the login is
        // guaranteed to be wrong.
        type(login, R.id.et_code, "000000".equals(lastCode) ? "111111" : "000000");
        login.findViewById(R.id.login).performClick();
        assertTrue(AppHost.settle(() -> "验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        assertNull(PreferencesUtils.getString(app, "TOKEN"));

        // a promoter ID typed in the opened field goes with the login request
        login.findViewById(R.id.ll_tg).performClick();
        type(login, R.id.et_spreadId, "8888");
        ByteArrayOutputStream log = withServerLog(buffer -> logIn(login, PHONE));
        // Matches a logged /user/login line whose bracketed part contains spreadId before the
        // closing bracket. This shows the typed ID was sent with the request.
        assertTrue(Pattern.compile("/user/login \\[[^]]*spreadId").matcher(log.toString("UTF-8")).find());
        // After login, the token stored in preferences equals the phone number used.
        assertEquals(PHONE, PreferencesUtils.getString(app, "TOKEN"));
        assertEquals("10001", PreferencesUtils.getString(app, "ACCOUNT_ID"));
        assertEquals("老王", PreferencesUtils.getString(app, "HUIYONGCHE_ACCOUNT_NICKNAME"));

        // the gate now opens the user's own screen
        assertTrue(AppHost.settle(() -> true));
        main.findViewById(R.id.tv_my_img).performClick();
        assertEquals(MyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 3: the home footer opens the paged article list; a row opens its page. */
    @Test
    public void readNewsAndArticles() throws Exception {
        Activity main = AppHost.launch();
        ListView home = main.findViewById(R.id.xlv_home);
        // The test waits until the home list holds more than two adapter entries before using its
        // footer.
        assertTrue(AppHost.settle(() -> home.getAdapter().getCount() > 2));
        main.findViewById(R.id.ll_home_footer).performClick();
        ArticleListActivity articles = (ArticleListActivity) AppHost.next(main, ArticleListActivity.class);

        ListView list = articles.findViewById(R.id.lv_fuel_st);
        assertTrue(AppHost.settle(() -> AppHost.rows(list) == 10));
        assertEquals(View.GONE, articles.findViewById(R.id.ll_no_result).getVisibility());
        // the list's own footer loads the next page; a page that fails to load leaves the loaded rows in view
        View more = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        server.stop();
        more.performClick();
        assertTrue(AppHost.settle(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, articles.findViewById(R.id.ll_no_result).getVisibility());
        server = AppHost.startServer();
        more.performClick();
        // The first page shows 10 rows, and the second page brings the total to 12.
        assertTrue(AppHost.settle(() -> AppHost.rows(list) == 12));

        // Adapter positions count header views first, so with h headers the 12th row is at
        // position h + 11.
        int last = list.getHeaderViewsCount() + 11;
        ArticleVO article = (ArticleVO) list.getAdapter().getItem(last);
        View row = list.getAdapter().getView(last, null, list);
        assertEquals(article.title, ((TextView) row.findViewById(R.id.tv_article_title)).getText().toString());
        row.findViewById(R.id.rl_root_item).performClick();
        WebviewActivity page = (WebviewActivity) AppHost.next(articles, WebviewActivity.class);
        assertEquals(article.title, ((TextView) page.findViewById(R.id.title)).getText().toString());
        // The opened page must show the article's title and load its link in the WebView.
        assertEquals(article.link, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** Job 20: feedback from the "my" screen goes to the server; an empty text is refused. */
    @Test
    public void sendFeedback() throws Exception {
        MyActivity my = openMy();
        my.findViewById(R.id.rl_tucao).performClick();
        ResponseOpinionActivity opinion = (ResponseOpinionActivity) AppHost.next(my, ResponseOpinionActivity.class);
        assertEquals("吐槽产品", ((TextView) opinion.findViewById(R.id.title)).getText().toString());

        TextView submit = opinion.findViewById(R.id.tv_right);
        assertEquals("提交", submit.getText().toString());
        // Submitting empty text must be refused with a toast, without leaving the screen.
        submit.performClick();
        assertEquals("您提交的意见不能为空", ShadowToast.getTextOfLatestToast());

        type(opinion, R.id.et_response_opinion, "希望增加更多合作油站");
        submit.performClick();
        // A non-empty submission finishes the activity and shows a success toast.
        assertTrue(AppHost.settle(opinion::isFinishing));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    /** Job 21: the user agreement shows its text. */
    @Test
    public void readUserAgreement() throws Exception {
        MyActivity my = openMy();
        my.findViewById(R.id.rl_yonghuxieyi).performClick();
        Activity protocol = AppHost.next(my, UserProtocolActivity.class);
        assertEquals("用户协议", ((TextView) protocol.findViewById(R.id.title)).getText().toString());
        assertEquals(app.getString(R.string.user_protocol),
                ((TextView) protocol.findViewById(R.id.tv_protocol)).getText().toString());
    }

    /** Job 22: the merchant form opens without sharing; both phone rows hand the number to the dialer. */
    @Test
    public void merchantApplicationAndServicePhones() throws Exception {
        MyActivity my = openMy();
        my.findViewById(R.id.rl_shangwu_shenqing).performClick();
        Intent form = shadowOf(my).getNextStartedActivity();
        // The started intent is built into a real activity, so its title, hidden share button and
        // loaded URL can be checked.
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, form).setup().get();
        assertEquals("商户申请", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertFalse(page.findViewById(R.id.tv_right).getVisibility() == View.VISIBLE);
        assertEquals(form.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        // Both rows must behave the same. Each opens a dialog whose dial button starts ACTION_DIAL
        // with a tel: URI and closes the dialog.
        for (int rowId : new int[]{R.id.rl_shangwu_dianhua, R.id.rl_kefu}) {
            assertTrue(AppHost.settle(() -> true));
            my.findViewById(rowId).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            TextView dial = dialog.findViewById(R.id.my_alert_dialog_btn_neg);
            assertEquals("拨打", dial.getText().toString());
            dial.performClick();
            Intent intent = shadowOf(my).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, intent.getAction());
            assertEquals("tel", intent.getData().getScheme());
            assertFalse(dialog.isShowing());
        }
    }

    /** Job 23: recommending the app hands the share to the share library, which lists the platforms to choose. */
    @Test
    public void recommendTheApp() throws Exception {
        MyActivity my = openMy();
        my.findViewById(R.id.rl_tuijian).performClick();
        assertTrue(AppHost.settle(() -> true));
        assertNotNull(ShadowOnekeyShare.shown);
        // The shadow kept the real share object, so its text field can be read directly.
        assertTrue(ReflectionHelpers.<String>getField(ShadowOnekeyShare.shown, "text").contains("加油红包"));
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        ListView platforms = choose.getListView();
        // The library's own dialog lists the platforms. Choosing the first one closes the dialog
        // and leaves the screen open.
        assertEquals("Wechat", platforms.getAdapter().getItem(0));
        shadowOf(platforms).performItemClick(0);
        assertTrue(AppHost.settle(() -> true));
        assertFalse(choose.isShowing());
        assertFalse(my.isFinishing());
    }

    /** Job 24: logging out clears the token; the gate then asks for login again. */
    @Test
    public void logOut() throws Exception {
        Activity main = AppHost.launch();
        logIn(openLogin(main), PHONE);
        assertTrue(AppHost.settle(() -> true));
        main.findViewById(R.id.tv_my_img).performClick();
        MyActivity my = (MyActivity) AppHost.next(main, MyActivity.class);

        my.findViewById(R.id.rl_tuichu).performClick();
        // The logout confirmation is the most recent dialog. Its positive button logs out, which
        // finishes the screen and removes the token.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.settle(my::isFinishing));
        assertNull(PreferencesUtils.getString(app, "TOKEN"));

        // With the token gone, the same button opens login again.
        main.findViewById(R.id.tv_my_img).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 25: the version dialog's update button opens the download address. */
    @Test
    public void updateTheApp() throws Exception {
        Activity main = AppHost.launch();
        // The update dialog shows up on its own after launch, so the test waits until any dialog
        // exists.
        assertTrue(AppHost.settle(() -> ShadowDialog.getLatestDialog() != null));
        Dialog update = ShadowDialog.getLatestDialog();
        TextView now = update.findViewById(R.id.my_alert_dialog_btn_pos);
        assertEquals("现在更新", now.getText().toString());
        now.performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The download address is opened with ACTION_VIEW.
        assertEquals("https://mp.fuelapp.example/download/hyc-2.apk", view.getDataString());
    }

    /** Job 26: a pushed article opens from the notification and from the in-app broadcast. */
    @Test
    public void openPushedArticle() throws Exception {
        // The push payload gives a type, a title and a URL. Both routes in this test reuse it.
        String extras = "{\"type\":\"wenzhang\",\"title\":\"油价调整\",\"url\":\"https://mp.fuelapp.example/article/4\"}";
        // Builds the app's launch intent with the notification extras attached, as if it were
        // opened from a notification.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch.putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "好友车");
        launch.putExtra("cn.jpush.android.ALERT", "油价调整");
        launch.putExtra("cn.jpush.android.EXTRA", extras);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://mp.fuelapp.example/article/4", opened.getStringExtra("url"));
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, opened).setup().get();
        assertEquals("油价调整", ((TextView) page.findViewById(R.id.title)).getText().toString());

        // while the home screen is in front, a custom message from the JPush SDK opens the article too
        Intent message = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .addCategory(app.getPackageName())
                .setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.MESSAGE", "油价调整")
                .putExtra("cn.jpush.android.EXTRA", extras.replace("article/4", "article/5"));
        app.sendBroadcast(message);
        assertTrue(AppHost.settle(() -> true));
        Intent second = shadowOf(main).getNextStartedActivity();
        assertNotNull(second);
        assertEquals("https://mp.fuelapp.example/article/5", second.getStringExtra("url"));
    }

    // ------------------------------------------------------------------ steps

    private String lastCode;

    private LoginActivity openLogin(Activity main) throws Exception {
        main.findViewById(R.id.tv_my_img).performClick();
        return (LoginActivity) AppHost.next(main, LoginActivity.class);
    }

    /** Logs in through LoginActivity with the code the server writes to its log. */
    private void logIn(LoginActivity login, String phone) throws Exception {
        requestCode(login, phone);
        type(login, R.id.et_code, lastCode);
        // The login button must be enabled once the phone and code are filled in.
        assertTrue(login.findViewById(R.id.login).isEnabled());
        login.findViewById(R.id.login).performClick();
        assertTrue(AppHost.settle(login::isFinishing));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    /** Enters the phone, taps "get code" and reads the code from the server's log. */
    private void requestCode(LoginActivity login, String phone) throws Exception {
        type(login, R.id.et_telephone, phone);
        View getCode = login.findViewById(R.id.bt_get_code);
        assertTrue(getCode.isEnabled());
        // Captures the six digits that follow this phone number in the server's log line.
        Pattern line = Pattern.compile("短信验证码 " + phone + ": (\\d{6})");
        // The click happens inside the tee, and settle waits until the line reaches the buffer, so
        // the code is captured before System.out is restored.
        ByteArrayOutputStream log = withServerLog(buffer -> {
            getCode.performClick();
            assertTrue(AppHost.settle(() -> line.matcher(new String(buffer.toByteArray(), StandardCharsets.UTF_8)).find()));
        });
        // The code is read again from the returned buffer, which keeps its contents after the tee
        // is removed.
        Matcher m = line.matcher(new String(log.toByteArray(), StandardCharsets.UTF_8));
        assertTrue(m.find());
        lastCode = m.group(1);
        assertTrue(AppHost.settle(() -> "验证码已发送".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
    }

    private interface Step {
        void run(ByteArrayOutputStream log) throws Exception;
    }

    /** Runs the step with the server's log also written to a buffer that the step can read, and returns it. */
    private static ByteArrayOutputStream withServerLog(Step step) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Wraps the original stream with UTF-8 and autoflush, so output reaches both the console
        // and the buffer as it is written.
        System.setOut(new PrintStream(new TeeStream(out, log), true, "UTF-8"));
        try {
            step.run(log);
        } finally {
            // Restored in finally, so a failing step does not leave System.out redirected for
            // later tests.
            System.setOut(out);
        }
        return log;
    }

    private MyActivity openMy() throws Exception {
        Activity main = AppHost.launch();
        logIn(openLogin(main), PHONE);
        assertTrue(AppHost.settle(() -> true));
        main.findViewById(R.id.tv_my_img).performClick();
        MyActivity my = (MyActivity) AppHost.next(main, MyActivity.class);
        // contentEquals compares against the TextView's CharSequence without converting it to a
        // String.
        assertTrue(AppHost.settle(() -> "老王".contentEquals(((TextView) my.findViewById(R.id.tv_nickname)).getText())));
        // The phone row shows the number with four of its eleven digits masked.
        assertEquals("138****8000", ((TextView) my.findViewById(R.id.tv_phoneNum)).getText().toString());
        return my;
    }



    /**
     * Copies every write to both streams, to a first and then to b.
     */
    private static final class TeeStream extends java.io.OutputStream {
        private final java.io.OutputStream a;
        private final java.io.OutputStream b;

        TeeStream(java.io.OutputStream a, java.io.OutputStream b) {
            this.a = a;
            this.b = b;
        }

        @Override
        public synchronized void write(int c) throws java.io.IOException {
            a.write(c);
            b.write(c);
        }

        @Override
        public synchronized void write(byte[] buf, int off, int len) throws java.io.IOException {
            a.write(buf, off, len);
            b.write(buf, off, len);
        }
    }

    /** Records the share the app hands to the share library, which then goes on as usual. */
    @Implements(OnekeyShare.class)
    public static class ShadowOnekeyShare {
        /**
         * Static, because Robolectric creates the shadow instance, so the test reads the share
         * from here.
         */
        static OnekeyShare shown;

        @RealObject
        private OnekeyShare real;

        @Implementation
        protected void show(Context context) {
            // Records the real object first, then calls the unshadowed show through the reflector,
            // so the library's platform dialog still appears.
            shown = real;
            reflector(Direct.class, real).show(context);
        }

        @ForType(OnekeyShare.class)
        interface Direct {
            @org.robolectric.util.reflector.Direct
            void show(Context context);
        }
    }
}
