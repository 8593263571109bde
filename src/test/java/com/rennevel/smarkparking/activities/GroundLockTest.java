package com.rennevel.smarkparking.activities;

import com.google.gson.JsonObject;
import com.rennevel.smarkparking.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.driver.PhoneDriver;
import standin.server.ParkingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The ground-lock jobs, walked to from the app's start, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class GroundLockTest {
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

    private void logIn() {
        phone.launch();
        phone.await(WelcomeActivity.class, 10);
        phone.swipe("left");
        phone.swipe("left");
        phone.tap("img1");
        phone.await(LogInActivity.class, 5);
        phone.type("editLogInPhone", "13800138000");
        phone.type("editLogInPassword", "123456");
        phone.tap("btnLogIn");
        phone.await(MainActivity.class, 10);
    }

    private void toMyLocks() {
        logIn();
        phone.tap("我的地锁");
        assertEquals(MyParkingLocksActivity.class, phone.await(MyParkingLocksActivity.class, 5).getClass());
    }

    private JsonObject lock(String id) {
        return server.state().find("locks", "id", id);
    }

    private void pick(String space) {
        phone.tap("txt_tittle_center");
        phone.tap(space);
        assertTrue(phone.texts().toString(), phone.texts().contains("车位号：" + space));
    }

    @Test
    public void myLocksArePickedInTheTitleAndANewOneIsBoundByItsSerial() {
        toMyLocks();
        assertTrue(phone.texts().contains("车位号：B1-002"));
        pick("B2-018");
        bind("DS9999"); // a serial the server does not know
        assertEquals("序列号不存在", phone.lastToast());
        bind("DS0003");
        assertEquals("10001", lock("3").get("uid").getAsString());
        pick("B2-019");
    }

    private void bind(String serial) {
        phone.tap("btn_tittle_Right");
        phone.type("edText", serial);
        phone.tap("tvRight");
    }

    @Test
    public void theSwitchAndAShakeLowerAndRaiseThePickedLockWithItsSound() {
        lock("2").addProperty("isonline", 1);
        toMyLocks();
        int sounds = phone.sounds();
        phone.tap("switchButton");
        assertEquals("开锁成功", phone.lastToast());
        assertEquals(0, lock("1").get("islock").getAsInt());
        phone.settle(3); // a shake counts 3 s after the last operation
        phone.shake();
        assertEquals("上锁成功", phone.lastToast());
        assertEquals(1, lock("1").get("islock").getAsInt());
        assertTrue(phone.sounds() >= sounds + 2);

        pick("B2-018"); // offline: the switch goes back and nothing is sent
        phone.tap("switchButton");
        assertEquals("离线状态，无法操作", phone.lastToast());
        assertEquals(0, lock("2").get("islock").getAsInt());
    }
}
