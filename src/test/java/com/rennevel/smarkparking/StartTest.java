/*
 * Runs the app from launch under Robolectric, with a PhoneDriver acting as the user against a
 * ParkingServer. Each test checks the screen in front, visible texts, toasts or the server's
 * recorded state. setUp gives every test a fresh server and phone, and tearDown closes the phone
 * before stopping the server. firstRunToLogIn and logIn are chained to reach the main tabs, and
 * showsSoon polls the screen for texts that arrive asynchronously.
 */
package com.rennevel.smarkparking;

import android.provider.Settings;

import com.rennevel.smarkparking.activities.AdvertiseActivity;
import com.rennevel.smarkparking.activities.LogInActivity;
import com.rennevel.smarkparking.activities.MaintainMessageActivity;
import com.rennevel.smarkparking.activities.WelcomeActivity;

import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.driver.PhoneDriver;
import standin.server.ParkingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app's start as a user starts it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private ParkingServer server;
    private PhoneDriver phone;

    @Before
    public void setUp() {
        // A new server per test keeps state changes, such as isrepair or logOutEverywhere, from
        // reaching later tests.
        server = ParkingServer.start(ParkingServer.DEFAULT_PORT);
        phone = new PhoneDriver(System.out);
    }

    @After
    public void tearDown() {
        // Closing first destroys the screens and drains the main looper while the server is still
        // up.
        phone.close();
        server.stop();
    }

    private void firstRunToLogIn() {
        phone.launch();
        assertEquals(WelcomeActivity.class, phone.await(WelcomeActivity.class, 10).getClass());
        // Two swipes move the guide's ViewPager two pages forward, where img1 is tapped to reach
        // log-in.
        phone.swipe("left");
        phone.swipe("left");
        phone.tap("img1");
        assertEquals(LogInActivity.class, phone.await(LogInActivity.class, 5).getClass());
    }

    private void logIn(String password) {
        phone.type("editLogInPhone", "13800138000");
        phone.type("editLogInPassword", password);
        phone.tap("btnLogIn");
    }

    @Test
    public void firstRunGoesThroughTheGuideAndLogInToTheMainTabs() {
        firstRunToLogIn();
        logIn("123456");
        assertEquals(MainActivity.class, phone.await(MainActivity.class, 10).getClass());
        // the phone is told apart by its own id, not by the Wi-Fi address that every phone reports now
        assertEquals(Settings.Secure.getString(phone.app().getContentResolver(), Settings.Secure.ANDROID_ID),
                server.state().lastDevice(server.state().find("users", "phoneno", "13800138000")));
        List<String> news = new ArrayList<>(); // the home tab scrolls the server's messages
        for (JsonElement m : server.state().table("scrollmsgs")) {
            news.add(m.getAsJsonObject().get("content").getAsString());
        }
        assertTrue(phone.texts().toString(), showsSoon(news));
        phone.tap("radioButtonMine");
        assertTrue(phone.texts().toString(), showsSoon(Collections.singletonList("200.00")));
        phone.rotate(); // turning the phone keeps the session
        assertEquals("13800138000", AppApplication.getUserName());
        phone.tap("radioButtonMine");
        assertTrue(phone.texts().toString(), showsSoon(Collections.singletonList("200.00")));
    }

    @Test
    public void anExpiredSessionLogsInAgainAndRetriesTheRequest() {
        firstRunToLogIn();
        logIn("123456");
        phone.await(MainActivity.class, 10);
        // The server drops the session after log-in, so the Mine tab's next request meets an
        // expired session; the test passes only if the balance 200.00 still appears.
        server.state().logOutEverywhere(server.state().find("users", "phoneno", "13800138000"));
        phone.tap("radioButtonMine");
        assertTrue(phone.texts().toString(), showsSoon(Collections.singletonList("200.00")));
    }

    /** Whether one of the texts shows within 10 seconds. */
    private boolean showsSoon(List<String> texts) {
        // Twenty rounds of a 0.5 s settle give about 10 s. Each round checks every visible text
        // against the wanted list, so an empty list always ends in false.
        for (int i = 0; i < 20; i++) {
            for (String t : phone.texts()) if (texts.contains(t)) return true;
            phone.settle(0.5);
        }
        return false;
    }

    @Test
    public void secondStartLogsInByItselfAndShowsTheAdFirst() {
        firstRunToLogIn();
        logIn("123456");
        phone.close();
        AppApplication.exitLogin(); // a new process starts with no one logged in

        phone.launch();
        assertEquals(AdvertiseActivity.class, phone.await(AdvertiseActivity.class, 10).getClass());
        // The ad screen comes first, so the wait for the main tabs is longer.
        assertEquals(MainActivity.class, phone.await(MainActivity.class, 15).getClass());
        assertEquals("13800138000", AppApplication.getUserName());
    }

    @Test
    public void maintenanceAnswerShowsTheServersMessage() {
        // This is set before launch so that the first answer the app receives already carries the
        // maintenance flag.
        server.state().object("system").addProperty("isrepair", 1);
        phone.launch();
        assertEquals(MaintainMessageActivity.class, phone.await(MaintainMessageActivity.class, 10).getClass());
        assertTrue(phone.texts().contains("系统维护中，请稍后再试"));
    }

    @Test
    public void wrongPasswordStaysOnLogInWithTheServersMessage() {
        firstRunToLogIn();
        logIn("654321");
        // A fixed settle is used instead of await because success means no screen change, which
        // await would only detect after its full timeout.
        phone.settle(3);
        assertEquals(LogInActivity.class, phone.current().getClass());
        assertEquals("手机号或密码不正确", phone.lastToast());
    }
}
