package com.lanvaria.makeupsafe;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvaria.makeupsafe.activity.MainMenuNewActivity;
import com.lanvaria.makeupsafe.fragment.MineFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertTrue;

/**
 * Base of the app's tests: each test class gets its own server stand-in (stubs/server) with fresh seed data,
 * and the app's requests go to it through the `app.server` setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static Process server;
    protected static String serverUrl;
    /** The SMS codes the server stand-in printed, by phone number. */
    protected static final Map<String, String> smsCodes = new ConcurrentHashMap<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ProcessBuilder("python3", new File("stubs/server/server.py").getAbsolutePath(), "--port", "0")
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
        CountDownLatch listening = new CountDownLatch(1);
        Pattern url = Pattern.compile("listening on (http://\\S+)");
        Pattern sms = Pattern.compile("SMS code for (\\S+): (\\S+)");
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null; ) {
                    Matcher m = url.matcher(line);
                    if (m.find()) {
                        serverUrl = m.group(1);
                        listening.countDown();
                    }
                    m = sms.matcher(line);
                    if (m.find()) smsCodes.put(m.group(1), m.group(2));
                }
            } catch (Exception ignored) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        assertTrue("server stand-in did not start", listening.await(20, TimeUnit.SECONDS));
        System.setProperty("app.server", serverUrl);
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) server.destroy();
    }

    /** Runs the main looper until the condition holds (network answers arrive on it), or fails after 15 s. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Launches the screen as a device does: its first frame is laid out before any server answer is handled
     * (the local server stand-in answers faster than a frame; screens find their list headers' views only then).
     */
    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        if (!controller.get().isFinishing()) {
            View decor = controller.get().getWindow().getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 480, 800);
        }
        return controller.start().postCreate(null).resume().visible().get();
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent());
    }

    /** The activity the given one started last, launched as Android would. */
    protected static Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertTrue("no activity was started", intent != null);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return launch(type, intent);
    }

    /**
     * Runs the action with the server out of reach, as when the network is down: requests it sends go to a
     * closed port on this machine and fail. The server is back once the action returns.
     */
    protected static void offline(Runnable action) {
        try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
            System.setProperty("app.server", "http://127.0.0.1:" + s.getLocalPort());
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        try {
            action.run();
        } finally {
            System.setProperty("app.server", serverUrl);
        }
    }

    /** Whether the list still shows a refresh or a load-more going on. */
    protected static boolean busy(com.github.jdsjlzx.recyclerview.LRecyclerView list) {
        try {
            java.lang.reflect.Field refreshing = list.getClass().getDeclaredField("refreshing");
            java.lang.reflect.Field loading = list.getClass().getDeclaredField("loading");
            refreshing.setAccessible(true);
            loading.setAccessible(true);
            return refreshing.getBoolean(list) || loading.getBoolean(list);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** With the network down, a pull-to-refresh and then a load-more of the list each fail and end. */
    protected static void failRefreshAndLoadMore(com.github.jdsjlzx.recyclerview.LRecyclerView list) {
        offline(() -> {
            list.refresh();
            waitFor(() -> !busy(list));
        });
        offline(() -> {
            scrollToEnd(list);
            waitFor(() -> !busy(list));
        });
    }

    protected static void scrollToEnd(RecyclerView list) {
        list.scrollBy(0, 100000);
    }

    protected static void login(String userId) {
        MyApplication.myPreferences.setUserId(userId);
    }

    /** The main screen's Mine tab of the logged-in user, filled from the server. */
    protected static MineFragment mineTab(String userId) {
        login(userId);
        MainMenuNewActivity main = launch(MainMenuNewActivity.class);
        main.selectFragment(3);
        waitFor(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MineFragment));
        MineFragment mine = (MineFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MineFragment).findFirst().get();
        waitFor(() -> mine.getTxtNickName().getText().length() > 0);
        return mine;
    }

    /** A GET to the server stand-in, as the app's requests reach it; returns the body. */
    protected static String http(String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(serverUrl + "/app" + pathAndQuery).openConnection();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8))) {
            StringBuilder b = new StringBuilder();
            for (String line; (line = r.readLine()) != null; ) b.append(line);
            return b.toString();
        }
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The row at the adapter position, once laid out (an LRecyclerView's row 0 is its refresh header). */
    protected static View row(RecyclerView list, int position) {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lays the view out once if the screen has not laid it out yet. */
    protected static void layout(View v) {
        if (v.getWidth() == 0) {
            v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 480, 800);
        }
        waitFor(() -> true);
    }

    protected static RecyclerView list(View root, int id) {
        RecyclerView r = root.findViewById(id);
        layout(r);
        return r;
    }

    /** The "result" of the server stand-in's answer to a GET. */
    protected static JsonObject result(String pathAndQuery) throws Exception {
        return new JsonParser().parse(http(pathAndQuery)).getAsJsonObject().getAsJsonObject("result");
    }

    /** Every visible text under the view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    protected static String screenText(Activity activity) {
        return String.join(" | ", texts(activity.getWindow().getDecorView()));
    }
}
