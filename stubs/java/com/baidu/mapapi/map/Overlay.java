// Stand-in for the Baidu map SDK's Overlay: something drawn on a BaiduMap until removed.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {

	BaiduMap map;
	Bundle extraInfo;

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	/** Takes this overlay off its map; does nothing when it is no longer on one. */
	public void remove() {
		if (map != null) {
			map.removeOverlay(this);
		}
	}
}
