/*
 * Holds the image and display settings for a start or end marker, which FMNavigation applies when
 * a marker is created, first shown or restyled. By default the marker is a 64 by 64 billboard,
 * anchored at its bottom centre and offset above the model. Width, height, bitmap, anchor, render
 * mode and custom height offset are read by FMNavigation; the offset mode is only stored and
 * returned here.
 */
package com.norbetor.android.analysis.navi;

import android.graphics.Bitmap;

import com.norbetor.android.map.marker.FMImageMarker;

/**
 * 点标注选项设置类
 */
public class FMPointOption {
    private Bitmap bitmap;
    private FMImageMarker.FMImageMarkerOffsetMode offsetMode = FMImageMarker.FMImageMarkerOffsetMode.FMNODE_MODEL_ABOVE;
    private FMImageMarker.FMImageMarkerRenderMode renderMode = FMImageMarker.FMImageMarkerRenderMode.BILLBOARD;
    private FMImageMarker.FMImageMarkerAnchorMode anchorMode = FMImageMarker.FMImageMarkerAnchorMode.BOTTTOM_CENTER;
    /**
     * -1 while the offset mode is the default above-model mode; setCustomOffsetHeight sets this
     * value and the custom mode together.
     */
    private float customHeightOffset = -1;
    private int width = 64;
    private int height = 64;

    /**
     * 获取标注渲染模式，默认为公告牌模式
     */
    public FMImageMarker.FMImageMarkerRenderMode getRenderMode() {
        return renderMode;
    }

    /**
     * 设置标注渲染模式
     */
    public void setRenderMode(FMImageMarker.FMImageMarkerRenderMode renderMode) {
        this.renderMode = renderMode;
    }

    /**
     * 获取标注锚点位置，默认为底部居中模式
     */
    public FMImageMarker.FMImageMarkerAnchorMode getAnchorMode() {
        return anchorMode;
    }

    /**
     * 设置标注锚点位置
     */
    public void setAnchorMode(FMImageMarker.FMImageMarkerAnchorMode anchorMode) {
        this.anchorMode = anchorMode;
    }

    /**
     * 获取标注宽度
     */
    public int getWidth() {
        return width;
    }

    /**
     * 设置标注宽度
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * 获取标注高度
     */
    public int getHeight() {
        return height;
    }

    /**
     * 设置标注高度
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * 获取标注的图片
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * 设置标注的图片Bitmap
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * 设置标注自定义偏移高度，同时将偏移模式设为 FMNODE_CUSTOM_HEIGHT
     */
    public void setCustomOffsetHeight(float height) {
        // Setting the height also switches the mode, whereas setFMImageMarkerOffsetMode alone
        // leaves the stored height unchanged.
        this.offsetMode = FMImageMarker.FMImageMarkerOffsetMode.FMNODE_CUSTOM_HEIGHT;
        this.customHeightOffset = height;
    }

    /**
     * 设置标注偏移模式
     */
    public void setFMImageMarkerOffsetMode(FMImageMarker.FMImageMarkerOffsetMode offsetMode) {
        this.offsetMode = offsetMode;
    }

    /**
     * 获取标注自定义偏移高度
     */
    public float getCustomHeightOffset() {
        return customHeightOffset;
    }

    /**
     * 获取标注偏移模式
     */
    public FMImageMarker.FMImageMarkerOffsetMode getFMImageMarkerOffsetMode() {
        return offsetMode;
    }
}
