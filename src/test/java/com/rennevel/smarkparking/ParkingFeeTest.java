/*
 * Robolectric tests of parking fees that start from a phone already logged in through
 * FromStart.logIn and check screens, toasts and the ParkingServer's rows for balance, locks,
 * coupons and stays. payWithCode completes the balance code screen with either a given code or the
 * one the server sent last. The two balance assertions agree with a balance of 200 at the start of
 * each test: 200 - 6.0 = 194 after the coupon payment and 200 - 12 = 188 after paying for another
 * car. The history test changes server rows directly to mimic deletions made elsewhere, then
 * checks how the phone's filters react.
 */
package com.rennevel.smarkparking;

import com.rennevel.smarkparking.activities.ChargeCarActivity;
import com.rennevel.smarkparking.activities.ParkingHistoryActivity;
import com.rennevel.smarkparking.activities.ParkingInfoActivity;
import com.rennevel.smarkparking.activities.PayForAnotherActivity;
import com.rennevel.smarkparking.activities.PaySelectActivity;
import com.rennevel.smarkparking.activities.PaySuccessActivity;
import com.rennevel.smarkparking.activities.PayYuECodeActivity;
import com.rennevel.smarkparking.activities.VerifyCarActivity;

import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.driver.PhoneDriver;
import standin.server.ParkingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Parking fees: the cars in the lots, locking them, paying, paying for another, the history. */
@RunWith(RobolectricTestRunner.class)
public class ParkingFeeTest {
    private ParkingServer server;
    private PhoneDriver phone;

    @Before
    public void setUp() {
        server = ParkingServer.start(ParkingServer.DEFAULT_PORT);
        phone = new PhoneDriver(System.out);
        FromStart.logIn(phone, "13800138000");
    }

    @After
    public void tearDown() {
        phone.close();
        server.stop();
    }

    private JsonObject user() {
        return server.state().find("users", "phoneno", "13800138000");
    }

    /** On the code screen: asks for the code, types it and confirms. */
    private void payWithCode(String code) {
        phone.tap("btnGetCert");
        // A null code means the code the server sent last; a given code can be wrong on purpose.
        phone.type("editCertCode", code == null ? String.valueOf(server.state().lastCode()) : code);
        phone.tap("确认支付");
    }

    @Test
    public void showsMyParkedCarsFirstWithTheirFeesAndAnUnverifiedOneLeadsToVerification() {
        phone.tap("停车缴费");
        phone.await(ChargeCarActivity.class, 5);
        phone.swipe("left");
        List<String> texts = phone.texts();
        // bound in the order 12345, 67890, 55555; 55555 (科技园, 50 min) and 67890 (中心广场, 135 min) are parked
        assertTrue(texts.toString(), texts.indexOf("55555") < texts.indexOf("67890") && texts.indexOf("67890") < texts.indexOf("12345"));
        // 50 minutes shows as 0 hours 50 minutes and 135 minutes as 2 hours 15 minutes, each with
        // its own fee.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("4元", "停车时长：0小时50分钟", "11元", "停车时长：2小时15分钟")));
        phone.swipe("right");
        // Locking a car that is not verified offers verification instead, and the plate is passed
        // on as the "vno" extra.
        phone.tap("tvLock"); // 55555 is not verified
        phone.tap("去认证");
        assertEquals(VerifyCarActivity.class, phone.current().getClass());
        assertEquals("粤B55555", phone.current().getIntent().getStringExtra("vno"));
    }

    @Test
    public void locksTheParkedCarWhichMustBeUnlockedToPay() {
        JsonObject stay = server.state().find("parkings", "vno", "粤B67890");
        phone.tap("停车缴费");
        phone.await(ChargeCarActivity.class, 5);
        phone.swipe("left");
        phone.tap("tvLock");
        // The stay row read before the taps is checked after them, so lock reads "1" when locked
        // and "0" after unlocking.
        assertEquals("1", stay.get("lock").getAsString());
        assertTrue(phone.texts().contains("解锁"));
        phone.tap("tvPayment");
        // Payment is refused while the car is locked.
        assertEquals("请先解锁再缴费", phone.lastToast());
        phone.tap("tvLock");
        assertEquals("0", stay.get("lock").getAsString());
        assertTrue(phone.texts().contains("锁车"));
    }

    @Test
    public void paysMyCarsFeeWithACouponFromTheBalanceWhileWeChatEndsUnpaid() {
        phone.tap("停车缴费");
        phone.await(ChargeCarActivity.class, 5);
        phone.swipe("left");
        phone.tap("tvPayment");
        phone.await(PaySelectActivity.class, 5);
        assertTrue(phone.texts().toString(), phone.texts().contains("11.0"));
        phone.tap("paySelectDiscount");
        phone.tap("停车抵用券");
        // The 5-unit coupon lowers the 11.0 fee to 6.0.
        assertTrue(phone.texts().toString(), phone.texts().containsAll(Arrays.asList("6.0", "-5")));
        phone.tap("btnStartPay"); // WeChat, chosen first
        // The first try uses the method chosen by default and fails with a toast; paySelectrl3
        // then switches to paying from the balance.
        assertEquals("调起支付失败", phone.lastToast());
        phone.tap("paySelectrl3");
        phone.tap("btnStartPay");
        phone.await(PayYuECodeActivity.class, 5);
        payWithCode("000000");
        assertEquals("验证码错误", phone.lastToast());
        payWithCode(null);
        assertEquals(PaySuccessActivity.class, phone.await(PaySuccessActivity.class, 5).getClass());
        assertEquals(194.0, user().get("balance").getAsDouble(), 0.001);
        // The used coupon's state becomes "0" on the server.
        assertEquals("0", server.state().find("coupons", "uid", "10001").get("state").getAsString());
        phone.tap("btn_tittle_left");
        phone.await(ChargeCarActivity.class, 5);
        phone.swipe("left");
        // Back on the car list, the paid car shows as already paid.
        assertTrue(phone.texts().toString(), phone.texts().contains("该车辆停车费已支付"));
    }

    @Test
    public void paysAnotherCarsFeeFromTheBalanceThenFindsItsPlateInTheHistory() {
        phone.tap("代付车费");
        phone.type("editVno", "粤B99999");
        phone.tap("查询停车费");
        assertEquals(ParkingInfoActivity.class, phone.await(ParkingInfoActivity.class, 5).getClass());
        // 100 minutes start a second hour, so the fee is 2 x 6 = 12.
        assertTrue(phone.texts().toString(), phone.texts().contains("12元")); // 会展中心: 6 a begun hour, 100 minutes
        phone.tap("立即缴费");
        phone.await(PaySelectActivity.class, 5);
        phone.tap("paySelectrl3");
        phone.tap("btnStartPay");
        phone.await(PayYuECodeActivity.class, 5);
        payWithCode(null);
        assertEquals(PaySuccessActivity.class, phone.await(PaySuccessActivity.class, 5).getClass());
        assertEquals(188.0, user().get("balance").getAsDouble(), 0.001);
        // State 1 marks the other car's stay as paid.
        assertEquals(1, server.state().find("parkings", "vno", "粤B99999").get("state").getAsInt());

        phone.back();
        phone.tap("代付车费");
        phone.tap("btn_tittle_text"); // the plates paid for before
        // The history list fills the plate field, so querying the same plate again is refused and
        // the screen stays.
        phone.pick("numType", 1);
        phone.back();
        phone.tap("查询停车费");
        assertEquals(PayForAnotherActivity.class, phone.current().getClass());
        assertEquals("该车辆停车费已支付", phone.lastToast());
    }

    /** Rows of the history list, without its header and footer. */
    private int historyRows() {
        return ((ListView) phone.find("listPkHis")).getAdapter().getCount() - 2;
    }

    @Test
    public void pagesFiltersAndDeletesTheParkingHistoryAndNavigatesToALot() {
        phone.tap("radioButtonMine");
        phone.tap("parkhistory");
        phone.await(ParkingHistoryActivity.class, 5);
        phone.settle(1);
        assertEquals(20, historyRows()); // 22 stays ended, 20 a page
        phone.swipe("up");
        phone.tap("查看更多");
        assertEquals(22, historyRows());
        phone.tap("ll_sort");
        phone.tap("粤B67890");
        // Filtering by one plate leaves 11 of the 22 stays; adding the lot filter leaves 4, and
        // deleting one leaves 3, with exactly one server row marked deleted.
        assertEquals(11, historyRows());
        phone.tap("ll_subject");
        phone.tap("科技园停车场");
        assertEquals(4, historyRows());
        phone.tap("imgCencel");
        phone.tap("确认");
        assertEquals(3, historyRows());
        int deleted = 0;
        for (JsonElement e : server.state().table("parkings")) if (e.getAsJsonObject().has("deleted")) deleted++;
        assertEquals(1, deleted);
        for (JsonElement e : server.state().table("parkings")) { // this car's stays here were deleted on another phone
            JsonObject p = e.getAsJsonObject();
            if (p.get("pid").getAsString().equals("2") && p.get("vno").getAsString().equals("粤B12345")) p.addProperty("deleted", true);
        }
        phone.tap("ll_sort");
        phone.tap("粤B12345"); // nothing for this car here: the menu stays to choose again
        assertEquals(0, historyRows());
        phone.tap("ll_sort");
        phone.tap("全部车辆");
        // Going back to all cars shows the same 3 rows as before the plate was chosen.
        assertEquals(3, historyRows());
        phone.tap("rl");
        phone.tap("确定"); // navigate: no map app on this phone, so the web page opens
        String sent = phone.sentIntents().get(phone.sentIntents().size() - 1);
        // The last sent intent must be the web page and must carry the lot's name.
        assertTrue(sent, sent.contains("api.map.baidu.com") && sent.contains("name:科技园停车场"));
    }
}
