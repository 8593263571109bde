/*
 * Tests two TransUtils helpers: BDXY2WGS, which maps a Baidu BD-09 point to WGS-84 and returns
 * latitude then longitude, and getRoundMoney, which must round a yuan amount half up to two
 * decimals, giving exact doubles for cases that binary floating point would otherwise round the
 * wrong way.
 */
package com.rennevel.smarkparking.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TransUtilsTest {

    @Test
    public void bdxy2wgsConvertsBaiduToGpsAsLatLon() {
        // Tiananmen in Baidu BD-09 (39.915, 116.404); the WGS-84 point lies about 0.0077 south
        // and 0.0126 west of it.
        double[] wgs = TransUtils.BDXY2WGS(39.915, 116.404);
        // A tolerance of 1e-4 degrees, roughly ten metres, allows for the conversion being
        // approximate.
        assertEquals(39.90725, wgs[0], 1e-4);
        assertEquals(116.39138, wgs[1], 1e-4);
    }

    @Test
    public void getRoundMoneyRoundsHalfUpToTheFen() {
        // A delta of 0 asks for the exact double the literal 12.35 gives.
        assertEquals(12.35, TransUtils.getRoundMoney(12.345), 0);
        // 1.005 has no exact double and is stored just below it, so a plain
        // multiply-by-100-and-round gives 1.0; the helper must still give 1.01.
        assertEquals(1.01, TransUtils.getRoundMoney(1.005), 0);
        // 0.1 + 0.2 is 0.30000000000000004 as a double and must come back as exactly 0.3.
        assertEquals(0.3, TransUtils.getRoundMoney(0.1 + 0.2), 0);
        assertEquals(12.5, TransUtils.getRoundMoney(12.5), 0);
        // 12.499999999 rounds to 12.5, and the int cast truncates, so this only gives 1250 if the
        // product is at least 1250 and not 1249.99….
        assertEquals(1250, (int) (TransUtils.getRoundMoney(12.499999999) * 100));
    }
}
