/*
 * Tests the map features: the city on the home tab, nearby lots with their panel, navigation and
 * rent link, lots for sale with details, pictures, a call and their spaces, place search with its
 * history, and shaking to list the nearest lots. The phone's position comes from the system
 * property Places.LOCATION_PROPERTY, set in startAt before login and cleared in tearDown.
 * Navigation and calls are checked through the last entry of phone.sentIntents(), and map markers
 * are reached with phone.tapMap by their label.
 */
package com.rennevel.smarkparking.activities;

import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.utils.CoordMath;
import com.baidu.mapapi.utils.DistanceUtil;
import com.rennevel.smarkparking.FromStart;
import com.rennevel.smarkparking.MainActivity;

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
import static org.junit.Assert.fail;

/** Finding parking on the map, from the app's start, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FindParkingTest {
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
        // The property applies to the whole process, so clearing it keeps the next test from
        // starting at this place.
        System.clearProperty(Places.LOCATION_PROPERTY);
    }

    /** The phone at a place (WGS-84 "lat,lng"), the app started and logged in. */
    private void startAt(String place) {
        // The property is set before the app starts so that the position it reads at start is this
        // one.
        System.setProperty(Places.LOCATION_PROPERTY, place);
        assertEquals(MainActivity.class, FromStart.logIn(phone, "13800138000").getClass());
        phone.settle(1);
    }

    @Test
    public void theHomeTabShowsMyCity() {
        startAt("22.5431,114.0579");
        assertTrue(phone.texts().toString(), phone.texts().contains("深圳市"));
    }

    @Test
    public void theHomeTabShowsNoCityWhereNoPlaceIsKnown() {
        // No known place lies near these coordinates, so no city name is shown.
        startAt("39.9087,116.3975"); // no place of the stand-in lies there
        assertFalse(phone.texts().toString(), phone.texts().contains("深圳市"));
    }

    @Test
    public void nearbyLotsOpenTheirPanelNavigationAndRent() {
        startAt("22.5431,114.0579");
        phone.tap("ac_main_floatBut");
        phone.await(FlateMapActivity.class, 5);
        phone.settle(2);
        // tapMap throws IllegalStateException when no marker has that label; reaching fail means
        // the far lot was drawn.
        try {
            phone.tapMap("科技园停车场"); // 11 km away
            fail("a far lot is on the map");
        } catch (IllegalStateException expected) {
        }
        phone.tapMap("中心广场停车场");
        assertTrue(phone.texts().toString(), phone.texts().containsAll(java.util.Arrays.asList(
                "中心路1号", "总车位：200", "剩余车位：10", "首小时5元", "之后每小时3元")));
        phone.tap("tvNav");
        // The last sent intent must target the Baidu map web API, so navigation leaves the app.
        String web = phone.sentIntents().get(phone.sentIntents().size() - 1);
        assertTrue(web, web.contains("api.map.baidu.com"));
        phone.tap("butRent");
        assertEquals(RentListActivity.class, phone.current().getClass());
    }

    @Test
    public void noLotNearMeSaysSo() {
        // With the nearest lot 7 km away, the map shows a toast instead of lots.
        startAt("22.6000,114.1000"); // 7 km from the nearest lot
        phone.tap("ac_main_floatBut");
        phone.settle(2);
        assertEquals("附近没有停车场", phone.lastToast());
    }

    /** The sale tab of the map, zoomed into the district, the panel of a lot opened. */
    private void lotForSale(String name) {
        startAt("22.5431,114.0579");
        phone.tap("fg_buycar_linearMap");
        phone.await(FlateMapActivity.class, 5);
        phone.settle(2);
        // Tapping the district marker zooms in so the single lots of the district can be tapped.
        phone.tapMap("福田区");
        phone.settle(1);
        phone.tapMap(name);
    }

    @Test
    public void aLotForSaleShowsItsDetailsPicturesCallAndSpaces() {
        lotForSale("会展中心停车场");
        assertTrue(phone.texts().toString(), phone.texts().contains("2个在售车位"));
        phone.tap("simple");
        phone.await(ParkingLotDetailsActivity.class, 5);
        phone.settle(1);
        assertTrue(phone.texts().toString(), phone.texts().containsAll(java.util.Arrays.asList(
                "会展置业有限公司", "会展物业", "075588886666", "每小时6元")));
        assertTrue(phone.find("banner") != null);
        phone.tap("ac_parklotD_Pmap");
        // The picture view opened from the map shows "1/1", its only picture.
        assertTrue(phone.texts().toString(), phone.texts().contains("1/1"));
        phone.back();
        phone.tap("ac_parklotD_butConsultation");
        phone.tap("确定");
        // "确定" on the consult dialog must send a CALL intent; a lot without a phone number gives a
        // toast instead, as the next test checks.
        assertTrue(phone.sentIntents().toString(), phone.sentIntents().get(phone.sentIntents().size() - 1).contains("CALL"));
        phone.tap("ac_parklotD_butSee");
        assertEquals(BuyParkCarActvity.class, phone.current().getClass());
        phone.settle(1);
        assertTrue(phone.texts().toString(), phone.texts().contains("B2-018"));
    }

    @Test
    public void aLotWithNoPhoneCannotBeCalled() {
        lotForSale("中心广场停车场");
        phone.tap("simple");
        phone.await(ParkingLotDetailsActivity.class, 5);
        phone.settle(1);
        phone.tap("ac_parklotD_butConsultation");
        assertEquals("暂无手机号，无法联系！", phone.lastToast());
    }

    @Test
    public void aPlaceSearchedMovesTheMapAndStaysInTheHistoryUntilCleared() {
        startAt("22.5431,114.0579");
        phone.tap("ac_main_floatBut");
        phone.await(FlateMapActivity.class, 5);
        phone.tap("btn_tittle_right");
        // A search that finds nothing leaves the empty-history placeholder showing.
        phone.type("search_stall_et", "不存在的地方"); // found nowhere: the history stays
        assertTrue(phone.texts().toString(), phone.texts().contains("暂无历史记录"));
        phone.type("search_stall_et", "会展");
        phone.tap("深圳会展中心");
        assertEquals(FlateMapActivity.class, phone.current().getClass());
        LatLng target = ((MapView) phone.find("mapview")).getMap().getMapStatus().target;
        // The map target is in BD-09, so the expected WGS-84 point is converted with
        // CoordMath.wgs84ToBd09 before measuring, and it must lie within 50 m.
        assertTrue(DistanceUtil.getDistance(target, CoordMath.wgs84ToBd09(new LatLng(22.5347, 114.0555))) < 50);

        phone.tap("btn_tittle_right");
        assertTrue(phone.texts().toString(), phone.texts().contains("深圳会展中心"));
        phone.tap("清除历史记录");
        assertTrue(phone.texts().toString(), phone.texts().contains("暂无历史记录"));
        ListView list = (ListView) phone.find("search_stall_lv");
        // Clicking the last row, the footer, with a null view must not open anything, so
        // SearchStallActivity stays current.
        list.performItemClick(null, list.getCount() - 1, 0); // the footer row is no place
        phone.settle(0.5);
        assertEquals(SearchStallActivity.class, phone.current().getClass());
    }

    @Test
    public void shakingListsTheNearestLotsWithNavigation() {
        startAt("22.5431,114.0579");
        phone.tap("ac_main_floatBut");
        phone.await(FlateMapActivity.class, 5);
        // ac_map_imgSharkOff turns shaking on; without it phone.shake would not lead to
        // NearbyParkActivity.
        phone.tap("ac_map_imgSharkOff");
        phone.shake();
        phone.await(NearbyParkActivity.class, 5);
        java.util.List<String> texts = phone.texts();
        assertTrue(texts.toString(), texts.indexOf("中心广场停车场") >= 0
                && texts.indexOf("中心广场停车场") < texts.indexOf("会展中心停车场"));
        assertFalse(texts.contains("科技园停车场"));
        phone.tap("会展中心停车场");
        String web = phone.sentIntents().get(phone.sentIntents().size() - 1);
        assertTrue(web, web.contains("api.map.baidu.com"));
    }

    @Test
    public void shakingWhereNoLotIsNearSaysSo() {
        // Lots show on the map from this point but none lies within a shake's 2 km, so the shake
        // screen stays with a toast.
        startAt("22.5600,114.0700"); // lots on the map (5 km), none within the 2 km of a shake
        phone.tap("ac_main_floatBut");
        phone.await(FlateMapActivity.class, 5);
        phone.tap("ac_map_imgSharkOff");
        phone.shake();
        phone.settle(1);
        assertEquals(ShakeActivity.class, phone.current().getClass());
        assertEquals("附近没有停车场", phone.lastToast());
    }
}
