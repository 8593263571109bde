package com.rennevel.smarkparking.activities;

import android.widget.ImageView;
import android.widget.TextView;

import com.rennevel.smarkparking.MainActivity;
import com.rennevel.smarkparking.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.driver.PhoneDriver;
import standin.server.ParkingServer;

import static org.junit.Assert.assertEquals;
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
}
