/*
 * Drives the app's indoor-map screens in Robolectric through a PhoneDriver, against a
 * ParkingServer that is started on its default port before each test and stopped after it. Each
 * test opens a screen with intent extras or walks to it by taps, waits with settle or await, and
 * then checks the FMMap behind the screen's map view: model colours, zoom, drawn route lines, and
 * the screen or toast a tap leads to. Some tests first change the server's tables through state()
 * so that the app reads a different lease situation.
 */
package com.rennevel.smarkparking.activities;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.FMMapView;
import com.norbetor.android.map.marker.FMModel;
import com.rennevel.smarkparking.FromStart;
import com.rennevel.smarkparking.MainActivity;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.tools.FengFileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.driver.PhoneDriver;
import standin.server.ParkingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A lot's indoor map, from the app's start, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class IndoorMapTest {
    private ParkingServer server;
    private PhoneDriver phone;

    @Before
    public void setUp() {
        server = ParkingServer.start(ParkingServer.DEFAULT_PORT);
        phone = new PhoneDriver(System.out);
        // Every test starts logged in, and the test fails at once unless the log-in ends on
        // MainActivity, so later failures point at the map screens and not at the log-in.
        assertEquals(MainActivity.class, FromStart.logIn(phone, "13800138000").getClass());
    }

    @After
    public void tearDown() {
        // The phone is closed before the server is stopped.
        phone.close();
        server.stop();
    }

    /** Opens the screen as the app would, with the intent's extras, and lets its map load. */
    private void open(Intent intent) {
        // Started from the current activity, as the app's own screens start one another, so the
        // new screen joins the back stack that phone.current() reports.
        phone.current().startActivity(intent);
        phone.settle(3);
    }

    private FMMap map(String id) {
        // Throws ClassCastException if the view with that id is not an FMMapView, which fails the
        // test.
        return ((FMMapView) phone.find(id)).getFMMap();
    }

    private int colour(FMMap map, String model) {
        // Only the models of the focus group's model layer are scanned, and the first whose name
        // matches wins.
        for (FMModel m : map.getFMLayerProxy().getFMModelLayer(map.getFocusGroupId()).getAll()) {
            if (m.getName().equals(model)) return m.getColor();
        }
        // A missing model fails the test here instead of giving a colour, so a returned 0 always
        // means the model exists but got no colour.
        throw new AssertionError("no model " + model);
    }

    @Test
    public void theProjectMenuOpensALotsMapAndALotWithoutOneShowsNoRecord() {
        // With no extras the screen has no lot to show, so it falls back to a list of projects and
        // loads the first one's map.
        open(new Intent(phone.app(), LongRentMapActivity.class)); // no lot: the projects' menu
        assertTrue(phone.texts().toString(), phone.texts().containsAll(java.util.Arrays.asList("中心广场", "中心广场停车场")));
        // A non-null map path shows that a map file was loaded for the default project.
        assertTrue(map("mapview").getCurrentMapPath() != null);
        phone.tap("ll_subject");
        phone.tap("科技园"); // its lot has no indoor map
        phone.settle(1);
        assertTrue(phone.texts().toString(), phone.texts().contains("暂无停车记录"));
    }

    @Test
    public void theLotsSpacesAreColouredByStateTheNamedOneMarkedAndATapOpensIt() {
        // A static field and not an intent extra, so it is set before the screen starts, and it
        // keeps this value for later tests in the same JVM.
        LongRentMapActivity.isPisNULL = false;
        open(new Intent(phone.app(), LongRentMapActivity.class).putExtra("pid", "3")
                .putExtra("isHavePid", true).putExtra("lockName", "会展中心停车场").putExtra("name", "A003"));
        FMMap map = map("mapview");
        assertEquals(phone.app().getResources().getColor(R.color.barColor), colour(map, "A001"));
        assertEquals(phone.app().getResources().getColor(R.color.menu_blues), colour(map, "A002"));
        assertEquals(phone.app().getResources().getColor(R.color.unsold), colour(map, "A003"));
        // The model is on the map, since colour would otherwise throw, but the server lists no
        // space of that name, so nothing coloured it.
        assertEquals(0, colour(map, "A004")); // no such space on the server
        assertEquals(22f, map.getZoomLevel(), 0.01); // closer in on the space named
        phone.tapMap("A002");
        assertEquals(ParkCarDetailsActivity.class, phone.current().getClass());
        assertTrue(phone.texts().toString(), phone.texts().contains("A002"));
    }

    @Test
    public void aStartAndAnEndTappedOnTheMapGiveTheShortestRoute() {
        phone.tap("radioButtonMine");
        phone.tap("lebocar");
        phone.await(NorbetorActivity.class, 5);
        phone.settle(2);
        FMMap map = map("map_view");
        phone.tapMap("A001");
        // One tapped point is only a start and draws no line.
        assertEquals(0, map.getFMLayerProxy().getFMLineLayer().getAll().size()); // a start alone
        phone.tapMap("B008");
        assertEquals(1, map.getFMLayerProxy().getFMLineLayer().getAll().size());
        // The route's first segment needs at least two points to be a drawable path from start to
        // end.
        assertTrue(map.getFMLayerProxy().getFMLineLayer().getAll().get(0).getSegments().get(0).getPoints().size() >= 2);
    }

    private void openOrderPanel() {
        open(new Intent(phone.app(), NorbetorActivity.class).putExtra("isDialog", true)
                .putExtra("time", "2026-12-20 09:00~2026-12-20 11:00").putExtra("number", "1")
                .putExtra("pid", "1").putExtra("id", "1").putExtra("pname", "中心广场停车场")
                .putExtra("pfloor", "B1").putExtra("contents", "B1层电梯口旁").putExtra("name", "A001"));
        // Where this tap leads depends on the server's shareappoints table, which the two tests
        // below set up in opposite ways.
        phone.tap("ac_norbetor_order");
    }

    @Test
    public void withNoUnsettledLeaseTheOrderGoesToTheLockDetailsAndItsMap() {
        // Marks every seeded lease as balanced, so the app finds no unsettled lease and goes on
        // with the order.
        server.state().table("shareappoints").forEach(l -> l.getAsJsonObject().addProperty("balanced", true)); // the seed's leases settled
        openOrderPanel();
        assertEquals(ParkingLockDetailsActivity.class, phone.current().getClass());
        assertTrue(phone.texts().toString(), phone.texts().containsAll(java.util.Arrays.asList("中心广场停车场", "B1层电梯口旁")));
        phone.tap("ac_details_llMap"); // the space on the lot's map
        phone.settle(2);
        assertEquals(ParkMapDetailsActivity.class, phone.current().getClass());
        assertEquals(22f, map("map_view").getZoomLevel(), 0.01);
    }

    @Test
    public void anUnsettledLeaseKeepsTheOrderBack() {
        JsonObject lease = new JsonObject();
        // Every field is added as a string, and the lease has no "balanced" property, which is
        // what makes it count as unsettled.
        for (String[] kv : new String[][]{{"id", "9001"}, {"orderid", "9001"}, {"uid", "10001"}, {"parkplaceid", "301"},
                {"pname", "会展中心停车场"}, {"parkname", "B2-018"}, {"license", "粤B12345"}, {"charge", "6"},
                {"starttime", "2026-12-20 09:00"}, {"endtime", "2026-12-20 11:00"}, {"createdate", "2026-12-15 09:00:00"}})
            lease.addProperty(kv[0], kv[1]);
        server.state().table("shareappoints").add(lease);
        openOrderPanel();
        // The order is refused, so the panel's screen stays on top and only a toast shows.
        assertEquals(NorbetorActivity.class, phone.current().getClass());
        assertEquals("您存在未结算的车位预约", phone.lastToast());
    }

    @Test
    public void theCertificationMapColoursTheLotsSpacesAndOpensACertifiedOne() {
        // A static field that an earlier test may have changed, so it is reset before the screen
        // reads it along with the themeid extra.
        FengFileUtils.DEFAULT_THEME_ID = ""; // as at the app's start
        open(new Intent(phone.app(), StallMapActivity.class).putExtra("pid", "3").putExtra("name", "会展中心停车场")
                .putExtra("mapid", "xckjy-001").putExtra("themeid", "2001").putExtra("parkname", "A001"));
        // Added to the three seconds open already waits, giving this map more time to load and be
        // coloured.
        phone.settle(3);
        FMMap map = map("mapview");
        assertEquals(phone.app().getResources().getColor(R.color.authenticated), colour(map, "A001"));
        assertEquals(phone.app().getResources().getColor(R.color.unsold), colour(map, "A002"));
        phone.tapMap("A002");
        // Tapping an uncertified space only raises a toast and stays on the map, which the next
        // tap relies on.
        assertEquals("该车位暂未认证", phone.lastToast());
        phone.tapMap("A001");
        assertEquals(StallDetailsAtivity.class, phone.current().getClass());
    }
}
