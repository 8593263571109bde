// Stand-in for the Baidu map SDK's BaiduMapOptions: settings for a MapView built in code.
package com.baidu.mapapi.map;

public class BaiduMapOptions {

	boolean scaleControlEnabled = true;
	boolean zoomControlsEnabled = true;
	boolean compassEnabled = true;
	int mapType = BaiduMap.MAP_TYPE_NORMAL;
	MapStatus mapStatus;

	public BaiduMapOptions scaleControlEnabled(boolean enabled) {
		this.scaleControlEnabled = enabled;
		return this;
	}

	public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
		this.zoomControlsEnabled = enabled;
		return this;
	}

	public BaiduMapOptions compassEnabled(boolean enabled) {
		this.compassEnabled = enabled;
		return this;
	}

	public BaiduMapOptions mapType(int mapType) {
		this.mapType = mapType;
		return this;
	}

	/** The first status; a part it leaves unset keeps the map's default. */
	public BaiduMapOptions mapStatus(MapStatus mapStatus) {
		this.mapStatus = mapStatus;
		return this;
	}
}
