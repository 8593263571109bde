// Stand-in for the Baidu location SDK's BDLocation: one location fix.
package com.baidu.location;

/**
 * Fewer getters than the SDK's BDLocation, which also gives getLocType() and the street address.
 */
public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final float radius;
	private final String city;
	private final String province;

	BDLocation(double latitude, double longitude, float radius, String city, String province) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.city = city;
		this.province = province;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy in metres. */
	public float getRadius() {
		return radius;
	}

	/** Null unless the option asked for the address. */
	public String getCity() {
		return city;
	}

	/** Null unless the option asked for the address. */
	public String getProvince() {
		return province;
	}
}
