/*
 * Tests stall booking: the stall board with taken stalls and free counts, booking and paying a
 * stall from the balance with an SMS code, opening the booked stall when the phone sees its
 * beacon, and the list of ended bookings. booked() adds a bookrecords row shaped like the one a
 * paid order leaves, so a car can already hold a booking before the screens open. Screens that are
 * not tapped to are started from the application with FLAG_ACTIVITY_NEW_TASK, which Android needs
 * when the context is not an activity.
 */
package com.rennevel.smarkparking.activities;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennevel.smarkparking.FromStart;
import com.rennevel.smarkparking.R;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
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
        FromStart.logIn(phone, "13800138000");
    }

    /** a paid booking of the stall from now on, as paying its order leaves it */
    private void booked(String id, String stall) {
        // All values are strings, like the table's other rows, and state "1" with starttime at now
        // makes this the car's current booking.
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
        // Robolectric's shadow reports which drawable resource the stall's image in board.map was
        // created from, so the test checks the picture without rendering it.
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
        // After stall 245's status is set to 1 on the server, pulling the board down must reload
        // it: 245 turns to redcar1 and the counter in map1 at key 5 drops from 2 to 1.
        assertEquals("2", ((TextView) board.map1.get(5)).getText().toString()); // 245 and 246 free
        server.state().find("pkloads", "name", "245").addProperty("status", 1);
        phone.swipe("down");
        assertEquals(R.mipmap.redcar1, image(board, 245));
        assertEquals("1", ((TextView) board.map1.get(5)).getText().toString());
    }

    static final String BEACON = "FDA50693-A4E2-4FB1-AFCF-C6EB07647825";

    @Test
    public void aStallBookedAndPaidByBalanceOpensWhenThePhoneReachesItsBeacon() {
        logIn();
        booked("3", "202"); // 粤B12345 already holds stall 246
        double balance = server.state().find("users", "id", "10001").get("balance").getAsDouble();
        phone.app().startActivity(new Intent(phone.app(), OrderStallDetailsActivity.class)
                .putExtra("pid", "1").putExtra("pname", "中心广场停车场").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        phone.await(OrderStallDetailsActivity.class, 5);
        phone.settle(1);
        // The screen opens with the first car, 30 minutes at 5.0 and the first free stall; picking
        // wheel index 1 for the time changes it to 1 hour at 10.0.
        assertTrue(phone.texts().containsAll(Arrays.asList("粤B12345", "30分钟", "5.0", "A区-245")));
        phone.tap("time_name_tv");
        phone.pick("wheelType", 1);
        phone.back();
        phone.tap("car_stall_tv");
        phone.await(SelectBookableParkplaceActivity.class, 5);
        assertTrue(phone.texts().containsAll(Arrays.asList("A区-245", "B区-301", "B区-278")));
        phone.type("search_student", "B");
        phone.tap("B区-301");
        phone.await(OrderStallDetailsActivity.class, 5);
        assertTrue(phone.texts().containsAll(Arrays.asList("1小时", "10.0", "B区-301")));
        phone.tap("month_card_pay_btn");
        // Paying for 粤B12345, which already has a booking, is refused with a toast; picking wheel
        // index 1 for the car switches to 粤B67890, whose booking later lands on stall row 203.
        assertEquals("该车辆已有预约车位", phone.lastToast());
        phone.tap("card_number_rl");
        phone.pick("wheelType", 1);
        phone.back();
        phone.tap("month_card_pay_btn");
        phone.tap("确定");
        phone.await(OrderStallPaySelectActivity.class, 5);
        // Alipay gives the failure toast, so payment goes on through the balance option,
        // paySelectrl3, which leads to the code screen.
        phone.tap("paySelectrl2"); // Alipay: unpaid
        phone.tap("btnStartPay");
        assertEquals("调起支付失败", phone.lastToast());
        phone.tap("paySelectrl3");
        phone.tap("btnStartPay");
        phone.await(PayYuECodeOrderActivity.class, 5);
        assertTrue(phone.texts().contains("预约支付"));
        phone.tap("btnGetCert");
        // Putting "1" in front of the sent code makes it wrong, so the screen must stay on
        // PayYuECodeOrderActivity until the real code is typed.
        phone.type("editCertCode", "1" + server.state().lastCode());
        phone.tap("btnRegNext1");
        assertTrue(phone.current() instanceof PayYuECodeOrderActivity);
        phone.type("editCertCode", server.state().lastCode());
        phone.tap("btnRegNext1");
        phone.await(PaySuccessActivity.class, 5);
        phone.settle(3);
        assertEquals("203", server.state().find("bookrecords", "vno", "粤B67890").get("pkloadid").getAsString());
        // The balance drops by 10, the price shown for 1 hour.
        assertEquals(balance - 10, server.state().find("users", "id", "10001").get("balance").getAsDouble(), 0.001);

        // A beacon for stall 245, not booked by this user, leaves lock row 201 at islock 1; one
        // for 301, the stall just paid for, must set row 203 to 0 and show the entry toast.
        phone.beacon(BEACON, 10001, 245); // a stall not booked: nothing opens
        phone.settle(2);
        assertEquals(1, server.state().find("pkloads", "id", "201").get("islock").getAsInt());
        phone.beacon(BEACON, 10001, 301);
        phone.settle(2);
        assertEquals(0, server.state().find("pkloads", "id", "203").get("islock").getAsInt());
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
        // Ended bookings come newest first, so 301 is listed above 245.
        assertTrue(texts.toString(), texts.indexOf("停车位：B区-301") < texts.indexOf("停车位：A区-245"));
        assertTrue(texts.contains("到场时间：2026-11-20 09:00:00"));
        // The booking added by booked() is current, so only the two ended bookings of 粤B12345 are
        // counted.
        assertEquals(2, Collections.frequency(texts, "您的车辆粤B12345的预约信息")); // not the current one
    }
}
