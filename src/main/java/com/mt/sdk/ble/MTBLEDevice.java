/*
 * Keeps the device and RSSI from one scan result. Nothing here changes them after construction, so
 * currentRssi and avgRssi start equal and stay equal.
 */
package com.mt.sdk.ble;

import android.bluetooth.BluetoothDevice;

/**
 * One device seen by a scan: the device and its RSSI.
 */
public class MTBLEDevice {

	private BluetoothDevice device;
	private int currentRssi;
	private int avgRssi;
	/**
	 * 0: no password deployed, 1: password deployed. Where the advert carries this flag is not
	 * known here, so a scanned device reads 0.
	 */
	private int setlev = 0;

	public MTBLEDevice(BluetoothDevice device, byte[] scanRecord, int rssi) {
		this.device = device;
		this.currentRssi = rssi;
		// Each scan result makes a new device, so the average is over this one reading.
		this.avgRssi = rssi;
	}

	public BluetoothDevice getDevice() {
		return device;
	}

	public int getCurrentRssi() {
		return currentRssi;
	}

	public int getAvgRssi() {
		return avgRssi;
	}

	public int getSetlev() {
		return setlev;
	}
}
