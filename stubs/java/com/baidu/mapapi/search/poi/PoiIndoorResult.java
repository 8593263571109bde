// Stand-in for the Baidu search SDK's PoiIndoorResult (type only; the stand-in sends none).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
