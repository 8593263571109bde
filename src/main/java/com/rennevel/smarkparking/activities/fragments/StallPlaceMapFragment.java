/*
 * Shows a stall's position on a Baidu map and offers driving directions to it. onCreateView
 * registers the fragment with EventBus, builds a MapView inside the layout container and starts a
 * LocationClient that reports the device position every 10 seconds into myLocation. When an
 * EventAddMapData event arrives, the fragment reads the stall coordinates and name from the host
 * StallDetailsAtivity and converts them from GPS to Baidu coordinates. It then centres the map
 * there and adds a marker with a clickable info window. Tapping the window opens the Baidu Maps
 * app when its data directory exists, or a web map URI otherwise. onDestroy unregisters the
 * fragment and tears down the map and the location client.
 */
package com.rennevel.smarkparking.activities.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.rennevel.sdk.LogTool;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.activities.StallDetailsAtivity;
import com.rennevel.smarkparking.tools.OpenLocalMapUtil;
import com.ypy.eventbus.EventBus;

import java.io.File;
import java.net.URISyntaxException;

/**
 * 车位的位置地图
 */
public class StallPlaceMapFragment extends Fragment {

    private View view;
    /**
     * Latest device position in bd09ll; it stays null until the first fix, and taps on the info
     * window do nothing until then.
     */
    private LatLng myLocation;
    // 地图View
    private MapView mMapView;
    public static final int DEFAULT_ZOOM_VALUE = 14;
    private BaiduMapOptions mapOptions;
    private BaiduMap mBaiduMap;
    private LocationClient mLocClient;


    /**
     * Marker icon created once per fragment instance and reused for every marker.
     */
    final BitmapDescriptor bdrl = BitmapDescriptorFactory
            .fromResource(R.mipmap.stall_details);

    /**
     * Latest stall marker; the web-route fallback reads its destination from this marker.
     */
    private Marker selectedMarker;
    private RelativeLayout rl;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_stallplacemap, container, false);
        // Registration is skipped when the fragment is already registered, since onCreateView can
        // run again for the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initMap(inflater);
        return view;
    }


    public void initMap(LayoutInflater inflater) {
        mapOptions = new BaiduMapOptions();
        LogTool.d("MainMapFragment", "MainMapFragmentcrate");
        mapOptions.scaleControlEnabled(false);
        mapOptions.zoomControlsEnabled(false);
        mapOptions.compassEnabled(true);
        mapOptions.mapType(BaiduMap.MAP_TYPE_NORMAL);
        // The map is built in code with the options above and added to the mapView container so
        // that it fills the container.
        mMapView = new MapView(getActivity(), mapOptions);
        rl = (RelativeLayout) view.findViewById(R.id.mapView);
        rl.addView(mMapView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // Enables the my-location layer that setMyLocationData in the listener draws on.
        mBaiduMap.setMyLocationEnabled(true);
        // Fixes are requested in bd09ll, so myLocation uses the same system as the converted stall
        // point and the coord_type of the route intent.
        mLocClient = new LocationClient(inflater.getContext());
        mLocClient.registerLocationListener(new MyLocationListenner());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Asks for a new fix every 10000 ms.
        option.setScanSpan(10000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    OnGetGeoCoderResultListener mGeoListener = new OnGetGeoCoderResultListener() {

        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                return;
            }
        }
    };

    @Override
    public void onDestroy() {
        // Unregisters so that no more events reach a destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mLocClient.stop();
        // With mMapView null, the location listener ignores fixes that still arrive.
        mLocClient = null;
        mMapView = null;
    }


    /**
     * Runs on the main thread for each posted EventAddMapData; if the host activity has no
     * coordinates yet, nothing happens.
     */
    public void onEventMainThread(EventAddMapData event) {

        if (((StallDetailsAtivity) getActivity()).getLoc() != null) {
            // Index 0 of the coordinate list is read as longitude and index 1 as latitude.
            double longitude = (double) ((StallDetailsAtivity) getActivity()).getLoc().get(0);
            double latitude = (double) ((StallDetailsAtivity) getActivity()).getLoc().get(1);

            CoordinateConverter converter = new CoordinateConverter();
            // The stall point is treated as a GPS coordinate and converted to Baidu coordinates so
            // that the marker lines up on the Baidu map.
            converter.from(CoordinateConverter.CoordType.GPS);
            // 待转换坐标
            converter.coord(new LatLng(latitude, longitude));
            LatLng desLatLng = converter.convert();


            MapStatus mMapStatus = new MapStatus.Builder().target(desLatLng).zoom(DEFAULT_ZOOM_VALUE).build();
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
            mBaiduMap.setMapStatus(mMapStatusUpdate);

            MarkerOptions ooA = new MarkerOptions().position(desLatLng).icon(bdrl);
            // Each event adds one more marker; selectedMarker keeps only the latest.
            selectedMarker = (Marker) mBaiduMap.addOverlay(ooA);


            TextView locationTv = new TextView(getActivity());
            locationTv.setText(((StallDetailsAtivity) getActivity()).getPname());
            locationTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getActivity().getResources().getDrawable(R.mipmap.nav_arrows), null);
            locationTv.setBackgroundResource(R.mipmap.stall_map_left_back);
            locationTv.setGravity(Gravity.CENTER);
            locationTv.setCompoundDrawablePadding(10);
            locationTv.setPadding(20, -5, 20, 10);

            // Final copy so that the click listener below can capture the destination.
            final LatLng latlng = desLatLng;

            // The window is placed at the stall point with a y offset of -60.
            InfoWindow mInfoWindow = new InfoWindow(locationTv, latlng, -60);
            mBaiduMap.showInfoWindow(mInfoWindow);

            locationTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // No route is started without a current position.
                    if (myLocation == null) return;
                    // Tests for the Baidu Maps app by checking whether its data directory exists.
                    File file = new File("/data/data/com.baidu.BaiduMap");
                    if (file.exists()) {
                        Intent intent;
                        try {
                            // The intent URI sets the current position as origin and the stall as
                            // destination, uses driving mode with bd09ll coordinates, and targets
                            // the com.baidu.BaiduMap package.
                            intent = Intent.getIntent("intent://map/direction?" +
                                    "origin=latlng:" + myLocation.latitude + "," + myLocation.longitude + "|name:起点&" +
                                    "destination=latlng:" + latlng.latitude + "," + latlng.longitude + "|name:" + ((StallDetailsAtivity) getActivity()).getPname() + "&" +
                                    "mode=driving&" +
                                    "src=LeboSmartParking|com.rennevel.smarkparking&" +
                                    "coord_type=bd09ll#Intent;" +
                                    "scheme=bdapp;" +
                                    "package=com.baidu.BaiduMap;" +
                                    "end");
                            startActivity(intent);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                            // The web route takes its destination from selectedMarker, which for
                            // the latest event is the same point as latlng.
                            Uri mUri = Uri.parse(OpenLocalMapUtil.getWebBaiduMapUri(String.valueOf(myLocation.latitude),
                                    String.valueOf(myLocation.longitude), "起点",
                                    String.valueOf(selectedMarker.getPosition().latitude), String.valueOf(selectedMarker.getPosition().longitude),
                                    ((StallDetailsAtivity) getActivity()).getPname(),
                                    "长沙市", "乐泊停车"));
                            Intent intent1 = new Intent(Intent.ACTION_VIEW, mUri);
                            startActivity(intent1);
                        }
                    } else {
                        // Without the app, the web map URI is opened with ACTION_VIEW.
                        Uri mUri = Uri.parse(OpenLocalMapUtil.getWebBaiduMapUri(String.valueOf(myLocation.latitude),
                                String.valueOf(myLocation.longitude), "起点",
                                String.valueOf(selectedMarker.getPosition().latitude), String.valueOf(selectedMarker.getPosition().longitude),
                                ((StallDetailsAtivity) getActivity()).getPname(),
                                "长沙市", "乐泊停车"));
                        Intent intent = new Intent(Intent.ACTION_VIEW, mUri);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    public static class EventAddMapData {
    }


    /**
     * 定位SDK监听函数
     */
    private class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            // Accuracy is set to 0 and the direction is fixed at 100 instead of coming from a
            // sensor.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(0)
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // Kept as the route origin for taps on the info window.
            myLocation = new LatLng(location.getLatitude(), location.getLongitude());
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
