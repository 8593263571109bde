/*
 * Carries the descriptor to read under ActionType.READDESCRIPTOR; it stores only that descriptor
 * and adds no callback.
 */
package com.mt.sdk.ble.model;

import android.bluetooth.BluetoothGattDescriptor;

public class ReadDescriptorAction extends BLEBaseAction {

	private BluetoothGattDescriptor descriptor;

	public ReadDescriptorAction(BluetoothGattDescriptor descriptor, Option option) {
		super(ActionType.READDESCRIPTOR, option);
		this.descriptor = descriptor;
	}

	public BluetoothGattDescriptor getDescriptor() {
		return descriptor;
	}
}
