/*
 * Plain holder for one step. The generator fills its fields directly and may widen endCoord and
 * distance when it merges straight legs.
 */
package com.norbetor.android.analysis.navi;

import com.norbetor.android.map.geometry.FMMapCoord;

/**
 * 导航文字描述的一步：从起点走到终点
 */
class NaviDescriptionItem {
    int startGroupId;
    FMMapCoord startCoord;
    int endGroupId;
    FMMapCoord endCoord;
    double distance;
    float angle;
    String description;

    String getDescription() {
        return description;
    }
}
