/*
 * Stand-in for the indoor-map SDK renderer (com.norbetor.android.map), whose real engine is native.
 */
package com.norbetor.android.map.event;

import com.norbetor.android.map.FMMapUpgradeInfo;

public interface OnFMMapInitListener {
    /** @param path the local map file */
    void onMapInitSuccess(String path);

    /** @param errorCode one of FMErrorMsg's codes */
    void onMapInitFailure(String path, int errorCode);

    boolean onUpgrade(FMMapUpgradeInfo upgradeInfo);
}
