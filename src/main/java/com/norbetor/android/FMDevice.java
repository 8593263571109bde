/*
 * Static holder of the screen's DisplayMetrics; both getters throw NullPointerException until
 * sDisplayMetrics has been assigned.
 */
package com.norbetor.android;

import android.util.DisplayMetrics;

/**
 * 设备屏幕信息
 */
public class FMDevice {

    /**
     * Set once by FMMapSDK.init from the default display; the getters read it.
     */
    public static DisplayMetrics sDisplayMetrics;

    FMDevice() {
    }

    /**
     * 屏幕宽度（像素）
     */
    public static int getDeviceWidth() {
        return sDisplayMetrics.widthPixels;
    }

    /**
     * 屏幕高度（像素）
     */
    public static int getDeviceHeight() {
        return sDisplayMetrics.heightPixels;
    }
}
