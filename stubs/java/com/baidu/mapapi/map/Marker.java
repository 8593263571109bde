// Stand-in for the Baidu map SDK's Marker: an icon at a point, made by BaiduMap.addOverlay.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

	LatLng position;
	BitmapDescriptor icon;
	float anchorX;
	float anchorY;
	int zIndex;
	boolean draggable;

	Marker(MarkerOptions options) {
		position = options.position;
		icon = options.icon;
		anchorX = options.anchorX;
		anchorY = options.anchorY;
		zIndex = options.zIndex;
		draggable = options.draggable;
		extraInfo = options.extraInfo;
	}

	public LatLng getPosition() {
		return position;
	}

	/** The same descriptor instance that was given, so callers may compare with ==. */
	public BitmapDescriptor getIcon() {
		return icon;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
		if (map != null) {
			map.changed();
		}
	}

	/** Draws this marker above the others (and makes it the first hit by a tap). */
	public void setToTop() {
		if (map != null) {
			map.toTop(this);
		}
	}
}
