// Stand-in for the Baidu location SDK's BDLocationListener (the older listener type).
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
