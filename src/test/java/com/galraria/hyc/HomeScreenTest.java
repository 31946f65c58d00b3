/*
 * Each test starts the local server, launches the activity the manifest names as launcher, and
 * checks that the home screen fills from server data: article rows, the banner, an update dialog,
 * the notice flipper, and an article tap that starts WebviewActivity. Every wait goes through
 * AppHost.settle, which runs the main looper while network threads answer. tearDown must call
 * AppHost.endRequests before stopping the server.
 */
package com.galraria.hyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galraria.hyc.activitys.MainActivity;
import com.galraria.hyc.activitys.WebviewActivity;
import com.galraria.hyc.http.model.ArticleVO;

import hycserver.HycServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 1: the launcher's home page loads banner, notices and articles from the server. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * A new server is started for each test in setUp and stopped in tearDown.
     */
    private HycServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void tearDown() throws Exception {
        // Called first so that no request is still running when the server goes away. Otherwise a
        // late request could fail or land in the next test.
        AppHost.endRequests();
        server.stop();
    }

    @Test
    public void homeShowsServerDataAndArticleOpensItsPage() throws Exception {
        Activity activity = AppHost.launch();
        assertTrue(activity instanceof MainActivity);
        ListView list = activity.findViewById(R.id.xlv_home);
        // header + articles + footer
        assertTrue("articles loaded", AppHost.settle(
                () -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()));
        // This is only checked after the articles arrive, so the banner's response has had the
        // same time to come back.
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.ll_banner).getVisibility());

        // the version check offers the server's newer version
        assertTrue(AppHost.settle(() -> ShadowDialog.getLatestDialog() != null));
        // settle returns once any dialog exists; the latest one is taken as the version-check
        // dialog.
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        List<String> dialogTexts = new ArrayList<>();
        AppHost.texts(update.getWindow().getDecorView(), dialogTexts);
        // texts collects only visible, non-empty TextViews, so a hidden title would not count.
        assertTrue(dialogTexts.toString(), dialogTexts.contains("有新的版本"));

        // the notice flipper shows the latest orders
        List<String> notices = new ArrayList<>();
        // The list is cleared on every pass so that only the latest scan is checked. The flipper
        // stays empty until the server answers.
        assertTrue(AppHost.settle(() -> {
            notices.clear();
            AppHost.texts(activity.findViewById(R.id.vf_public_notice), notices);
            return !notices.isEmpty();
        }));
        assertTrue(notices.get(0), notices.get(0).contains("加油"));

        // Adapter positions include header views, so with one header the first article is at
        // position 1.
        int first = list.getHeaderViewsCount();
        ArticleVO article = (ArticleVO) list.getAdapter().getItem(first);
        // A null convertView makes the adapter inflate a fresh row to inspect and click.
        android.view.View row = list.getAdapter().getView(first, null, list);
        assertEquals(article.title, ((TextView) row.findViewById(R.id.tv_article_title)).getText().toString());
        row.findViewById(R.id.rl_root_item).performClick();
        // Reads the intent the click started without building that activity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(article.link, next.getStringExtra("url"));
    }
}
