/*
 * Covers the parking-space certification screens, started on the application without logging in.
 * It works through the certified list with district and keyword filters, a space's details, its
 * place on the map, its trades, its QR code and share image, and a space that does not exist. open
 * starts each screen from the application context. The QR check reads the bitmap's pixels and
 * decodes them with ZXing, so the test verifies the encoded link and not just the image.
 */
package com.rennevel.smarkparking;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.rennevel.smarkparking.activities.StallApproveActivity;
import com.rennevel.smarkparking.activities.StallDetailsAtivity;
import com.rennevel.smarkparking.activities.StallMapActivity;
import com.rennevel.smarkparking.activities.StallQRcodeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import standin.driver.PhoneDriver;
import standin.server.ParkingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Parking-space certification: nothing in the app starts it, so its list is opened directly. */
@RunWith(RobolectricTestRunner.class)
public class StallAuthTest {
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

    private void open(Intent intent) {
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or the
        // platform refuses the start.
        phone.app().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        phone.settle(2);
    }

    @Test
    public void certifiedSpacesListByDistrictAndKeywordAndOpenTheirDetailsPlaceTradesQRCodeAndMap() throws Exception {
        open(new Intent(phone.app(), StallApproveActivity.class));
        assertTrue(phone.texts().toString(), phone.texts().containsAll(Arrays.asList("认证编码：RZ0303", "认证编码：RZ0305")));
        // City, then district, narrow the list to RZ0303. A keyword that matches no space leaves
        // the empty-list text. Clearing the keyword and choosing the whole district restores the
        // list before a row is opened.
        phone.tap("ll_subject");
        phone.tap("深圳市");
        phone.tap("ll_sort");
        phone.tap("福田区");
        assertTrue(phone.texts().toString(), phone.texts().contains("认证编码：RZ0303"));
        assertFalse(phone.texts().contains("认证编码：RZ0305"));
        phone.type("txt_tittle_center", "A009"); // no such space
        phone.tap("btn_tittle_Right");
        assertTrue(phone.texts().toString(), phone.texts().contains("暂无记录"));
        phone.type("txt_tittle_center", "");
        phone.tap("ll_sort");
        phone.tap("全区");

        phone.tap("认证编码：RZ0303");
        assertEquals(StallDetailsAtivity.class, phone.current().getClass());
        List<String> texts = phone.texts();
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("车位编号：A001", "长5.3m*宽2.5m*高2.2m", "福华三路111号", "B2楼", "福田区", "2026-03-01")));
        phone.tap("车位位置"); // the space's place: its name over the marker leads to directions
        // The test takes the map view's first child and reads its last child as the window with
        // the lot's name. Clicking that window sends a Baidu web directions intent to the space's
        // coordinates.
        android.view.ViewGroup map = (android.view.ViewGroup) ((android.view.ViewGroup) phone.current().findViewById(R.id.mapView)).getChildAt(0);
        TextView window = (TextView) map.getChildAt(map.getChildCount() - 1);
        assertEquals("会展中心停车场", window.getText().toString());
        window.performClick();
        phone.settle(1);
        String web = phone.sentIntents().get(phone.sentIntents().size() - 1);
        assertTrue(web, web.contains("api.map.baidu.com/direction") && web.contains("destination=latlng:22.54"));
        phone.tap("交易记录");
        assertTrue(phone.texts().toString(), phone.texts().containsAll(Arrays.asList("¥150000", "买方:李四", "卖方:张三")));

        // Returns to the details tab before the QR icon opens StallQRcodeActivity.
        phone.tap("tvStallDetails");
        phone.tap("fg_stalldetails_imgQRcode");
        assertEquals(StallQRcodeActivity.class, phone.current().getClass());
        assertTrue(phone.texts().contains("认证编码：\nRZ0303"));
        Bitmap qr = ((BitmapDrawable) ((ImageView) phone.find("ac_stallqrcode")).getDrawable()).getBitmap();
        // getPixels copies the bitmap row by row as ARGB ints, the layout RGBLuminanceSource
        // takes; HybridBinarizer and QRCodeReader then decode the link.
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals("http://qrcode.example/#/myparkplace/detail?id=303", new QRCodeReader().decode(new BinaryBitmap(
                new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText());
        // The QR screen must have saved exactly one share*.png in the photo folder.
        File[] saved = new File(AppApplication.getPhotoFilePath("")).listFiles((d, n) -> n.startsWith("share") && n.endsWith(".png"));
        assertEquals(1, saved.length);
        assertTrue(android.graphics.BitmapFactory.decodeFile(saved[0].getPath()).getWidth() >= qr.getWidth()); // the code and its number, as a PNG
        // A cancelled share leaves the QR screen on top.
        phone.tap("ac_stallqrcode_imgWeixin"); // the share stand-in: the user cancels
        assertEquals(StallQRcodeActivity.class, phone.current().getClass());
        phone.back();
        phone.tap("fg_stalldetails_imgBut");
        assertEquals(StallMapActivity.class, phone.current().getClass());

        // An unknown parkplaceid opens the details screen, which reports the missing space with a
        // toast.
        open(new Intent(phone.app(), StallDetailsAtivity.class).putExtra("parkplaceid", "999")); // no such space
        assertEquals("车位不存在", phone.lastToast());
    }
}
