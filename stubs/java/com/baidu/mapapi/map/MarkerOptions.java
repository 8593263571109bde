// Stand-in for the Baidu map SDK's MarkerOptions: the description BaiduMap.addOverlay turns into
// a Marker.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions {

	public enum MarkerAnimateType {
		none,
		grow
	}

	LatLng position;
	BitmapDescriptor icon;
	float anchorX = 0.5f;
	float anchorY = 1.0f;
	MarkerAnimateType animateType = MarkerAnimateType.none;
	Bundle extraInfo;
	int zIndex;
	boolean draggable;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions anchor(float anchorX, float anchorY) {
		this.anchorX = anchorX;
		this.anchorY = anchorY;
		return this;
	}

	/**
	 * Stored only, so grow plays no animation here; in the SDK the marker grows in as it is added.
	 */
	public MarkerOptions animateType(MarkerAnimateType animateType) {
		this.animateType = animateType;
		return this;
	}

	/** The marker keeps this same Bundle, so later puts into it show in Marker.getExtraInfo(). */
	public MarkerOptions extraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
		return this;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public MarkerOptions zIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}
}
