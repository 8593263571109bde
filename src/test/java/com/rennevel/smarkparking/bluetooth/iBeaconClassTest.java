/*
 * Checks iBeaconClass's parsing of raw BLE scan records and its beacon copy, using one fixed
 * advert built from int literals. fromScanData gets the record and an RSSI and must return null
 * for anything that is not a complete iBeacon advert, including null and records cut short. copy2
 * is checked for giving a separate object with equal fields.
 */
package com.rennevel.smarkparking.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class iBeaconClassTest {

    private static byte[] bytes(int... values) {
        // Java has no unsigned byte literals, so the values are written as ints and cast; the cast
        // keeps the low eight bits, so 0xFF becomes -1 and 0xC5 becomes -59.
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    /** flags AD, then manufacturer data: 4C 00, 02 15, UUID, major 0x2711, minor 0x00FF, tx power C5 */
    private static final byte[] ADVERT = bytes(
            0x02, 0x01, 0x06,
            0x1A, 0xFF, 0x4C, 0x00, 0x02, 0x15,
            0xFD, 0xA5, 0x06, 0x93, 0xA4, 0xE2, 0x4F, 0xB1, 0xAF, 0xCF, 0xC6, 0xEB, 0x07, 0x64, 0x78, 0x25,
            0x27, 0x11, 0x00, 0xFF, 0xC5,
            0x00, 0x00);

    @Test
    public void fromScanDataReadsUuidMajorMinorAndRssi() {
        // The device argument is null because only the record bytes and the given RSSI feed the
        // parsed fields; the expected values are the ones the advert's comment lists.
        iBeaconClass.iBeacon beacon = iBeaconClass.fromScanData(null, -67, ADVERT);
        assertEquals("fda50693-a4e2-4fb1-afcf-c6eb07647825", beacon.proximityUuid);
        assertEquals(10001, beacon.major);
        assertEquals(255, beacon.minor);
        assertEquals(-67, beacon.rssi);
    }

    @Test
    public void fromScanDataReturnsNullForOtherAdverts() {
        // A null record must give null and not throw.
        assertNull(iBeaconClass.fromScanData(null, -50, null));
        // A well-formed advert whose second AD structure is not manufacturer data, so it is not an
        // iBeacon.
        assertNull(iBeaconClass.fromScanData(null, -50, bytes(0x02, 0x01, 0x06, 0x03, 0x03, 0xAA, 0xFE)));
        // cut short inside the manufacturer data
        byte[] truncated = new byte[20];
        System.arraycopy(ADVERT, 0, truncated, 0, truncated.length);
        assertNull(iBeaconClass.fromScanData(null, -50, truncated));
    }

    @Test
    public void copy2CopiesEveryField() {
        iBeaconClass.iBeacon beacon = iBeaconClass.fromScanData(null, -67, ADVERT);
        iBeaconClass.iBeacon copy = iBeaconClass.copy2(beacon);
        // Changed only on the copy, so the check that the original still reads -67 shows the two
        // do not share state.
        copy.rssi = -80;
        assertNotSame(beacon, copy);
        assertEquals(beacon.proximityUuid, copy.proximityUuid);
        assertEquals(beacon.major, copy.major);
        assertEquals(beacon.minor, copy.minor);
        assertEquals(-67, beacon.rssi);
    }
}
