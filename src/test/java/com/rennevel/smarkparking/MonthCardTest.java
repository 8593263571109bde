/*
 * Exercises month cards from the Mine tab: the list of a user's cards, renewing an expired one,
 * buying a new one, paying from the balance with a verification code, and the paged purchase
 * records. setUp logs in and opens the card list before each test, so every test starts on
 * RentedParkActivity. Payments go through the pay-method screen, then the code screen, where the
 * code the server last issued is read back from its state. Each test checks the screens and the
 * server's users, vumcards and orders tables. The balance starts at 200, so a renewal leaves 200 -
 * 200 = 0 and a purchase leaves 200 - 150 = 50.
 */
package com.rennevel.smarkparking;

import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rennevel.smarkparking.activities.AddMonthCardActivity;
import com.rennevel.smarkparking.activities.MonthCardBuyRecordActivity;
import com.rennevel.smarkparking.activities.MonthPayRentSelectActivity;
import com.rennevel.smarkparking.activities.PaySuccessActivity;
import com.rennevel.smarkparking.activities.PayYuECodeActivity;
import com.rennevel.smarkparking.activities.RenewMonthCardActivity;
import com.rennevel.smarkparking.activities.RentedParkActivity;
import com.rennevel.smarkparking.activities.SelectParkActivity;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.driver.PhoneDriver;
import standin.server.ParkingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Month cards (我的 → 停车月租卡): my cards, buying, renewing, paying by balance, purchase records. */
@RunWith(RobolectricTestRunner.class)
public class MonthCardTest {
    private ParkingServer server;
    private PhoneDriver phone;

    @Before
    public void setUp() {
        server = ParkingServer.start(ParkingServer.DEFAULT_PORT);
        phone = new PhoneDriver(System.out);
        FromStart.logIn(phone, "13800138000");
        phone.tap("radioButtonMine");
        phone.tap("MonthCard");
        // Waits for the list, then settles once more so its rows are loaded before the first
        // assertions.
        phone.await(RentedParkActivity.class, 5);
        phone.settle(1);
    }

    @After
    public void tearDown() {
        phone.close();
        server.stop();
    }

    /**
     * Reads the balance from the server's user row rather than the app, so it reflects what the
     * payment actually charged.
     */
    private double balance() {
        return server.state().find("users", "phoneno", "13800138000").get("balance").getAsDouble();
    }

    /** Rows of an XListView, without its header and footer. */
    private int rows(String list) {
        // Callers await or settle first, because a page that has not loaded yet reads as 0 rows.
        return ((ListView) phone.find(list)).getAdapter().getCount() - 2;
    }

    /** From the pay screen: the balance row, then the code screen, a code (null: the one sent) and confirm. */
    private void payByBalance(String code) {
        // WeChat is preselected on the pay-method screen, so the balance row must be tapped before
        // starting to pay.
        phone.await(MonthPayRentSelectActivity.class, 5);
        phone.tap("paySelectrl3");
        phone.tap("btnStartPay");
        phone.await(PayYuECodeActivity.class, 5);
        phone.tap("btnGetCert");
        phone.type("editCertCode", code == null ? server.state().lastCode() : code);
        phone.tap("确认支付");
    }

    @Test
    public void listsMyCardsRenewsTheOverdueOneByBalanceAndPagesThePurchaseRecords() throws Exception {
        assertTrue(phone.texts().toString(), phone.texts().containsAll(Arrays.asList(
                "车牌号：粤B12345", "中心广场停车场", "车牌号：粤B67890", "科技园停车场", "已过期")));
        phone.tap("车牌号：粤B67890");
        phone.await(RenewMonthCardActivity.class, 5);
        assertTrue(phone.texts().toString(), phone.texts().contains("200.0元")); // the card's rate, one month
        phone.tap("card_time_rl");
        // Three months at the 200.0 rate shows 600.0. Picking 1 again before leaving the picker
        // brings the payment back to one month, 200.
        phone.pick("numMonths", 3);
        assertTrue(phone.texts().toString(), phone.texts().contains("600.0元"));
        phone.pick("numMonths", 1);
        phone.back();
        phone.tap("month_card_pay_btn");
        payByBalance(null);
        phone.await(PaySuccessActivity.class, 5);
        // Paying 200 from a balance of 200 leaves 0.
        assertEquals(0.0, balance(), 0.001);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        // Today is taken as midnight by formatting the date and parsing it back, so the day count
        // below ignores the time of day.
        long today = day.parse(day.format(c.getTime())).getTime();
        c.add(Calendar.MONTH, 1); // it had run out, so a month from now
        // Only the first ten characters, the date part, are compared, since the stored expiry may
        // carry a time.
        String expiry = server.state().find("vumcards", "vno", "粤B67890").get("expdate").getAsString();
        assertEquals(day.format(c.getTime()), expiry.substring(0, 10));
        phone.tap("btn_tittle_left");
        phone.await(RentedParkActivity.class, 5);
        // DateFormat.parse reads the leading yyyy-MM-dd and ignores the rest. The expiry's
        // midnight minus today's midnight, divided by 86400000 ms, gives whole days: an expiry 31
        // days away must show 剩余31天.
        long left = (day.parse(expiry).getTime() - today) / 86400000L;
        assertTrue(phone.texts().toString(), phone.texts().contains("剩余" + left + "天"));
        assertFalse(phone.texts().contains("已过期"));

        phone.tap("bottom_tv");
        phone.await(MonthCardBuyRecordActivity.class, 5);
        phone.settle(1);
        assertEquals(20, rows("buymonth_card_list")); // 21 seeded and this one, 20 a page
        assertTrue(phone.texts().toString(), phone.texts().containsAll(Arrays.asList(
                "您的车辆粤B67890的月卡", "时长：1个月", "费用：200.0")));
        // Swiping up reaches the footer, and tapping its load-more text fetches the second page,
        // giving 20 + 2 = 22 rows.
        phone.swipe("up");
        phone.tap("查看更多");
        assertEquals(22, rows("buymonth_card_list"));
    }

    @Test
    public void buysACardByBalanceWhileWeChatEndsUnpaidAndACarHoldingOneGoesToRenewal() {
        phone.tap("添加");
        phone.await(SelectParkActivity.class, 5);
        assertTrue(phone.texts().containsAll(Arrays.asList("中心广场停车场", "科技园停车场")));
        assertFalse(phone.texts().contains("会展中心停车场")); // sells no month cards
        phone.tap("中心广场停车场");
        phone.await(AddMonthCardActivity.class, 5);
        phone.tap("month_card_pay_btn"); // the first car, 粤B12345, holds a card here
        phone.await(RenewMonthCardActivity.class, 5);
        // A car that already holds a card at this lot is sent to renewal with a toast, and the
        // screen shows that lot's 300.0 rate.
        assertEquals("该车辆已办理月卡，请续费", phone.lastToast());
        assertTrue(phone.texts().toString(), phone.texts().containsAll(Arrays.asList("粤B12345", "300.0元")));
        phone.back();

        phone.tap("添加");
        phone.network(false); // the card types and cars can't load: their rows open nothing
        phone.tap("中心广场停车场");
        phone.await(AddMonthCardActivity.class, 5);
        phone.tap("card_model_rl");
        phone.tap("card_car_number_rl");
        // With both rows doing nothing, the screen stays on AddMonthCardActivity; the network is
        // restored before backing out.
        assertEquals(AddMonthCardActivity.class, phone.current().getClass());
        phone.network(true);
        phone.back();
        phone.back(); // the lots, then the cards

        phone.tap("添加");
        phone.tap("中心广场停车场");
        phone.await(AddMonthCardActivity.class, 5);
        // Picking index 1 in each wheel chooses the second card type and the second car, which
        // gives the night card for 粤B67890 at 150.0.
        phone.tap("card_model_rl");
        phone.pick("wheelType", 1);
        phone.back();
        phone.tap("card_car_number_rl");
        phone.pick("wheelType", 1);
        phone.back();
        assertTrue(phone.texts().toString(), phone.texts().containsAll(Arrays.asList("夜间月卡", "粤B67890", "150.0元")));
        phone.tap("month_card_pay_btn");
        phone.await(MonthPayRentSelectActivity.class, 5);
        phone.tap("btnStartPay"); // WeChat, chosen first
        assertEquals("调起支付失败", phone.lastToast());
        // A wrong code is refused with a toast and the code screen stays open, so the right code
        // can be typed there without asking for a new one.
        payByBalance("000000");
        assertEquals("验证码错误", phone.lastToast());
        phone.type("editCertCode", server.state().lastCode());
        phone.tap("确认支付");
        phone.await(PaySuccessActivity.class, 5);
        // 150 from 200 leaves 50.
        assertEquals(50.0, balance(), 0.001);
        String states = "";
        // Joins the order states in table order: the first, WeChat order stays 0, and the balance
        // order that follows is 1.
        for (JsonElement e : server.state().table("orders")) states += e.getAsJsonObject().get("state").getAsString();
        assertEquals("01", states); // the WeChat order stays unpaid
        // The new card is stored as mcid 1003 for the chosen car, and the card list then shows
        // three rows.
        JsonObject card = server.state().find("vumcards", "mcid", "1003");
        assertEquals("粤B67890", card.get("vno").getAsString());
        phone.tap("btn_tittle_left");
        phone.await(RentedParkActivity.class, 5);
        assertEquals(3, rows("listRentedPark"));
    }
}
