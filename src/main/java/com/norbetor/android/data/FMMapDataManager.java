/*
 * Builds the local cache path of a map file from its ID.
 */
package com.norbetor.android.data;

import com.norbetor.android.FMMapSDK;
import com.norbetor.android.utils.FMFileUtils;

import java.io.File;

/**
 * 地图数据的本地存储管理
 */
public class FMMapDataManager {

    FMMapDataManager() {
    }

    /**
     * 获取地图文件在本地缓存中的路径：{缓存目录}/map/{mapId}/{mapId}.fmap。
     * FMMap.openMapById 把地图下载到此处，导航分析从此处读取。
     *
     * @param mapId 地图ID
     * @return 地图文件路径
     */
    public static String getFMMapFilePath(String mapId) {
        // No separator is added between the cache directory and "map". For ID abc the tail is
        // map/abc/abc.fmap.
        return FMMapSDK.getCacheDirectory() + "map" + File.separator + mapId + File.separator
                + mapId + FMFileUtils.FMAP_SUFFIX;
    }
}
