// Stand-in for the Baidu search SDK's ReverseGeoCodeResult: the address of a point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

	/**
	 * Only province and city here; the SDK's AddressComponent also has district, street and street
	 * number.
	 */
	public static class AddressComponent {
		public String province;
		public String city;
	}

	private String address;
	private AddressComponent addressDetail;
	private LatLng location;

	ReverseGeoCodeResult(ERRORNO error, String address, AddressComponent addressDetail, LatLng location) {
		this.error = error;
		this.address = address;
		this.addressDetail = addressDetail;
		this.location = location;
	}

	public String getAddress() {
		return address;
	}

	public AddressComponent getAddressDetail() {
		return addressDetail;
	}

	/** The point that was looked up (BD-09). */
	public LatLng getLocation() {
		return location;
	}
}
