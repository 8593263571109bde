/*
 * Extends parklotsBase with further public fields; ndock, uudock and cdock start at -1 while rdock
 * starts at 0.
 */
package com.rennevel.sdk.datas;

public class ParklotsInfoBrief extends parklotsBase {

    public String chargeDes;
    public double latitude;
    public double longtitude;
    public int ndock = -1;
    public int uudock = -1;
    public int cdock = -1;
    public int rdock;
    public String rank;
}
