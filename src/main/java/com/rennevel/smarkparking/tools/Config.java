/*
 * Holds the screen size in pixels as static fields that ConfigConstants.init fills, and looks up
 * the status bar height from the platform's dimension resource, giving 0 when that resource is
 * missing.
 */
package com.rennevel.smarkparking.tools;

import android.content.Context;

/**
 * 屏幕尺寸等全局配置
 */
public class Config {

    public static int EXACT_SCREEN_WIDTH;
    public static int EXACT_SCREEN_HEIGHT;

    /**
     * 状态栏高度
     */
    public static int getDimensionPixelSize(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
