package com.rennevel.smarkparking.wallet;

import com.rennevel.smarkparking.MainActivity;
import com.rennevel.smarkparking.activities.BalanceActivity;
import com.rennevel.smarkparking.activities.ParkingLockCashActivity;

import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.driver.PhoneDriver;
import standin.server.ParkingServer;

import static org.junit.Assert.assertEquals;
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
        user = server.state().find("users", "phoneno", "13800138000");
        phone = new PhoneDriver(System.out);
    }

    @After
    public void tearDown() {
        phone.close();
        server.stop();
    }

    /** first run, log-in, the "mine" tab, then the given entry of it */
    private void openFromMine(String entry) {
        phone.launch();
        phone.swipe("left");
        phone.swipe("left");
        phone.tap("img1");
        phone.type("editLogInPhone", "13800138000");
        phone.type("editLogInPassword", "123456");
        phone.tap("btnLogIn");
        phone.await(MainActivity.class, 10);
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
        assertTrue(phone.texts().toString(), phone.texts().contains("退押金"));
    }

    @Test
    public void rechargeCreatesAnOrderThatWeChatLeavesUnpaid() {
        openFromMine("Recharge");
        phone.tap("balance_recharge");
        phone.type("editMoney", "20000"); // above the cap
        assertEquals("10000", ((TextView) phone.find("editMoney")).getText().toString());
        phone.tap("bt_100"); // the second preset: 50
        phone.tap("btnStartPay");
        JsonObject order = server.state().find("orders", "uid", "10001");
        assertEquals(50.0, order.get("money").getAsDouble(), 0.001);
        assertEquals("0", order.get("state").getAsString());
        phone.back();
        assertTrue(phone.texts().toString(), phone.texts().contains("200.00"));
    }

    @Test
    public void aHeldDepositGoesBackToTheBalanceAndANewOneEndsUnpaid() {
        user.addProperty("deposit", 100);
        openFromMine("Recharge");
        phone.tap("balance_handmoney");
        phone.tap("取消");
        assertEquals(100, user.get("deposit").getAsInt());
        phone.tap("balance_handmoney");
        phone.tap("确认");
        assertEquals(0, user.get("deposit").getAsInt());
        assertTrue(phone.texts().toString(), phone.texts().containsAll(Arrays.asList("300.00", "交押金")));

        phone.tap("balance_handmoney");
        assertEquals(ParkingLockCashActivity.class, phone.current().getClass());
        assertTrue(phone.texts().toString(), phone.texts().contains("缴纳押金 100元"));
        phone.tap("btnStartPay");
        JsonObject order = server.state().find("orders", "attach", "14");
        assertEquals("0", order.get("state").getAsString());
        assertEquals(100.0, order.get("money").getAsDouble(), 0.001);
        assertEquals(0, user.get("deposit").getAsInt());
    }

    @Test
    public void withdrawalChecksTheAmountThenWeChatSignInIsCancelled() {
        openFromMine("Recharge");
        phone.tap("balance_drawmoney");
        phone.type("ed_money", "500"); // more than the balance
        phone.tap("btnStartPay");
        phone.tap("确认");
        assertEquals("请输入正确的金额", phone.lastToast());
        phone.type("ed_money", "50");
        phone.tap("btnStartPay");
        phone.tap("确认");
        assertEquals("授权已被取消", phone.lastToast());
        assertEquals(200.0, user.get("balance").getAsDouble(), 0.001);
    }
}
