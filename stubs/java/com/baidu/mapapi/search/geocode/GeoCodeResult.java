// Stand-in for the Baidu search SDK's GeoCodeResult (address to point; the stand-in GeoCoder
// never sends one, as the app asks only for reverse geocoding).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

	private LatLng location;

	public LatLng getLocation() {
		return location;
	}
}
