/*
 * Exercises the vehicle list reached through the Mine tab: listing with each car's state, adding
 * through the plate keyboard and a brand search, refusing or sending to verification a plate bound
 * elsewhere, deleting behind a confirm dialog, and verifying with two gallery pictures. Each test
 * may first shape the server's vehicles table, then walks to the list with openMyVehicles, and
 * finally reads the table again through vehicle() to see what the app sent. fillIn assumes
 * AddCarActivity is already open.
 */
package com.rennevel.smarkparking;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rennevel.smarkparking.activities.AddCarActivity;
import com.rennevel.smarkparking.activities.MyVehicleActivity;
import com.rennevel.smarkparking.activities.VerifyCarActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.driver.PhoneDriver;
import standin.server.ParkingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The user's vehicles (我的车辆): list, add, delete, verify, walked to from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class VehiclesTest {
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

    /** first start, log in as the seed user, 我的 → 我的车辆 */
    private void openMyVehicles() {
        FromStart.logIn(phone, "13800138000");
        phone.tap("radioButtonMine");
        phone.tap("management");
        assertEquals(MyVehicleActivity.class, phone.await(MyVehicleActivity.class, 5).getClass());
    }

    /** the seed user has three cars, the most the list offers to add to: one goes */
    private void dropUnverifiedCar() {
        // This has to run before openMyVehicles because the list is loaded when the screen opens;
        // with the seed user's three cars the add entry is not offered.
        server.state().table("vehicles").remove(vehicle("粤B55555", "10001"));
    }

    /** on AddCarActivity: the plate on the plate keyboard, the brand found by its first letter */
    private void fillIn(String plate, String brand) {
        phone.tap("editVno");
        // Each character is tapped as its own key, so the plate may only contain characters that
        // exist as keys on the plate keyboard; "完成" then closes the keyboard.
        for (char c : plate.toCharArray()) phone.tap(String.valueOf(c));
        phone.tap("完成");
        phone.tap("tvBrand");
        // Only the brand's first character is typed into the search field, and the full brand is
        // then tapped in the filtered list, so the brand must start with a character the search
        // matches on.
        phone.type("search_student", brand.substring(0, 1));
        phone.tap(brand);
        phone.tap("btnAddCar");
    }

    private JsonObject vehicle(String no, String uid) {
        for (JsonElement e : server.state().table("vehicles")) {
            JsonObject v = e.getAsJsonObject();
            // Both the plate and reguid must match, so the same plate held by another user is not
            // returned; null when no row matches.
            if (no.equals(v.get("no").getAsString()) && uid.equals(v.get("reguid").getAsString())) return v;
        }
        return null;
    }

    @Test
    public void listsTheUsersVehiclesWithTheirState() {
        openMyVehicles();
        String texts = phone.texts().toString();
        // Each row shows the plate with a dot after the province and letter, then the delete
        // label, then the state, and the rows come in the order of the seeded table.
        assertTrue(texts, texts.contains("粤B.12345, 删除, 已认证, 粤B.67890, 删除, 已认证, 粤B.55555, 删除, 未认证"));
    }

    @Test
    public void addsAVehicleTypedOnThePlateKeyboardWithABrandFromTheList() {
        dropUnverifiedCar();
        openMyVehicles();
        phone.tap("ad_vehicle_addCar");
        // Tapping add before filling anything in produces the brand toast, so the brand is checked
        // when the button is pressed.
        phone.tap("btnAddCar");
        assertEquals("选择车辆品牌", phone.lastToast());
        fillIn("粤A12345", "本田");
        // "取消" dismisses the dialog shown after the car is added, leaving the list, which must
        // already show the new car as unverified while the server row holds the chosen brand.
        phone.tap("取消");
        assertEquals(MyVehicleActivity.class, phone.current().getClass());
        assertTrue(phone.texts().toString(), phone.texts().toString().contains("粤A.12345, 删除, 未认证"));
        assertEquals("本田", vehicle("粤A12345", "10001").get("brand").getAsString());
    }

    @Test
    public void aPlateOfAnotherUserIsRefusedWhenVerifiedElseOffersVerification() {
        dropUnverifiedCar();
        openMyVehicles();
        phone.tap("ad_vehicle_addCar");
        fillIn("粤B66666", "丰田");
        // The first plate is refused with a dialog; the second leads through "确定" to
        // VerifyCarActivity, which shows the plate with a bullet, and no row for user 10001 exists
        // yet, so the car is not bound before verification.
        assertTrue(phone.texts().toString(), phone.texts().contains("粤B66666已被绑定，无法添加"));
        phone.tap("确定");
        phone.tap("ad_vehicle_addCar");
        fillIn("粤A88888", "本田");
        phone.tap("确定");
        assertEquals(VerifyCarActivity.class, phone.current().getClass());
        assertTrue(phone.texts().contains("粤A•88888"));
        assertNull(vehicle("粤A88888", "10001"));
    }

    @Test
    public void deletesAVehicleOnlyAfterTheConfirmDialog() {
        openMyVehicles();
        // imgCencel hits the first row, 粤B12345: "取消" must keep the server row, "确认" must remove
        // it from the server and the list, and with fewer than three cars the add entry appears
        // again.
        phone.tap("imgCencel");
        phone.tap("取消");
        assertTrue(vehicle("粤B12345", "10001") != null);
        phone.tap("imgCencel");
        phone.tap("确认");
        assertNull(vehicle("粤B12345", "10001"));
        assertTrue(phone.texts().toString(), !phone.texts().contains("粤B.12345") && phone.find("ad_vehicle_addCar") != null);
    }

    @Test
    public void verifiesAVehicleWithALicenceAndACarPictureFromTheGallery() {
        openMyVehicles();
        phone.tap("未认证");
        assertEquals(VerifyCarActivity.class, phone.current().getClass());
        phone.tap("btnVerifyCar");
        assertEquals("请选择行驶证照片", phone.lastToast());
        for (String picture : new String[]{"imgLicense", "imgCar"}) {
            // nextPicture is called before each picture's tap so the gallery has a picture to
            // return, first for the licence and then for the car.
            phone.nextPicture();
            phone.tap(picture);
            phone.tap("从相册选择");
        }
        phone.tap("btnVerifyCar");
        phone.await(MyVehicleActivity.class, 5);
        assertTrue(phone.texts().toString(), phone.texts().toString().contains("粤B.55555, 删除, 审核中"));
        // After submitting, the list shows the car as under review and the server row's state is
        // 0.
        assertEquals(0, vehicle("粤B55555", "10001").get("state").getAsInt());
    }
}
