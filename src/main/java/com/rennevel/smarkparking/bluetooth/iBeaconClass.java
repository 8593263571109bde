/*
 * Parses a BLE advertisement into an iBeacon record. It walks the record's length-prefixed AD
 * structures until it finds a manufacturer-specific one carrying the 0x02 0x15 prefix, then reads
 * UUID, major and minor from fixed offsets after that prefix. The nested iBeacon holds the parsed
 * values plus the caller's RSSI and device, and copy2 duplicates one field by field.
 */
package com.rennevel.smarkparking.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * iBeacon 广播解析
 */
public class iBeaconClass {

    public static class iBeacon {
        public String name;
        public int major;
        public int minor;
        /** 16 字节 UUID，格式 xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx（小写） */
        public String proximityUuid;
        public int rssi;
        public BluetoothDevice device;
    }

    /**
     * 从扫描记录中解析 iBeacon：厂商数据（AD 类型 0xFF）中公司 ID 之后为 0x02 0x15，
     * 接着是 16 字节 UUID、2 字节 major、2 字节 minor（高位在前）和 1 字节发射功率。
     *
     * @return 不是 iBeacon 广播时返回 null
     */
    public static iBeacon fromScanData(BluetoothDevice device, int rssi, byte[] scanData) {
        if (scanData == null) {
            return null;
        }
        int pos = 0;
        while (pos < scanData.length) {
            // Each AD structure is one length byte followed by that many bytes (type plus
            // payload); a zero length marks trailing padding, so the walk stops there.
            int len = scanData[pos] & 0xff;
            if (len == 0) {
                break;
            }
            int type = pos + 1;
            // end is the index just past this structure: pos 0 with len 26 gives type index 1 and
            // end 27. A structure whose end runs past the array stops the parse instead of being
            // read.
            int end = pos + 1 + len;
            if (end > scanData.length) {
                break;
            }
            // type(1) + company(2) + 0x02 0x15 + uuid(16) + major(2) + minor(2) + tx power(1)
            if ((scanData[type] & 0xff) == 0xff && len >= 26
                    && (scanData[type + 3] & 0xff) == 0x02 && (scanData[type + 4] & 0xff) == 0x15) {
                // With type at 1, the UUID fills 6..21, major 22..23, minor 24..25 and the power
                // byte sits at 26, the last byte before end; len >= 26 keeps all of them inside
                // the structure.
                int uuidStart = type + 5;
                iBeacon beacon = new iBeacon();
                beacon.proximityUuid = formatUuid(scanData, uuidStart);
                // Big-endian: bytes 0x01 0x02 give 258; masking with 0xff stops bytes above 0x7f
                // from sign-extending.
                beacon.major = ((scanData[uuidStart + 16] & 0xff) << 8) | (scanData[uuidStart + 17] & 0xff);
                beacon.minor = ((scanData[uuidStart + 18] & 0xff) << 8) | (scanData[uuidStart + 19] & 0xff);
                beacon.rssi = rssi;
                beacon.device = device;
                beacon.name = device != null ? device.getName() : null;
                return beacon;
            }
            pos = end;
        }
        return null;
    }

    /**
     * Writes 16 bytes as lowercase two-digit hex and puts a dash before bytes 4, 6, 8 and 10,
     * giving the 8-4-4-4-12 grouping; start + 15 must lie inside data.
     */
    private static String formatUuid(byte[] data, int start) {
        StringBuilder sb = new StringBuilder(36);
        for (int i = 0; i < 16; i++) {
            if (i == 4 || i == 6 || i == 8 || i == 10) {
                sb.append('-');
            }
            sb.append(String.format("%02x", data[start + i] & 0xff));
        }
        return sb.toString();
    }

    /**
     * 复制一个 iBeacon
     */
    public static iBeacon copy2(iBeacon beacon) {
        // Shallow copy: the device reference is shared with the source, and a null beacon throws
        // NullPointerException.
        iBeacon copy = new iBeacon();
        copy.name = beacon.name;
        copy.major = beacon.major;
        copy.minor = beacon.minor;
        copy.proximityUuid = beacon.proximityUuid;
        copy.rssi = beacon.rssi;
        copy.device = beacon.device;
        return copy;
    }
}
