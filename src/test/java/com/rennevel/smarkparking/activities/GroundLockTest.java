/*
 * Tests the ground-lock features: picking and binding locks, lowering and raising them by switch
 * and shake, publishing a lock, sharing it with a friend, unbinding it, settling and cancelling
 * leases, buying a lock on deposit and getting the deposit back, and the renter's side of a
 * current lease. Each test logs in, then taps its way to a screen or starts it with open() when no
 * tap in the app leads there. Before acting, some tests add or change rows in the locks,
 * shareappoints, shareinfos and lockbuys tables. Afterwards they read those rows again through
 * lock(), lease() and balance() to check what the app sent.
 */
package com.rennevel.smarkparking.activities;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.rennevel.smarkparking.FromStart;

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
        FromStart.logIn(phone, "13800138000");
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
        // The title picker must put the picked space into the header text, which is how the tests
        // know which lock the next action applies to.
        assertTrue(phone.texts().toString(), phone.texts().contains("车位号：" + space));
    }

    @Test
    public void myLocksArePickedInTheTitleAndANewOneIsBoundByItsSerial() {
        toMyLocks();
        assertTrue(phone.texts().contains("车位号：B1-002"));
        pick("B2-018");
        // An unknown serial gives a toast; a known one sets uid 10001 on lock 3, after which its
        // space B2-019 can be picked.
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
        // The row is changed before toMyLocks because the list reads the server when it opens.
        lock("2").addProperty("isonline", 1);
        toMyLocks();
        // The sound count is read first so that the check covers only the sounds of the unlock and
        // lock that follow.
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
        // Lock 2's islock stays 0, so nothing was sent for the offline lock.
        assertEquals(0, lock("2").get("islock").getAsInt());
    }

    private JsonObject lease(String id) {
        return server.state().find("shareappoints", "id", id);
    }

    private double balance() {
        return server.state().find("users", "id", "10001").get("balance").getAsDouble();
    }

    /** what nothing in the app starts, or only a service's notification does, opened as it would */
    private void open(Class<?> screen) {
        // Starting from the current activity needs no new-task flag; the test only settles for 1
        // s, so the callers check or use the screen themselves.
        phone.current().startActivity(new Intent(phone.app(), screen));
        phone.settle(1);
    }

    @Test
    public void aLockIsPublishedForATimeRangeAndWithdrawnSharedWithAFriendAndCancelledThenDeleted() {
        toMyLocks();
        phone.tap("lookDetails");
        phone.await(MyParkingLockDetailsActivity.class, 5);
        phone.tap("发布");
        phone.await(ParkingLockIssueActivity.class, 5);
        LocalDate today = LocalDate.now();
        // The start is tomorrow; an end of today lies before it and is refused with a toast, and
        // today plus 3 is then accepted.
        phone.tap("ac_issue_r1"); // from tomorrow
        phone.date(today.plusDays(1).toString());
        phone.tap("确定");
        phone.tap("ac_issue_r2"); // an end on a day before the start
        phone.date(today.toString());
        phone.tap("确定");
        assertEquals("结束时间必须大于开始时间", phone.lastToast());
        phone.tap("ac_issue_r2");
        phone.date(today.plusDays(3).toString());
        phone.tap("确定");
        phone.type("ac_issue_edDescribe", "电梯口旁");
        phone.tap("btnStartPay");
        phone.await(MyParkingLockDetailsActivity.class, 5);
        JsonObject pub = server.state().find("shareinfos", "lockid", "1");
        assertEquals("电梯口旁", pub.get("contents").getAsString());
        // The stored dates begin with LocalDate's yyyy-MM-dd form of the picked days.
        assertTrue(pub.get("startdate").getAsString().startsWith(today.plusDays(1).toString()));
        assertTrue(pub.get("enddate").getAsString().startsWith(today.plusDays(3).toString()));
        // A copy of lease 90004 becomes a booking by user 10002; while it is not balanced, the
        // published lock shows the booked toast. Because the same object sits in the table,
        // setting balanced on it settles that booking, after which cancelling the publication
        // deletes the shareinfos row.
        JsonObject booked = lease("90004").deepCopy(); // someone rents it: it stays published
        booked.addProperty("id", "90005");
        booked.addProperty("uid", "10002");
        booked.addProperty("parkplaceid", "102");
        server.state().table("shareappoints").add(booked);
        phone.back();
        phone.tap("lookDetails");
        phone.tap("已预约");
        assertEquals("您的车位已经被预约了哦!", phone.lastToast());
        booked.addProperty("balanced", true);
        phone.back();
        phone.tap("lookDetails");
        phone.tap("取消发布");
        phone.tap("确认");
        assertEquals(null, server.state().find("shareinfos", "lockid", "1"));

        phone.tap("share");
        phone.type("dialog_name", "13800138002");
        phone.tap("确认");
        // Sharing by phone number sets frienduid to that user's id, 10002, and cancelling the
        // share sets it back to an empty string.
        assertEquals("10002", lock("1").get("frienduid").getAsString());
        phone.tap("取消分享");
        phone.tap("确认");
        assertEquals("", lock("1").get("frienduid").getAsString());

        phone.tap("cencel");
        phone.tap("确认");
        phone.await(MyParkingLocksActivity.class, 5);
        // Unbinding clears the lock's uid and returns to MyParkingLocksActivity.
        assertEquals("", lock("1").get("uid").getAsString());
        assertTrue(phone.texts().contains("车位号：B2-018"));
    }

    @Test
    public void aStartedLeaseIsSettledAndOneNotStartedIsCancelledWithItsChargeBack() {
        toMyLocks();
        pick("B1-101");
        phone.tap("lookDetails");
        phone.tap("结算");
        phone.tap("确认");
        assertTrue(lease("90003").get("balanced").getAsBoolean());
        // Settling the started lease 90003 leaves the balance at 200, while cancelling lease
        // 90004, which has not started, gives its charge back: 240 − 200 = 40.
        assertEquals(200.0, balance(), 0.001);
        pick("B1-102");
        phone.tap("lookDetails");
        phone.tap("取消预约");
        phone.tap("确认");
        assertTrue(lease("90004").get("balanced").getAsBoolean());
        assertEquals(240.0, balance(), 0.001);
    }

    @Test
    public void aLockIsBoughtOnDepositFromTheBalanceAndTheDepositRefundedFromThePurchases() {
        logIn();
        phone.tap("更多");
        phone.tap("买地锁");
        phone.await(PrakingLockBuyModeActivity.class, 5);
        // The full price is more than the balance, so paying from the balance gives a toast, and
        // the test goes back to pay the deposit instead, which leaves 50.
        phone.tap("wholeMoney"); // 1200, more than the balance
        phone.tap("btnStartPay");
        phone.await(PaySelectActivity.class, 5);
        phone.tap("paySelectrl3");
        phone.tap("btnStartPay");
        assertEquals("余额不足", phone.lastToast());
        phone.back();
        phone.tap("pledgeMoney");
        phone.tap("btnStartPay");
        phone.await(PaySelectActivity.class, 5);
        phone.tap("paySelectrl3");
        phone.tap("btnStartPay");
        phone.await(PayYuECodeActivity.class, 5);
        phone.tap("btnGetCert");
        phone.type("editCertCode", server.state().lastCode());
        phone.tap("确认支付");
        assertEquals(PaySuccessActivity.class, phone.await(PaySuccessActivity.class, 5).getClass());
        assertEquals(50.0, balance(), 0.001);

        // A copy of the new purchase with another orderid and a refunded state puts both states on
        // the record screen. Refunding the paid one then raises the balance from 50 to 200,
        // returning the 150 deposit, and removes the paid state.
        JsonObject full = server.state().find("lockbuys", "uid", "10001").deepCopy(); // and one bought earlier, refunded
        full.addProperty("orderid", "100000");
        full.addProperty("isreturn", "0");
        full.addProperty("orderstate", "已退款");
        server.state().table("lockbuys").add(full);
        open(ParkingLockBuyRecordActivity.class);
        assertTrue(phone.texts().toString(), phone.texts().containsAll(Arrays.asList("已支付", "已退款")));
        phone.tap("refund");
        phone.tap("确认");
        assertEquals(200.0, balance(), 0.001);
        assertFalse(phone.texts().toString(), phone.texts().contains("已支付"));
    }

    @Test
    public void myCurrentLeaseRaisesAndLowersItsLockIsSettledOrCancelledAndLeadsToPastLeasesAndLotsToRent() {
        logIn();
        open(OrderStallActivity.class);
        assertTrue(phone.texts().toString(), phone.texts().containsAll(Arrays.asList("中心广场停车场", "B1-101", "有车")));
        phone.tap("rightRadioButton");
        assertEquals("开锁成功", phone.lastToast());
        // Lock L103 belongs to B1-101, the space of the current lease, and the switch lowers it.
        assertEquals(0, server.state().find("locks", "id", "L103").get("islock").getAsInt());
        phone.settle(3); // a shake counts 3 s after the last operation
        phone.shake();
        assertEquals("上锁成功", phone.lastToast());
        assertEquals(1, server.state().find("locks", "id", "L103").get("islock").getAsInt());
        // The delete button settles lease 90003, after which the next lease, B1-102, which has not
        // started, is shown; the issue button then cancels it, leaving no lease.
        phone.tap("ad_vp_Btdelete");
        phone.tap("确认");
        assertTrue(lease("90003").get("balanced").getAsBoolean());
        assertTrue(phone.texts().toString(), phone.texts().contains("B1-102")); // the next one, not started
        phone.tap("ad_vp_Btissue");
        phone.tap("确认");
        assertTrue(lease("90004").get("balanced").getAsBoolean());
        assertTrue(phone.texts().toString(), phone.texts().contains("暂无预约车位"));

        phone.tap("预约记录");
        phone.await(ParkingLockOrderRecordActivity.class, 5);
        assertTrue(phone.texts().toString(), phone.texts().containsAll(Arrays.asList("90001", "B1-101", "10.0元")));
        // The adapter counts the header and footer, so 4 lease rows remain.
        assertEquals(4, ((ListView) phone.find("xlistview")).getAdapter().getCount() - 2); // rows without header and footer
        phone.back();
        phone.tap("btnExit");
        phone.await(SelectParkOrderStallActivity.class, 5);
        phone.tap("会展中心停车场");
        assertEquals(RentListActivity.class, phone.await(RentListActivity.class, 5).getClass());
    }

    @Test
    public void theOtherVersionsOpen() {
        logIn();
        // These screens are only started and checked to be current, with no actions on them.
        open(AddParkingLocksActivity.class);
        assertEquals(AddParkingLocksActivity.class, phone.current().getClass());
        open(ParkingLockSeekActivity.class);
        assertEquals(ParkingLockSeekActivity.class, phone.current().getClass());
    }
}
