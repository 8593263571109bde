/*
 * Robolectric tests of the account screens. Each test drives the app through PhoneDriver from
 * launch and checks both what the phone shows (current activity, visible texts, last toast, sent
 * intents) and the records held by a ParkingServer. setUp starts the server and the phone for
 * every test, and tearDown closes the phone before stopping the server. Most tests first walk the
 * welcome pages to the log-in screen with toLogIn, and the user helper reads a user row by phone
 * number from the server state.
 */
package com.rennevel.smarkparking;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.rennevel.smarkparking.activities.ApproveActivity;
import com.rennevel.smarkparking.activities.ApproveFauledActivity;
import com.rennevel.smarkparking.activities.AuthRegActivity;
import com.rennevel.smarkparking.activities.ClauseActivity;
import com.rennevel.smarkparking.activities.FeedbackRecordActivity;
import com.rennevel.smarkparking.activities.LogInActivity;
import com.rennevel.smarkparking.activities.MineActivity;
import com.rennevel.smarkparking.activities.PersonalInformationActivity;
import com.rennevel.smarkparking.activities.SettingActivity;
import com.rennevel.smarkparking.activities.UserDealActivity;
import com.rennevel.smarkparking.activities.WelcomeActivity;
import com.rennevel.smarkparking.interfaces.IDirectories;
import com.rennevel.smarkparking.tools.TransUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.driver.PhoneDriver;
import standin.server.ParkingServer;
import standin.server.State;

import java.util.Arrays;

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
        // Two left swipes go past the welcome pages; img1 then opens the log-in screen.
        phone.launch();
        phone.await(WelcomeActivity.class, 10);
        phone.swipe("left");
        phone.swipe("left");
        phone.tap("img1");
        // await returns the activity reached within the given limit, so comparing its class
        // confirms that log in actually opened.
        assertEquals(LogInActivity.class, phone.await(LogInActivity.class, 5).getClass());
    }

    private JsonObject user(String phoneno) {
        // Returns the user row for that phone number; the registration test expects null for a
        // number that has not registered yet.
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
        // Picks a code that cannot match the one last sent: "000001" if that code was "000000",
        // otherwise "000000".
        phone.type("editCertCode", "000000".equals(server.state().lastCode()) ? "000001" : "000000");
        phone.tap("btnRegNext1");
        assertEquals("验证码错误", phone.lastToast());
        // A wrong code must not create the account on the server.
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
        // Joins the four profile fields so one assertion compares them all in a fixed order.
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
        // An unregistered number is refused with a toast and the screen stays on log in, so the
        // next call can type the known account over it.
        logIn("13800138001", "123456");
        assertEquals("手机号或密码不正确", phone.lastToast());
        logIn("13800138000", "123456");
        phone.await(MainActivity.class, 5);
        phone.tap("radioButtonMine");
        phone.tap("setting");
        phone.tap("btnExit");
        assertEquals(LogInActivity.class, phone.current().getClass());
        assertFalse(AppApplication.checkLogin());
        // The default of true means the assertion also fails when the key was never written, so
        // logging out must store false.
        assertEquals(false, phone.app().getSharedPreferences("log_state", 0).getBoolean("auto_log_in", true));
    }

    @Test
    public void aLostPasswordIsSetAgainWithTheTextedCodeAndLogsIn() {
        toLogIn();
        phone.tap("tvLogInFindPassword");
        phone.type("editRegisterPhoneNumber", "13800138000");
        phone.tap("btnGetCert");
        // Prefixing "1" makes the code wrong whatever the server sent.
        phone.type("editCertCode", "1" + server.state().lastCode());
        phone.tap("btnRegNext1");
        assertEquals("验证码错误", phone.lastToast());
        phone.type("editCertCode", server.state().lastCode());
        phone.tap("btnRegNext1");
        phone.type("editRegisterPassword", "112233");
        phone.type("editRegisterEnsurePassword", "112233");
        phone.tap("btnRegNext2");
        assertEquals(LogInActivity.class, phone.current().getClass());
        // The old password no longer appears; the new one must reach MainActivity.
        logIn("13800138000", "112233");
        assertEquals(MainActivity.class, phone.await(MainActivity.class, 5).getClass());
    }

    private void toMine() {
        toLogIn();
        logIn("13800138000", "123456");
        phone.await(MainActivity.class, 5);
        phone.tap("radioButtonMine");
    }

    @Test
    public void aCancelledWechatSignInLeavesLogInAndTheProfileAsTheyWere() {
        toLogIn();
        phone.tap("llLogInWechat");
        assertEquals(LogInActivity.class, phone.current().getClass());
        logIn("13800138000", "123456");
        phone.await(MainActivity.class, 5);
        phone.tap("radioButtonMine");
        phone.tap("imgHead");
        phone.tap("personalInforl8");
        assertEquals(PersonalInformationActivity.class, phone.current().getClass());
        assertTrue(phone.texts().contains("未绑定"));
        // Cancelling leaves the user's wxauth field empty on the server and the profile shows the
        // account as unbound.
        assertEquals("", user("13800138000").get("wxauth").getAsString());
    }

    @Test
    public void theProfileChangesReachTheServerAndANewHeadPictureShows() {
        toMine();
        phone.tap("imgHead");
        // The texts are passed as the failure message, so a mismatch prints what the screen
        // actually showed.
        assertTrue(phone.texts().toString(), phone.texts().containsAll(Arrays.asList("张三", "1990-01-01", "zhangsan@example.com")));
        phone.tap("personalInforl2");
        phone.type("editChangeUserName", "李四");
        phone.tap("btn_tittle_text");
        phone.tap("personalInforl7");
        phone.type("editEmail", "lisi@example.com");
        phone.tap("btn_tittle_text");
        phone.tap("personalInforl6");
        phone.tap("女");
        phone.tap("personalInforl9");
        phone.tap("1991年");
        phone.tap("确定");
        assertTrue(phone.texts().toString(), phone.texts().containsAll(Arrays.asList("李四", "lisi@example.com", "女")));
        // u is read again after the later password and head-picture changes, so the test relies on
        // find returning the row the server keeps updating.
        JsonObject u = user("13800138000");
        assertEquals("李四 lisi@example.com 女 1991-", u.get("uname").getAsString() + " " + u.get("email").getAsString()
                + " " + u.get("sex").getAsString() + " " + u.get("birthday").getAsString().substring(0, 5));

        phone.tap("personalInforl4");
        phone.type("personalOldPwdEt", "111111");
        phone.type("personalOnePwdEt", "222222");
        phone.type("personalTwoPwdEt", "222222");
        phone.tap("btn_tittle_text");
        assertEquals("密码不正确", phone.lastToast());
        // Only the old password is typed again; the two new-password fields keep the values typed
        // above.
        phone.type("personalOldPwdEt", "123456");
        phone.tap("btn_tittle_text");
        // The server stores the password as a hash, so the expected value goes through the same
        // State.md5.
        assertEquals(State.md5("222222"), u.get("pwd").getAsString());

        phone.tap("personalInforl1");
        phone.nextPicture();
        phone.tap("从相册选择");
        String logo = u.get("logo").getAsString();
        assertTrue(logo, logo.startsWith("/uploads/"));
        phone.back();
        SimpleDraweeView head = (SimpleDraweeView) phone.find("imgHead");
        // The head view must now load the exact path the server recorded for the uploaded logo.
        assertTrue(String.valueOf(head.getImageUri()), head.getImageUri().getPath().equals(logo));
    }

    @Test
    public void aRefusedRealNameCheckShowsTheReasonAndIsSentAgainWithTwoIdPhotos() {
        toLogIn();
        // This account's real-name check was refused earlier, so the approve entry opens the
        // refusal page with its reason.
        logIn("13800138002", "123456");
        phone.await(MainActivity.class, 5);
        phone.tap("radioButtonMine");
        phone.tap("fg_mine_tvApprove");
        assertEquals(ApproveFauledActivity.class, phone.current().getClass());
        assertTrue(phone.texts().contains("原因:身份证照片不清晰"));
        phone.tap("but");
        assertEquals(ApproveActivity.class, phone.current().getClass());
        phone.type("ac_approve_tvName", "王五");
        phone.tap("ll1");
        phone.tap("男");
        phone.type("ac_approve_tvNumber", "440301198506010011");
        phone.tap("ac_approve_imgJust");
        phone.nextPicture();
        phone.tap("从相册选择");
        phone.tap("but");
        // With only the front photo chosen, submitting is refused and the screen stays, so the
        // back photo can be added.
        assertEquals("请选择身份证反面照片！", phone.lastToast());
        phone.tap("ac_approve_imgAgalinst");
        phone.nextPicture();
        phone.tap("从相册选择");
        phone.tap("but");
        assertEquals(MainActivity.class, phone.current().getClass());
        JsonObject u = user("13800138002");
        // Status 2 matches the label asserted at the end of this test.
        assertEquals(2, u.get("realnameauthstatus").getAsInt());
        assertTrue(u.get("idcardpic1").getAsString().startsWith("/uploads/"));
        assertTrue(u.get("idcardpic2").getAsString().startsWith("/uploads/"));
        assertTrue(phone.texts().contains("审核中"));
    }

    @Test
    public void theSettingsClearTheCacheAndTheAboutPageOpensItsLinks() throws Exception {
        toMine();
        java.io.File saved = new java.io.File(IDirectories.PICTURE_SAVE_PATH, "old.png");
        // A 3 KB file in the picture folder makes the cache size shown in the settings larger than
        // 0KB.
        java.nio.file.Files.write(saved.toPath(), new byte[3 * 1024]);
        phone.tap("setting");
        assertTrue(phone.texts().toString(), phone.texts().stream().anyMatch(t -> t.matches("[0-9.]+KB") && !t.equals("0KB")));
        phone.tap("rl1");
        // Cancelling the clear-cache dialog must keep the file; only confirming deletes it and
        // resets the label to 0KB.
        phone.tap("取消");
        assertTrue(saved.exists());
        phone.tap("rl1");
        phone.tap("确定");
        assertTrue(phone.texts().toString(), phone.texts().contains("0KB"));
        assertFalse(saved.exists());

        phone.tap("rl3");
        // The about page shows the installed version prefixed with "V".
        assertTrue(phone.texts().contains("V" + TransUtils.getVersion(phone.app())));
        phone.tap("rl_about");
        phone.tap("rl_contact");
        String sent = phone.sentIntents().toString();
        // Both the web link and the call are checked as sent intents, since neither opens a screen
        // under Robolectric.
        assertTrue(sent, sent.contains("action.VIEW dat=https://www.service.example/") && sent.contains("action.CALL dat=tel:"));
        org.robolectric.Shadows.shadowOf(phone.app()).denyPermissions(android.Manifest.permission.CALL_PHONE);
        phone.tap("rl_contact"); // without the call permission the dialer opens with the number
        // Only the last sent intent is checked, so earlier CALL intents in the list do not count.
        sent = phone.sentIntents().get(phone.sentIntents().size() - 1);
        assertTrue(sent, sent.contains("action.DIAL dat=tel:"));
        phone.tap("rl_clause");
        assertEquals(ClauseActivity.class, phone.current().getClass());
        phone.back();
        phone.back();
        phone.tap("rl4");
        assertEquals(SettingActivity.class, phone.current().getClass());
    }

    @Test
    public void anOpinionIsSentAndListedWithTheEarlierOne() {
        toMine();
        phone.tap("setting");
        phone.tap("rl2");
        // The earlier opinion is already listed before a new one is written.
        assertTrue(phone.texts().contains("希望增加夜间停车优惠"));
        phone.tap("btn_tittle_Right");
        phone.tap("btn_tittle_text");
        // Sending with no content is refused with a toast and stays on the form.
        assertEquals("请输入您的意见", phone.lastToast());
        phone.type("et1", "地图上的停车场信息更新太慢");
        phone.type("et2", "13900001111");
        phone.tap("btn_tittle_text");
        assertEquals(FeedbackRecordActivity.class, phone.current().getClass());
        // The contact typed into et2 is stored in the opinion's "qq" field.
        assertEquals("13900001111", server.state().find("opinions", "content", "地图上的停车场信息更新太慢").get("qq").getAsString());
        java.util.List<String> texts = phone.texts();
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("地图上的停车场信息更新太慢", "未处理", "希望增加夜间停车优惠", "已处理")));
    }

    @Test
    public void theOtherVersionsNothingStartsOpen() {
        // AuthRegActivity is built directly with the extras it reads and must not finish as soon
        // as it is set up.
        android.content.Intent auth = new android.content.Intent(phone.app(), AuthRegActivity.class)
                .putExtra("authName", "微信用户").putExtra("authType", "1").putExtra("authId", "wx-1");
        assertFalse(Robolectric.buildActivity(AuthRegActivity.class, auth).setup().get().isFinishing());
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        // Clicking loginrl must start LogInActivity; the shadow records the next started activity
        // instead of opening it.
        mine.findViewById(R.id.loginrl).performClick();
        assertEquals(LogInActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
    }
}
