/*
 * Carries a descriptor to write under ActionType.WRITEDESCRIPTOR; only the descriptor is stored,
 * and the bytes to write travel inside it.
 */
package com.mt.sdk.ble.model;

import android.bluetooth.BluetoothGattDescriptor;

public class WriteDescriptorAction extends BLEBaseAction {

	private BluetoothGattDescriptor descriptor;

	/**
	 * The value to write is set on the descriptor beforehand.
	 */
	public WriteDescriptorAction(BluetoothGattDescriptor descriptor, Option option) {
		super(ActionType.WRITEDESCRIPTOR, option);
		this.descriptor = descriptor;
	}

	public BluetoothGattDescriptor getDescriptor() {
		return descriptor;
	}
}
