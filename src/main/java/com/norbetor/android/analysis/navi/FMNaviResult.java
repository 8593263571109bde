/*
 * Pairs a floor id with its ordered points. The list is stored and returned by reference, so edits
 * made through getPointList change this object.
 */
package com.norbetor.android.analysis.navi;

import com.norbetor.android.map.geometry.FMMapCoord;

import java.util.ArrayList;

/**
 * 导航结果中的一段：一个楼层上连续经过的点
 */
public class FMNaviResult {
    private int groupId;
    private ArrayList<FMMapCoord> pointList;

    public FMNaviResult(int groupId, ArrayList<FMMapCoord> pointList) {
        this.groupId = groupId;
        this.pointList = pointList;
    }

    /**
     * 所在楼层id
     */
    public int getGroupId() {
        return groupId;
    }

    /**
     * 经过的点；FMNaviAnalyser 会把起终点插入此列表
     */
    public ArrayList<FMMapCoord> getPointList() {
        return pointList;
    }
}
