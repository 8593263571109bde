/*
 * Drives the app end to end through a PhoneDriver against a ParkingServer started fresh for each
 * test, covering the message centre, push notices, forced log-out and the maintenance notice. Each
 * test logs in from the first screen, then taps views by id or by visible text. It checks the
 * current activity, the toasts and texts on screen, and the server's own tables read straight from
 * its state. The server starts before the phone driver and stops after the phone closes, and the
 * expected counts rely on the data the server starts with.
 */
package com.rennevel.smarkparking;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.rennevel.smarkparking.activities.LogInActivity;
import com.rennevel.smarkparking.activities.MaintainMessageActivity;
import com.rennevel.smarkparking.activities.ShowFirstActivity;
import com.rennevel.smarkparking.activities.TestMessageActivity;
import com.rennevel.smarkparking.activities.TestMessageDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.driver.PhoneDriver;
import standin.server.ParkingServer;
import standin.server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Messages, pushes, forced log-out and the maintenance notice, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    private ParkingServer server;
    private PhoneDriver phone;

    @Before
    public void setUp() {
        // Every test gets its own server on the same fixed port, and stopping it in tearDown frees
        // that port for the next test's server.
        server = ParkingServer.start(ParkingServer.DEFAULT_PORT);
        phone = new PhoneDriver(System.out);
    }

    @After
    public void tearDown() {
        phone.close();
        server.stop();
    }

    /**
     * Logs in through the first screens and fails the test unless that ends on MainActivity;
     * settle(1) then gives the tab screen time to finish loading before its badge or tabs are
     * read.
     */
    private void logIn() {
        assertEquals(MainActivity.class, FromStart.logIn(phone, "13800138000").getClass());
        phone.settle(1);
    }

    /** the unread count on the tabs, or "" when hidden */
    private String unreadBadge() {
        // Reads the badge view straight from the main activity, so this only works while
        // MainActivity is on top. A hidden badge reads as the empty string, whatever text it still
        // holds.
        TextView dot = ((MainActivity) phone.current()).tvDoT;
        return dot.getVisibility() == View.VISIBLE ? dot.getText().toString() : "";
    }

    /**
     * Scans the server's messages table by id on every call, so it sees deletions the app has
     * already sent; an id that is absent returns false.
     */
    private boolean hasMessage(String id) {
        for (JsonElement e : server.state().table("messages"))
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) return true;
        return false;
    }

    @Test
    public void messageCentreReadsKindsPageByPageAndDeletesTheChosenMessages() {
        logIn();
        // The badge follows the unread messages across the kinds: 3 at first, 1 once the system
        // list has been opened, and hidden once the user list has been opened too.
        assertEquals("3", unreadBadge());
        phone.tap("radioButtonMine");
        phone.tap("message");
        assertEquals(TestMessageActivity.class, phone.current().getClass());
        assertTrue(phone.texts().toString(), phone.texts().containsAll(java.util.Arrays.asList("系统消息", "用户消息")));
        phone.tap("系统消息");
        assertTrue(phone.texts().toString(), phone.texts().containsAll(java.util.Arrays.asList("停车场升级公告", "系统通知")));
        phone.back();
        phone.back();
        assertEquals("1", unreadBadge());

        phone.tap("message");
        phone.tap("用户消息");
        assertEquals(TestMessageDetailActivity.class, phone.current().getClass());
        // In edit mode with nothing chosen, the delete button only warns with a toast.
        phone.tap("编辑");
        phone.tap("llBtnMenu");
        assertEquals("请选择要删除的消息", phone.lastToast());
        // Choosing the parking-fee message and confirming deletes message 2 on the server while
        // message 3 stays, and the row leaves the list.
        phone.tap("停车缴费");
        phone.tap("llBtnMenu");
        phone.tap("确定");
        assertFalse(hasMessage("2"));
        assertTrue(hasMessage("3"));
        assertFalse(phone.texts().toString(), phone.texts().contains("停车缴费"));
        phone.back();
        phone.back();
        assertEquals("", unreadBadge());
    }

    @Test
    public void aPushBringsTheRunningAppForwardOrStartsItWhenNotRunning() {
        logIn();
        phone.tap("radioButtonMine");
        phone.tap("message");
        // A push while the app is running keeps the message centre on top instead of restarting
        // from the first screen.
        phone.push("notify", "新消息");
        assertEquals(TestMessageActivity.class, phone.current().getClass());
        assertFalse(phone.current() instanceof ShowFirstActivity);
        phone.back();
        phone.back();
        phone.back(); // the second press leaves the app: no screen is left
        assertEquals(null, phone.current());
        phone.push("notify", "新消息"); // starts at ShowFirstActivity, which logs in by itself
        // await returns the activity once it is on top, so the automatic log-in must land on
        // MainActivity within the limit.
        assertEquals(MainActivity.class, phone.await(MainActivity.class, 10).getClass());
    }

    @Test
    public void aForcedLogOutByPushStopsPushAndAutoLogIn() {
        logIn();
        // The forced log-out push lands on the log-in screen with the session-ended notice.
        phone.push("enforce_quite", "您的账号在另一台手机登录");
        assertEquals(LogInActivity.class, phone.current().getClass());
        assertTrue(phone.texts().toString(), phone.texts().contains("您的账号已在其他设备登录或登录已失效，请重新登录"));
        phone.tap("确定");
        phone.push("enforce_quite", "again"); // push has stopped: nothing arrives
        assertFalse(phone.texts().contains("您的账号已在其他设备登录或登录已失效，请重新登录"));
        // After a restart the app stays on log-in and checkLogin is false, so the saved session is
        // not reused for an automatic log-in.
        phone.restart();
        assertEquals(LogInActivity.class, phone.await(LogInActivity.class, 15).getClass());
        assertFalse(AppApplication.checkLogin());
    }

    @Test
    public void anotherPhoneLoggingInEndsThisOnesSessionWith200008() throws Exception {
        logIn();
        // Acts as the other phone: it posts the same number and password hash with a different
        // device id to the server's forced log-in endpoint, which must answer 200.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port()
                + "/api/lbrest/unvld/login_enforce").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Closing the stream ends the form body; getResponseCode then sends the request and reads
        // the status.
        try (OutputStream o = c.getOutputStream()) {
            o.write(("phoneno=13800138000&deviceid=another-phone&pwd=" + State.md5("123456")).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        phone.tap("radioButtonMine"); // the next request finds the session ended
        assertEquals(LogInActivity.class, phone.await(LogInActivity.class, 5).getClass());
        assertTrue(phone.texts().toString(), phone.texts().contains("您的账号已在其他设备登录或登录已失效，请重新登录"));
    }

    @Test
    public void theNetworkComingBackDuringMaintenanceShowsTheServersNotice() {
        logIn();
        // Sets the maintenance flag in the server's system object before the network drops, so the
        // flag is already in place when the app reconnects; losing the network alone leaves
        // MainActivity on top.
        server.state().object("system").addProperty("isrepair", 1);
        phone.network(false);
        assertEquals(MainActivity.class, phone.current().getClass());
        // Only the reconnect brings up the maintenance screen with the server's notice.
        phone.network(true);
        assertEquals(MaintainMessageActivity.class, phone.await(MaintainMessageActivity.class, 5).getClass());
        assertTrue(phone.texts().contains("系统维护中，请稍后再试"));
    }
}
