// Stand-in for the Baidu search SDK's PoiSearch (an online service): a city search answers, on
// the main thread, with the places of search/core/places.txt whose name or address contains the
// keyword and whose city matches ("深圳" matches "深圳市"; an empty city matches any), positions
// in BD-09; with RESULT_NOT_FOUND when none does or the keyword is empty. One page holds them all.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.CoordMath;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		if (option == null) {
			return false;
		}
		String keyword = option.keyword == null ? "" : option.keyword.trim();
		String city = option.city == null ? "" : option.city.trim();
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		// Any page but 0 finds nothing here, since page 0 holds every match; the SDK splits
		// matches into pages and answers each page.
		if (!keyword.isEmpty() && option.pageNum == 0) {
			for (Places.Place place : Places.all()) {
				boolean cityMatches = city.isEmpty() || place.city.contains(city) || city.contains(place.city);
				if (cityMatches && (place.name.contains(keyword) || place.address.contains(keyword))) {
					PoiInfo info = new PoiInfo();
					info.name = place.name;
					info.address = place.address;
					info.city = place.city;
					info.location = CoordMath.wgs84ToBd09(place.position);
					found.add(info);
				}
			}
		}
		final PoiResult result = found.isEmpty()
				? new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null)
				: new PoiResult(SearchResult.ERRORNO.NO_ERROR, found);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}
}
