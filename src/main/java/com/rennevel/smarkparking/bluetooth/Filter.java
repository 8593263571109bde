/*
 * Collects beacon readings per proximity UUID and smooths each UUID's RSSI series with a sliding
 * median. updateSample adds one reading, and doFilter returns, for each smoothed value, a copy of
 * that UUID's first reading carrying the value. clear discards all samples.
 */
package com.rennevel.smarkparking.bluetooth;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Filter {

    /**
     * Keyed by proximityUuid, so readings with the same UUID but a different major or minor share
     * one list.
     */
    Map<String/** 蓝牙唯一标志 */, ArrayList<iBeaconClass.iBeacon>> samples;

    /*
     * 加入一次新的测量值
     * @param beacon 测量值
     */
    public void updateSample(iBeaconClass.iBeacon beacon) {
        if (null == samples) {
            // Created lazily, and created again after clear sets the map to null.
            samples = new HashMap<>();
        }

        if (beacon == null)
            return;

        // doFilter Sample集合
        if (null == samples.get(beacon.proximityUuid)) {
            samples.put(beacon.proximityUuid, new ArrayList<iBeaconClass.iBeacon>());
        }
        // doFilter beacon数据
        samples.get(beacon.proximityUuid).add(beacon);

    }

    /*
     * 进行数据处理
     * @return 平滑过后的数据
     */
    public List<iBeaconClass.iBeacon> doFilter() {
        // samples must be non-null here, meaning updateSample has run since the last clear.
        Iterator<Map.Entry<String, ArrayList<iBeaconClass.iBeacon>>> it = samples.entrySet().iterator();
        // 平滑过后的数据
        List<iBeaconClass.iBeacon> rst = new ArrayList<iBeaconClass.iBeacon>();
        while (it.hasNext()) {
            // 取出此次测量sample ArrayList
            ArrayList<iBeaconClass.iBeacon> l = it.next().getValue();
            //beacon不变的东西
            iBeaconClass.iBeacon temp = l.get(0);

            // 取出rssi数据用于处理
            List<Integer> rssis = new ArrayList<Integer>();
            for (int i = 0; i < l.size(); i++) {
                rssis.add(l.get(i).rssi);
            }

            // 取出平滑完的数据
            List<Integer> res = new ArrayList<Integer>();
            // sample样本中数据小于5个则不用进行平滑
            if (rssis.size() <= 4) {
                res = rssis;
            } else {
                // Each window holds the four values from j-2 to j+1, and the element at index 2 of
                // the sorted window, the upper middle, is kept, so n readings give n-4 values.
                // Example: [-60,-70,-65,-80,-62] gives one window [-60,-70,-65,-80], sorted
                // [-80,-70,-65,-60], result -65.
                for (int j = 2; j < l.size() - 2; j++) {
                    // sub是分区后的数据，包含当前数据
                    List<Integer> sub = new ArrayList<Integer>(rssis.subList(j - 2, j + 2));
                    // 进行排序
                    Collections.sort(sub);
                    // 获取中位数put进res
                    res.add(sub.get(sub.size() / 2));

                }
            }

            // 选取res中值
            for (Integer k : res) {
                double rssi_amp = k.intValue();
                // There is one output beacon per smoothed value, so a UUID with 6 readings yields
                // 2 entries.
                iBeaconClass.iBeacon copy = iBeaconClass.copy2(temp);
                copy.rssi = (int) rssi_amp;
                rst.add(copy);
            }
        }
        return rst;
    }

    /*
     * 清除sample里面的数据
     */
    public void clear() {
        if (null != samples) {
            samples.clear();
        }
        // With the map nulled, the next updateSample builds a fresh one.
        samples = null;
    }


}
