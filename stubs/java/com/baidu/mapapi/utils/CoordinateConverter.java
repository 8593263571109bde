// Stand-in for the Baidu map SDK's CoordinateConverter: converts a GPS (WGS-84) or GCJ-02 point
// into BD-09 with the public formulas in CoordMath.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {

	public enum CoordType {
		/** WGS-84, as a GPS receiver reports it. */
		GPS,
		/** GCJ-02. */
		COMMON
	}

	private CoordType from = CoordType.COMMON;
	private LatLng coord;

	public CoordinateConverter from(CoordType type) {
		this.from = type;
		return this;
	}

	public CoordinateConverter coord(LatLng latLng) {
		this.coord = latLng;
		return this;
	}

	/** Returns the BD-09 point, or null when no point was given. */
	public LatLng convert() {
		if (coord == null) {
			return null;
		}
		return from == CoordType.GPS ? CoordMath.wgs84ToBd09(coord) : CoordMath.gcj02ToBd09(coord);
	}
}
