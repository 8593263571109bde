package com.rennevel.smarkparking.spaces;

import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rennevel.smarkparking.MainActivity;
import com.rennevel.smarkparking.activities.BuyParkCarActvity;
import com.rennevel.smarkparking.activities.MyEnshrineActivity;
import com.rennevel.smarkparking.activities.ParkCarDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.driver.PhoneDriver;
import standin.server.ParkingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Parking spaces for sale and for rent, from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SpacesTest {
    private ParkingServer server;
    private PhoneDriver phone;

    @Before
    public void setUp() {
        server = ParkingServer.start(ParkingServer.DEFAULT_PORT);
        phone = new PhoneDriver(System.out);
        phone.launch();
        phone.swipe("left");
        phone.swipe("left");
        phone.tap("img1");
        phone.type("editLogInPhone", "13800138000");
        phone.type("editLogInPassword", "123456");
        phone.tap("btnLogIn");
        phone.await(MainActivity.class, 10);
        phone.settle(2);
    }

    @After
    public void tearDown() {
        phone.close();
        server.stop();
    }

    private void search(String field, String text) {
        phone.type(field, text);
        ((TextView) phone.find(field)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        phone.settle(1.5);
    }

    @Test
    public void browseLotsForSaleAndFilterTheirSpaces() {
        phone.tap("fg_home_morePark");
        search("fg_buycar_edSeek", "会展");
        assertFalse(phone.texts().contains("中心广场停车场"));
        phone.tap("会展中心停车场");
        phone.tap("ac_parklotD_butSee");
        assertEquals(BuyParkCarActvity.class, phone.current().getClass());
        phone.tap("排序");
        phone.tap("价格最低");
        List<String> texts = phone.texts();
        assertTrue(texts.toString(), texts.indexOf("B2-019") >= 0 && texts.indexOf("B2-019") < texts.indexOf("B2-018"));
        phone.tap("价格");
        phone.tap("20万以上"); // both spaces cost less
        assertTrue(phone.texts().contains("暂无记录"));
        phone.tap("20万以上");
        phone.tap("15万-20万");
        assertTrue(phone.texts().contains("B2-019"));
        search("ac_buyparkcar_edSeek", "A-999"); // no space of that name
        assertTrue(phone.texts().contains("暂无记录"));
    }

    @Test
    public void favouritesAddRemoveAndDropAGoneSpace() {
        phone.tap("radioButtonMine");
        phone.tap("enshrine");
        assertTrue(phone.texts().containsAll(java.util.Arrays.asList("车位号：B2-018", "车位号：B1-101")));
        phone.tap("车位号：B2-018");
        assertEquals(ParkCarDetailsActivity.class, phone.current().getClass());
        phone.tap("ac_parkcardetails_linearDetails"); // it was a favourite: now it is not
        phone.back();
        assertFalse(phone.texts().contains("车位号：B2-018"));
        phone.tap("车位号：B1-101");
        phone.tap("ac_parkcardetails_linearDetails");
        phone.tap("ac_parkcardetails_linearDetails");
        phone.back();
        assertTrue(phone.texts().contains("车位号：B1-101"));

        phone.back();
        server.state().table("rentplaces").remove(0); // B1-101 leaves the server
        phone.tap("enshrine");
        phone.tap("车位号：B1-101");
        phone.tap("确认");
        assertEquals(MyEnshrineActivity.class, phone.current().getClass());
        assertFalse(phone.texts().contains("车位号：B1-101"));
        for (JsonElement e : server.state().table("collects")) {
            assertFalse(e.getAsJsonObject().get("parkplaceid").getAsString().equals("103"));
        }
    }
}
