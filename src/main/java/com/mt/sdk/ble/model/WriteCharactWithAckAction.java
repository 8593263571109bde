/*
 * A write action that sends a payload on one characteristic and expects replies on another.
 * getPerdatas returns successive chunks of up to perlenght bytes and then null once the payload is
 * used up. onSendDatas and onReciveDatas are empty hooks that subclasses override to see each
 * chunk sent and each reply received.
 */
package com.mt.sdk.ble.model;

import android.bluetooth.BluetoothGattCharacteristic;

import com.mt.sdk.tools.MTTools;

public class WriteCharactWithAckAction extends BLEBaseAction {

	/**
	 * There is no reset, so the payload can be walked through only once per action.
	 */
	private int point = 0;
	private BluetoothGattCharacteristic sendCharact;
	private BluetoothGattCharacteristic reviceCharact;
	private byte[] datas;

	public WriteCharactWithAckAction(
			BluetoothGattCharacteristic sendCharact,
			BluetoothGattCharacteristic reviceCharact, byte[] datas,
			Option option) {
		super(ActionType.WRITECHACTWITHACK, option);
		this.sendCharact = sendCharact;
		this.reviceCharact = reviceCharact;
		this.datas = datas;
	}

	/**
	 * With perlenght 20 and a 20-byte payload, the first call returns all 20 bytes and sets point
	 * to 20, so the next call returns null. A perlenght of 0 gives empty arrays and never advances
	 * point.
	 */
	public byte[] getPerdatas() {
		if (datas == null) {
			return null;
		}
		if (point < datas.length) {
			byte[] perdatas = null;
			if (option.getPerlenght() + point > datas.length) {
				perdatas = new byte[datas.length - point];
				MTTools.arraycopy(datas, point, perdatas, 0, perdatas.length);
			} else {
				perdatas = new byte[option.getPerlenght()];
				MTTools.arraycopy(datas, point, perdatas, 0, perdatas.length);
			}
			point += perdatas.length;
			return perdatas;
		}
		return null;
	}

	public BluetoothGattCharacteristic getSendCharact() {
		return sendCharact;
	}

	public void setSendCharact(BluetoothGattCharacteristic sendCharact) {
		this.sendCharact = sendCharact;
	}

	public BluetoothGattCharacteristic getReviceCharact() {
		return reviceCharact;
	}

	public void setReviceCharact(
			BluetoothGattCharacteristic reviceCharact) {
		this.reviceCharact = reviceCharact;
	}
	
	public void onSendDatas(byte[] datas){
		
	}
	
	/**
	 * Gets the characteristic the reply arrived on, together with the reply's bytes.
	 */
	public void onReciveDatas(BluetoothGattCharacteristic charact,byte[] datas){
		
	}

}
