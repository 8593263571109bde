/*
 * A write action that holds a target characteristic and a payload, and hands the payload out in
 * chunks of option's perlenght bytes, one chunk per getPerdatas call.
 */
package com.mt.sdk.ble.model;

import android.bluetooth.BluetoothGattCharacteristic;

import com.mt.sdk.tools.MTTools;

public class WriteCharactAction extends BLEBaseAction{

	/**
	 * Offset of the next byte not yet handed out; it only grows.
	 */
	private int point=0;
	private BluetoothGattCharacteristic charact;
	private byte[] datas;
	public WriteCharactAction(BluetoothGattCharacteristic charact,byte[] datas,Option option) {
		super(ActionType.WRITECHACT,option);
		this.charact=charact;
		this.datas=datas;
	}
	
	/**
	 * Each call copies the next chunk and advances point; the last chunk is shorter, so 45 bytes
	 * with perlenght 20 gives 20, 20, 5, then null. A null payload gives null straight away.
	 */
	public byte[] getPerdatas(){
		if(datas==null){
			return null;
		}
		if(point < datas.length){
			byte[] perdatas=null; 
			if(option.getPerlenght()+point>datas.length){
				perdatas=new byte[datas.length-point];
				MTTools.arraycopy(datas,point,perdatas,0,perdatas.length);
			}else{
				perdatas=new byte[option.getPerlenght()];
				MTTools.arraycopy(datas,point,perdatas,0,perdatas.length);
			}
			point+=perdatas.length;
			return perdatas;
		}
		return null;
	}

	public BluetoothGattCharacteristic getCharact() {
		return charact;
	}
	public void setCharact(BluetoothGattCharacteristic charact) {
		this.charact = charact;
	}

	public void onSendDatas(byte[] datas){
		
	}
	
}
