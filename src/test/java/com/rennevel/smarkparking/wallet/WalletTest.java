/*
 * Walks the wallet screens end to end in Robolectric with a PhoneDriver against a ParkingServer
 * started for each test: balance and deposit, recharge, withdrawal, trading and credit records,
 * and coupons. setUp keeps a reference to the seeded user's server row before any log-in, so a
 * test can change the balance or deposit first and the app loads those values on its first
 * request, and can then read the same row to see what the app's actions changed on the server.
 * Each test logs in itself through openFromMine, which also lets one test use a different account.
 */
package com.rennevel.smarkparking.wallet;

import com.rennevel.smarkparking.FromStart;
import com.rennevel.smarkparking.activities.BalanceActivity;
import com.rennevel.smarkparking.activities.CreditRecordActivity;
import com.rennevel.smarkparking.activities.OverdueDisCouActivity;
import com.rennevel.smarkparking.activities.ParkingLockCashActivity;
import com.rennevel.smarkparking.activities.TradingDetailActivity;
import com.rennevel.smarkparking.activities.TradingRecordActivity;

import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.Arrays;

import standin.driver.PhoneDriver;
import standin.server.ParkingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The wallet's jobs, walked to from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    private ParkingServer server;
    private PhoneDriver phone;
    private JsonObject user;

    @Before
    public void setUp() {
        server = ParkingServer.start(ParkingServer.DEFAULT_PORT);
        // Live row in the server's state, not a copy: the asserts on deposit and balance below
        // read what the app's requests wrote.
        user = server.state().find("users", "phoneno", "13800138000");
        phone = new PhoneDriver(System.out);
    }

    @After
    public void tearDown() {
        phone.close();
        server.stop();
    }

    private void openFromMine(String entry) {
        openFromMine("13800138000", entry);
    }

    /** first run, log-in, the "mine" tab, then the given entry of it */
    private void openFromMine(String phoneNo, String entry) {
        // Logging in here and not in setUp lets a test edit the user row first and pick the
        // account.
        FromStart.logIn(phone, phoneNo);
        phone.tap("radioButtonMine");
        phone.tap(entry);
    }

    @Test
    public void balanceCountsUpToTheServersAmountAndAHeldDepositOffersARefund() {
        user.addProperty("balance", 123.45);
        user.addProperty("deposit", 99);
        openFromMine("Recharge");
        assertEquals(BalanceActivity.class, phone.current().getClass());
        phone.settle(2);
        assertTrue(phone.texts().toString(), phone.texts().contains("123.45"));
        // A deposit above zero makes the screen offer a refund instead of a payment.
        assertTrue(phone.texts().toString(), phone.texts().contains("退押金"));
    }

    @Test
    public void rechargeCreatesAnOrderThatWeChatLeavesUnpaid() {
        openFromMine("Recharge");
        phone.tap("balance_recharge");
        phone.type("editMoney", "20000"); // above the cap
        // The field clamps the typed amount to the 10000 cap as it is entered.
        assertEquals("10000", ((TextView) phone.find("editMoney")).getText().toString());
        phone.tap("bt_100"); // the second preset: 50
        phone.tap("btnStartPay");
        JsonObject order = server.state().find("orders", "uid", "10001");
        assertEquals(50.0, order.get("money").getAsDouble(), 0.001);
        // State "0" is an order created but not paid; the app's WeChat payment is not carried out
        // in the test, so it stays so.
        assertEquals("0", order.get("state").getAsString());
        phone.back();
        // The balance keeps the seeded 200 because the recharge order was never paid.
        assertTrue(phone.texts().toString(), phone.texts().contains("200.00"));
    }

    @Test
    public void aHeldDepositGoesBackToTheBalanceAndANewOneEndsUnpaid() {
        user.addProperty("deposit", 100);
        openFromMine("Recharge");
        phone.tap("balance_handmoney");
        phone.tap("取消");
        // Cancelling the dialog sends nothing, so the deposit is unchanged.
        assertEquals(100, user.get("deposit").getAsInt());
        phone.tap("balance_handmoney");
        phone.tap("确认");
        assertEquals(0, user.get("deposit").getAsInt());
        // The 100 refunded joins the seeded 200 balance, and with no deposit left the button now
        // offers to pay one.
        assertTrue(phone.texts().toString(), phone.texts().containsAll(Arrays.asList("300.00", "交押金")));

        phone.tap("balance_handmoney");
        assertEquals(ParkingLockCashActivity.class, phone.current().getClass());
        assertTrue(phone.texts().toString(), phone.texts().contains("缴纳押金 100元"));
        phone.tap("btnStartPay");
        // Found by its attach value; an unpaid order leaves the deposit at 0.
        JsonObject order = server.state().find("orders", "attach", "14");
        assertEquals("0", order.get("state").getAsString());
        assertEquals(100.0, order.get("money").getAsDouble(), 0.001);
        assertEquals(0, user.get("deposit").getAsInt());
    }

    @Test
    public void withdrawalChecksTheAmountThenWeChatSignInIsCancelled() {
        openFromMine("Recharge");
        phone.tap("balance_drawmoney");
        phone.tap("btnStartPay"); // no amount yet
        phone.tap("确认");
        assertEquals("请输入正确的金额", phone.lastToast());
        phone.type("ed_money", "500"); // more than the balance
        phone.tap("btnStartPay");
        phone.tap("确认");
        // 500 is more than the 200 balance, so it is rejected with the same toast as an empty
        // amount.
        assertEquals("请输入正确的金额", phone.lastToast());
        phone.type("ed_money", "50");
        phone.tap("btnStartPay");
        phone.tap("确认");
        // A valid amount goes on to the WeChat sign-in, which is cancelled in the test, so no
        // money moves.
        assertEquals("授权已被取消", phone.lastToast());
        assertEquals(200.0, user.get("balance").getAsDouble(), 0.001);
    }

    /** the rows of the list of the id, without the list's header and footer */
    private int rows(String id) {
        ListView list = (ListView) phone.find(id);
        // ListView.getCount includes header and footer views, such as a load-more footer, so they
        // are subtracted to count data rows alone.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void tradingRecordsPageOpenDeleteAndFilterWithTheirTotalsThenTheCreditDeductions() {
        openFromMine("earnings");
        assertEquals(TradingRecordActivity.class, phone.current().getClass());
        assertTrue(phone.texts().toString(), phone.texts().containsAll(Arrays.asList("总收入:88元", "总支出:980.5元")));
        assertEquals(20, rows("xlistview"));
        phone.swipe("up");
        phone.tap("查看更多");
        // The first page holds 20 records and the second brings the remaining 4.
        assertEquals(24, rows("xlistview"));
        phone.swipe("up");
        phone.tap("月卡购买");
        assertEquals(TradingDetailActivity.class, phone.current().getClass());
        assertTrue(phone.texts().toString(), phone.texts().containsAll(Arrays.asList("-300.0元", "支出", "900123")));
        phone.back();
        phone.longPress("月卡购买");
        phone.tap("确认");
        // The deleted record stays in the trades table with a "deleted" property instead of being
        // removed.
        assertTrue(server.state().find("trades", "id", "23").has("deleted"));
        // 980.5 less the deleted 300.0 purchase gives 680.5.
        assertTrue(phone.texts().toString(), phone.texts().contains("总支出:680.5元"));

        phone.tap("筛选");
        phone.tap("停车收益");
        phone.tap("确定");
        // Filtering by type keeps the 8 parking-income records and drops the fee payments.
        assertEquals(8, rows("xlistview"));
        assertFalse(phone.texts().toString(), phone.texts().contains("停车费支付"));
        // days picked with an end before the start: the range comes back the right way round
        LocalDate today = LocalDate.now();
        phone.tap("ac_trading_imgTime");
        phone.tap("llEndtime");
        phone.date(today.minusDays(30).toString());
        phone.tap("llStartime");
        phone.date(today.minusDays(10).toString());
        phone.tap("完成");
        assertTrue(phone.texts().toString(), phone.texts().containsAll(Arrays.asList(
                today.minusDays(30) + " 至 " + today.minusDays(10), "总收入:24.5元", "总支出:323.5元")));
        assertEquals(2, rows("xlistview"));

        phone.back();
        phone.tap("credi");
        assertEquals(CreditRecordActivity.class, phone.current().getClass());
        assertTrue(phone.texts().toString(), phone.texts().containsAll(Arrays.asList("92", "预约超时未入场", "-5")));
        // The credit screen has its own list view, whose two deduction rows are counted the same
        // way.
        assertEquals(2, rows("ac_creditrecird_xlistview"));
    }

    @Test
    public void validCouponsComePageByPageAndTheUsedAndExpiredOnTheirOwnScreen() {
        openFromMine("13800138002", "Discount");
        // This account is seeded with more valid coupons than the first page of 20 holds.
        assertEquals(20, rows("discount_coupon_list"));
        phone.swipe("up");
        phone.tap("查看更多");
        assertEquals(21, rows("discount_coupon_list"));
        phone.tap("查看已使用和过期的优惠券");
        assertEquals(OverdueDisCouActivity.class, phone.current().getClass());
        // Used and expired coupons are not part of the 21 valid ones and come on a separate list
        // of their own.
        assertEquals(2, rows("discount_coupon_list"));
        assertTrue(phone.texts().toString(), phone.texts().containsAll(Arrays.asList("10元", "2026-06-30")));
    }
}
