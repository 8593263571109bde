/*
 * Looks up the platform's status_bar_height dimension by name and returns its pixel size, or 0
 * when no such resource id exists.
 */
package com.rennevel.smarkparking.components;

import android.app.Activity;

/**
 * 状态栏相关
 */
public class ViewColor {

    /**
     * 状态栏高度
     */
    public static int getStatusBarHeight(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
