/*
 * Looks up a GATT service by a fixed UUID, caches its two characteristics, and adds both to the
 * inherited listen list. getCharacts has to succeed before addTolisten runs, because addTolisten
 * passes the cached fields and those stay null until a lookup finds them.
 */
package com.mt.sdk.ble.base;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.mt.sdk.ble.MTBLEManager;

import java.util.UUID;

@TargetApi(18)
public class TIOADBase extends BLEBase {
	public static final String OAD_SERVICE_UUID = "f000ffc0-0451-4000-b000-000000000000";
	public static final String OAD_ImgIdentify_Charact = "f000ffc1-0451-4000-b000-000000000000";
	public static final String OAD_Block_Charact = "f000ffc2-0451-4000-b000-000000000000";

	private BluetoothGattCharacteristic mCharIdentify, mCharBlock;
	public TIOADBase(Context context,
			MTBLEManager manager) {
		super(context,manager);
	}

	/**
	 * Returns false if the service is absent or if either characteristic is missing. On a partial
	 * miss, one field may already hold a characteristic while the other is null.
	 */
	private boolean getCharacts() {
		BluetoothGattService service = getService(OAD_SERVICE_UUID);
		if (service == null) {
			return false;
		}
		mCharIdentify = service.getCharacteristic(UUID
				.fromString(OAD_ImgIdentify_Charact));
		mCharBlock = service.getCharacteristic(UUID
				.fromString(OAD_Block_Charact));
		if ((mCharIdentify == null) || (mCharBlock == null)) {
			return false;
		}
		return true;
	}
	
	/**
	 * Assumes getCharacts has already filled both fields, since it passes them on without a null
	 * check.
	 */
	private void addTolisten(){
		addListCharact(mCharIdentify);
		addListCharact(mCharBlock);
	}
}
