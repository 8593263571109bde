// Stand-in for the Baidu map SDK's MKOfflineMap (city maps downloaded from the map service):
// there is no map service here, so no city map is held on the device, none is offered for
// download and none starts; the listener is never called.
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOfflineMap {

	public static final int TYPE_DOWNLOAD_UPDATE = 0;
	public static final int TYPE_NEW_OFFLINE = 1;
	public static final int TYPE_VER_UPDATE = 2;

	private MKOfflineMapListener listener;

	public boolean init(MKOfflineMapListener listener) {
		this.listener = listener;
		return true;
	}

	/** Null: no city map is held. */
	public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
		return null;
	}

	/** The number of city maps imported from local storage: none. */
	public int importOfflineData() {
		return 0;
	}

	/** Null: no city map is offered. */
	public ArrayList<MKOLSearchRecord> searchCity(String cityName) {
		return null;
	}

	public boolean start(int cityId) {
		return false;
	}

	public MKOLUpdateElement getUpdateInfo(int cityId) {
		return null;
	}

	public void destroy() {
		listener = null;
	}
}
