/*
 * Static helpers for byte and hex conversion, plus logging; the package-private constructor keeps
 * outside packages from instantiating the class.
 */
package com.mt.sdk.tools;

import java.util.Arrays;

/**
 * Byte helpers and logging of the SDK.
 */
public class MTTools {

	MTTools() {
	}

	public static void logout(String msg) {
		// Prints to System.out, not to the Android log.
		System.out.println(msg);
	}

	public static void arraycopy(byte[] src, int srcPos, byte[] dest, int destPos, int length) {
		System.arraycopy(src, srcPos, dest, destPos, length);
	}

	/**
	 * Hex dump with a space between bytes, e.g. {0xAA, 0x01} gives "AA 01".
	 */
	public static String convertBytearrayToString(byte[] datas) {
		if (datas == null) {
			return "null";
		}
		// Three characters per byte covers two hex digits and one separator.
		StringBuilder text = new StringBuilder(datas.length * 3);
		for (int i = 0; i < datas.length; i++) {
			if (i > 0) {
				text.append(' ');
			}
			text.append(convertByteToString(datas[i]));
		}
		return text.toString();
	}

	/**
	 * Hex text to bytes, two digits a byte; dashes are skipped, so a UUID
	 * "E2C56DB5-DFFB-48D2-B060-D0F5A71096E0" gives its 16 bytes.
	 */
	public static byte[] convertStringToByteArray(String text) {
		// With an odd digit count the final digit is dropped by integer division. A pair that is
		// not hex throws NumberFormatException.
		String hex = text.replace("-", "");
		byte[] datas = new byte[hex.length() / 2];
		for (int i = 0; i < datas.length; i++) {
			datas[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return datas;
	}

	/** High byte of a 16-bit value. */
	public static byte converHiUint16(int value) {
		// Bits above 16 are ignored; for example, 0x1234 gives 0x12.
		return (byte) ((value >> 8) & 0xff);
	}

	/** Low byte of a 16-bit value. */
	public static byte converLoUint16(int value) {
		return (byte) (value & 0xff);
	}

	/** The byte as 0..255. */
	public static int convertUint8(byte value) {
		return value & 0xff;
	}

	/** Two bytes as 0..65535, high byte first. */
	public static int convertUint16(byte hi, byte lo) {
		// For example, hi 0x12 and lo 0xF0 give 0x12F0, which is 4848. Masking stops negative
		// bytes from sign-extending.
		return ((hi & 0xff) << 8) | (lo & 0xff);
	}

	/** Two upper-case hex digits, e.g. (byte) 0x0a gives "0A". */
	public static String convertByteToString(byte value) {
		return String.format("%02X", value & 0xff);
	}

	public static boolean bytesEquals(byte[] a, byte[] b) {
		return Arrays.equals(a, b);
	}
}
