/*
 * Keeps the indoor map id and theme id as mutable statics. It builds the default theme file's path
 * under the map SDK's cache directory, and uses the app's files directory when the SDK reports
 * none.
 */
package com.rennevel.smarkparking.tools;

import android.content.Context;

import com.norbetor.android.FMMapSDK;

import java.io.File;

/**
 * 室内地图当前使用的地图 id、主题 id，以及默认主题文件的路径
 */
public class FengFileUtils {

    /** 当前地图 id */
    public static String DEFAULT_MAP_ID = "xckjy-001";
    /** 当前主题 id，"" 表示使用默认主题文件 */
    public static String DEFAULT_THEME_ID = "";

    /**
     * 默认主题（FMMapSDK.DEFAULT_THEME）在地图缓存目录中的路径
     */
    public static String getDefaultThemePath(Context context) {
        String dir = FMMapSDK.getCacheDirectory();
        if (dir == null) {
            dir = context.getFilesDir().getAbsolutePath() + File.separator;
        }
        return dir + "theme" + File.separator + FMMapSDK.DEFAULT_THEME;
    }
}
