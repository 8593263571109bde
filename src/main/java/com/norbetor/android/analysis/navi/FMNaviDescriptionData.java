/*
 * Public mutable fields for one navigation step's text, with no logic; fields that are not set
 * stay zero or null.
 */
package com.norbetor.android.analysis.navi;

import com.norbetor.android.map.geometry.FMMapCoord;

/**
 * 导航文字描述数据：一步的起终点、距离、转向角度和描述
 */
public class FMNaviDescriptionData {
    public int startGroupId;
    public FMMapCoord startCoord;
    public int endGroupId;
    public FMMapCoord endCoord;
    /** 本步距离（米） */
    public double distance;
    /** 进入本步时的转向角度（度），左转为正，右转为负 */
    public float angle;
    public String description;
}
