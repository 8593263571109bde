/*
 * Checks the home tab and the screens around it through a PhoneDriver and a ParkingServer started
 * for each test. Most tests log in the seed user with firstRunAndLogIn, then use opens() to tap a
 * tile or view, check which activity comes up and return to MainActivity. opens() keeps the opened
 * activity so its intent extras can be checked afterwards. Server rows are changed through
 * server.state() to steer what the app loads, such as settled lock orders or a newer version.
 * Screens nothing starts are built directly with Robolectric.
 */
package com.rennevel.smarkparking;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.google.zxing.client.android.CaptureActivity;
import com.rennevel.smarkparking.activities.AdvertiseActivity;
import com.rennevel.smarkparking.activities.BuyCarActivity;
import com.rennevel.smarkparking.activities.ChargeCarActivity;
import com.rennevel.smarkparking.activities.FlateMapActivity;
import com.rennevel.smarkparking.activities.IntelligentLifeWebActivity;
import com.rennevel.smarkparking.activities.LogInActivity;
import com.rennevel.smarkparking.activities.MyParkingLocksActivity;
import com.rennevel.smarkparking.activities.ParkingLotDetailsActivity;
import com.rennevel.smarkparking.activities.PayForAnotherActivity;
import com.rennevel.smarkparking.activities.PaySelectActivity;
import com.rennevel.smarkparking.activities.PaySuccessActivity;
import com.rennevel.smarkparking.activities.PayYuECodeActivity;
import com.rennevel.smarkparking.activities.PrakingLockBuyModeActivity;
import com.rennevel.smarkparking.activities.PromotionActivity;
import com.rennevel.smarkparking.activities.SettingActivity;
import com.rennevel.smarkparking.activities.VisitManageActivity;
import com.rennevel.smarkparking.activities.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.driver.PhoneDriver;
import standin.server.ParkingServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab and the app around it: banners, tiles, promotions, scan, ads, update, share. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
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

    private void firstRunAndLogIn() {
        FromStart.logIn(phone, "13800138000");
        // settle(1) lets the home tab's first requests be answered before anything is read from
        // it.
        phone.settle(1);
    }

    /** Taps and checks the screen that opens, then goes back to the home tab. */
    private Activity opens(String tap, Class<? extends Activity> screen) {
        phone.tap(tap);
        Activity a = phone.await(screen, 5);
        // The tapped name is the failure message, so a wrong screen names the tap that opened it.
        assertEquals(tap, screen, a.getClass());
        phone.back();
        // Every call ends back on MainActivity, so calls can be chained one after another.
        assertEquals(MainActivity.class, phone.await(MainActivity.class, 3).getClass());
        return a;
    }

    @Test
    public void tilesSearchMapScanAndBackTwice() {
        firstRunAndLogIn();
        opens("停车缴费", ChargeCarActivity.class);
        opens("代付车费", PayForAnotherActivity.class);
        opens("来访预约", VisitManageActivity.class);
        opens("我的地锁", MyParkingLocksActivity.class);
        phone.tap("更多"); // the channel panel holds the other tiles
        opens("买地锁", PrakingLockBuyModeActivity.class);
        // The panel must be opened again, because opens() has gone back to the home tab.
        phone.tap("更多");
        Activity web = opens("车位认证", IntelligentLifeWebActivity.class);
        // The link for 车位认证 carries the logged-in user's phone number.
        assertEquals("https://auth.service.example/view/authlist?phoneno=13800138000", web.getIntent().getStringExtra("url"));
        opens("fg_buycar_rlSeek", BuyCarActivity.class);
        opens("fg_home_morePark", BuyCarActivity.class);
        // The defaults are the opposite of the expected values, so a missing TabOne extra fails:
        // the map link sends false and the floating button sends true.
        assertFalse(opens("fg_buycar_linearMap", FlateMapActivity.class).getIntent().getBooleanExtra("TabOne", true));
        assertTrue(opens("ac_main_floatBut", FlateMapActivity.class).getIntent().getBooleanExtra("TabOne", false));

        // With location off, the floating button sends an intent for the location source settings.
        phone.location(false);
        phone.tap("ac_main_floatBut");
        assertTrue(phone.sentIntents().toString(), phone.sentIntents().get(0).contains("LOCATION_SOURCE_SETTINGS"));

        phone.tap("fg_buycar_imgScan"); // the scanner reads nothing
        assertEquals(MainActivity.class, phone.current().getClass());
        // setNextScan queues a lot link; the home tab stays in front and keeps listing lots for
        // sale.
        CaptureActivity.setNextScan("http://qrcode.example/#/myparkplace/detail?id=301");
        phone.tap("fg_buycar_imgScan"); // the home tab takes no scan result
        assertEquals(MainActivity.class, phone.current().getClass());
        assertTrue(phone.texts().contains("车位出售"));

        phone.back();
        // The first back only warns with a toast; the second closes the app, leaving no screen in
        // front.
        assertEquals("再按一次退出", phone.lastToast());
        assertEquals(MainActivity.class, phone.current().getClass());
        phone.back();
        assertEquals(null, phone.current());
    }

    @Test
    public void bannersPromotionsLotsForSaleAndTheLockDot() {
        firstRunAndLogIn(); // the seed user has unsettled lock orders
        // Climbs two parents from the tile's label to the tile view that holds the tvDoT dot.
        View lockTile = (View) phone.find("我的地锁").getParent().getParent();
        assertEquals(View.VISIBLE, lockTile.findViewById(R.id.tvDoT).getVisibility());
        server.state().table("shareappoints").forEach(l -> l.getAsJsonObject().addProperty("balanced", true)); // settled meanwhile: the dot goes when the tab shows again
        opens("我的地锁", MyParkingLocksActivity.class);
        phone.settle(1); // the tab's request for unsettled orders answered
        lockTile = (View) phone.find("我的地锁").getParent().getParent();
        // Once the orders are refetched after going back, the dot is gone because no unsettled
        // order is left.
        assertEquals(View.GONE, lockTile.findViewById(R.id.tvDoT).getVisibility());

        phone.tap("banner"); // the first banner has no link
        assertEquals(MainActivity.class, phone.current().getClass());
        phone.swipe("left");
        // After one swipe the second banner is in front; its link and title reach the web screen
        // as url and name.
        Activity web = opens("banner", IntelligentLifeWebActivity.class);
        assertTrue(web.getIntent().getStringExtra("url").endsWith("/files/promo.html"));
        assertEquals("月卡优惠", web.getIntent().getStringExtra("name"));

        assertEquals(2, ((GridView) phone.find("grid")).getChildCount());
        web = opens("simple", IntelligentLifeWebActivity.class);
        assertEquals("新用户停车立减5元", web.getIntent().getStringExtra("name"));

        phone.swipe("up");
        assertTrue(phone.texts().toString(), phone.texts().containsAll(Arrays.asList("中心广场停车场", "1个在售车位", "会展中心停车场", "2个在售车位")));
        Activity lot = opens("会展中心停车场", ParkingLotDetailsActivity.class);
        assertEquals("3", lot.getIntent().getStringExtra("parklotId"));
        // The default true makes the check fail unless forsaledock is sent as false.
        assertFalse(lot.getIntent().getBooleanExtra("forsaledock", true));

        // the list of promotions, which nothing starts, opens with both
        PromotionActivity promotions = Robolectric.buildActivity(PromotionActivity.class).setup().get();
        phone.settle(1);
        // The list's adapter counts two rows besides the promotions, so two promotions give a
        // count of 4.
        assertEquals(2, ((android.widget.ListView) promotions.findViewById(R.id.xlistview)).getAdapter().getCount() - 2);
    }

    @Test
    public void adsAreKeptThenShownAtTheNextStartAndTheTapOpensTheLink() {
        phone.launch(); // first run: the ads are fetched and kept while the guide shows
        phone.await(WelcomeActivity.class, 10);
        // settle(2) lets the ad fetch finish before the restart.
        phone.settle(2);
        phone.restart();
        assertEquals(AdvertiseActivity.class, phone.await(AdvertiseActivity.class, 10).getClass());
        // The first text is the countdown, ending in 秒 跳过.
        assertTrue(phone.texts().toString(), phone.texts().get(0).endsWith("秒 跳过"));
        phone.tap("imgv_ad");
        assertTrue(phone.sentIntents().toString(), phone.sentIntents().get(0).contains("/files/promo.html"));
        assertEquals(LogInActivity.class, phone.await(LogInActivity.class, 5).getClass());
        Set<String> flags = phone.app().getSharedPreferences("log_state", Context.MODE_PRIVATE).getAll().keySet();
        // The first-run flag is keyed with the app version, so here it is first_1.0, and no
        // first_null key may exist.
        assertEquals(false, phone.app().getSharedPreferences("log_state", Context.MODE_PRIVATE).getBoolean("first_1.0", true));
        assertFalse(flags.toString(), flags.contains("first_null"));

        // each of the ads is shown now and then, the last one too
        ArrayList<String> ads = new ArrayList<>(Arrays.asList("http://127.0.0.1:18080/files/ad1.png", "http://127.0.0.1:18080/files/ad2.png"));
        Set<String> shown = new HashSet<>();
        // Each pass builds a new AdvertiseActivity from the same two ads. Thirty passes must show
        // both ads, so the choice has to vary between creations.
        for (int i = 0; i < 30; i++) {
            Intent intent = new Intent(phone.app(), AdvertiseActivity.class).putStringArrayListExtra("ads", ads).putStringArrayListExtra("ad_urls", ads);
            AdvertiseActivity ad = Robolectric.buildActivity(AdvertiseActivity.class, intent).create().get();
            shown.add(((SimpleDraweeView) ad.findViewById(R.id.imgv_ad)).getImageUri().toString());
        }
        assertEquals(new HashSet<>(ads), shown);
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedWithProgressAndHandedToTheInstaller() throws Exception {
        JsonObject system = server.state().object("system");
        // The server offers version 1.1 with its notes and file before the log-in, so the check at
        // start finds it newer than 1.0.
        system.addProperty("version", "1.1");
        system.addProperty("des", "停车缴费更快");
        system.addProperty("uploadurl", "/files/smarkparking-1.1.apk");
        firstRunAndLogIn();
        assertTrue(phone.texts().toString(), phone.texts().containsAll(Arrays.asList("发现新版本 1.1", "停车缴费更快")));
        phone.tap("立即更新");
        phone.settle(3);
        String sent = phone.sentIntents().get(0);
        assertTrue(sent, sent.contains("application/vnd.android.package-archive"));
        File apk = new File(sent.substring(sent.indexOf("data=file://") + 12));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/smarkparking-1.1.apk")), Files.readAllBytes(apk.toPath()));
        NotificationManager nm = (NotificationManager) phone.app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shownNotes = shadowOf(nm).getAllNotifications();
        // The download notification ends at progress 100.
        assertEquals(100, shownNotes.get(0).extras.getInt(Notification.EXTRA_PROGRESS));
    }

    @Test
    public void sharingFromThePayResultAndTheSettingsIsCancelled() {
        firstRunAndLogIn();
        phone.tap("代付车费");
        phone.type("editVno", "粤B99999");
        phone.tap("查询停车费");
        phone.tap("立即缴费");
        phone.await(PaySelectActivity.class, 5);
        // paySelectrl3 leads to PayYuECodeActivity, which asks for the code the server texts.
        phone.tap("paySelectrl3");
        phone.tap("btnStartPay");
        phone.await(PayYuECodeActivity.class, 5);
        phone.tap("btnGetCert");
        phone.type("editCertCode", String.valueOf(server.state().lastCode()));
        phone.tap("确认支付");
        phone.await(PaySuccessActivity.class, 5);
        // btn_tittle_Right starts sharing; once cancelled, it leaves the result screen in front.
        phone.tap("btn_tittle_Right");
        assertEquals(PaySuccessActivity.class, phone.current().getClass());
        phone.back();
        phone.tap("radioButtonMine");
        phone.tap("setting");
        phone.tap("分享给好友");
        assertEquals(SettingActivity.class, phone.current().getClass());
        // Sharing from the settings is cancelled too, and no intent leaves the app.
        assertTrue(phone.sentIntents().isEmpty());
    }
}
