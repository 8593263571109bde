/*
 * Small conversions for layout, device identity, money, version and map coordinates. The
 * coordinate conversion runs in two stages: it first removes Baidu's BD-09 perturbation to get
 * GCJ-02, then subtracts a GCJ-02 offset. That offset is estimated by evaluating transformLat and
 * transformLon at the GCJ-02 point itself, so the result approximates the inverse instead of
 * reversing it exactly. The two transform polynomials and outOfChina serve only BDXY2WGS.
 */
package com.rennevel.smarkparking.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * 单位、屏幕、设备和坐标的转换工具
 */
public class TransUtils {

    private static final double PI = Math.PI;
    private static final double X_PI = Math.PI * 3000.0 / 180.0;
    /** 克拉索夫斯基椭球长半轴 */
    private static final double A = 6378245.0;
    /** 克拉索夫斯基椭球第一偏心率平方 */
    private static final double EE = 0.00669342162296594323;

    /**
     * dp转px
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel. Example: 3 dp
        // at density 1.5 is 4.5, plus 0.5 is 5.0, which gives 5 instead of 4.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 设备标识：Wi-Fi 的 MAC 地址，取不到时用 ANDROID_ID
     */
    public static String getMac(Context context) {
        String mac = null;
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                WifiInfo info = wifi.getConnectionInfo();
                if (info != null) {
                    mac = info.getMacAddress();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Newer Android versions report this fixed address in place of the real one, so it is
        // treated the same as no address.
        if (TextUtils.isEmpty(mac) || "02:00:00:00:00:00".equals(mac)) {
            mac = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // The result is never null.
        return mac == null ? "" : mac;
    }

    /**
     * 金额四舍五入到分，例如 12.345 得 12.35
     */
    public static double getRoundMoney(double money) {
        // Double.toString keeps the decimal 12.345 instead of its binary value just below it,
        // which is why half-up rounding reaches 12.35.
        return new BigDecimal(Double.toString(money)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 版本名称
     */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 百度坐标(BD-09)转 GPS 坐标(WGS-84)
     *
     * @return {纬度, 经度}
     */
    public static double[] BDXY2WGS(double lat, double lon) {
        // BD-09 -> GCJ-02
        double x = lon - 0.0065;
        double y = lat - 0.006;
        // In polar form around the shifted point, removes Baidu's small distance and angle
        // perturbations, which depend on the position.
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        double gcjLon = z * Math.cos(theta);
        double gcjLat = z * Math.sin(theta);
        // GCJ-02 -> WGS-84
        if (outOfChina(gcjLat, gcjLon)) {
            // Outside this box GCJ-02 applies no offset, so the point is returned as WGS-84
            // unchanged.
            return new double[]{gcjLat, gcjLon};
        }
        // The offsets are computed from the point's position relative to the reference point at
        // longitude 105, latitude 35.
        double dLat = transformLat(gcjLon - 105.0, gcjLat - 35.0);
        double dLon = transformLon(gcjLon - 105.0, gcjLat - 35.0);
        double radLat = gcjLat / 180.0 * PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Converts the latitude offset to degrees using the meridian radius of curvature of the
        // ellipsoid, A(1-EE)/(1-EE sin²φ)^1.5.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
        // Converts the longitude offset to degrees using the radius of the parallel, A/sqrt(1-EE
        // sin²φ) · cos φ.
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
        return new double[]{gcjLat - dLat, gcjLon - dLon};
    }

    private static boolean outOfChina(double lat, double lon) {
        // The box, in degrees, that decides whether the GCJ-02 offset applies at all.
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }
}
