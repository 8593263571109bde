// Stand-in for the Baidu location SDK's BDAbstractLocationListener (the newer listener type).
package com.baidu.location;

public abstract class BDAbstractLocationListener {

	public abstract void onReceiveLocation(BDLocation location);
}
