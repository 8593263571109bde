/*
 * Stand-in for the indoor-map SDK renderer (com.norbetor.android.map), whose real engine is native.
 * Passed to OnFMMapInitListener.onUpgrade; this stand-in never offers an upgrade.
 */
package com.norbetor.android.map;

public class FMMapUpgradeInfo {
}
