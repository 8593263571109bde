/*
 * Opens screens and a view directly after logging in once, each with the intent extras its code
 * reads, and checks the text they display. open starts each activity from the activity on top,
 * waits, confirms the requested class is now on top and returns its texts. back then returns to
 * MainActivity before the next screen opens. Data comes from the extras or from the running
 * server. The last steps fill a DeviceView row from a Bluetooth device built by address and add
 * FragmentMain into the main activity's container.
 */
package com.rennevel.smarkparking;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mt.sdk.ble.MTBLEDevice;
import com.rennevel.smarkparking.activities.MessageDetailActivity;
import com.rennevel.smarkparking.activities.MessagesActivity;
import com.rennevel.smarkparking.activities.OrderStallCurrentDetailsActivity;
import com.rennevel.smarkparking.activities.ParkingDetailsActivity;
import com.rennevel.smarkparking.activities.ParkingHistoryDetailActivity;
import com.rennevel.smarkparking.activities.ParkinglotsDistributionActivity;
import com.rennevel.smarkparking.activities.RechargeHistoryActivity;
import com.rennevel.smarkparking.activities.WithDrawRecordActivity;
import com.rennevel.smarkparking.activities.fragments.DeviceView;
import com.rennevel.smarkparking.activities.fragments.FragmentMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import standin.driver.PhoneDriver;
import standin.server.ParkingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Screens and views of other versions that nothing in the app starts: each opened with the extras its code reads. */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionsTest {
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
        assertEquals(MainActivity.class, FromStart.logIn(phone, "13800138000").getClass());
        phone.settle(1);
    }

    /**
     * Starting from an activity needs no new-task flag. The class-name check catches a screen that
     * finishes at once or opens another one.
     */
    private List<String> open(Intent intent) {
        phone.current().startActivity(intent);
        phone.settle(2);
        assertEquals(intent.getComponent().getClassName(), phone.current().getClass().getName());
        return phone.texts();
    }

    /**
     * Fails with the full list of texts, so a missing string can be seen beside what was shown.
     */
    private void has(List<String> texts, String... wanted) {
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(wanted)));
    }

    @Test
    public void theOldScreensOpenWithTheirExtrasAndShowTheirData() {
        logIn();
        // Serves as the context for every intent; each screen is closed with back, so main stays
        // below it.
        MainActivity main = (MainActivity) phone.current();

        has(open(new Intent(main, RechargeHistoryActivity.class)), "充值渠道：微信", "充值渠道：支付宝", "充值金额：100.0元");
        phone.back();
        has(open(new Intent(main, WithDrawRecordActivity.class)), "提现金额：30元", "状态：审核通过", "失败原因：余额不足");
        phone.back();

        has(open(new Intent(main, MessagesActivity.class)), "我的消息");
        phone.back();
        // type 1 with mtype 0 shows a paid-parking notice built from pname, vno, ttime and fee.
        // The plate is split by a dot after its first two characters.
        has(open(new Intent(main, MessageDetailActivity.class).putExtra("type", 1).putExtra("pname", "中心广场停车场")
                .putExtra("vno", "粤B67890").putExtra("ttime", "2026-12-14T02:00:00.000Z").putExtra("time", "2026-12-14T02:00:00.000Z")
                .putExtra("fee", "12").putExtra("mtype", 0)), "中心广场停车场", "粤B•67890", "12", "您的车辆粤B•67890于12月14日 02:00成功支付停车费12元");
        phone.back();
        // type 3 with distinction 2 shows a system message whose text is the message extra.
        has(open(new Intent(main, MessageDetailActivity.class).putExtra("type", 3).putExtra("distinction", 2)
                .putExtra("message", "停车场升级公告").putExtra("time", "2026-12-14T02:00:00.000Z").putExtra("modifytime", "2026-12-14")),
                "系统消息", "停车场升级公告");
        phone.back();

        has(open(new Intent(main, OrderStallCurrentDetailsActivity.class).putExtra("pname", "会展中心停车场").putExtra("vno", "粤B12345")
                .putExtra("time", "2026-12-20 09:00").putExtra("carport", "B2-018")), "会展中心停车场", "粤B12345", "B2-018");
        phone.back();
        // The charge extra is split into rows at the full-width semicolon and each row at the
        // comma. So 首小时,5元；之后每小时,3元 gives 2 rows, the first shown as 首小时 and 5元.
        has(open(new Intent(main, ParkingDetailsActivity.class).putExtra("Pname", "中心广场停车场").putExtra("Addr", "中心路1号")
                .putExtra("rdock", 10).putExtra("ndock", 200).putExtra("ParkLatitude", 22.5431).putExtra("ParkLongitude", 114.0579)
                .putExtra("MyLatitude", 22.5500).putExtra("MyLongitude", 114.0600).putExtra("charge", "首小时,5元；之后每小时,3元")),
                "中心广场停车场", "中心路1号", "总车位：200", "剩余车位：10", "首小时", "5元");
        assertEquals(2, ((ListView) phone.find("listCharge")).getAdapter().getCount());
        // Navigation is checked through the last intent sent: a Baidu web directions URL naming
        // the lot.
        phone.tap("tvNav");
        String web = phone.sentIntents().get(phone.sentIntents().size() - 1);
        assertTrue(web, web.contains("api.map.baidu.com/direction") && web.contains("name:中心广场停车场"));
        phone.back();
        // Entry at 00:10 and exit at 00:50 give 40 minutes, shown as 0小时40分钟.
        has(open(new Intent(main, ParkingHistoryDetailActivity.class).putExtra("pname", "中心广场停车场").putExtra("vno", "粤B12345")
                .putExtra("entertime", "2026-12-14T00:10:00.000Z").putExtra("exittime", "2026-12-14T00:50:00.000Z").putExtra("pid", "1")),
                "中心广场停车场", "您的车辆粤B•12345停车信息", "0小时40分钟");
        phone.back();
        has(open(new Intent(main, ParkinglotsDistributionActivity.class)), "附近停车场");
        phone.back();

        // The device has an empty scan record and rssi -60; the row shows its address after a mac:
        // prefix.
        DeviceView row = new DeviceView(main);
        row.setDatas(new MTBLEDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C0:00:00:00:00:01"), new byte[0], -60));
        assertEquals("mac:C0:00:00:00:00:01", ((TextView) row.findViewById(R.id.device_mac_txt)).getText().toString());

        // The fragment is added directly to the main screen's container, and settle(5) gives it
        // time to load the cars from the server.
        main.getFragmentManager().beginTransaction().add(R.id.id_fragment_main, new FragmentMain()).commit();
        phone.settle(5);
        has(phone.texts(), "粤B•55555", "粤B•67890", "4.0元", "00:50"); // the parked cars first, the fee of the first
    }
}
