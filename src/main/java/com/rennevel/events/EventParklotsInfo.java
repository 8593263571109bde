/*
 * Wraps a single ParklotsInfoUtil.ParklotsInfo so it travels as one object; the constructor and
 * setter store the given reference unchanged.
 */
package com.rennevel.events;

import com.rennevel.sdk.datas.ParklotsInfoUtil;

public class EventParklotsInfo {
    ParklotsInfoUtil.ParklotsInfo parklotsInfo;

    public EventParklotsInfo(ParklotsInfoUtil.ParklotsInfo parklotsInfo) {
        this.parklotsInfo = parklotsInfo;
    }

    public ParklotsInfoUtil.ParklotsInfo getParklotsInfo() {
        return parklotsInfo;
    }

    public void setParklotsInfo(ParklotsInfoUtil.ParklotsInfo parklotsInfo) {
        this.parklotsInfo = parklotsInfo;
    }
}
