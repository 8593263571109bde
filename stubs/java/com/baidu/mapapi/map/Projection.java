// Stand-in for the Baidu map SDK's Projection: turns view pixels into map points around the
// map's centre, at 256 pixels per 360 degrees of longitude at zoom 0 (doubling per level), the
// latitude scale narrowed by the cosine of the centre's latitude.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {

	private final BaiduMap map;

	Projection(BaiduMap map) {
		this.map = map;
	}

	/** A point of the map view (pixels from its top-left corner) as a BD-09 point. */
	public LatLng fromScreenLocation(Point point) {
		MapStatus status = map.getMapStatus();
		double perPixel = degreesPerPixel(status.zoom);
		double dx = point.x - map.viewWidth() / 2.0;
		double dy = point.y - map.viewHeight() / 2.0;
		double lon = status.target.longitude + dx * perPixel;
		double lat = status.target.latitude - dy * perPixel * Math.cos(Math.toRadians(status.target.latitude));
		return new LatLng(lat, lon);
	}

	/**
	 * Package-private here, unlike the SDK's public toScreenLocation.
	 */
	Point toScreenLocation(LatLng latLng) {
		MapStatus status = map.getMapStatus();
		double perPixel = degreesPerPixel(status.zoom);
		double x = map.viewWidth() / 2.0 + (latLng.longitude - status.target.longitude) / perPixel;
		double y = map.viewHeight() / 2.0
				- (latLng.latitude - status.target.latitude) / (perPixel * Math.cos(Math.toRadians(status.target.latitude)));
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	private static double degreesPerPixel(float zoom) {
		return 360.0 / (256.0 * Math.pow(2, zoom));
	}
}
