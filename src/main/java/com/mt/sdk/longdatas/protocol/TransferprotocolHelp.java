/*
 * Frames outgoing commands and reassembles incoming ones byte by byte. A frame is 0xAA, then the
 * payload with each 0xAA, 0xA5 or 0x55 preceded by 0xA5, then 0x55; packgeDatas builds this and
 * putByte undoes it, handing each payload to the callback. getLRCCheckByte and checkErro form the
 * integrity check, where the check byte makes the payload's byte sum zero modulo 256.
 */
package com.mt.sdk.longdatas.protocol;

import com.mt.sdk.tools.MTTools;

public class TransferprotocolHelp{

	private static final byte MID_BYTE = (byte) 0xa5;
	private static final byte START_BYTE = (byte) 0xaa;
	private static final byte END_BYTE = (byte) 0x55;
	private final static int BUFFER_SIZE = 1024;
	/**
	 * Next write index into recive_buffer; it wraps to 0 after 1024 stored bytes.
	 */
	private int recive_buffer_end = 0;
	private byte [] recive_buffer = new byte[BUFFER_SIZE];
	/**
	 * hasmid means the previous byte was the escape 0xA5, so the next byte is stored as data;
	 * hasstart means a start byte has been seen with no end byte since.
	 */
	private boolean hasmid = false;
	private boolean hasstart = false;

	public interface TransferprotocolHelpCallBack{
		/**获取到数据*/
		public void onGetcmd(byte [] datas);
	}
	private TransferprotocolHelpCallBack callback;
	public void setCallback(TransferprotocolHelpCallBack callback) {
		this.callback = callback;
	}
	
	public void putDatas(byte [] datas){
		System.out.println("进入解码数据->"+MTTools.convertBytearrayToString(datas));
		for (byte data : datas) {
			putByte(data);
		}
	}
	
	/**
	 * Bytes before the first start byte are ignored, and an unescaped start byte discards any
	 * partial frame and begins a new one.
	 */
	public void putByte(byte data){
		if(hasmid){
			//放入数据
            recive_buffer[recive_buffer_end] = data;
            recive_buffer_end = (recive_buffer_end+1)%recive_buffer.length;
            hasmid = false;
		}else{
			if(data == START_BYTE){
				hasstart = true;
				//整理缓存
				recive_buffer_end = 0;
				return;
			}else if(!hasstart){
				return;
			}
			
			if(data == MID_BYTE){
				hasmid = true;
			}else if(data == END_BYTE){
				hasstart = false;
				hasmid = false;
				byte []rets = new byte[recive_buffer_end];
				for (int i = 0; i < rets.length; i++) {
					rets[i] = recive_buffer[i]; 
				}
				if(callback != null){
					callback.onGetcmd(rets);
				}
			}else{
				//放入数据
	            recive_buffer[recive_buffer_end] = data;
	            recive_buffer_end = (recive_buffer_end+1)%recive_buffer.length;
			}
		}
	}
	
	public static byte [] packgeDatas(byte[] data){
		if(data == null || data.length < 1){
			return null;
		}
		int num = 0;
		for (int i = 0; i < data.length; i++) {
			if(START_BYTE == data[i] || MID_BYTE == data[i] || END_BYTE == data[i]){
				num++;
			}
		}
		// Sized as payload plus one per escaped byte plus start and end, e.g. {0x09, 0xF7} becomes
		// AA 09 F7 55.
		byte b_retbuf[] = new byte[data.length+num+2];
		int retdex = 0;
		b_retbuf[retdex++] = START_BYTE;
		for (int i = 0; i < data.length; i++) {
			if(START_BYTE == data[i] || MID_BYTE == data[i] || END_BYTE == data[i]){
				b_retbuf[retdex++] = MID_BYTE;
			}
			b_retbuf[retdex++] = data[i];
		}
		b_retbuf[retdex] = END_BYTE;
		return b_retbuf;
	}
	/**
	 * Sums with byte overflow and negates, e.g. {0x09} gives 0xF7 because 0x09+0xF7 wraps to 0; a
	 * cacLen past the array end is clamped.
	 */
	public static byte getLRCCheckByte(byte [] bytes,int cacLen){
		byte sum = 0;
		if(cacLen > bytes.length){
			cacLen = bytes.length;
		}
		for (int i = 0; i < cacLen; i++) {
			sum += bytes[i];
		}
		return (byte) -sum;
	}

	/** 校验包是否正确 */
	public static boolean checkErro(byte [] data){
		// True when all bytes, check byte included, sum to 0 modulo 256; null gives false and an
		// empty array gives true.
		byte sum = 0;
		if(data == null) return false;
		for(int i = 0; i < data.length; i++){
			sum += data[i];
		}
		if(sum == 0) return true;
		return false;
	}
}
