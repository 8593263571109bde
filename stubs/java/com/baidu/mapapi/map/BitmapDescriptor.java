// Stand-in for the Baidu map SDK's BitmapDescriptor: a marker image, kept as the resource id or
// the view it was made from. Markers hand back the same instance they were given.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {

	final int resourceId;
	final View view;

	BitmapDescriptor(int resourceId, View view) {
		this.resourceId = resourceId;
		this.view = view;
	}
}
