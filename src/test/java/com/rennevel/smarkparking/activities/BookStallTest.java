package com.rennevel.smarkparking.activities;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennevel.smarkparking.MainActivity;
import com.rennevel.smarkparking.R;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import standin.driver.PhoneDriver;
import standin.server.ParkingServer;
import standin.server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Booking a stall ahead and opening it on arrival, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BookStallTest {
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

    /** a paid booking of the stall from now on, as paying its order leaves it */
    private void booked(String id, String stall) {
        JsonObject b = new JsonObject();
        b.addProperty("id", id);
        b.addProperty("uid", "10001");
        b.addProperty("pid", "1");
        b.addProperty("pkloadid", stall);
        b.addProperty("modelid", "1");
        b.addProperty("vno", "粤B12345");
        b.addProperty("duration", "1.0");
        b.addProperty("state", "1");
        b.addProperty("starttime", State.now());
        server.state().table("bookrecords").add(b);
    }

    private static int image(MapDemoActivity board, int stall) {
        return shadowOf(((ImageView) board.map.get(stall)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theStallBoardShowsTakenStallsAndFreeCountsAndRefreshesWhenPulled() {
        logIn();
        phone.tap("radioButtonMine");
        phone.tap("dici");
        MapDemoActivity board = (MapDemoActivity) phone.await(MapDemoActivity.class, 5);
        phone.settle(1);
        assertEquals(R.mipmap.redcar, image(board, 190)); // a car stands on it
        assertEquals("2", ((TextView) board.map1.get(5)).getText().toString()); // 245 and 246 free
        server.state().find("pkloads", "name", "245").addProperty("status", 1);
        phone.swipe("down");
        assertEquals(R.mipmap.redcar1, image(board, 245));
        assertEquals("1", ((TextView) board.map1.get(5)).getText().toString());
    }

    static final String BEACON = "FDA50693-A4E2-4FB1-AFCF-C6EB07647825";

    @Test
    public void afterPayingTheBookingTheBookedStallOpensWhenThePhoneReachesItsBeacon() {
        logIn();
        booked("3", "201");
        PaySuccessActivity.payType = PaySuccessActivity.PAYTYPE_BOOK_CAR;
        phone.app().startActivity(new Intent(phone.app(), PaySuccessActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        phone.await(PaySuccessActivity.class, 5);
        phone.settle(3);

        phone.beacon(BEACON, 10001, 246); // the stall beside it: nothing opens
        phone.settle(2);
        assertEquals(1, server.state().find("pkloads", "id", "201").get("islock").getAsInt());
        phone.beacon(BEACON, 10001, 245);
        phone.settle(2);
        assertEquals(0, server.state().find("pkloads", "id", "201").get("islock").getAsInt());
        assertEquals("已进入区域", phone.lastToast());
    }

    @Test
    public void pastBookingsListTheEndedOnesNewestFirst() {
        logIn();
        booked("3", "202");
        phone.app().startActivity(new Intent(phone.app(), OrderStallBuyRecordActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        phone.await(OrderStallBuyRecordActivity.class, 5);
        phone.settle(1);
        List<String> texts = phone.texts();
        assertTrue(texts.toString(), texts.indexOf("停车位：B区-301") < texts.indexOf("停车位：A区-245"));
        assertTrue(texts.contains("到场时间：2026-11-20 09:00:00"));
        assertEquals(2, Collections.frequency(texts, "您的车辆粤B12345的预约信息")); // not the current one
    }
}
