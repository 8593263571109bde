// Stand-in for the Baidu map SDK's MapPoi: a labelled point of the base map. The stand-in map
// has no base-map labels, so none is ever tapped; the type is here for the listeners.
package com.baidu.mapapi.map;

public class MapPoi {

	private MapPoi() {
	}
}
