/*
 * Shows a Baidu map centred on the device and fills it with parking-lot markers from
 * ParkinglotsManager. Lots are loaded first within a radius of a point, then for each newly
 * exposed viewport area. The location client's first fix centres the map, attaches the map-status
 * listener and starts the radius load. After that, every finished pan or zoom reverse-geocodes the
 * centre into the address label and calls backSearch for the visible rectangle. The shared field
 * Tag, set by the toolbar buttons, decides which lots become markers and with which icon.
 * overlays, rect, selectedMarker and isStopSearch carry state between fetch callbacks, click
 * listeners, viewport searches and EventBus handlers.
 */
package com.rennevel.smarkparking.activities.fragments;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.rennevel.sdk.LEBOSmartPark;
import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.datas.ParklotsInfoBrief;
import com.rennevel.sdk.managers.ParkinglotsManager;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.activities.RentListActivity;
import com.rennevel.smarkparking.activities.SearchStallActivity;
import com.rennevel.smarkparking.activities.ShakeActivity;
import com.rennevel.smarkparking.components.VerticallDragableView;
import com.rennevel.smarkparking.dialogs.ProgressDialog;
import com.rennevel.smarkparking.tools.MathTool;
import com.rennevel.smarkparking.tools.TransUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.ypy.eventbus.EventBus;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FragmentMap extends Fragment {
    public static final String TAG = "MainMapFragment";
    public static final String ROUTE_PLAN_NODE = "routePlanNode";
    /**
     * Once overlays holds more than this many entries, backSearch clears the map and starts a
     * fresh list, re-adding only the selected marker. For example, 201 tracked markers trigger the
     * reset and 200 do not.
     */
    private static final int MAX_PARKINGLOT_COUNT = 200;

    /**
     * Used three ways: as the initial map zoom, as the lowest zoom at which backSearch will query,
     * and as the target zoom in animatMoveCenter when its flag is true.
     */
    public static final int DEFAULT_ZOOM_VALUE = 14;

    private View view;
    RelativeLayout mapContainer;
    private MapView mMapView;
    /**
     * Latest fix in bd09ll coordinates. Because it is static, every instance of this fragment
     * shares it. onCreateView resets it to null, so navigation, the distance sort and the panel
     * distance have no origin until a new fix arrives.
     */
    static LatLng myLocation;

    LatLng desLocation;
    /**
     * City from the latest successful reverse geocode, passed to SearchStallActivity as the "city"
     * extra. It stays null until a geocode result arrives.
     */
    String city;

    BaiduMap mBaiduMap;
    LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();
    private MyLocationConfiguration.LocationMode mCurrentMode;
    BitmapDescriptor mCurrentMarker;

    /**
     * Markers tracked for parking lots. backSearch casts every entry to Marker and reads its "id"
     * and "rank" extras, so each entry must be a Marker created with an extraInfo Bundle.
     */
    ArrayList<Overlay> overlays;
    /**
     * Corners of the viewport last sent to the square search, in the order left-top, left-bottom,
     * right-bottom, right-top, so they trace a closed polygon. It is null until the first
     * backSearch.
     */
    List<LatLng> rect;

    /**
     * Set when a green marker is tapped. The map movement caused by centring on that marker then
     * hides the centre crosshair instead of showing it. The next change start clears the flag.
     */
    private boolean isMarkerClick;

    private VerticallDragableView viewButtomMenu;

    TextView tvParkLock;
    TextView tvParks;
    TextView tvLocations;
    TextView tvLocation;


    private Context mContext;

    private GeoCoder mSearch;

    /**
     * Builds the map, geocoder and location client, then wires the toolbar and navigation buttons.
     * The listeners registered here use mBaiduMap, mSearch and mLocClient, so these must exist
     * before the first location callback or click can arrive.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The isRegistered guard keeps a recreated view from registering this instance with
        // EventBus a second time. onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        view = inflater.inflate(R.layout.fragment_main_map, container, false);

        //init view
        BaiduMapOptions options = new BaiduMapOptions();
        LogTool.d(TAG, "MainMapFragmentcrate");
        options.scaleControlEnabled(false);
        options.zoomControlsEnabled(false);//缩放按钮
        options.compassEnabled(true);//指南针
        options.mapType(BaiduMap.MAP_TYPE_NORMAL);//矢量地图
        // The map starts at zoom 14 with no centre set. The first location fix later animates it
        // to zoom 15 on the device's position.
        options.mapStatus(new MapStatus.Builder().zoom(DEFAULT_ZOOM_VALUE).build());
        this.mContext = this.getActivity();
        this.mMapView = new MapView(inflater.getContext(), options);
        this.mSearch = GeoCoder.newInstance();
        // Reverse-geocode results arrive in mGeoListener, which updates city, location and the
        // centre address label.
        mSearch.setOnGetGeoCodeResultListener(mGeoListener);

        // The MapView built from these options is added to the mapView container at full size.
        // mBaiduMap is the controller every later call in this class goes through.
        this.mapContainer = (RelativeLayout) view.findViewById(R.id.mapView);
        this.mapContainer.addView(this.mMapView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // 开启定位图层
        myLocation = null;
        // Clearing both points means handlers see no origin for this view until a new fix arrives.
        desLocation = null;
        mBaiduMap.setMyLocationEnabled(true);
        // 图标
        mCurrentMarker = null;
        // Passes mCurrentMode, which this class never assigns, a null custom icon, and direction
        // display enabled.
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker));
        // 开始定位
        mLocClient = new LocationClient(inflater.getContext());
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");//设置坐标系为百度坐标系
        // Requests a fix every 10000 ms (10 s) in bd09ll coordinates, the Baidu system the map
        // uses. Each fix is delivered to myListener.onReceiveLocation.
        option.setScanSpan(10000);
        mLocClient.setLocOption(option);
        mLocClient.start();

        // Shared progress dialog, shown while initParklots and localDetails load.
        mProgressDialog = ProgressDialog.getDefaultProgressDialog(getActivity(), "");
        mapContainer = (RelativeLayout) view.findViewById(R.id.fragmentMapRl1);
        viewButtomMenu = (VerticallDragableView) view.findViewById(R.id.bottomview);

        // The bottom detail panel starts hidden. showBottom slides it up when a marker is
        // selected, and hideBottomView slides it away.
        this.viewButtomMenu.setVisibility(View.GONE);
        //设置底部菜单
        this.viewButtomMenu.setOnMenuListener(new VerticallDragableView.onMenuListener() {

            @Override
            public void onMenuShow() {
            }

            @Override
            public void onMenuHide() {

            }
        });


        tvLocation = (TextView) view.findViewById(R.id.tvCenterLoc);

        // The address bar opens the stall search with the city from the latest reverse geocode,
        // which may still be null if no geocode has succeeded.
        view.findViewById(R.id.llAddress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getActivity(), SearchStallActivity.class);
                it.putExtra("city", city);
                getActivity().startActivity(it);
            }
        });

        view.findViewById(R.id.tvNav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation needs both an origin (myLocation) and a destination (selectedMarker).
                // Without either, the tap is ignored.
                if (myLocation == null || selectedMarker == null) {
                    return;
                }
                // The presence of this directory is taken as the Baidu Map app being installed. If
                // it is absent, a toast asks the user to install Baidu Map instead.
                File file = new File("/data/data/com.baidu.BaiduMap");
                if (file == null || !file.exists()) {
                    Toast.makeText(getActivity(), "请安装百度地图后使用", Toast.LENGTH_LONG).show();
                } else {

                    // Builds an intent URI for Baidu Map's driving-directions screen. The origin
                    // is myLocation, the destination is the selected marker labelled with its
                    // "name" extra, and both are in bd09ll. Intent.getIntent parses it and throws
                    // URISyntaxException on a malformed string; that case shows a failure toast.
                    try {
                        // 打开百度地图
                        String stringUri = "intent://map/direction?" +
                                "origin=latlng:" + myLocation.latitude + "," + myLocation.longitude + "|name:起点&" +
                                "destination=latlng:" + selectedMarker.getPosition().latitude + "," + selectedMarker.getPosition().longitude + "|name:" + selectedMarker.getExtraInfo().getString("name") + "&" +
                                "mode=driving&" +
                                "src=CityParkApp|com.rennevel.smarkparking&" +
                                "coord_type=bd09ll" +
                                "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
                        LogTool.d(TAG, "baidu intent = " + stringUri);
                        Intent intent = Intent.getIntent(stringUri);
                        startActivity(intent); //启动调用
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "打开地图失败", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // Starts false so that the first map movement shows the centre crosshair.
        this.isMarkerClick = false;
        view.findViewById(R.id.fg_map_tvSharkOff).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tag 2 is the shake mode. Later fetches in initParklots and backSearch add no
                // markers while it is set.
                Tag = 2;
                Intent intent = new Intent();
                intent.setClass(getActivity(), ShakeActivity.class);
                getActivity().startActivity(intent);
            }
        });

        //停车锁
        tvParkLock = (TextView) view.findViewById(R.id.fg_map_tvParkLock);
        // Park-lock button: switches to Tag 0, highlights its own icon, and reloads lots around
        // the last geocoded centre.
        tvParkLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // location is set only by a successful reverse geocode. Until the map centre has
                // been resolved once, this button does nothing.
                if (location == null) {
                    return;
                }
                // Tag 0 limits later fetches to lots whose lockers count is above zero, drawn with
                // the gray parklock_tag icon.
                Tag = 0;
                // clear() removes every overlay from the map. The overlays list still references
                // the removed markers until initParklots rebuilds it.
                mBaiduMap.clear();
                Drawable drawable = getResources().getDrawable(R.mipmap.park_no);
                Drawable drawable2 = getResources().getDrawable(R.mipmap.parking_lock_ok);
                Drawable drawable5 = getResources().getDrawable(R.mipmap.location_no);

                // All three icons are bounded by the first drawable's intrinsic size, so they
                // render at the same size. setCompoundDrawables draws with bounds already set,
                // which is why these calls come first.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                drawable2.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                drawable5.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                tvParks.setCompoundDrawables(null, drawable, null, null);
                tvParkLock.setCompoundDrawables(null, drawable2, null, null);
                tvLocations.setCompoundDrawables(null, drawable5, null, null);

                // The search centre is the last reverse-geocoded map centre, converted by
                // TransUtils.BDXY2WGS before it is passed to initParklots.
                double[] LatLon = TransUtils.BDXY2WGS(location.latitude, location.longitude);
                // Dropping the selection and hiding the panel keeps the panel from describing a
                // marker that clear() just removed.
                selectedMarker = null;
                if (viewButtomMenu.isShown()) {
                    hideBottomView();
                }
                initParklots(LatLon);
            }
        });

        //占车位
        tvParks = (TextView) view.findViewById(R.id.fg_map_tvPark);
        // Park button: switches to Tag 1 and reloads lots around the last geocoded centre. The
        // steps mirror the park-lock button.
        tvParks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (location == null) {
                    return;
                }
                // Tag 1 draws every returned lot with the green icon, which makes each one open
                // the bottom panel when tapped.
                Tag = 1;
                mBaiduMap.clear();
                Drawable drawable = getResources().getDrawable(R.mipmap.park_ok);
                Drawable drawable2 = getResources().getDrawable(R.mipmap.parking_lock_no);
                Drawable drawable5 = getResources().getDrawable(R.mipmap.location_no);

                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                drawable2.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                drawable5.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                tvParks.setCompoundDrawables(null, drawable, null, null);
                tvParkLock.setCompoundDrawables(null, drawable2, null, null);
                tvLocations.setCompoundDrawables(null, drawable5, null, null);

                double[] LatLon = TransUtils.BDXY2WGS(location.latitude, location.longitude);
                selectedMarker = null;
                if (viewButtomMenu.isShown()) {
                    hideBottomView();
                }
                initParklots(LatLon);
            }
        });

        //所在地址
        tvLocations = (TextView) view.findViewById(R.id.fg_map_tvLocation);
        tvLocations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tag 3 makes later fetches draw a gray marker for each lot with lockers and a
                // green marker for every lot.
                Tag = 3;
                // Setting isFirstLoc makes the next fix behave like startup. It recentres the map
                // at zoom 15, attaches the status listener, reverse-geocodes and reloads lots
                // around the device.
                isFirstLoc = true;
                mLocClient.registerLocationListener(myListener);
                Drawable drawable = getResources().getDrawable(R.mipmap.park_no);
                Drawable drawable2 = getResources().getDrawable(R.mipmap.parking_lock_no);
                Drawable drawable5 = getResources().getDrawable(R.mipmap.location_ok);

                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                drawable2.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                drawable5.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                tvParks.setCompoundDrawables(null, drawable, null, null);
                tvParkLock.setCompoundDrawables(null, drawable2, null, null);
                tvLocations.setCompoundDrawables(null, drawable5, null, null);
                // Same options as at startup: GPS on, bd09ll coordinates and a 10 s interval.
                LocationClientOption option = new LocationClientOption();
                option.setOpenGps(true);
                option.setCoorType("bd09ll");
                option.setScanSpan(10000);
                mLocClient.setLocOption(option);
                mLocClient.start();
            }
        });

        return view;
    }

    /**
     * Installed only once the first location fix has been handled. Change start shows or hides the
     * centre crosshair. Change finish updates the address label and triggers the viewport search.
     */
    private BaiduMap.OnMapStatusChangeListener mMapStatusListener = new BaiduMap.OnMapStatusChangeListener() {

        @Override
        public void onMapStatusChangeStart(MapStatus arg0) {
            // A change started by a marker tap hides the crosshair, because the tapped marker sits
            // at the centre. Any other change shows it. The flag is consumed here, so only the
            // first change after the tap is treated this way.
            if (isMarkerClick) {
                getView().findViewById(R.id.center_point).setVisibility(View.INVISIBLE);
                isMarkerClick = false;
            } else {
                getView().findViewById(R.id.center_point).setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onMapStatusChangeFinish(MapStatus status) {

            // With no selection, the new centre is reverse geocoded. If the centre matches the
            // selected marker's stored lat/lon within 0.00001 degrees on both axes, the marker's
            // "addr" extra is shown without a lookup. For example, a finish at (39.900004,
            // 116.400003) on a marker at (39.9, 116.4) differs by 0.000004 and 0.000003, so the
            // stored address is used.
            if (selectedMarker == null) {
                mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                        .location(status.target));
            } else if (Math.abs(status.target.latitude - selectedMarker.getExtraInfo().getDouble("lat")) < 0.00001 && Math.abs(status.target.longitude - selectedMarker.getExtraInfo().getDouble("lon")) < 0.00001) {
                tvLocation.setText(selectedMarker.getExtraInfo().getString("addr"));
            } else {
                mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                        .location(status.target));
            }
            // Runs after every finished change whichever branch was taken. backSearch itself
            // decides whether a new query is needed.
            backSearch(status);
        }

        @Override
        public void onMapStatusChange(MapStatus arg0) {
        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
        }
    };

    OnGetGeoCoderResultListener mGeoListener = new OnGetGeoCoderResultListener() {

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // A null result or any error code leaves city, location and the label unchanged.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                return;
            } else {
                city = result.getAddressDetail().city;
                // location becomes the geocoded point, which is the centre that was queried. The
                // park and park-lock buttons use it as their search centre.
                location = result.getLocation();

                tvLocation.setText(result.getAddress());
            }

        }

        @Override
        public void onGetGeoCodeResult(GeoCodeResult arg0) {
        }
    };

    /**
     * A result code of 1 from a launched activity posts FragmentMain.EventRefresh to EventBus
     * subscribers. Other result codes are ignored, and the request code is not checked.
     */
    @Override
    public void onActivityResult(int req, int res, Intent data) {
        super.onActivityResult(req, res, data);
        switch (res) {
            case 1:
                EventBus.getDefault().post(new FragmentMain.EventRefresh());
                break;
            default:
                break;

        }
    }

    /**
     * The click listeners compare icons by reference. A marker opens the bottom panel only if it
     * was built with this exact descriptor instance.
     */
    final BitmapDescriptor greenDockIcon = BitmapDescriptorFactory.fromResource(R.mipmap.green_docks);

    /**
     * Gray icon for lots with lockers. A marker with any icon other than greenDockIcon opens
     * RentListActivity when tapped.
     */
    final BitmapDescriptor parklock_tag = BitmapDescriptorFactory.fromResource(R.mipmap.gray_docks);

    Dialog mProgressDialog;

    /**
     * Replaces the parking-lot markers with lots within a 2.0 radius of latlon, as returned by
     * getParkinglotsBriefInRadius. The second element of latlon is passed before the first. The
     * progress dialog shows when the request starts and is dismissed when the result arrives. A
     * successful result also reinstalls the marker and map click listeners.
     */
    private void initParklots(double[] latlon) {
        LEBOSmartPark.getDefault(getActivity().getApplicationContext());
        ParkinglotsManager pm = new ParkinglotsManager(getActivity().getApplicationContext());
        pm.getParkinglotsBriefInRadius(latlon[1], latlon[0], 2.0,
                new ParkinglotsManager.OnParklotsInfoResultListener<ParkinglotsManager.ResultParklots>() {
                    @Override
                    public void onParklotsInfoStart() {
                        mProgressDialog.show();
                    }

                    @Override
                    public void onParklotsInfoResult(ParkinglotsManager.ResultParklots result) {
                        mProgressDialog.dismiss();
                        // Counts the markers added in the filtered Tag 0 and Tag 3 branches, so
                        // each one is inserted at the next free index.
                        int size = 0;
                        // A nonzero retCode or a null data list leaves the current markers in
                        // place and shows the no_park_note toast.
                        if (result.retCode == 0 && result.data != null) {
                            // Removes the previous markers from the map before the list is
                            // rebuilt, so the new result replaces them rather than adding to them.
                            if (overlays != null) {
                                for (Overlay mark : overlays) {
                                    mark.remove();
                                }
                                overlays = null;
                            }
                            overlays = new ArrayList<>();
                            Overlay marker;
                            CoordinateConverter converter = new CoordinateConverter();
                            for (int i = 0; i < result.data.size(); i++) {
                                // Tag 0 adds only lots with lockers above zero, with the gray
                                // icon. Tag 1 adds every lot in green. Tag 3 adds both kinds. Tag
                                // 2 matches no branch, so no markers are added.
                                if (Tag == 0) {
                                    if (result.data.get(i).lockers > 0) {
                                        // Service positions are GPS coordinates, which the
                                        // converter maps into the map's coordinates. The converted
                                        // point is stored as "lat"/"lon", so the centre match in
                                        // onMapStatusChangeFinish compares values in the same
                                        // system.
                                        converter.from(CoordinateConverter.CoordType.GPS);
                                        converter.coord(new LatLng(result.data.get(i).loc
                                                .coordinates.lat, result.data.get(i).loc.coordinates.lon));
                                        LatLng desLatlon = converter.convert();
                                        MarkerOptions ooA = new MarkerOptions()
                                                .position(desLatlon).animateType(MarkerOptions.MarkerAnimateType.none)
                                                .icon(parklock_tag).anchor(0.5f, 0.5f)
                                                .extraInfo(new Bundle());//不设置extrainfo会导致点击时空指针

                                        // Each marker carries its lot data in extras: name, addr,
                                        // converted lat/lon, id, dock counts, integer rank and
                                        // charge text. showBottom, backSearch and the click
                                        // listeners read these keys back. Integer.parseInt throws
                                        // NumberFormatException if rank is not numeric.
                                        ooA.getExtraInfo().putString("name", result.data.get(i).name);
                                        ooA.getExtraInfo().putString("addr", result.data.get(i).addr);
                                        ooA.getExtraInfo().putDouble("lat", desLatlon.latitude);
                                        ooA.getExtraInfo().putDouble("lon", desLatlon.longitude);
                                        ooA.getExtraInfo().putString("id", result.data.get(i).id);
                                        ooA.getExtraInfo().putInt("ndock", result.data.get(i).ndock);
                                        ooA.getExtraInfo().putInt("uudock", result.data.get(i).uudock);
                                        ooA.getExtraInfo().putInt("cdock", result.data.get(i).cdock);
                                        ooA.getExtraInfo().putInt("rdock", result.data.get(i).rdock);
                                        ooA.getExtraInfo().putInt("rank", Integer.parseInt(result.data.get(i).rank));
                                        ooA.getExtraInfo().putString("charge", result.data.get(i).chargedesc);

                                        marker = mBaiduMap.addOverlay(ooA);
                                        overlays.add(size, marker);
                                        size++;
                                    }
                                } else if (Tag == 1) {
                                    converter.from(CoordinateConverter.CoordType.GPS);
                                    converter.coord(new LatLng(result.data.get(i).loc
                                            .coordinates.lat, result.data.get(i).loc.coordinates.lon));
                                    LatLng desLatlon = converter.convert();
                                    MarkerOptions ooA = new MarkerOptions()
                                            .position(desLatlon).animateType(MarkerOptions.MarkerAnimateType.none)
                                            .icon(greenDockIcon).anchor(0.5f, 0.5f)
                                            .extraInfo(new Bundle());//不设置extrainfo会导致点击时空指针

                                    ooA.getExtraInfo().putString("name", result.data.get(i).name);
                                    ooA.getExtraInfo().putString("addr", result.data.get(i).addr);
                                    ooA.getExtraInfo().putDouble("lat", desLatlon.latitude);
                                    ooA.getExtraInfo().putDouble("lon", desLatlon.longitude);
                                    ooA.getExtraInfo().putString("id", result.data.get(i).id);
                                    ooA.getExtraInfo().putInt("ndock", result.data.get(i).ndock);
                                    ooA.getExtraInfo().putInt("uudock", result.data.get(i).uudock);
                                    ooA.getExtraInfo().putInt("cdock", result.data.get(i).cdock);
                                    ooA.getExtraInfo().putInt("rdock", result.data.get(i).rdock);
                                    ooA.getExtraInfo().putInt("rank", Integer.parseInt(result.data.get(i).rank));
                                    ooA.getExtraInfo().putString("charge", result.data.get(i).chargedesc);

                                    marker = mBaiduMap.addOverlay(ooA);
                                    // In Tag 1 every lot is added, so i always equals the current
                                    // list size and the insert appends.
                                    overlays.add(i, marker);
                                } else if (Tag == 3) {
                                    // A lot with lockers first gets a gray marker here, then a
                                    // green marker below at the same point. A lot without lockers
                                    // gets only the green one.
                                    if (result.data.get(i).lockers > 0) {
                                        CoordinateConverter converters = new CoordinateConverter();
                                        converters.from(CoordinateConverter.CoordType.GPS);
                                        converters.coord(new LatLng(result.data.get(i).loc
                                                .coordinates.lat, result.data.get(i).loc.coordinates.lon));
                                        LatLng desLatlon = converters.convert();
                                        MarkerOptions ooA = new MarkerOptions()
                                                .position(desLatlon).animateType(MarkerOptions.MarkerAnimateType.none)
                                                .icon(parklock_tag).anchor(0.5f, 0.5f)
                                                .extraInfo(new Bundle());//不设置extrainfo会导致点击时空指针

                                        ooA.getExtraInfo().putString("name", result.data.get(i).name);
                                        ooA.getExtraInfo().putString("addr", result.data.get(i).addr);
                                        ooA.getExtraInfo().putDouble("lat", desLatlon.latitude);
                                        ooA.getExtraInfo().putDouble("lon", desLatlon.longitude);
                                        ooA.getExtraInfo().putString("id", result.data.get(i).id);
                                        ooA.getExtraInfo().putInt("ndock", result.data.get(i).ndock);
                                        ooA.getExtraInfo().putInt("uudock", result.data.get(i).uudock);
                                        ooA.getExtraInfo().putInt("cdock", result.data.get(i).cdock);
                                        ooA.getExtraInfo().putInt("rdock", result.data.get(i).rdock);
                                        ooA.getExtraInfo().putInt("rank", Integer.parseInt(result.data.get(i).rank));
                                        ooA.getExtraInfo().putString("charge", result.data.get(i).chargedesc);

                                        marker = mBaiduMap.addOverlay(ooA);
                                        overlays.add(size, marker);
                                        size++;
                                    }


                                    // The green marker is added for every lot in Tag 3, whatever
                                    // its lockers count.
                                    converter.from(CoordinateConverter.CoordType.GPS);
                                    converter.coord(new LatLng(result.data.get(i).loc
                                            .coordinates.lat, result.data.get(i).loc.coordinates.lon));
                                    LatLng desLatlon = converter.convert();
                                    MarkerOptions ooA = new MarkerOptions()
                                            .position(desLatlon).animateType(MarkerOptions.MarkerAnimateType.none)
                                            .icon(greenDockIcon).anchor(0.5f, 0.5f)
                                            .extraInfo(new Bundle());//不设置extrainfo会导致点击时空指针

                                    ooA.getExtraInfo().putString("name", result.data.get(i).name);
                                    ooA.getExtraInfo().putString("addr", result.data.get(i).addr);
                                    ooA.getExtraInfo().putDouble("lat", desLatlon.latitude);
                                    ooA.getExtraInfo().putDouble("lon", desLatlon.longitude);
                                    ooA.getExtraInfo().putString("id", result.data.get(i).id);
                                    ooA.getExtraInfo().putInt("ndock", result.data.get(i).ndock);
                                    ooA.getExtraInfo().putInt("uudock", result.data.get(i).uudock);
                                    ooA.getExtraInfo().putInt("cdock", result.data.get(i).cdock);
                                    ooA.getExtraInfo().putInt("rdock", result.data.get(i).rdock);
                                    ooA.getExtraInfo().putInt("rank", Integer.parseInt(result.data.get(i).rank));
                                    ooA.getExtraInfo().putString("charge", result.data.get(i).chargedesc);

                                    marker = mBaiduMap.addOverlay(ooA);
                                    overlays.add(i, marker);
                                }
                            }

                            // DistanceUtil returns metres, so the sort puts the markers nearest to
                            // myLocation first. With fewer than two entries there is nothing to
                            // order. The casts hold because only markers were added.
                            if (overlays.size() > 1) {
                                Collections.sort(overlays, new Comparator<Overlay>() {
                                    @Override
                                    public int compare(Overlay obj1, Overlay obj2) {
                                        return Double.compare(DistanceUtil.getDistance(((Marker) obj1).getPosition(), myLocation),
                                                DistanceUtil.getDistance(((Marker) obj2).getPosition(), myLocation));
                                    }
                                });
                            }
                            // Replaces any earlier marker click listener. A tapped green marker
                            // becomes the selection and fills the panel. A marker with another
                            // icon opens RentListActivity with the lot's id and name. Tapping the
                            // current selection again does nothing.
                            mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                                @Override
                                public boolean onMarkerClick(Marker marker) {

                                    if (marker.getIcon() == greenDockIcon) {
                                        // Set before the map moves, so the status change started
                                        // by animatMoveCenter hides the crosshair.
                                        isMarkerClick = true;

                                        if (selectedMarker == marker) {
                                            return false;
                                        }

                                        // In Tag 0 the tapped marker's icon switches to
                                        // parklock_tag. In Tag 1 it stays green.
                                        if (Tag == 0) {
                                            marker.setIcon(parklock_tag);
                                        } else if (Tag == 1) {
                                            marker.setIcon(greenDockIcon);
                                        }

                                        selectedMarker = marker;
                                        // setToTop draws the selection above overlapping markers,
                                        // which matters in Tag 3, where two markers share one
                                        // point.
                                        selectedMarker.setToTop();
                                        showBottom();
                                        // Passing false recentres on the marker while keeping the
                                        // current zoom.
                                        animatMoveCenter(selectedMarker.getPosition(), false);

                                    } else {
                                        if (selectedMarker == marker) {
                                            return false;
                                        }

                                        selectedMarker = marker;
                                        selectedMarker.setToTop();
                                        Intent it = new Intent();
                                        it.setClass(getActivity(), RentListActivity.class);
                                        it.putExtra("id", marker.getExtraInfo().getString("id"));
                                        it.putExtra("name", marker.getExtraInfo().getString("name"));
                                        getActivity().startActivity(it);

                                    }
                                    return false;
                                }
                            });

                            // A tap on empty map closes the panel and clears the selection. The
                            // next status change then geocodes the centre instead of showing a
                            // stored address.
                            mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
                                @Override
                                public void onMapClick(LatLng latLng) {
                                    if (viewButtomMenu.isShown()) {
                                        hideBottomView();
                                    }
                                    selectedMarker = null;
                                }

                                @Override
                                public boolean onMapPoiClick(MapPoi mapPoi) {
                                    return false;
                                }
                            });
                            // A successful but empty result leaves the map without lot markers and
                            // reports that no parking is nearby.
                            if (result.data.size() == 0) {
                                Toast.makeText(getActivity(), R.string.nearby_no_park, Toast.LENGTH_SHORT).show();
                            } else {

                                LogTool.d(TAG, "selectedMarker = " + selectedMarker);
                            }
                        } else {
                            Toast.makeText(getActivity(), R.string.no_park_note, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Fills the bottom panel from selectedMarker's extras, sliding the panel up first if it is
     * hidden; callers set selectedMarker beforehand. Distance uses myLocation in metres, scaled to
     * kilometres with one decimal: 2345 m gives 2.345, then 23.45, rounds to 23, and shows as 2.3.
     * An ndock of -1 shows the total as 未知 (unknown).
     */
    private void showBottom() {
        if (!viewButtomMenu.isShown()) {
            showBottomView();
        }
        ParklotsInfoBrief parklot = new ParklotsInfoBrief();
        parklot.addr = selectedMarker.getExtraInfo().getString("addr");
        parklot.name = selectedMarker.getExtraInfo().getString("name");
        parklot.id = selectedMarker.getExtraInfo().getString("id");
        parklot.latitude = selectedMarker.getExtraInfo().getDouble("lat");
        parklot.longtitude = selectedMarker.getExtraInfo().getDouble("lon");
        parklot.ndock = selectedMarker.getExtraInfo().getInt("ndock");
        parklot.uudock = selectedMarker.getExtraInfo().getInt("uudock");
        parklot.cdock = selectedMarker.getExtraInfo().getInt("cudock");
        parklot.rdock = selectedMarker.getExtraInfo().getInt("rdock");
        parklot.chargeDes = selectedMarker.getExtraInfo().getString("charge");
        LogTool.d(TAG, "chargeDes = " + parklot.chargeDes);
        //设置停车场名字
        ((TextView) view.findViewById(R.id.tvPname)).setText(parklot.name);
        //设置停车场地址
        ((TextView) view.findViewById(R.id.tvAddr)).setText(parklot.addr);

        //Set distance in kilometers, rounded to one decimal
        double distance = Math.round(DistanceUtil.getDistance(myLocation, new LatLng(parklot.latitude, parklot.longtitude)) / 1000.0 * 10.0) / 10.0;
        ((TextView) view.findViewById(R.id.tvDest)).setText(distance + getString(R.string.kilometer));

        //Set parklot
        ((TextView) view.findViewById(R.id.tvNdock)).setText(getString(R.string.total_stall) + (parklot.ndock == -1 ? "未知" : parklot.ndock));

        //Set rest docks
        TextView tvRestDock = (TextView) view.findViewById(R.id.tvRestDock);
        // An rdock of -1 means the free-stall count was not reported, and 未知 is shown instead of a
        // number.
        if (parklot.rdock != -1) {
            tvRestDock.setText(getString(R.string.surplus_stall) + parklot.rdock);
        } else {
            tvRestDock.setText(getString(R.string.surplus_stall) + "未知");
        }

        //listView for charges
        ListView listView = (ListView) view.findViewById(R.id.listCharge);

        // Collects one string array per fee entry of the charge description.
        List<String[]> charges = new ArrayList<String[]>();
        if (!TextUtils.isEmpty(parklot.chargeDes)) {

            // Full-width and ASCII semicolons are both turned into ';', so either one separates
            // entries. For example, "A；B;C" splits into "A", "B" and "C".
            parklot.chargeDes = parklot.chargeDes.replaceAll("[\\；\\;]", ";");
            String[] raw_charges = parklot.chargeDes.split(";");
            if (raw_charges.length > 0) {
                for (String itemChargeDes : raw_charges) {
                    itemChargeDes.replaceAll("[\\，\\,]", ",");
                    String item[] = itemChargeDes.split(",");
                    if (item.length > 0) {
                        charges.add(item);
                    }
                }
            }
        }
        view.findViewById(R.id.rl11);
    }

    /**
     * Animates the map to target. The flag chooses the zoom: true resets it to DEFAULT_ZOOM_VALUE
     * (14), and false keeps the current zoom, which is what marker taps pass.
     */
    private void animatMoveCenter(LatLng target, boolean animDuration) {
        MapStatusUpdate u5 = MapStatusUpdateFactory.newLatLngZoom(target, animDuration ? DEFAULT_ZOOM_VALUE : mBaiduMap.getMapStatus().zoom);
        mBaiduMap.animateMapStatus(u5);
    }

    /**
     * Receives the periodic fixes from mLocClient. The first fix after startup, or after the
     * location button, drives the initial map setup and lot load.
     */
    private class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            // The location layer gets an accuracy of 0 and a fixed direction of 100, not values
            // taken from the fix.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(0)
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // Refreshed on every fix, so navigation, sorting and panel distances use the latest
            // position.
            myLocation = new LatLng(location.getLatitude(), location.getLongitude());
            if (isFirstLoc) {
                isFirstLoc = false;
                // 地图状态显示
                MapStatusUpdate u5 = MapStatusUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 15.0f);
                mBaiduMap.animateMapStatus(u5);
                // The status listener is attached only here, so pans made before the first fix
                // trigger no geocode or viewport search.
                mBaiduMap.setOnMapStatusChangeListener(mMapStatusListener);
                mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                        .location(myLocation));
                // The radius load centres on the device, converted with BDXY2WGS the same way the
                // toolbar buttons convert their centre.
                LatLng desLatlon = myLocation;
                double point[] = TransUtils.BDXY2WGS(desLatlon.latitude, desLatlon.longitude);
                initParklots(point);
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * Unregisters from EventBus, turns off the location layer, destroys the geocoder and the
     * MapView, then drops the references.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mSearch.destroy();
        mMapView.onDestroy();
        // Nulling mMapView is what makes onReceiveLocation ignore any late fix. The client is
        // dropped without stop(), but onPause, which always runs before onDestroy, has already
        // stopped it.
        mLocClient = null;
        mMapView = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Location updates pause while the fragment is not resumed and restart in onResume.
        // MapView needs these lifecycle calls forwarded to it.
        mLocClient.stop();
        mMapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mLocClient.start();
        mMapView.onResume();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Stays true until a fix has been handled. The location button sets it back to true to repeat
     * the first-fix setup.
     */
    boolean isFirstLoc = true;
    boolean isShowRoute = false;
    /**
     * True while a square search is in flight. backSearch returns early until the response clears
     * it, so at most one square request runs at a time.
     */
    boolean isStopSearch = false;
    /**
     * Read by initParklots, the backSearch callback and the marker click listeners to choose which
     * lots get markers and which icon.
     */
    private int Tag = 0; //0为车锁，1为占车位，2为摇摇锁,3为当前位置
    /**
     * The marker shown in the bottom panel and used as the navigation destination, or null when
     * nothing is selected. backSearch may replace it with a re-added copy.
     */
    Marker selectedMarker;
    /**
     * Last reverse-geocoded map centre in map coordinates, or null before the first successful
     * geocode.
     */
    LatLng location;
    public static final int TO_PARK_DETAILS_LINE_RESULT_CODE = 2;
    public static final int TO_PARK_DETAILS_NAVI_RESULT_CODE = 3;
    public static final int TO_PARK_DETAILS_REQUEST_CODE = 4;


    //加载网络数据
    private void backSearch(MapStatus arg0) {
        // Loads lots for the visible area after a map change. It skips while a previous square
        // request is pending, below zoom 14 (13.5 returns here, 14 continues), or while the map
        // projection is not yet available.
        if (isStopSearch) {
            return;
        }

        if (arg0.zoom < DEFAULT_ZOOM_VALUE) {
            return;
        }

        if (mBaiduMap.getProjection() == null) {
            return;
        }

        // The MapView's bounds are converted through the map projection into four geographic
        // corners.
        int left = mMapView.getLeft();
        int right = mMapView.getRight();
        int top = mMapView.getTop();
        int bottom = mMapView.getBottom();
        LatLng latLt = mBaiduMap.getProjection().fromScreenLocation(
                new Point(left, top));
        LatLng latLb = mBaiduMap.getProjection().fromScreenLocation(
                new Point(left, bottom));
        LatLng latRt = mBaiduMap.getProjection().fromScreenLocation(
                new Point(right, top));
        LatLng latRb = mBaiduMap.getProjection().fromScreenLocation(
                new Point(right, bottom));


        // The first call seeds rect with the current corners, in polygon order.
        if (rect == null) {
            rect = new ArrayList<LatLng>();
            rect.add(0, latLt);
            rect.add(1, latLb);
            rect.add(2, latRb);
            rect.add(3, latRt);
        }
        // If every new corner lies inside the last searched area, for instance after zooming in,
        // no new ground is exposed and no request is sent.
        if (MathTool.isPointInPolygon(latLt, (ArrayList<LatLng>) rect)
                && MathTool.isPointInPolygon(latLb, (ArrayList<LatLng>) rect)
                && MathTool.isPointInPolygon(latRt, (ArrayList<LatLng>) rect)
                && MathTool.isPointInPolygon(latRb, (ArrayList<LatLng>) rect)) {
            return;
        }
        // rect becomes the new searched area. It is also used below to decide which ranked markers
        // stay visible.
        rect.clear();
        rect.add(0, latLt);
        rect.add(1, latLb);
        rect.add(2, latRb);
        rect.add(3, latRt);

        // Set before the request is built. The response callback clears it for any retCode.
        isStopSearch = true;

        // Each corner is converted with BDXY2WGS. rectLL lists them as left-bottom, right-bottom,
        // right-top, left-top, each as Coord(first element, second element).
        double point[] = TransUtils.BDXY2WGS(latLt.latitude, latLt.longitude);
        double point2[] = TransUtils.BDXY2WGS(latLb.latitude, latLb.longitude);
        double point3[] = TransUtils.BDXY2WGS(latRt.latitude, latRt.longitude);
        double point4[] = TransUtils.BDXY2WGS(latRb.latitude, latRb.longitude);

        List<ParkinglotsManager.Coord> rectLL = new ArrayList<>();
        rectLL.add(0, new ParkinglotsManager.Coord(point2[0], point2[1]));
        rectLL.add(1, new ParkinglotsManager.Coord(point4[0], point4[1]));
        rectLL.add(2, new ParkinglotsManager.Coord(point3[0], point3[1]));
        rectLL.add(3, new ParkinglotsManager.Coord(point[0], point[1]));

        if (overlays == null) {
            overlays = new ArrayList<>();
        }

        // Past 200 tracked markers, the map is cleared and the list restarts empty. Only the
        // selection is carried over.
        if (overlays.size() > MAX_PARKINGLOT_COUNT) {
            mBaiduMap.clear();
            overlays = new ArrayList<>();
            overlays.clear();
            // The selection is recreated with the same position, icon and extras, so the panel and
            // navigation keep a live target after clear().
            if (selectedMarker != null) {
                mBaiduMap.clear();
                MarkerOptions ooA = new MarkerOptions()
                        .position(selectedMarker.getPosition()).animateType(MarkerOptions.MarkerAnimateType.none)
                        .icon(selectedMarker.getIcon()).anchor(0.5f, 0.5f)
                        .extraInfo(selectedMarker.getExtraInfo());//不设置extrainfo会导致点击时空指针

                Overlay overlay = mBaiduMap.addOverlay(ooA);
                overlays.add(overlays.size(), overlay);
                selectedMarker = (Marker) overlay;
            }
        }

        // Gathers the id of every tracked marker, which is sent along with the square request.
        List<String> markerFliters = new ArrayList<>();

        if (overlays != null) {
            Marker marker;
            // Every tracked marker is removed, and resetMarker re-adds only some of them into the
            // same slot. The selection and rank 4 or above always return. Rank 3 inside rect
            // returns at zoom above 16 up to 18. Rank 3 or below inside rect returns above 18. For
            // example, at zoom 17 a rank-2 marker stays off and an in-view rank-3 marker returns.
            for (int i = 0; i < overlays.size(); i++) {
                marker = ((Marker) overlays.get(i));
                markerFliters.add(marker.getExtraInfo().getString("id"));
                marker.remove();
                if (marker == selectedMarker) {
                    resetMarker(marker, i);
                    // selectedMarker now points at the re-added copy, because the old marker was
                    // just removed.
                    selectedMarker = (Marker) overlays.get(i);
                } else {
                    if (marker.getExtraInfo().getInt("rank") >= 4) {
                        resetMarker(marker, i);
                    }

                    if (arg0.zoom <= 18.0f && arg0.zoom > 16.0f) {
                        if (marker.getExtraInfo().getInt("rank") == 3 && MathTool.isPointInPolygon(marker.getPosition(), (ArrayList<LatLng>) rect)) {
                            resetMarker(marker, i);
                        }
                    } else if (arg0.zoom > 18.0f) {
                        if (marker.getExtraInfo().getInt("rank") <= 3 && MathTool.isPointInPolygon(marker.getPosition(), (ArrayList<LatLng>) rect)) {
                            resetMarker(marker, i);
                        }
                    }
                }
            }
        }

        // Keeps the selection drawn above the markers that were re-added.
        if (selectedMarker != null) {
            selectedMarker.setToTop();
        }

        ParkinglotsManager pm = new ParkinglotsManager(getActivity().getApplicationContext());
        pm.getParkinglotsBriefInSquare(rectLL, markerFliters,
                new ParkinglotsManager.OnParklotsInfoResultListener<ParkinglotsManager.ResultParklots>() {
                    @Override
                    public void onParklotsInfoStart() {
                    }

                    @Override
                    public void onParklotsInfoResult(ParkinglotsManager.ResultParklots result) {
                        // A nonzero retCode only clears isStopSearch and leaves the markers as
                        // they are. retCode 0 with null or empty data also adds nothing.
                        if (result.retCode == 0) {
                            isStopSearch = false;
                            if (result.data == null) {
                                return;
                            }

                            if (result.data.size() == 0) {
                                return;
                            }
                            CoordinateConverter converter = new CoordinateConverter();
                            Overlay marker;
                            if(overlays==null){
                                overlays = new ArrayList<>();
                            }
                            // size restarts at 0 and existing entries are not removed. New markers
                            // are inserted from index 0 of the current list, ahead of older
                            // entries.
                            int size=0;
                            for (int i = 0; i < result.data.size(); i++) {
                                // Uses the same Tag rules, icons and extras as initParklots.
                                if (Tag == 0) {
                                    if (result.data.get(i).lockers > 0) {
                                        converter.from(CoordinateConverter.CoordType.GPS);
                                        converter.coord(new LatLng(result.data.get(i).loc
                                                .coordinates.lat, result.data.get(i).loc.coordinates.lon));
                                        LatLng desLatlon = converter.convert();
                                        MarkerOptions ooA = new MarkerOptions()
                                                .position(desLatlon).animateType(MarkerOptions.MarkerAnimateType.none)
                                                .icon(parklock_tag).anchor(0.5f, 0.5f)
                                                .extraInfo(new Bundle());//不设置extrainfo会导致点击时空指针

                                        ooA.getExtraInfo().putString("name", result.data.get(i).name);
                                        ooA.getExtraInfo().putString("addr", result.data.get(i).addr);
                                        ooA.getExtraInfo().putDouble("lat", desLatlon.latitude);
                                        ooA.getExtraInfo().putDouble("lon", desLatlon.longitude);
                                        ooA.getExtraInfo().putString("id", result.data.get(i).id);
                                        ooA.getExtraInfo().putInt("ndock", result.data.get(i).ndock);
                                        ooA.getExtraInfo().putInt("uudock", result.data.get(i).uudock);
                                        ooA.getExtraInfo().putInt("cdock", result.data.get(i).cdock);
                                        ooA.getExtraInfo().putInt("rdock", result.data.get(i).rdock);
                                        ooA.getExtraInfo().putInt("rank", Integer.parseInt(result.data.get(i).rank));
                                        ooA.getExtraInfo().putString("charge", result.data.get(i).chargedesc);

                                        marker = mBaiduMap.addOverlay(ooA);
                                        overlays.add(size, marker);
                                         size++;
                                    }

                                } else if (Tag == 1) {
                                    converter.from(CoordinateConverter.CoordType.GPS);
                                    converter.coord(new LatLng(result.data.get(i).loc
                                            .coordinates.lat, result.data.get(i).loc.coordinates.lon));
                                    LatLng desLatlon = converter.convert();
                                    MarkerOptions ooA = new MarkerOptions()
                                            .position(desLatlon).animateType(MarkerOptions.MarkerAnimateType.none)
                                            .icon(greenDockIcon).anchor(0.5f, 0.5f)
                                            .extraInfo(new Bundle());//不设置extrainfo会导致点击时空指针

                                    ooA.getExtraInfo().putString("name", result.data.get(i).name);
                                    ooA.getExtraInfo().putString("addr", result.data.get(i).addr);
                                    ooA.getExtraInfo().putDouble("lat", desLatlon.latitude);
                                    ooA.getExtraInfo().putDouble("lon", desLatlon.longitude);
                                    ooA.getExtraInfo().putString("id", result.data.get(i).id);
                                    ooA.getExtraInfo().putInt("ndock", result.data.get(i).ndock);
                                    ooA.getExtraInfo().putInt("uudock", result.data.get(i).uudock);
                                    ooA.getExtraInfo().putInt("cdock", result.data.get(i).cdock);
                                    ooA.getExtraInfo().putInt("rdock", result.data.get(i).rdock);
                                    ooA.getExtraInfo().putInt("rank", Integer.parseInt(result.data.get(i).rank));
                                    ooA.getExtraInfo().putString("charge", result.data.get(i).chargedesc);

                                    marker = mBaiduMap.addOverlay(ooA);
                                    overlays.add(i, marker);

                                } else if (Tag == 3) {
                                    if (result.data.get(i).lockers > 0) {
                                        CoordinateConverter converters = new CoordinateConverter();
                                        converters.from(CoordinateConverter.CoordType.GPS);
                                        converters.coord(new LatLng(result.data.get(i).loc
                                                .coordinates.lat, result.data.get(i).loc.coordinates.lon));
                                        LatLng desLatlon = converters.convert();
                                        MarkerOptions ooA = new MarkerOptions()
                                                .position(desLatlon).animateType(MarkerOptions.MarkerAnimateType.none)
                                                .icon(parklock_tag).anchor(0.5f, 0.5f)
                                                .extraInfo(new Bundle());//不设置extrainfo会导致点击时空指针

                                        ooA.getExtraInfo().putString("name", result.data.get(i).name);
                                        ooA.getExtraInfo().putString("addr", result.data.get(i).addr);
                                        ooA.getExtraInfo().putDouble("lat", desLatlon.latitude);
                                        ooA.getExtraInfo().putDouble("lon", desLatlon.longitude);
                                        ooA.getExtraInfo().putString("id", result.data.get(i).id);
                                        ooA.getExtraInfo().putInt("ndock", result.data.get(i).ndock);
                                        ooA.getExtraInfo().putInt("uudock", result.data.get(i).uudock);
                                        ooA.getExtraInfo().putInt("cdock", result.data.get(i).cdock);
                                        ooA.getExtraInfo().putInt("rdock", result.data.get(i).rdock);
                                        ooA.getExtraInfo().putInt("rank", Integer.parseInt(result.data.get(i).rank));
                                        ooA.getExtraInfo().putString("charge", result.data.get(i).chargedesc);

                                        marker = mBaiduMap.addOverlay(ooA);
                                        overlays.add(size, marker);
                                        size++;
                                    }


                                    converter.from(CoordinateConverter.CoordType.GPS);
                                    converter.coord(new LatLng(result.data.get(i).loc
                                            .coordinates.lat, result.data.get(i).loc.coordinates.lon));
                                    LatLng desLatlon = converter.convert();
                                    MarkerOptions ooA = new MarkerOptions()
                                            .position(desLatlon).animateType(MarkerOptions.MarkerAnimateType.none)
                                            .icon(greenDockIcon).anchor(0.5f, 0.5f)
                                            .extraInfo(new Bundle());//不设置extrainfo会导致点击时空指针

                                    ooA.getExtraInfo().putString("name", result.data.get(i).name);
                                    ooA.getExtraInfo().putString("addr", result.data.get(i).addr);
                                    ooA.getExtraInfo().putDouble("lat", desLatlon.latitude);
                                    ooA.getExtraInfo().putDouble("lon", desLatlon.longitude);
                                    ooA.getExtraInfo().putString("id", result.data.get(i).id);
                                    ooA.getExtraInfo().putInt("ndock", result.data.get(i).ndock);
                                    ooA.getExtraInfo().putInt("uudock", result.data.get(i).uudock);
                                    ooA.getExtraInfo().putInt("cdock", result.data.get(i).cdock);
                                    ooA.getExtraInfo().putInt("rdock", result.data.get(i).rdock);
                                    ooA.getExtraInfo().putInt("rank", Integer.parseInt(result.data.get(i).rank));
                                    ooA.getExtraInfo().putString("charge", result.data.get(i).chargedesc);

                                    marker = mBaiduMap.addOverlay(ooA);
                                    overlays.add(i, marker);

                               }
                            }
                            // Reinstalls the same marker click behaviour as initParklots, so
                            // markers from either source respond identically.
                            mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                                @Override
                                public boolean onMarkerClick(Marker marker) {

                                    if (marker.getIcon() == greenDockIcon) {
                                        isMarkerClick = true;

                                        if (selectedMarker == marker) {
                                            return false;
                                        }

                                        if (Tag == 0) {
                                            marker.setIcon(parklock_tag);
                                        } else if (Tag == 1) {
                                            marker.setIcon(greenDockIcon);
                                        }

                                        selectedMarker = marker;
                                        selectedMarker.setToTop();
                                        showBottom();
                                        animatMoveCenter(selectedMarker.getPosition(), false);

                                    } else {
                                        if (selectedMarker == marker) {
                                            return false;
                                        }

                                        selectedMarker = marker;
                                        selectedMarker.setToTop();
                                        Intent it = new Intent();
                                        it.setClass(getActivity(), RentListActivity.class);
                                        it.putExtra("id", marker.getExtraInfo().getString("id"));
                                        it.putExtra("name", marker.getExtraInfo().getString("name"));
                                        getActivity().startActivity(it);

                                    }
                                    return false;
                                }
                            });

                            // Same map-click behaviour as in initParklots: close the panel and
                            // drop the selection.
                            mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
                                @Override
                                public void onMapClick(LatLng latLng) {
                                    if (viewButtomMenu.isShown()) {
                                        hideBottomView();
                                    }
                                    selectedMarker = null;
                                }

                                @Override
                                public boolean onMapPoiClick(MapPoi mapPoi) {
                                    return false;
                                }
                            });

                        }else{
                            isStopSearch=false;
                        }
                    }
                });
    }

    /**
     * Re-adds a removed marker as a new overlay with the same position, icon and extras, and
     * stores it at index i of overlays. The caller must already have removed the old marker, and i
     * must be an existing index.
     */
    private void resetMarker(Marker marker, int i) {
        Overlay _marker;
        MarkerOptions ooA = new MarkerOptions()
                .position(marker.getPosition())
                .icon(marker.getIcon())
                .anchor(0.5f, 0.5f)
                .animateType(MarkerOptions.MarkerAnimateType.none)
                .extraInfo(marker.getExtraInfo());//不设置extrainfo会导致点击时空指针

        _marker = mBaiduMap.addOverlay(ooA);
        overlays.set(i, _marker);
    }

    /**
     * EventBus calls this on the main thread when a ParklotsInfoBrief is posted. The panel is
     * hidden before localDetails refills it for that lot.
     */
    public void onEventMainThread(ParklotsInfoBrief parklot) {
        if (viewButtomMenu.isShown()) {
            hideBottomView();
        }
        localDetails(parklot);
    }

    /**
     * Replaces all markers with a single green marker for the posted lot. It then selects that
     * marker, fills the panel and animates to it at zoom 15.
     */
    private void localDetails(final ParklotsInfoBrief parklot) {
        mProgressDialog.show();
        CoordinateConverter converter = new CoordinateConverter();
        overlays = new ArrayList<>();
        mBaiduMap.clear();
        converter.coord(new LatLng(parklot.latitude, parklot.longtitude));
        LatLng desLatlon = converter.convert();
        MarkerOptions ooA = new MarkerOptions()
                .position(desLatlon)
                .icon(greenDockIcon)
                .anchor(0.5f, 0.5f)
                .animateType(MarkerOptions.MarkerAnimateType.none)
                .extraInfo(new Bundle());//不设置extrainfo会导致点击时空指针

        ooA.getExtraInfo().putString("name", parklot.name);
        ooA.getExtraInfo().putString("addr", parklot.addr);
        ooA.getExtraInfo().putDouble("lat", desLatlon.latitude);
        ooA.getExtraInfo().putDouble("lon", desLatlon.longitude);
        ooA.getExtraInfo().putString("id", parklot.id);
        ooA.getExtraInfo().putInt("ndock", parklot.ndock);
        ooA.getExtraInfo().putInt("uudock", parklot.uudock);
        ooA.getExtraInfo().putInt("cdock", parklot.cdock);
        ooA.getExtraInfo().putString("charge", parklot.chargeDes);

        Marker mark = (Marker) mBaiduMap.addOverlay(ooA);
        // overlays now holds just this marker, so the next backSearch treats it as the only
        // tracked lot.
        overlays.add(overlays.size(), mark);
        MapStatusUpdate u5 = MapStatusUpdateFactory.newLatLngZoom(
                mark.getPosition(), 15.0f);
        mark.setIcon(greenDockIcon);
        selectedMarker = mark;
        selectedMarker.setToTop();
        showBottom();
        mBaiduMap.animateMapStatus(u5);
        // The dialog is shown and hidden within this same call, since nothing here waits on a
        // network result.
        mProgressDialog.hide();
    }

    /**
     * Moves the map to a posted coordinate at zoom 15 with nothing selected. The resulting status
     * change reverse-geocodes the new centre and runs backSearch.
     */
    public void onEventMainThread(LatLng parklot) {
        if (viewButtomMenu.getVisibility() == View.VISIBLE) {
            hideBottomView();
        }
        selectedMarker = null;
        MapStatusUpdate u5 = MapStatusUpdateFactory.newLatLngZoom(parklot, 15.0f);
        mBaiduMap.animateMapStatus(u5);
        mProgressDialog.hide();
    }

    /**
     * Cancels any running panel animation, then slides the panel down by its own height over 300
     * ms. It is set GONE only when the slide ends, so isShown stays true during the animation.
     */
    private void hideBottomView() {
        ViewPropertyAnimator.animate(viewButtomMenu).cancel();
        ViewPropertyAnimator.animate(viewButtomMenu).translationY(viewButtomMenu.getHeight()).setDuration(300).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                viewButtomMenu.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).setInterpolator(new DecelerateInterpolator()).start();
    }

    /**
     * Makes the panel visible, then slides it from its own height to 0 over 300 ms. The listener
     * is attached after start() and still receives the end of the 300 ms slide, when the centre
     * crosshair is hidden because the selected marker marks the centre.
     */
    private void showBottomView() {
        viewButtomMenu.setVisibility(View.VISIBLE);
        ObjectAnimator oa = ObjectAnimator.ofFloat(viewButtomMenu, "translationY", viewButtomMenu.getHeight(), 0).setDuration(300);
        oa.setInterpolator(new AccelerateInterpolator());
        oa.start();
        oa.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                getView().findViewById(R.id.center_point).setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }
}
