// Part of the Baidu map SDK stand-in (not in the SDK itself): the public conversion formulas
// between WGS-84 (GPS), GCJ-02 and BD-09, shared by CoordinateConverter, LocationClient and the
// search stand-ins. The same formulas as TransUtils.BDXY2WGS in the app.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public final class CoordMath {

	private static final double PI = Math.PI;
	private static final double X_PI = Math.PI * 3000.0 / 180.0;
	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;

	private CoordMath() {
	}

	public static LatLng wgs84ToGcj02(LatLng p) {
		if (outOfChina(p.latitude, p.longitude)) {
			return new LatLng(p.latitude, p.longitude);
		}
		double[] d = delta(p.latitude, p.longitude);
		return new LatLng(p.latitude + d[0], p.longitude + d[1]);
	}

	/** Inverse of wgs84ToGcj02 by a few fixed-point steps (error well under a centimetre). */
	public static LatLng gcj02ToWgs84(LatLng p) {
		if (outOfChina(p.latitude, p.longitude)) {
			return new LatLng(p.latitude, p.longitude);
		}
		double lat = p.latitude;
		double lon = p.longitude;
		for (int i = 0; i < 5; i++) {
			double[] d = delta(lat, lon);
			lat = p.latitude - d[0];
			lon = p.longitude - d[1];
		}
		return new LatLng(lat, lon);
	}

	public static LatLng gcj02ToBd09(LatLng p) {
		double x = p.longitude;
		double y = p.latitude;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
		return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
	}

	public static LatLng bd09ToGcj02(LatLng p) {
		double x = p.longitude - 0.0065;
		double y = p.latitude - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
		return new LatLng(z * Math.sin(theta), z * Math.cos(theta));
	}

	public static LatLng wgs84ToBd09(LatLng p) {
		return gcj02ToBd09(wgs84ToGcj02(p));
	}

	public static LatLng bd09ToWgs84(LatLng p) {
		return gcj02ToWgs84(bd09ToGcj02(p));
	}

	/** Converts a WGS-84 point into the coordinate type a caller asked for by name. */
	public static LatLng fromWgs84(LatLng p, String coorType) {
		if ("bd09ll".equalsIgnoreCase(coorType) || "bd09".equalsIgnoreCase(coorType)) {
			return wgs84ToBd09(p);
		}
		if ("wgs84".equalsIgnoreCase(coorType)) {
			return p;
		}
		return wgs84ToGcj02(p);
	}

	private static double[] delta(double lat, double lon) {
		double dLat = transformLat(lon - 105.0, lat - 35.0);
		double dLon = transformLon(lon - 105.0, lat - 35.0);
		double radLat = lat / 180.0 * PI;
		double magic = Math.sin(radLat);
		magic = 1 - EE * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
		dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
		return new double[]{dLat, dLon};
	}

	private static boolean outOfChina(double lat, double lon) {
		return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLon(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
		return ret;
	}
}
