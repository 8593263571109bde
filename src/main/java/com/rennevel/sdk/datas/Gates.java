/*
 * Plain holders for a gate-location response: resp lists named gates, each with a location type
 * and a lon/lat coordinate pair, while num is kept as text.
 */
package com.rennevel.sdk.datas;

import java.util.List;

public class Gates {
	public List<GateLocation> resp;
	public String num;
	
	public static class GateLocation{
		public String name;
		public Location loc;
	}
	
	public static class Location{
		public String locType;
		public Coordinate coordinates;
	}

	public static class Coordinate{
		public Double lon;	 //经度
	    public  Double lat; //纬度
	}
}
