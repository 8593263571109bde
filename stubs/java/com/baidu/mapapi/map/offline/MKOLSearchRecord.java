// Stand-in for the Baidu map SDK's MKOLSearchRecord: a city map offered for download.
package com.baidu.mapapi.map.offline;

public class MKOLSearchRecord {

	public int cityID;
	/** Size in bytes. */
	public int size;
}
