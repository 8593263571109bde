package com.rennevel.smarkparking;

import com.google.gson.JsonObject;
import com.rennevel.smarkparking.activities.LogInActivity;
import com.rennevel.smarkparking.activities.RegisterActivity;
import com.rennevel.smarkparking.activities.UserDealActivity;
import com.rennevel.smarkparking.activities.WelcomeActivity;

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

/** The account jobs, walked to from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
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

    private void toLogIn() {
        phone.launch();
        phone.await(WelcomeActivity.class, 10);
        phone.swipe("left");
        phone.swipe("left");
        phone.tap("img1");
        assertEquals(LogInActivity.class, phone.await(LogInActivity.class, 5).getClass());
    }

    private JsonObject user(String phoneno) {
        return server.state().find("users", "phoneno", phoneno);
    }

    @Test
    public void registerWithTheTextedCodeFillTheProfileAndReachTheMainTabs() {
        toLogIn();
        phone.tap("tvLogInRegister");
        phone.tap("ll_deal");
        assertEquals(UserDealActivity.class, phone.current().getClass());
        phone.back();
        phone.type("editRegisterPhoneNumber", "13900139000");
        phone.type("editRegisterPassword", "654321");
        phone.tap("btnGetCert");
        phone.type("editCertCode", "000000".equals(server.state().lastCode()) ? "000001" : "000000");
        phone.tap("btnRegNext1");
        assertEquals("验证码错误", phone.lastToast());
        assertEquals(null, user("13900139000"));

        phone.type("editCertCode", server.state().lastCode());
        phone.tap("btnRegNext1");
        assertEquals("注册成功", phone.lastToast());
        phone.type("add_park_name_tv", "小王");
        phone.tap("sex_rl");
        phone.tap("女");
        phone.tap("birthday_rl");
        phone.tap("1990年");
        phone.tap("5月");
        phone.tap("20日");
        phone.tap("确定");
        phone.type("email_tv", "wang@example.com");
        phone.tap("btnRegNext3");
        assertEquals(MainActivity.class, phone.await(MainActivity.class, 5).getClass());
        JsonObject u = user("13900139000");
        assertEquals("小王 女 1990-05-20 wang@example.com", u.get("uname").getAsString() + " "
                + u.get("sex").getAsString() + " " + u.get("birthday").getAsString() + " " + u.get("email").getAsString());
        phone.tap("radioButtonMine");
        assertTrue(phone.texts().contains("小王"));
    }

    private void logIn(String phoneno, String password) {
        phone.type("editLogInPhone", phoneno);
        phone.type("editLogInPassword", password);
        phone.tap("btnLogIn");
    }

    @Test
    public void anUnknownPhoneIsRefusedAndLoggingOutFromTheSettingsReturnsToLogIn() {
        toLogIn();
        logIn("13800138001", "123456");
        assertEquals("手机号或密码不正确", phone.lastToast());
        logIn("13800138000", "123456");
        phone.await(MainActivity.class, 5);
        phone.tap("radioButtonMine");
        phone.tap("setting");
        phone.tap("btnExit");
        assertEquals(LogInActivity.class, phone.current().getClass());
        assertFalse(AppApplication.checkLogin());
        assertEquals(false, phone.app().getSharedPreferences("log_state", 0).getBoolean("auto_log_in", true));
    }

    @Test
    public void aLostPasswordIsSetAgainWithTheTextedCodeAndLogsIn() {
        toLogIn();
        phone.tap("tvLogInFindPassword");
        phone.type("editRegisterPhoneNumber", "13800138000");
        phone.tap("btnGetCert");
        phone.type("editCertCode", "1" + server.state().lastCode());
        phone.tap("btnRegNext1");
        assertEquals("验证码错误", phone.lastToast());
        phone.type("editCertCode", server.state().lastCode());
        phone.tap("btnRegNext1");
        phone.type("editRegisterPassword", "112233");
        phone.type("editRegisterEnsurePassword", "112233");
        phone.tap("btnRegNext2");
        assertEquals(LogInActivity.class, phone.current().getClass());
        logIn("13800138000", "112233");
        assertEquals(MainActivity.class, phone.await(MainActivity.class, 5).getClass());
    }
}
