// Stand-in for the Baidu location SDK's LocationClient (the device's GPS and network location):
// each start() reports one fix, on the main thread, to the registered listeners; stop() drops a
// fix not yet delivered. The device's place comes from Places.devicePlace() (the system property
// "stub.location", "latitude,longitude" in WGS-84, by default 22.5431,114.0579 in Shenzhen); the
// fix is given in the option's coordinate type, with the city and province of the nearest place
// in com/baidu/mapapi/search/core/places.txt when the option asks for the address.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.utils.CoordMath;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static final float RADIUS = 30f;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final List<BDAbstractLocationListener> abstractListeners = new ArrayList<BDAbstractLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = currentFix();
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
			for (BDAbstractLocationListener l : new ArrayList<BDAbstractLocationListener>(abstractListeners)) {
				l.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void registerLocationListener(BDAbstractLocationListener listener) {
		if (listener != null && !abstractListeners.contains(listener)) {
			abstractListeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			this.option = option;
		}
	}

	/** Does nothing while a fix from an earlier start() is still to come. */
	public void start() {
		if (started) {
			return;
		}
		// Only one fix follows each start(), whatever the option's scanSpan says; the Baidu SDK
		// keeps sending fixes every scanSpan milliseconds when it is 1000 or more.
		started = true;
		handler.post(deliver);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(deliver);
	}

	private BDLocation currentFix() {
		LatLng wgs = Places.devicePlace();
		LatLng p = CoordMath.fromWgs84(wgs, option.coorType);
		String city = null;
		String province = null;
		if (option.isNeedAddress || "all".equals(option.addrType)) {
			Places.Place place = Places.nearest(wgs);
			if (place != null) {
				city = place.city;
				province = place.province;
			}
		}
		// Accuracy is always 30 m here, where the SDK reports each fix's own radius.
		return new BDLocation(p.latitude, p.longitude, RADIUS, city, province);
	}
}
