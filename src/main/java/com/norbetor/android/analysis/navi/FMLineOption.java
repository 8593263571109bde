package com.norbetor.android.analysis.navi;

import android.graphics.Color;

import com.norbetor.android.map.marker.FMLineMarker;

/**
 * 导航线配置一些信息类
 */
public class FMLineOption {

    //定义线宽，默认值为2
    private float lineWidth = 2f;

    //线颜色，默认值为#33cc61
    private int lineFillColor = Color.parseColor("#33cc61");

    //线样
    private FMLineMarker.FMLineType lineType = FMLineMarker.FMLineType.FMLINE_TEXTURE_DEFAULT;

    //立面或平面
    private FMLineMarker.FMLineMode lineMode = FMLineMarker.FMLineMode.FMLINE_PLANE;

    //自定义用于替换导航线默认样式的纹理图片
    private String textureImage = "pic/line_track.png";

    //纹理图片来源：0-sdcard，1-assets，2-res
    private byte textureSource = 1;

    //线条偏移量
    private double lineOffset = 0;

    /**
     * 设置线宽
     *
     * @param lineWidth 线宽
     */
    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    /**
     * 获取线宽
     *
     * @return 返回线宽
     */
    public float getLineWidth() {
        return lineWidth;
    }

    /**
     * 设置导航线的颜色，此处不区分平面和立面，比如 @android.graphics.Color#RED
     *
     * @param lineFillColor int类型
     * @see Color
     */
    public void setLineFillColor(int lineFillColor) {
        // Takes a packed ARGB int such as Color produces; the default is
        // Color.parseColor("#33cc61"). The same color is used for plane and facade lines.
        this.lineFillColor = lineFillColor;
    }

    /**
     * 获取导航线颜色
     * 此处不区分平面和立面
     */
    public int getLineFillColor() {
        return lineFillColor;
    }

    /**
     * 设置线样
     *
     * @param lineType {@link FMLineMarker.FMLineType}
     */
    public void setLineType(FMLineMarker.FMLineType lineType) {
        this.lineType = lineType;
    }

    /**
     * 获取线样式
     */
    public FMLineMarker.FMLineType getLineType() {
        return lineType;
    }

    /**
     * 设置线模式
     *
     * @param lineMode {@link FMLineMarker.FMLineMode}
     */
    public void setLineMode(FMLineMarker.FMLineMode lineMode) {
        this.lineMode = lineMode;
    }

    /**
     * 获取线模式
     *
     * @return 平面 or 立面
     */
    public FMLineMarker.FMLineMode getLineMode() {
        return lineMode;
    }

    /**
     * 设置替换的线纹理图片
     *
     * @param texName :从sdcard路径获取
     */
    public void setTextureImageFromSdcard(String texName) {
        // Each texture setter writes the source code and the name together so they always match: 0
        // is a file path, 1 an assets path, 2 a resource id.
        textureSource = 0;
        textureImage = texName;
    }

    /**
     * 设置替换的线纹理图片
     *
     * @param texName :从assets路径获取
     */
    public void setTextureImageFromAssets(String texName) {
        textureSource = 1;
        textureImage = texName;
    }

    /**
     * 设置替换的线纹理图片
     *
     * @param resId :从res路径获取
     */
    public void setTextureImageFromRes(int resId) {
        textureSource = 2;
        // The resource id is kept as its decimal text, e.g. 42 becomes "42", so all three sources
        // share one String field.
        textureImage = String.valueOf(resId);
    }

    /**
     * 纹理图片，此处不区分平面和立面
     *
     * @return 返回纹理图片
     */
    String getTextureImage() {
        // Package-private so that only navigation code in this package reads the texture settings.
        return textureImage;
    }

    /**
     * 纹理图片的资源类型，此处不区分平面和立面
     *
     * @return 资源类型
     */
    byte getTextureSource() {
        return textureSource;
    }
}
