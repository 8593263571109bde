/*
 * Walks the sale and rent flows for parking spaces end to end in Robolectric: a PhoneDriver taps,
 * types and swipes through the app's screens while a ParkingServer, started fresh for each test,
 * serves data whose tables the tests read and edit through state(). Helpers cover the repeated
 * steps: searching a list, paying by balance with the one-time code the server issued, opening a
 * lot's panel from the map, and starting a screen that nothing in the app links to. After the UI
 * steps, tests assert both what the screens show and what the server's tables hold afterwards,
 * such as balances, space status and new lease rows.
 */
package com.rennevel.smarkparking.spaces;

import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rennevel.smarkparking.FromStart;
import com.rennevel.smarkparking.activities.BuyParkCarActvity;
import com.rennevel.smarkparking.activities.FlateMapActivity;
import com.rennevel.smarkparking.activities.LongRentRecordActivity;
import com.rennevel.smarkparking.activities.LongrentOrderDetailsActivity;
import com.rennevel.smarkparking.activities.MoreParkActivity;
import com.rennevel.smarkparking.activities.MyEnshrineActivity;
import com.rennevel.smarkparking.activities.ParkCarDetailsActivity;
import com.rennevel.smarkparking.activities.PaySelectActivity;
import com.rennevel.smarkparking.activities.PaySuccessActivity;
import com.rennevel.smarkparking.activities.PayYuECodeActivity;
import com.rennevel.smarkparking.activities.PrakCarClientActivity;
import com.rennevel.smarkparking.activities.RechargeActivity;
import com.rennevel.smarkparking.activities.RentTradeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.Arrays;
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
        FromStart.logIn(phone, "13800138000");
        // Extra settling after log-in so the home screen's first requests have finished before a
        // test's first tap.
        phone.settle(2);
    }

    @After
    public void tearDown() {
        phone.close();
        server.stop();
    }

    private void search(String field, String text) {
        phone.type(field, text);
        phone.enter(field);
        // Half a second lets the search request return and the list redraw before texts() is read.
        phone.settle(0.5);
    }

    private JsonObject user() {
        // Looks the row up on every call, so a test reads the balance as the server holds it now;
        // addProperty on the result changes the server's data directly.
        return server.state().find("users", "phoneno", "13800138000");
    }

    /** Pays the order on the balance's code screen. */
    private void payByBalance() {
        // The third pay option is the balance; the amount comes from the order already on the pay
        // screen.
        phone.tap("paySelectrl3");
        phone.tap("btnStartPay");
        phone.await(PayYuECodeActivity.class, 5);
        phone.tap("btnGetCert");
        // The code has to be the one the server last issued, so btnGetCert must be tapped first or
        // lastCode would be stale.
        phone.type("editCertCode", String.valueOf(server.state().lastCode()));
        phone.tap("确认支付");
        phone.await(PaySuccessActivity.class, 5);
    }

    /** The map's panel of 中心广场停车场 opened. */
    private void lotPanel() {
        phone.tap("ac_main_floatBut");
        phone.await(FlateMapActivity.class, 5);
        phone.settle(2);
        // Taps the lot's marker by its name, which opens its panel; callers then tap the panel's
        // buttons.
        phone.tapMap("中心广场停车场");
    }

    private void open(Class<?> screen, Intent intent) {
        // Started from the application context and not an activity, so Android requires
        // FLAG_ACTIVITY_NEW_TASK.
        phone.app().startActivity(intent.setClass(phone.app(), screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // asSubclass fails with ClassCastException if the class is not an Activity, before any
        // waiting.
        phone.await(screen.asSubclass(android.app.Activity.class), 5);
        phone.settle(1);
    }

    @Test
    public void browseLotsForSaleAndFilterTheirSpaces() {
        for (int i = 0; i < 21; i++) { // 21 more lots for sale: two pages
            JsonObject lot = server.state().find("parklots", "id", "3").deepCopy();
            // Ids "90" to "920" and names ending 0 to 20 keep each copy apart from the seeded
            // lots, and only the copies match the search text below.
            lot.addProperty("id", "9" + i);
            lot.addProperty("name", "测试停车场" + i);
            server.state().table("parklots").add(lot);
        }
        phone.tap("fg_home_morePark");
        search("fg_buycar_edSeek", "测试");
        // Twenty-one matches are more than the first page holds, so the last one only shows once
        // 查看更多 loads the next page.
        assertFalse(phone.texts().contains("测试停车场20"));
        phone.swipe("up");
        phone.tap("查看更多");
        phone.swipe("up");
        assertTrue(phone.texts().contains("测试停车场20"));
        search("fg_buycar_edSeek", "会展");
        assertFalse(phone.texts().contains("中心广场停车场"));
        phone.tap("会展中心停车场");
        phone.tap("ac_parklotD_butSee");
        assertEquals(BuyParkCarActvity.class, phone.current().getClass());
        phone.tap("排序");
        phone.tap("价格最低");
        List<String> texts = phone.texts();
        // With lowest price first, B2-019 must be listed before B2-018; indexOf >= 0 also fails
        // the check if it is missing.
        assertTrue(texts.toString(), texts.indexOf("B2-019") >= 0 && texts.indexOf("B2-019") < texts.indexOf("B2-018"));
        phone.tap("价格");
        phone.tap("20万以上"); // both spaces cost less
        assertTrue(phone.texts().contains("暂无记录"));
        // Tapping the same price range again clears it before a second range is chosen.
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
        // Both favourites come from the server's seed data for this user.
        assertTrue(phone.texts().containsAll(java.util.Arrays.asList("车位号：B2-018", "车位号：B1-101")));
        phone.tap("车位号：B2-018");
        assertEquals(ParkCarDetailsActivity.class, phone.current().getClass());
        phone.tap("ac_parkcardetails_linearDetails"); // it was a favourite: now it is not
        phone.back();
        assertFalse(phone.texts().contains("车位号：B2-018"));
        phone.tap("车位号：B1-101");
        phone.tap("ac_parkcardetails_linearDetails");
        // Two taps toggle the favourite off and back on, so the space stays in the list.
        phone.tap("ac_parkcardetails_linearDetails");
        phone.back();
        assertTrue(phone.texts().contains("车位号：B1-101"));

        phone.back();
        // The first row of rentplaces is B1-101, whose place id is 103, so its favourite now
        // points to a space that no longer exists.
        server.state().table("rentplaces").remove(0); // B1-101 leaves the server
        phone.tap("enshrine");
        phone.tap("车位号：B1-101");
        phone.tap("确认");
        assertEquals(MyEnshrineActivity.class, phone.current().getClass());
        assertFalse(phone.texts().contains("车位号：B1-101"));
        for (JsonElement e : server.state().table("collects")) {
            // Confirming the dialog also deletes the favourite on the server, so no collects row
            // for place 103 is left.
            assertFalse(e.getAsJsonObject().get("parkplaceid").getAsString().equals("103"));
        }
    }

    @Test
    public void bookASpaceForSaleThenItsOrderIsListed() {
        phone.tap("fg_home_morePark");
        phone.tap("会展中心停车场");
        phone.tap("ac_parklotD_butSee");
        search("ac_buyparkcar_edSeek", "B2-019");
        phone.tap("16万");
        phone.tap("ac_parkcar_order");
        phone.await(PaySelectActivity.class, 5);
        // The pay screen shows the booking charge of 10.0 and not the space's price.
        assertTrue(phone.texts().toString(), phone.texts().contains("10.0"));
        phone.tap("btnStartPay"); // WeChat, chosen first: the order stays unpaid
        assertEquals("调起支付失败", phone.lastToast());
        payByBalance();
        // The seeded balance of 200 less the 10.0 charge gives 190.
        assertEquals(190.0, user().get("balance").getAsDouble(), 0.001);
        // After payment place 302, the space booked here, has status 1.
        assertEquals(1, spaceStatus("302"));
        phone.tap("btn_tittle_left");

        open(LongRentRecordActivity.class, new Intent()); // my purchase orders: nothing starts it
        assertEquals(2, java.util.Collections.frequency(phone.texts(), "10.0元"));
        phone.tap("10.0元"); // the newest, paid
        assertEquals(LongrentOrderDetailsActivity.class, phone.current().getClass());
        assertTrue(phone.texts().toString(), phone.texts().containsAll(Arrays.asList("会展中心停车场", "B2-019", "已预约", "余额支付")));

        open(MoreParkActivity.class, new Intent()); // other versions nothing starts
        assertTrue(phone.texts().toString(), phone.texts().contains("B2-018"));
        open(PrakCarClientActivity.class, new Intent().putExtra("parkplaceid", "301").putExtra("bookcharge", "10"));
        assertEquals(PrakCarClientActivity.class, phone.current().getClass());
    }

    private int spaceStatus(String id) {
        return server.state().find("places", "id", id).get("status").getAsInt();
    }

    @Test
    public void rentASharedSpaceByTheHourAndASpaceByTheMonth() {
        // Counts down from the table's size and always removes index 0, which empties the list
        // without skipping rows as it shrinks.
        for (int n = server.state().table("shareappoints").size(); n > 0; n--)
            server.state().table("shareappoints").remove(0); // without the seed's leases both shared spaces are free now
        lotPanel();
        phone.tap("butRent");
        assertTrue(phone.texts().toString(), phone.texts().containsAll(Arrays.asList("B1-101", "B1-102")));
        phone.tap("B1-101");
        assertTrue(phone.texts().toString(), phone.texts().containsAll(Arrays.asList("B1层电梯口旁", "粤B12345", "5.0")));
        LocalDate today = LocalDate.now();
        phone.tap("ac_details_RelativeStart"); // tomorrow, for two hours
        // Only the start is set to tomorrow; the end keeps a two-hour span from it, which the 8.0
        // below depends on.
        phone.date(today.plusDays(1).toString());
        phone.tap("确定");
        phone.tap("ac_details_RelativeEnd"); // a day before the start
        phone.date(today.toString());
        phone.tap("确定");
        // The rejected end is not applied, so the two-hour span and its price stay as they were.
        assertEquals("结束时间必须大于开始时间", phone.lastToast());
        assertTrue(phone.texts().toString(), phone.texts().contains("8.0")); // the first hour 5, the next 3
        // A balance of 3 is below the 8.0 charge, so paying offers a recharge instead of the pay
        // screen.
        user().addProperty("balance", 3);
        phone.tap("btnStartPay");
        phone.tap("去充值");
        assertEquals(RechargeActivity.class, phone.current().getClass());
        phone.back();
        user().addProperty("balance", 200);
        phone.tap("btnStartPay");
        phone.await(PaySelectActivity.class, 5);
        payByBalance();
        // 200 less the 8.0 charge for two hours gives 192.
        assertEquals(192.0, user().get("balance").getAsDouble(), 0.001);
        JsonObject lease = server.state().find("shareappoints", "parkplaceid", "103");
        assertTrue(lease.get("starttime").getAsString().startsWith(today.plusDays(1).toString()));
        assertEquals("1", lease.get("shareinfoid").getAsString());
        assertEquals("粤B12345", lease.get("license").getAsString());

        phone.tap("btn_tittle_left"); // after a recharge the lease ends on my locks
        phone.back();
        lotPanel();
        phone.tap("butRent");
        // The lease starts tomorrow, so with no time filter B1-101 is still listed.
        assertTrue(phone.texts().toString(), phone.texts().containsAll(Arrays.asList("B1-101", "B1-102"))); // rented tomorrow
        phone.tap("ac_rentlist_imgTime");
        phone.tap("llStartime");
        phone.date(today.plusDays(1).toString());
        phone.tap("toggle_mode");
        phone.type("input_hour", "0");
        phone.type("input_minute", "0");
        phone.tap("llEndtime");
        phone.date(today.plusDays(2).toString());
        phone.type("input_hour", "18");
        phone.tap("完成");
        assertTrue(phone.texts().toString(), phone.texts().containsAll(Arrays.asList(
                today.plusDays(1) + " 00:00 至 " + today.plusDays(2) + " 18:00", "B1-102")));
        // The filter runs from tomorrow 00:00 to the day after at 18:00, which overlaps B1-101's
        // lease, so only B1-102 is free for it.
        assertFalse(phone.texts().contains("B1-101"));

        phone.tap("长租");
        assertTrue(phone.texts().toString(), phone.texts().containsAll(Arrays.asList("B1-101", "B1-102")));
        phone.tap("B1-102");
        phone.tap("ac_parkcar_shoping");
        assertEquals(RentTradeActivity.class, phone.current().getClass());
        phone.tap("ac_renttrade_linearSeason");
        assertTrue(phone.texts().toString(), phone.texts().contains("500元/季"));
        phone.tap("btnExit");
        phone.await(PaySelectActivity.class, 5);
        phone.tap("paySelectrl3");
        phone.tap("btnStartPay");
        // The season price of 500 is more than the 192 left, so the balance payment is refused and
        // the order is not paid.
        assertEquals("余额不足", phone.lastToast());
        phone.back();
        phone.tap("ac_renttrade_linearMonth");
        phone.tap("btnExit");
        phone.await(PaySelectActivity.class, 5);
        payByBalance();
        // The monthly price paid here is 192 − 12 = 180.
        assertEquals(12.0, user().get("balance").getAsDouble(), 0.001);
        lease = server.state().find("shareappoints", "parkplaceid", "104");
        assertEquals(1, lease.get("ordertype").getAsInt());
        // Checks that ordertype 1 marks a monthly lease for place 104, which is B1-102, and that
        // its end time falls at midnight.
        assertTrue(lease.get("endtime").getAsString(), lease.get("endtime").getAsString().endsWith(" 00:00"));
    }
}
