/*
 * Decodes a drawable resource into a bitmap and wraps it in an indoor-map image marker at the
 * given coordinate; every call decodes a new bitmap.
 */
package com.rennevel.smarkparking.tools;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.marker.FMImageMarker;

/**
 * 室内地图标注的构建
 */
public class ViewHelper {

    /**
     * 用图片资源在指定坐标上建一个图片标注
     */
    public static FMImageMarker buildImageMarker(Resources resources, FMMapCoord coord, int resId) {
        // decodeResource returns null for a resource it cannot decode as a bitmap, and that null
        // is passed to the marker unchanged.
        Bitmap bitmap = BitmapFactory.decodeResource(resources, resId);
        return new FMImageMarker(coord, bitmap);
    }
}
