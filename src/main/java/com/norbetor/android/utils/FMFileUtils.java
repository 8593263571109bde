/*
 * Holds the map file suffix and recovers a map ID from a file name, the reverse of
 * FMMapDataManager's path.
 */
package com.norbetor.android.utils;

import java.io.File;

/**
 * 地图文件工具
 */
public class FMFileUtils {

    /**
     * 地图文件的扩展名
     */
    public static final String FMAP_SUFFIX = ".fmap";

    FMFileUtils() {
    }

    /**
     * 从地图文件路径获取地图ID，地图文件以地图ID命名，如 ".../xckjy-001.fmap" 得到 "xckjy-001"。
     *
     * @param mapPath 地图文件路径
     * @return 地图ID
     */
    public static String getFMapId(String mapPath) {
        String name = new File(mapPath).getName();
        // Matching is case-sensitive, and a name without the suffix is returned whole.
        if (name.endsWith(FMAP_SUFFIX)) {
            name = name.substring(0, name.length() - FMAP_SUFFIX.length());
        }
        return name;
    }
}
