package com.galraria.hyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galraria.hyc.activitys.MyActivity;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.OkHttpClient;

import hycserver.HycServer;

import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Plays the host for tests and the start example: the stand-in server, the launcher and the main looper. */
public final class AppHost {

    /** Tasks on the app's io scheduler (its Retrofit requests), counted from their scheduling to their end. */
    private static final AtomicInteger ioTasks = new AtomicInteger();

    static {
        ExecutorService pool = Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "hyc-io");
            thread.setDaemon(true);
            return thread;
        });
        Scheduler io = Schedulers.from(task -> {
            ioTasks.incrementAndGet();
            pool.execute(() -> {
                try {
                    task.run();
                } finally {
                    ioTasks.decrementAndGet();
                }
            });
        });
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
    }

    private AppHost() {
    }

    /** Starts the stand-in server on the port of the app's own server setting. */
    public static HycServer startServer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        return HycServer.start(Uri.parse(app.getString(R.string.server_base_url)).getPort());
    }

    /**
     * Waits until the app's requests, on the io scheduler and on the older api classes' client, have ended and
     * what they posted has run on the main looper, so that none of them is still under way when the test stops
     * its server and reaches the next test.
     */
    public static void endRequests() throws Exception {
        Field client = Class.forName("com.galraria.hyc.api.ApiClient").getDeclaredField("client");
        client.setAccessible(true);
        Dispatcher oldApi = ((OkHttpClient) client.get(null)).getDispatcher();
        BooleanSupplier ended =
                () -> ioTasks.get() == 0 && oldApi.getRunningCallCount() + oldApi.getQueuedCallCount() == 0;
        assertTrue("the app's requests are still running", settle(() -> {
            if (!ended.getAsBoolean()) {
                return false;
            }
            idle();
            return ended.getAsBoolean();
        }));
    }

    /** Starts the activity that the manifest names as the launcher. */
    public static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /**
     * Runs the main looper, its clock moving with real time, until the condition holds while network
     * threads work; false after 10 s.
     */
    public static boolean settle(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Starts the activity that the given one started last, after checking that it is of the expected class. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, parcelled(intent)).setup().get();
    }

    /** 我的, opened from the launcher's home screen. */
    public static MyActivity openMy() throws Exception {
        Activity home = launch();
        home.findViewById(R.id.tv_my_img).performClick();
        return next(home, MyActivity.class);
    }

    /** The intent as it crosses the host: written to a parcel and read back. */
    public static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /** Runs what the main looper has due now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap, then the main looper runs (the screens ignore taps until the last one is handled). */
    public static void tap(Activity a, int id) throws InterruptedException {
        a.findViewById(id).performClick();
        settle(() -> true);
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The texts the activity's window shows. */
    public static List<String> screen(Activity a) {
        List<String> out = new ArrayList<>();
        texts(a.getWindow().getDecorView(), out);
        return out;
    }

    /** The rows of a list, leaving out its header and footer views. */
    public static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Collects the texts of the shown TextViews under a view. */
    public static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
