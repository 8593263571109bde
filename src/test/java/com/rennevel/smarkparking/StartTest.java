package com.rennevel.smarkparking;

import com.rennevel.smarkparking.activities.AdvertiseActivity;
import com.rennevel.smarkparking.activities.LogInActivity;
import com.rennevel.smarkparking.activities.MaintainMessageActivity;
import com.rennevel.smarkparking.activities.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        server = ParkingServer.start(ParkingServer.DEFAULT_PORT);
        phone = new PhoneDriver(System.out);
    }

    @After
    public void tearDown() {
        phone.close();
        server.stop();
    }

    private void firstRunToLogIn() {
        phone.launch();
        assertEquals(WelcomeActivity.class, phone.current().getClass());
        phone.swipe("left");
        phone.swipe("left");
        phone.tap("img1");
        assertEquals(LogInActivity.class, phone.current().getClass());
    }

    private void logIn(String password) {
        phone.type("editLogInPhone", "13800138000");
        phone.type("editLogInPassword", password);
        phone.tap("btnLogIn");
        phone.settle(2);
    }

    @Test
    public void firstRunGoesThroughTheGuideAndLogInToTheMainTabs() {
        firstRunToLogIn();
        logIn("123456");
        assertEquals(MainActivity.class, phone.current().getClass());
        boolean news = false; // the home tab scrolls the server's messages
        for (com.google.gson.JsonElement m : server.state().table("scrollmsgs")) {
            news |= phone.texts().contains(m.getAsJsonObject().get("content").getAsString());
        }
        assertTrue(phone.texts().toString(), news);
        phone.tap("radioButtonMine");
        phone.settle(2);
        assertTrue(phone.texts().toString(), phone.texts().contains("200.00"));
    }

    @Test
    public void secondStartLogsInByItselfAndShowsTheAdFirst() {
        firstRunToLogIn();
        logIn("123456");
        phone.close();
        AppApplication.exitLogin(); // a new process starts with no one logged in

        phone.launch();
        assertEquals(AdvertiseActivity.class, phone.current().getClass());
        phone.settle(6);
        assertEquals(MainActivity.class, phone.current().getClass());
        assertEquals("13800138000", AppApplication.getUserName());
    }

    @Test
    public void maintenanceAnswerShowsTheServersMessage() {
        server.state().object("system").addProperty("isrepair", 1);
        phone.launch();
        assertEquals(MaintainMessageActivity.class, phone.current().getClass());
        assertTrue(phone.texts().contains("系统维护中，请稍后再试"));
    }

    @Test
    public void wrongPasswordStaysOnLogInWithTheServersMessage() {
        firstRunToLogIn();
        logIn("654321");
        assertEquals(LogInActivity.class, phone.current().getClass());
        assertEquals("手机号或密码不正确", phone.lastToast());
    }
}
