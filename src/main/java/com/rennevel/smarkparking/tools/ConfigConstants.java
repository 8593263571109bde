/*
 * Copies the current display's width and height in pixels into Config's static fields; until this
 * runs, they read 0.
 */
package com.rennevel.smarkparking.tools;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 启动时初始化 Config 中的屏幕尺寸
 */
public class ConfigConstants {

    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Config.EXACT_SCREEN_WIDTH = dm.widthPixels;
        Config.EXACT_SCREEN_HEIGHT = dm.heightPixels;
    }
}
