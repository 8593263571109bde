// Stand-in for the Baidu search SDK's GeoCoder (an online service): a reverse geocode answers,
// on the main thread, with the address and city of the nearest place in
// search/core/places.txt, or with RESULT_NOT_FOUND when none lies within Places.NEAR_METRES.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.CoordMath;

public class GeoCoder {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;
	private boolean destroyed;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/** Returns false when there is no point to look up or the coder was destroyed. */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (destroyed || option == null || option.location == null) {
			return false;
		}
		final LatLng point = option.location;
		Places.Place place = Places.nearest(CoordMath.bd09ToWgs84(point));
		final ReverseGeoCodeResult result;
		if (place == null) {
			result = new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null, point);
		} else {
			ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
			detail.province = place.province;
			detail.city = place.city;
			result = new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, place.address, detail, point);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
		handler.removeCallbacksAndMessages(null);
		listener = null;
	}
}
