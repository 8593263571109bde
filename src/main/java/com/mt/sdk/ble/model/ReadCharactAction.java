/*
 * Describes a read of one characteristic under ActionType.READCHACT. onReadDatas is an empty hook,
 * so a caller that wants the value overrides it in a subclass.
 */
package com.mt.sdk.ble.model;

import android.bluetooth.BluetoothGattCharacteristic;

public class ReadCharactAction extends BLEBaseAction {

	private BluetoothGattCharacteristic charact;

	public ReadCharactAction(BluetoothGattCharacteristic charact, Option option) {
		super(ActionType.READCHACT, option);
		this.charact = charact;
	}

	public BluetoothGattCharacteristic getCharact() {
		return charact;
	}

	/**
	 * Called with a copy of the value once the read completes.
	 */
	public void onReadDatas(BluetoothGattCharacteristic characteristic, byte[] datas) {

	}
}
