package com.jalleno.jalleno;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalleno.jalleno.activity.FragmentMainActivity;
import com.jalleno.jalleno.activity.XApplication;
import com.jalleno.jalleno.common.AppUserType;
import com.jalleno.jalleno.utils.EncodeUtil;
import com.jalleno.stubserver.StubServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the app's tests: one server replacement for the whole test JVM, started on a free port with
 * the listings of every file in src/test/listings (each test class keeps to its own city and ids),
 * and the app pointed at it through the jalleno.resourceURL setting before its first request.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static StubServer server;
    private static final AtomicLong numbers = new AtomicLong(System.nanoTime() % 100000000L);

    protected static synchronized StubServer server() throws Exception {
        if (server == null) {
            JSONArray all = new JSONArray();
            for (File f : new File("src/test/listings").listFiles()) {
                JSONArray part = new JSONArray(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
                for (int i = 0; i < part.length(); i++) {
                    all.put(part.get(i));
                }
            }
            File listings = File.createTempFile("listings", ".json");
            listings.deleteOnExit();
            Files.write(listings.toPath(), all.toString().getBytes(StandardCharsets.UTF_8));
            server = StubServer.start(0, listings);
            System.setProperty("jalleno.resourceURL", "http://127.0.0.1:" + server.getPort() + "/jalleno/rest/");
        }
        return server;
    }

    /** Each test starts as a visitor with no session and no chosen city. */
    @Before
    public void startAsVisitor() throws Exception {
        server();
        XApplication.appUserType = AppUserType.OTHER;
        XApplication.getInstance().setSessionKey(null);
        XApplication.getInstance().setCurrentUserName(null);
        XApplication.setCityChoose(null);
        XApplication.setCityLocate(null);
    }

    /** A request still running would answer into the next test's windows: each test waits for its own. */
    @After
    public void finishRequests() throws Exception {
        await(() -> ((ThreadPoolExecutor) XApplication.executorService).getActiveCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected interface Condition {
        boolean holds() throws Exception;
    }

    /** Runs the main looper until the condition holds; requests answer on it after at least 500 ms. */
    protected static void await(Condition done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.holds()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    protected static void awaitToast(String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The main screen of the latest onTab, to leave it or come back to it as the user does. */
    protected static ActivityController<FragmentMainActivity> mainScreen;

    /** The main screen switched to that bottom tab (0 日程, 1 推荐, 2 查找, 3 我的) as the user does. */
    protected static FragmentMainActivity onTab(int index) {
        mainScreen = Robolectric.buildActivity(FragmentMainActivity.class).setup();
        FragmentMainActivity main = mainScreen.get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(index);
        main.getSupportFragmentManager().executePendingTransactions();
        return main;
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Gives the field the keyboard's focus: Robolectric's activity reports only the focus it is told. */
    protected static void focus(Activity activity, View field) {
        field.requestFocus();
        shadowOf(activity).setCurrentFocus(field);
    }

    /** Taps a province, then one of its cities, in a CustomSecondaryMenuView; returns the city. */
    protected static String pickCity(View menu, int province, int city) {
        ListView provinces = (ListView) ((ViewGroup) menu).getChildAt(0);
        ListView cities = (ListView) ((ViewGroup) menu).getChildAt(1);
        provinces.getAdapter().getView(province, null, provinces).performClick();
        TextView row = (TextView) cities.getAdapter().getView(city, null, cities);
        row.performClick();
        return row.getText().toString();
    }

    /** A mobile number no other test uses. */
    protected static String newPhone() {
        return "139" + String.format("%08d", numbers.incrementAndGet() % 100000000L);
    }

    /** Direct call to the server replacement, for setting up state that a test doesn't exercise. */
    protected static String post(String method, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("jalleno.resourceURL") + method).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        int status = c.getResponseCode();
        try (InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (status >= 400) {
                throw new IllegalStateException(method + ": " + status + " " + text);
            }
            return text;
        }
    }

    /** A request body with the session key the app holds. */
    protected static JSONObject session() throws Exception {
        return new JSONObject().put("sessionKey", XApplication.getInstance().getSessionKey());
    }

    /** The app's user follows that listing on the server. */
    protected static void follow(String infoType, String infoId) throws Exception {
        post("recruit/notice", session().put("infoType", infoType).put("infoId", infoId));
    }

    /** The server's list of the items the app's user follows. */
    protected static String followed() throws Exception {
        return post("recruit/notices", session());
    }

    /** Registers a new phone user on the server as the register screen does, and returns the number. */
    protected static String registeredUser(String password) throws Exception {
        String phone = newPhone();
        post("userinfo/sendmsg", new JSONObject().put("userName", phone));
        post("userinfo/msgcheck", new JSONObject().put("userName", phone).put("code", server().lastCode(phone)));
        post("userinfo/register", new JSONObject().put("userName", phone)
                .put("passwd", EncodeUtil.setEncrypt(password, "ENCRYPT_KEY_PLACEHOLDER")));
        return phone;
    }

    /** A new phone user, logged in on the server and in the app as LoginActivity leaves it. */
    protected static String loggedInUser() throws Exception {
        String phone = registeredUser("secret1");
        String key = post("userinfo/login", new JSONObject().put("userName", phone)
                .put("passwd", EncodeUtil.setEncrypt("secret1", "ENCRYPT_KEY_PLACEHOLDER")));
        XApplication.getInstance().setSessionKey(key);
        XApplication.getInstance().setCurrentUserName(phone);
        XApplication.appUserType = AppUserType.PHONE;
        return phone;
    }
}
