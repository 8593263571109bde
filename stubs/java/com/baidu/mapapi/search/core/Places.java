// Part of the Baidu search SDK stand-in (not in the SDK itself): the few places that GeoCoder,
// PoiSearch and LocationClient answer from, read once from places.txt beside this class, and the
// device's place that LocationClient reports and MapView first shows.
// Each line is name|address|city|province|latitude|longitude, the position in WGS-84.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Places {

	/** System property holding the device's place as "latitude,longitude" in WGS-84. */
	public static final String LOCATION_PROPERTY = "stub.location";
	private static final double DEFAULT_LATITUDE = 22.5431;
	private static final double DEFAULT_LONGITUDE = 114.0579;

	/** A reverse geocode or a location fix farther than this from every place finds none. */
	public static final double NEAR_METRES = 20000;

	public static final class Place {
		public final String name;
		public final String address;
		public final String city;
		public final String province;
		/** WGS-84. */
		public final LatLng position;

		Place(String name, String address, String city, String province, LatLng position) {
			this.name = name;
			this.address = address;
			this.city = city;
			this.province = province;
			this.position = position;
		}
	}

	private static List<Place> sPlaces;

	private Places() {
	}

	public static synchronized List<Place> all() {
		if (sPlaces == null) {
			sPlaces = Collections.unmodifiableList(load());
		}
		return sPlaces;
	}

	/** The place nearest to a WGS-84 point within NEAR_METRES, or null. */
	public static Place nearest(LatLng wgs) {
		Place best = null;
		double bestDistance = NEAR_METRES;
		for (Place place : all()) {
			double d = DistanceUtil.getDistance(wgs, place.position);
			if (d <= bestDistance) {
				best = place;
				bestDistance = d;
			}
		}
		return best;
	}

	/**
	 * The device's place in WGS-84, as a GPS receiver gives it: the system property
	 * LOCATION_PROPERTY, or 22.5431,114.0579 (Shenzhen, Futian) when it is unset or unreadable.
	 */
	public static LatLng devicePlace() {
		String value = System.getProperty(LOCATION_PROPERTY);
		if (value != null) {
			String[] parts = value.split(",");
			if (parts.length == 2) {
				try {
					return new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
				} catch (NumberFormatException ignored) {
					// falls back to the default place
				}
			}
		}
		return new LatLng(DEFAULT_LATITUDE, DEFAULT_LONGITUDE);
	}

	private static List<Place> load() {
		List<Place> list = new ArrayList<Place>();
		InputStream in = Places.class.getResourceAsStream("places.txt");
		if (in == null) {
			return list;
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				String[] f = line.split("\\|");
				if (f.length < 6) {
					continue;
				}
				list.add(new Place(f[0].trim(), f[1].trim(), f[2].trim(), f[3].trim(),
						new LatLng(Double.parseDouble(f[4].trim()), Double.parseDouble(f[5].trim()))));
			}
		} catch (IOException | NumberFormatException e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException ignored) {
			}
		}
		return list;
	}
}
