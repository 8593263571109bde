// Stand-in for the Baidu map SDK's MyLocationConfiguration: how the location layer is shown.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

	/**
	 * Only FOLLOWING exists here; the SDK also has NORMAL and COMPASS.
	 */
	public enum LocationMode {
		/** The map centre follows each new location. */
		FOLLOWING
	}

	final LocationMode locationMode;
	final boolean enableDirection;
	final BitmapDescriptor customMarker;

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
		this.locationMode = mode;
		this.enableDirection = enableDirection;
		this.customMarker = customMarker;
	}
}
