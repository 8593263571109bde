/*
 * Covers visitor bookings: the lots the user may invite visitors to, asking for access to a lot,
 * inviting a visitor with a plate, day, SMS note and greeting, and changing, paging and viewing
 * past bookings. setUp logs in and opens VisitManageActivity, so every test starts on the list of
 * lots. The tests then check what the app wrote by reading visitrights rows by lot id through
 * right(), and visitdetails rows by plate. pickDay drives a row's date dialog, and LATER gives a
 * day that is always in the future.
 */
package com.rennevel.smarkparking;

import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rennevel.smarkparking.activities.VisitAddActivity;
import com.rennevel.smarkparking.activities.VisitAppointmentDetailsActivity;
import com.rennevel.smarkparking.activities.VisitAppointmentHistoryActivity;
import com.rennevel.smarkparking.activities.VisitCompletedActivity;
import com.rennevel.smarkparking.activities.VisitManageActivity;
import com.rennevel.smarkparking.activities.VisitParkActivity;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.driver.PhoneDriver;
import standin.server.ParkingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Visitor bookings (来访预约): the lots I may invite to, asking for one, inviting, my bookings. */
@RunWith(RobolectricTestRunner.class)
public class VisitTest {
    private ParkingServer server;
    private PhoneDriver phone;
    /** a year to come */
    private static final String LATER = String.valueOf(java.time.LocalDate.now().getYear() + 3);

    @Before
    public void setUp() {
        server = ParkingServer.start(ParkingServer.DEFAULT_PORT);
        phone = new PhoneDriver(System.out);
        FromStart.logIn(phone, "13800138000");
        phone.tap("来访预约");
        phone.await(VisitManageActivity.class, 5);
    }

    @After
    public void tearDown() {
        phone.close();
        server.stop();
    }

    /** the seed user's request for the lot, or null */
    private JsonObject right(String pid) {
        for (JsonElement e : server.state().table("visitrights"))
            if (pid.equals(e.getAsJsonObject().get("pid").getAsString())) return e.getAsJsonObject();
        return null;
    }

    /** picks the day in the date dialog of the row */
    private void pickDay(String row, String day) {
        phone.tap(row);
        // The tap on the row opens the dialog, phone.date sets its day, and "OK" confirms it, so
        // the row must open a date dialog.
        phone.date(day);
        phone.tap("OK");
    }

    @Test
    public void removesARefusedLotThenAsksForALotFoundByNameWhichThenWaits() {
        List<String> texts = phone.texts();
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("中心广场停车场", "会展中心停车场", "未通过")));
        // A long press on the refused lot and "确定" must delete the request both on the server
        // (right("3") becomes null) and in the list.
        phone.longPress("会展中心停车场");
        phone.tap("确定");
        assertNull(right("3"));
        assertFalse(phone.texts().contains("会展中心停车场"));

        phone.tap("申请");
        phone.await(VisitParkActivity.class, 5);
        assertTrue(phone.texts().containsAll(Arrays.asList("中心广场停车场", "科技园停车场", "会展中心停车场")));
        phone.type("search_stall_et", "科技");
        // Comparing the whole list shows that the search leaves only the typed text, the one
        // matching lot and its address, in that order.
        assertEquals(Arrays.asList("科技", "科技园停车场", "科技路8号"), phone.texts());
        phone.tap("科技园停车场");
        phone.tap("Btn_VisitRequest");
        // The request is refused without a name; with one, the app returns to VisitManageActivity
        // and the server row has status 0 and the typed name.
        assertEquals("请输入姓名", phone.lastToast());
        phone.type("EtVisitRequest", "张三");
        phone.tap("Btn_VisitRequest");
        assertEquals(VisitManageActivity.class, phone.await(VisitManageActivity.class, 5).getClass());
        assertTrue(phone.texts().containsAll(Arrays.asList("科技园停车场", "审核中")));
        assertEquals(0, right("2").get("status").getAsInt());
        assertEquals("张三", right("2").get("rname").getAsString());
    }

    @Test
    public void invitesAVisitorWithPlateDayNoteAndGreetingTodayIncluded() {
        phone.tap("中心广场停车场");
        phone.await(VisitAddActivity.class, 5);
        phone.tap("btn");
        assertEquals("请输入车牌号", phone.lastToast());
        phone.tap("add_visit_number_rl");
        for (String key : new String[]{"粤", "B", "1", "2", "3", "4", "5", "完成"}) phone.tap(key);
        pickDay("add_visit_time_rl", "2020-01-01");
        // A day before today is refused with a toast; LATER's day is picked next and today last,
        // which checks that today itself is accepted and shown.
        assertEquals("不能选择今天之前的日期", phone.lastToast());
        pickDay("add_visit_time_rl", LATER + "-05-20");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        pickDay("add_visit_time_rl", today);
        assertTrue(phone.texts().contains(today));
        phone.tap("add_visit_note_rl");
        // Wheel index 1 in the note picker is expected to store isnote as 1; back closes the
        // picker.
        phone.pick("wheelType", 1);
        phone.back();
        phone.tap("add_visit_wlecome_rl");
        phone.settle(1);
        phone.tap("btn"); // 启用
        phone.tap("btn_tittle_text");
        // The greeting's save is refused while the text is empty; after typing, right_iv is tapped
        // and the greeting saved again, and the stored inpicname is expected to end with
        // visit_in2.png.
        assertEquals("请输入内容", phone.lastToast());
        phone.type("AddVisit_et", "欢迎张先生");
        phone.tap("right_iv");
        phone.tap("btn_tittle_text");
        assertTrue(phone.texts().containsAll(Arrays.asList("粤B12345", "是", "已启用")));
        phone.tap("btn");
        assertEquals("添加来访预约成功", phone.lastToast());
        JsonObject v = server.state().find("visitdetails", "vno", "粤B12345");
        assertEquals(today, v.get("edate").getAsString());
        assertEquals(1, v.get("isnote").getAsInt());
        assertEquals(1, v.get("isgreetin").getAsInt());
        assertEquals("欢迎张先生", v.get("greetinstr").getAsString());
        assertTrue(v.get("inpicname").getAsString().endsWith("/files/visit_in2.png"));
        // Only the welcome greeting was set, so the leaving greeting stays off.
        assertEquals(0, v.get("isgreetout").getAsInt());
    }

    /** rows of the bookings list, without its header and footer */
    private int rows() {
        // The adapter counts the list's header and footer, hence minus 2.
        return ((ListView) phone.find("lv_Ongoing")).getAdapter().getCount() - 2;
    }

    @Test
    public void changesAComingBookingsDayAndGreetingThenPagesThemAndShowsThePastOnes() {
        phone.tap("预约记录");
        phone.await(VisitAppointmentHistoryActivity.class, 5);
        phone.tap("粤B23456");
        phone.await(VisitAppointmentDetailsActivity.class, 5);
        pickDay("add_visit_time_rl", "2020-01-01");
        assertEquals("不能选择今天之前的日期", phone.lastToast());
        pickDay("add_visit_time_rl", LATER + "-06-01");
        phone.tap("add_visit_wlecome_rl");
        phone.settle(1);
        phone.type("AddVisit_et", "欢迎王先生");
        phone.tap("right_iv");
        phone.tap("btn_tittle_text");
        phone.tap("btn");
        assertEquals("修改来访预约成功", phone.lastToast());
        JsonObject v = server.state().find("visitdetails", "vno", "粤B23456");
        assertEquals(LATER + "-06-01", v.get("edate").getAsString());
        assertEquals("欢迎王先生", v.get("greetinstr").getAsString());
        assertTrue(v.get("inpicname").getAsString().endsWith("/files/visit_in2.png"));
        // The leaving greeting keeps its seeded text, because the edit only changed the day and
        // the welcome.
        assertEquals("一路顺风", v.get("greetoutstr").getAsString());

        // Twenty rows come on the first page; the swipe up brings "查看更多" into reach, and tapping
        // it loads the remaining 2.
        assertEquals(20, rows()); // 22 coming, 20 a page
        phone.swipe("up");
        phone.tap("查看更多");
        assertEquals(22, rows());
        phone.tap("btn_tittle_text"); // 已过期
        phone.await(VisitCompletedActivity.class, 5);
        List<String> texts = phone.texts();
        // The past bookings must list 粤B34567 before 粤B45678, and both SMS states must appear.
        assertTrue(texts.toString(), texts.indexOf("您的来访车辆粤B34567的来访信息") >= 0
                && texts.indexOf("您的来访车辆粤B34567的来访信息") < texts.indexOf("您的来访车辆粤B45678的来访信息"));
        assertTrue(texts.containsAll(Arrays.asList("来访短信：已开启", "来访短信：未开启")));
    }
}
