/*
 * Requests an RSSI read; override the empty onSuccess to receive the value.
 */
package com.mt.sdk.ble.model;

public class ReadRssiAction extends BLEBaseAction {

	public ReadRssiAction(Option option) {
		super(ActionType.READRSSI, option);
	}

	/**
	 * Called with the link's RSSI once the read completes.
	 */
	public void onSuccess(int rssi) {

	}
}
