/*
 * Builds the web driving-directions address for the Baidu map service by joining the eight
 * arguments into its query string.
 */
package com.rennevel.smarkparking.tools;

/**
 * 打开地图导航：手机上没有百度地图客户端时使用的网页版驾车路线地址
 */
public class OpenLocalMapUtil {

    /**
     * 百度网页版驾车路线地址
     *
     * @param originLat  起点纬度
     * @param originLng  起点经度
     * @param originName 起点名称
     * @param destLat    终点纬度
     * @param destLng    终点经度
     * @param destName   终点名称
     * @param region     所在城市
     * @param srcApp     调用方名称
     */
    public static String getWebBaiduMapUri(String originLat, String originLng, String originName,
                                           String destLat, String destLng, String destName,
                                           String region, String srcApp) {
        // Values are inserted exactly as given, latitude before longitude, and a null argument
        // appears as the text "null".
        return "http://api.map.baidu.com/direction?origin=latlng:" + originLat + "," + originLng
                + "|name:" + originName
                + "&destination=latlng:" + destLat + "," + destLng + "|name:" + destName
                + "&mode=driving&region=" + region
                + "&output=html&src=" + srcApp;
    }
}
