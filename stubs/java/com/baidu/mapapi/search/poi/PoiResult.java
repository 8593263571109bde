// Stand-in for the Baidu search SDK's PoiResult: the places a city search found.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {

	private List<PoiInfo> allPoi;

	PoiResult(ERRORNO error, List<PoiInfo> allPoi) {
		this.error = error;
		this.allPoi = allPoi;
	}

	/** Null when nothing was found. */
	public List<PoiInfo> getAllPoi() {
		return allPoi;
	}
}
