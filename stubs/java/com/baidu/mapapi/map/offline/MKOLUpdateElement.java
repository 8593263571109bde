// Stand-in for the Baidu map SDK's MKOLUpdateElement: a city map held on the device.
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {

	public int cityID;
	public String cityName;
	/** Download progress, 0-100. */
	public int ratio;
}
