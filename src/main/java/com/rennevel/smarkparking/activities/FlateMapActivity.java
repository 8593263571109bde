/*
 * Shows a Baidu map of parking lots under two tabs, "park" (tab 0) and "buy a space" (tab 1), and
 * opens detail, rental, search and navigation screens from it. Location fixes from LocationClient
 * set myLocation and reverse geocoding sets city and cententLocation; the first fix centers the
 * map and loads lots, and later map moves or EventBus LatLng events move cententLocation and fetch
 * again. On tab 0, lots are drawn as icon markers whose extraInfo Bundle carries the lot data;
 * tapping one fills viewButtomMenu. On tab 1, zoom at or below 14 shows city-area count markers
 * and deeper zoom shows lots for sale; tapping an area zooms into it, while tapping a sale lot
 * fills viewButtomMenu1. Each fetch removes the markers in overlays before drawing its own, and
 * selectedMarker links the shown panel to the navigation buttons.
 */
package com.rennevel.smarkparking.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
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
import com.facebook.drawee.view.SimpleDraweeView;
import com.gc.materialdesign.views.ButtonIconSquare;
import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.datas.ParkInfoUtil;
import com.rennevel.sdk.datas.ParklotsInfoBrief;
import com.rennevel.sdk.managers.ParkinglotsManager;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.VerticallDragableView;
import com.rennevel.smarkparking.components.VerticallDragableView1;
import com.rennevel.smarkparking.tools.ImageUtils;
import com.rennevel.smarkparking.tools.LockPayFinshReceiver;
import com.rennevel.smarkparking.tools.OpenLocalMapUtil;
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

/**
 * Map screen built on BaseActivity, whose getHandler, handleMessege and getHideInputEditTexts
 * hooks it uses or overrides; the marker, map-click, map-status and geocoder listeners below share
 * the fields declared here.
 */
public class FlateMapActivity extends BaseActivity {
    /**
     * 默认缩放等级
     */
    public static final int DEFAULT_ZOOM_VALUE = 16;
    private static final int MAX_PARKINGLOT_COUNT = 200;
    private ImageView imgSharkOff;
    private ImageView imgLocation;
    private MapView mapview;
    private BaiduMap mBaiduMap;
    private BaiduMapOptions mapOptions;
    /**
     * Markers drawn by the latest fetch. Each fetch removes these from the map and starts a new
     * list; a tab switch sets it to null and relies on mBaiduMap.clear() to remove the old
     * markers.
     */
    private List<Overlay> overlays;
    private LockPayFinshReceiver receiver;
    private Handler handler;
    /**
     * Latest device fix in bd09ll coordinates, the type set on every LocationClient here. It stays
     * null until the first fix, and the tab switch and both navigation buttons stop early while it
     * is null.
     */
    private LatLng myLocation;
    private TabLayout tabTitle;
    /**
     * Read from the "TabOne" intent extra, defaulting to true; it picks which of the two tabs
     * starts selected.
     */
    private boolean isTabOne;
    /**
     * 0 is the park tab and 1 the buy tab; it picks which fetch runs after a fix or a map move and
     * which bottom panel a marker click or map click uses.
     */
    private int tabPosition = 0;
    /**
     * Detail panel for tab 0 lots, filled by showBottom and slid in and out by showBottomView and
     * hideBottomView.
     */
    private VerticallDragableView viewButtomMenu;
    /**
     * Detail panel for tab 1 lots for sale, filled by showShopingBottom.
     */
    private VerticallDragableView1 viewButtomMenu1;
    /**
     * Green icon for lots without lockers. The marker click listener tells the two lot kinds apart
     * by comparing marker.getIcon() with this field and parklock_tag using ==, so tab 0 markers
     * must be built with these exact instances.
     */
    final BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.mipmap.green_docks);
    final BitmapDescriptor parklock_tag = BitmapDescriptorFactory
            .fromResource(R.mipmap.gray_docks);
    /**
     * Reverse geocoder; its answers arrive in mGeoListener, which updates city and
     * cententLocation.
     */
    private GeoCoder mSearch;
    /**
     * Province from the latest fix.
     */
    private String province;

    /**
     * When true, the next fix centers the map and runs the first fetch for the current tab; the
     * listener clears it, and a tab switch sets it again.
     */
    private boolean isFirstLoc = true; // 是否首次定位
    /**
     * Starts with a default city and is overwritten by each fix and each reverse geocode answer.
     * It is passed to getareasHttp, to the search screen and to the web navigation URI.
     */
    private String city = "长沙市";
    /**
     * Zoom level the code last recorded. On tab 1 it decides between area markers (14 or below)
     * and sale lots (above 14) in the marker click listener and the LatLng event handler; it is
     * not read on tab 0.
     */
    private float zoomSize = 0;

    /**
     * Only the finish callback acts; it runs once a drag, zoom or setMapStatus change has settled.
     */
    private BaiduMap.OnMapStatusChangeListener mMapStatusListener = new BaiduMap.OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus, int i) {


        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            // No search runs until a center is known. After that the center follows
            // mapStatus.target, so the searches below use the new map target.
            if (cententLocation == null) return;
            cententLocation = mapStatus.target;
            // The reverse geocode answer arrives asynchronously, so getareasHttp below may still
            // get the city from before this move.
            mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(mapStatus.target));
            // On tab 0 every finished move searches around the new center, whatever the zoom.
            if (tabPosition == 0) {
                zoomSize = mapStatus.zoom;
                backSearch();
            } else {
                // For example, finishing at zoom 13.5 reloads city areas, and finishing at zoom 15
                // loads lots for sale near the new center; the same 14 threshold is used in the
                // marker click listener and onEventMainThread.
                if (mapStatus.zoom <= 14) {
                    zoomSize = mapStatus.zoom;
                    getareasHttp(2, city);
                } else {
                    zoomSize = mapStatus.zoom;
                    parkinglotByNearParkSaleHttp();
                }
            }
        }
    };
    /**
     * 中心位置
     */
    private LatLng cententLocation;
    /**
     * Reverse geocoding results; only onGetReverseGeoCodeResult does any work.
     */
    OnGetGeoCoderResultListener mGeoListener = new OnGetGeoCoderResultListener() {
        public void onGetGeoCodeResult(GeoCodeResult result) {

        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // On a null or failed answer both city and cententLocation keep their earlier values.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                //详细地址获取失败
                return;

            } else {
                LogTool.e("LYR", "OnGetGeoCoderResultListener");
                // The city from the address detail is what getareasHttp and the search screen
                // later receive.
                city = result.getAddressDetail().city;
                // Every answered reverse geocode moves cententLocation, which is how the first fix
                // makes map-status searches possible.
                cententLocation = result.getLocation();
            }
        }
    };


    /**
     * Sets up the screen; initView finishes by calling initMap, which starts location, so all
     * views and listeners are in place before the first fix can arrive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets onEventMainThread receive LatLng events for the whole life of the
        // activity; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_flatemap);
        // Must be read before initView, which uses it to choose the selected tab.
        isTabOne = getIntent().getBooleanExtra("TabOne", true);
        this.handler = getHandler();
        // onDestroy passes this same receiver to unregisterReceiver.
        receiver = new LockPayFinshReceiver();
        receiver.acceptReceiver(this);

        initView();

    }


    /**
     * Tears down in the order listeners might still fire: the location layer, the geocoder, the
     * markers, then the map view.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        unregisterReceiver(receiver);
        // 关闭定位
        mBaiduMap.setMyLocationEnabled(false);// 关闭定位图层
        mSearch.destroy();// 关闭多点搜索
        if (overlays != null) {
            overlays.clear();
        }
        mBaiduMap.clear();
        mapview.onDestroy();
        // Setting mapview to null makes MyLocationListenner drop fixes that arrive after the map
        // is gone.
        mapview = null;

    }

    /**
     * Wires the title buttons, tabs, both bottom panels and their navigation and rental buttons,
     * then calls initMap last.
     */
    public void initView() {
        ButtonIconSquare btnBack = (ButtonIconSquare) findViewById(R.id.btn_tittle_left);
        btnBack.setDrawableIcon(getResources().getDrawable(R.mipmap.back));
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ButtonIconSquare btnSearch = (ButtonIconSquare) findViewById(R.id.btn_tittle_right);
        btnSearch.setDrawableIcon(getResources().getDrawable(R.mipmap.white_ma1g));
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search screen gets the current city as the "city" extra.
                Intent i = new Intent(FlateMapActivity.this,SearchStallActivity.class);
                i.putExtra("city",city);
                startActivity(i);
            }
        });


        tabTitle = (TabLayout) findViewById(R.id.tabTitle);
        tabTitle.setTabMode(TabLayout.MODE_FIXED);
        // addTab with a selected flag marks exactly one of the two tabs as selected according to
        // isTabOne; the tab listener is added further down, so this first selection does not
        // trigger it.
        tabTitle.addTab(tabTitle.newTab().setText("我要停车"), isTabOne);
        tabTitle.addTab(tabTitle.newTab().setText("买个车位"), !isTabOne);
        // Keeps tabPosition in step with the tab just selected, since onTabSelected did not run
        // for it.
        tabPosition = isTabOne ? 0 : 1;
        imgSharkOff = (ImageView) findViewById(R.id.ac_map_imgSharkOff);
        imgLocation = (ImageView) findViewById(R.id.ac_map_imgLocation);
        imgSharkOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(FlateMapActivity.this, ShakeActivity.class);
                startActivity(intent);
            }
        });
        imgLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new client is made on each tap and is not kept in a field; its fixes go to the
                // same myListener as the client from initMap. Because isFirstLoc is not reset
                // here, the fix updates the location layer and myLocation but does not run a
                // fetch.
                LocationClient mLocClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
                mLocClient.registerLocationListener(myListener); // 注册监听函数

                LocationClientOption option = new LocationClientOption();
                option.setOpenGps(true);// 打开gps
                option.setCoorType("bd09ll"); // 设置坐标类型
                option.setIsNeedAddress(true);
                option.setAddrType("all");
                mLocClient.setLocOption(option);
                mLocClient.start();
            }
        });
        tabTitle.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The list is dropped without removing its markers; mBaiduMap.clear() at the end
                // of this method removes them from the map.
                overlays = null;
                // Both panels are hidden because the panel of the previous tab may be open.
                if (viewButtomMenu.isShown()) {
                    hideBottomView(viewButtomMenu);
                }
                if (viewButtomMenu1.isShown()) {
                    hideBottomView(viewButtomMenu1);
                }
                // Reset so the next fix is handled like the first one: tab 0 recenters at the
                // default zoom and loads lots, tab 1 loads areas.
                isFirstLoc = true;

                tabPosition = tab.getPosition();
                // Without a fix the method returns before mBaiduMap.clear(), so the markers of the
                // previous tab remain on the map.
                if (myLocation == null) {
                    Toast.makeText(FlateMapActivity.this, "定位失败，请手动定位", Toast.LENGTH_LONG).show();
                    return;
                }
                // Tab 0 waits for a new fix, which, with isFirstLoc set, centers the map and calls
                // initParklots.
                if (tabPosition == 0) {
                    LocationClient mLocClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
                    mLocClient.registerLocationListener(myListener); // 注册监听函数
                    LocationClientOption option = new LocationClientOption();
                    option.setOpenGps(true);// 打开gps
                    option.setCoorType("bd09ll"); // 设置坐标类型
                    option.setIsNeedAddress(true);
                    option.setAddrType("all");
                    mLocClient.setLocOption(option);
                    mLocClient.start();
                } else {
                    // Zoom 12 is below the threshold of 14, so tab 1 starts in the city-area view
                    // and loads areas at once.
                    MapStatus mapStatus = new MapStatus.Builder().target(myLocation).zoom(12).build();
                    zoomSize = 12;
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory

                            .newMapStatus(mapStatus);
                    mBaiduMap.setMapStatus(mapStatusUpdate);
                    mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                            .location(myLocation));
                    getareasHttp(2, city);


                }
                // The fetches above are asynchronous, so this clear runs before their markers are
                // drawn and only removes the old tab's markers.
                mBaiduMap.clear();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                //重复点击tab
            }
        });


        // Panels start hidden and are shown only by showBottomView when a marker is tapped.
        viewButtomMenu = (VerticallDragableView) findViewById(R.id.bottomview);
        viewButtomMenu.setVisibility(View.GONE);
        // Navigation needs both the device position and a selected lot; without either, the tap
        // does nothing.
        findViewById(R.id.tvNav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myLocation == null) {
                    return;
                }

                if (selectedMarker == null) {
                    return;
                }
                // 判断手机上是否安装包含包名com.baidu.BaiduMap的应用
                if (new File("/data/data/com.baidu.BaiduMap").exists()) {
                    // 启动百度地图路径规划，从当前位置到所选停车场
                    Intent intent;
                    // Builds an Android intent URI for driving directions from myLocation to the
                    // selected marker, both in bd09ll, with the lot's name from the marker Bundle
                    // as the destination label.
                    try {
                        intent = Intent
                                .getIntent("intent://map/direction?"
                                        +"origin=latlng:"+myLocation.latitude+","+myLocation.longitude+"|name:起点"
                                        + "&destination=latlng:"
                                        + selectedMarker.getPosition().latitude+","+selectedMarker.getPosition().longitude+"|name:"+
                                        selectedMarker.getExtraInfo().getString("name")

                                        + "&mode=driving&"
                                        + "src=ExampleApp|com.rennevel.smarkparking"
                                        + "&coord_type=bd09ll" + "#Intent;"
                                        + "scheme=bdapp;" + "package=com.baidu.BaiduMap;"
                                        + "end");
                        startActivity(intent);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                        Uri mapuri = Uri.parse(OpenLocalMapUtil.getWebBaiduMapUri(String.valueOf(myLocation.latitude), String.valueOf(myLocation.longitude), "起点"
                                , String.valueOf(selectedMarker.getPosition().latitude)
                                , String.valueOf(selectedMarker.getPosition().longitude)
                                , selectedMarker.getExtraInfo().getString("name")
                                , city,  "示例应用"));
                        intent = new Intent(Intent.ACTION_VIEW, mapuri);
                        startActivity(intent);

                    }
                } else {
                    // With no map app directory present, the route is opened as a web map URI with
                    // ACTION_VIEW.
                    Uri mapuri = Uri.parse(OpenLocalMapUtil.getWebBaiduMapUri(String.valueOf(myLocation.latitude), String.valueOf(myLocation.longitude), "起点"
                            , String.valueOf(selectedMarker.getPosition().latitude)
                            , String.valueOf(selectedMarker.getPosition().longitude)
                            , selectedMarker.getExtraInfo().getString("name")
                            , city, "示例应用"));
                    Intent intent = new Intent(Intent.ACTION_VIEW, mapuri);
                    startActivity(intent);

                }
            }
        });

        // Opens the rental list for the selected lot, passing its "id" and "name" from the Bundle
        // that initParklots or backSearch filled.
        findViewById(R.id.butRent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(FlateMapActivity.this, RentListActivity.class);
                intent.putExtra("id", selectedMarker.getExtraInfo().getString("id"));
                intent.putExtra("name", selectedMarker.getExtraInfo().getString("name"));
                startActivity(intent);

            }
        });


        // The buy-tab panel starts hidden in the same way as the park-tab panel.
        viewButtomMenu1 = (VerticallDragableView1) findViewById(R.id.bottomview1);
        viewButtomMenu1.setVisibility(View.GONE);
        // Same navigation logic as tvNav, started from the buy-tab panel.
        findViewById(R.id.tvNav1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myLocation == null) {
                    return;
                }

                if (selectedMarker == null) {
                    return;
                }
                // 判断手机上是否安装包含包名com.baidu.BaiduMap的应用
                if (new File("/data/data/com.baidu.BaiduMap").exists()) {
                    // 启动百度地图路径规划，从当前位置到所选停车场
                    Intent intent;
                    try {
                        intent = Intent
                                .getIntent("intent://map/direction?"
                                        +"origin=latlng:"+myLocation.latitude+","+myLocation.longitude+"|name:起点"
                                        + "&destination=latlng:"
                                        + selectedMarker.getPosition().latitude+","+selectedMarker.getPosition().longitude+"|name:"+
                                        selectedMarker.getExtraInfo().getString("name")

                                        + "&mode=driving&"
                                        + "src=ExampleApp|com.rennevel.smarkparking"
                                        + "&coord_type=bd09ll" + "#Intent;"
                                        + "scheme=bdapp;" + "package=com.baidu.BaiduMap;"
                                        + "end");
                        startActivity(intent);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                        Uri mapuri = Uri.parse(OpenLocalMapUtil.getWebBaiduMapUri(String.valueOf(myLocation.latitude), String.valueOf(myLocation.longitude), "起点"
                                , String.valueOf(selectedMarker.getPosition().latitude)
                                , String.valueOf(selectedMarker.getPosition().longitude)
                                , selectedMarker.getExtraInfo().getString("name")
                                , city, "示例应用"));
                        intent = new Intent(Intent.ACTION_VIEW, mapuri);
                        startActivity(intent);

                    }
                } else {
                    Uri mapuri = Uri.parse(OpenLocalMapUtil.getWebBaiduMapUri(String.valueOf(myLocation.latitude), String.valueOf(myLocation.longitude), "起点"
                            , String.valueOf(selectedMarker.getPosition().latitude)
                            , String.valueOf(selectedMarker.getPosition().longitude)
                            , selectedMarker.getExtraInfo().getString("name")
                            , city, "示例应用"));
                    Intent intent = new Intent(Intent.ACTION_VIEW, mapuri);
                    startActivity(intent);

                }
            }
        });

        // Called last so every view and listener above exists before location callbacks can reach
        // them.
        initMap();
    }

    /**
     * Sets up the map, the location layer, the geocoder and the long-running location client whose
     * first fix starts the first fetch.
     */
    public void initMap() {
        mapview = (MapView) findViewById(R.id.mapview);
        mBaiduMap = mapview.getMap();
        mapOptions = new BaiduMapOptions();
        mapOptions.scaleControlEnabled(false)//设置比例尺控件
                .zoomControlsEnabled(false)//设置缩放控件
                .compassEnabled(true)//设置指南针
                .mapType(BaiduMap.MAP_TYPE_NORMAL);
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // Follow mode with direction enabled and a null icon, which leaves the default location
        // marker in use.
        MyLocationConfiguration mc = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.FOLLOWING, true,
               null

        );
        mBaiduMap.setMyLocationConfiguration(mc);
        // From here on every finished map move can trigger a new search through
        // mMapStatusListener.
        mBaiduMap.setOnMapStatusChangeListener(mMapStatusListener);
        // The geocoder must exist before the location client starts, since each fix calls
        // mSearch.reverseGeoCode.
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(mGeoListener);
        // 定位初始化
        LocationClient mLocClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
        mLocClient.registerLocationListener(myListener); // 注册监听函数

        // The options request GPS, bd09ll coordinates and address data, so each fix carries city
        // and province.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1362165760);
        option.setIsNeedAddress(true);//需要地址解析，反地理编码
        option.setAddrType("all");

        mLocClient.setLocOption(option);
        mLocClient.start();

    }


    /**
     * Shared by every LocationClient made in this class, so all fixes go through the same
     * first-fix logic.
     */
    private MyLocationListenner myListener = new MyLocationListenner();

    // 定位相关
    private class MyLocationListenner extends BDAbstractLocationListener {

        /**
         * 定位请求回调函数
         *
         * @param location 定位结果
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mapview == null)
                return;
            // These values overwrite whatever the last reverse geocode answer set.
            province = location.getProvince();
            city = location.getCity();
            // Direction is fixed at 0 and the accuracy circle uses the fix radius.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(0).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // In bd09ll, so it can be compared with marker positions and sent to navigation
            // without conversion.
            myLocation = new LatLng(location.getLatitude(),
                    location.getLongitude());
            // The answer sets cententLocation, which is what later allows map-status and event
            // searches.
            mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(myLocation));


            if (isFirstLoc) {
                //以下代码只需执行一次
                isFirstLoc = false;
                // Tab 0 centers on the fix at zoom 16 and loads lots near it; the search
                // coordinates are converted from Baidu to WGS because lot positions are exchanged
                // with the server in GPS form.
                if (tabPosition == 0) {
                    LogTool.e("LYR", "MyLocationListenner01");
                    MapStatus mapStatus = new MapStatus.Builder().target(myLocation).zoom(DEFAULT_ZOOM_VALUE).build();
                    zoomSize = DEFAULT_ZOOM_VALUE;
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory

                            .newMapStatus(mapStatus);
                    mBaiduMap.setMapStatus(mapStatusUpdate);
                    mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                            .location(myLocation));

                    //地图中心点
                    double[] data=TransUtils.BDXY2WGS(myLocation.latitude, myLocation.longitude);
                    // The query string passes data[1] then data[0], the reverse of the array
                    // order.
                    initParklots(data);
                } else {
                    isFirstLoc = false;
                    // Tab 1 skips centering and loads areas of the city named by this fix.
                    getareasHttp(2, city);
                }


            }


        }

    }

    /**
     * Fetches lots near the given WGS point, replaces all markers with one marker per lot and
     * sorts the tracked markers by distance from myLocation.
     */
    private void initParklots( double [] data) {

        ParkinglotsManager parkinglotsManager = new ParkinglotsManager(getApplicationContext());
        // The coordinate string is data[1] followed by data[0], matching the longitude-first order
        // the server strings use (see center_coordinate parsing in getareasHttp).
        parkinglotsManager.getParkinglotListByNearNew(data[1] + "," + data[0], new ParkinglotsManager.OnParklotsInfoResultListener<ParkinglotsManager.ResultParklots>() {
            @Override
            public void onParklotsInfoResult(ParkinglotsManager.ResultParklots result) {
                // Only a successful answer with data clears the map; a failure keeps what is
                // shown.
                if (result.retCode == 0 && result.data != null) {
                    // Clears every overlay on the map, including area or sale markers left from
                    // tab 1.
                    mBaiduMap.clear();


                    // The markers in the list were already cleared above; the list is rebuilt for
                    // this answer.
                    if (overlays != null) {
                        for (Overlay overlay : overlays) {
                            overlay.remove();//从地图移除当前Marker标记
                        }
                        overlays = null;
                    }
                    if (overlays == null) {
                        overlays = new ArrayList<>();
                    }
                    CoordinateConverter converter = new CoordinateConverter();
                    MarkerOptions markerOption;
                    LatLng lating;
                    for (int i = 0; i < result.data.size(); i++) {

                        // Lots with lockers get the gray icon; on tab 0 clicking one shows the
                        // rent button, while a green lot hides it.
                        if (result.data.get(i).lockers > 0) {
                            // 有车位锁，显示灰色图标

                            converter.from(CoordinateConverter.CoordType.GPS);
                            // The server gives GPS coordinates, and the converter turns them into
                            // Baidu coordinates before they are placed on the map.
                            converter.coord(new LatLng(result.data.get(i).loc.coordinates.lat, result.data.get(i).loc.coordinates.lon));
                            LatLng baidu = converter.convert();
                            markerOption = new MarkerOptions()
                                    .position(baidu)
                                    .animateType(MarkerOptions.MarkerAnimateType.grow)
                                    .icon(parklock_tag)
                                    .anchor(0.5f, 0.5f)
                                    .extraInfo(new Bundle());
                            lating = baidu;
                        } else {

                            converter.from(CoordinateConverter.CoordType.GPS);
                            converter.coord(new LatLng(result.data.get(i).loc.coordinates.lat, result.data.get(i).loc.coordinates.lon));
                            LatLng baidu = converter.convert();
                            markerOption = new MarkerOptions()
                                    .position(baidu)
                                    .animateType(MarkerOptions.MarkerAnimateType.grow)
                                    .icon(bd)
                                    .anchor(0.5f, 0.5f)
                                    .extraInfo(new Bundle());
                            lating = baidu;
                        }
                        // These Bundle keys are what showBottom reads back when the marker is
                        // tapped, so key names here and there must match.
                        markerOption.getExtraInfo().putString("name", result.data.get(i).name);
                            markerOption.getExtraInfo().putString("addr", result.data.get(i).addr);
                               markerOption.getExtraInfo().putDouble("lat", lating.latitude);
                               markerOption.getExtraInfo().putDouble("lon", lating.longitude);
                            markerOption.getExtraInfo().putString("id", result.data.get(i).id);
                            markerOption.getExtraInfo().putInt("ndock", result.data.get(i).ndock);
                            markerOption.getExtraInfo().putInt("uudock", result.data.get(i).uudock);
                            markerOption.getExtraInfo().putInt("cdock", result.data.get(i).cdock);
                            markerOption.getExtraInfo().putInt("rdock", result.data.get(i).rdock);

                        // The rank string is parsed with Integer.parseInt, which throws
                        // NumberFormatException if it is missing a number, stopping the rest of
                        // this callback.
                        markerOption.getExtraInfo().putInt("rank", Integer.parseInt(result.data.get(i).rank));
                        markerOption.getExtraInfo().putString("charge", result.data.get(i).chargedesc);

                          Overlay  overlay = mBaiduMap.addOverlay(markerOption);

                            // Index i always equals the current list size here, so this appends.
                            overlays.add(i, overlay);
                        }
                    // Sorting reorders only the tracked list, so after it the list index no longer
                    // matches result.data order; for markers 800 m and 300 m away the list becomes
                    // 300 m first, then 800 m.
                    if (overlays.size() > 1) {  //根据距离排序
                        Collections.sort(overlays, new Comparator<Overlay>() {
                            @Override
                            public int compare(Overlay o1, Overlay o2) {

                                // Orders lots by straight-line distance from myLocation, nearest
                                // first.
                                return Double.compare(DistanceUtil.getDistance(((Marker) o1).getPosition(), myLocation),
                                        DistanceUtil.getDistance(((Marker) o2).getPosition(), myLocation));
                            }
                        });
                    }
                    // The marker and map click listeners are set again after each load, since
                    // other fetches replace the map click listener.
                    mBaiduMap.setOnMarkerClickListener(markerClickListener);
                    mBaiduMap.setOnMapClickListener(mapClickListener);

                        // With an empty list the map has already been cleared, so the user sees no
                        // lots and a hint.
                        if (result.data.size() == 0) {
                            Toast.makeText(FlateMapActivity.this, R.string.nearby_no_park, Toast.LENGTH_SHORT).show();
                        }

                } else {
                    // A failed request or null data leaves the current markers and shows a note.
                    Toast.makeText(FlateMapActivity.this, R.string.no_park_note, Toast.LENGTH_SHORT).show();

                }
            }
            @Override
            public void onParklotsInfoStart() {

            }
        });

    }


    /**
     * Set to false whenever a backSearch answer arrives, whether it succeeded or failed.
     */
    boolean isStopSearch = false;
    /**
     * 搜索地图中心附近的停车场
     */
    private void backSearch() {
        // Raises the selected marker above others while the request runs.
        if (selectedMarker != null) {
            selectedMarker.setToTop();
        }


            // Requires cententLocation to be non-null; both callers ensure that before calling.
            double[] data=TransUtils.BDXY2WGS(cententLocation.latitude, cententLocation.longitude);
            ParkinglotsManager parkinglotsManager = new ParkinglotsManager(getApplicationContext());
            parkinglotsManager.getParkinglotListByNearNew(data[1] + "," + data[0], new ParkinglotsManager.OnParklotsInfoResultListener<ParkinglotsManager.ResultParklots>() {
                @Override
                public void onParklotsInfoResult(ParkinglotsManager.ResultParklots result) {
                    // Null or empty data returns early, keeping the previous markers on the map
                    // and in overlays.
                    if (result.retCode == 0) {
                        isStopSearch = false;
                        if (result.data == null)
                            return;
                        if (result.data.size() == 0) {
                            return;
                        }
                        // Unlike initParklots, only the tracked markers are removed, so other
                        // overlays on the map stay, and the new list is not sorted.
                        if (overlays != null) {
                            for (Overlay overlay : overlays) {
                                overlay.remove();//从地图移除当前Marker标记
                            }
                            overlays = null;
                        }
                        if (overlays == null) {
                            overlays = new ArrayList<>();
                        }
                        CoordinateConverter converter = new CoordinateConverter();
                        MarkerOptions markerOption;
                        LatLng lating;
                        for (int i = 0; i < result.data.size(); i++) {
                            // Same icon choice and Bundle contents as in initParklots, so the
                            // click listener and showBottom work the same for markers from either
                            // fetch.
                            if (result.data.get(i).lockers > 0) {
                                // 有车位锁，显示灰色图标

                                converter.from(CoordinateConverter.CoordType.GPS);
                                converter.coord(new LatLng(result.data.get(i).loc.coordinates.lat, result.data.get(i).loc.coordinates.lon));
                                LatLng baidu = converter.convert();
                                markerOption = new MarkerOptions()
                                        .position(baidu)
                                        .animateType(MarkerOptions.MarkerAnimateType.grow)
                                        .icon(parklock_tag)
                                        .anchor(0.5f, 0.5f)
                                        .extraInfo(new Bundle());
                                lating = baidu;
                            } else {

                                converter.from(CoordinateConverter.CoordType.GPS);
                                converter.coord(new LatLng(result.data.get(i).loc.coordinates.lat, result.data.get(i).loc.coordinates.lon));
                                LatLng baidu = converter.convert();
                                markerOption = new MarkerOptions()
                                        .position(baidu)
                                        .animateType(MarkerOptions.MarkerAnimateType.grow)
                                        .icon(bd)
                                        .anchor(0.5f, 0.5f)
                                        .extraInfo(new Bundle());
                                lating = baidu;
                            }
                            markerOption.getExtraInfo().putString("name", result.data.get(i).name);
                            markerOption.getExtraInfo().putString("addr", result.data.get(i).addr);
                            markerOption.getExtraInfo().putDouble("lat", lating.latitude);
                            markerOption.getExtraInfo().putDouble("lon", lating.longitude);
                            markerOption.getExtraInfo().putString("id", result.data.get(i).id);
                            markerOption.getExtraInfo().putInt("ndock", result.data.get(i).ndock);
                            markerOption.getExtraInfo().putInt("uudock", result.data.get(i).uudock);
                            markerOption.getExtraInfo().putInt("cdock", result.data.get(i).cdock);
                            markerOption.getExtraInfo().putInt("rdock", result.data.get(i).rdock);
                            // A non-numeric rank throws NumberFormatException here as well.
                            markerOption.getExtraInfo().putInt("rank", Integer.parseInt(result.data.get(i).rank));
                            //charge
                            markerOption.getExtraInfo().putString("charge", result.data.get(i).chargedesc);

                            Overlay overlay = mBaiduMap.addOverlay(markerOption);

                            overlays.add(i, overlay);
                        }
                        // The map click listener set here only hides the tab 0 panel, which suits
                        // this tab 0 search.
                        mBaiduMap.setOnMarkerClickListener(markerClickListener);
                        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
                            @Override
                            public void onMapClick(LatLng latLng) {
                                //在地图上点击事件处理
                                if (viewButtomMenu.isShown()) {
                                    hideBottomView(viewButtomMenu);
                                }
                                // Deselecting lets a later tap on the same marker open the panel
                                // again.
                                selectedMarker = null;
                            }

                            @Override
                            public boolean onMapPoiClick(MapPoi mapPoi) {
                                return false;
                            }
                        });

                    } else {
                        isStopSearch = false;

                    }
                }

                @Override
                public void onParklotsInfoStart() {

                }
            });

    }


    /**
     * 在原位置重新添加停车场标记，并替换列表中的覆盖物
     *
     * @param marker
     * @param index
     */
    private void resetMarker(Marker marker, int index) {


            Overlay overlay = mBaiduMap
                    .addOverlay(new MarkerOptions().position(marker.getPosition())

                            .icon(marker.getIcon()).anchor(0.5f, 0.5f)
                            .animateType(MarkerOptions.MarkerAnimateType.none)
                            .extraInfo(marker.getExtraInfo()));
            overlays.set(index, overlay);

    }


    /**
     * Shared by all three fetches; it decides what a tap does from the current tab, the marker
     * icon and zoomSize.
     */
    BaiduMap.OnMarkerClickListener markerClickListener = new BaiduMap.OnMarkerClickListener() {
        public boolean onMarkerClick(Marker marker) {
            // On tab 0 only markers with the two lot icons react; a tap on any other marker does
            // nothing.
            if (tabPosition == 0) {
                if (marker.getIcon() == bd) {
                    // A second tap on the already selected marker returns at once, so the panel is
                    // not filled again.
                    if (selectedMarker == marker) {
                        return false;
                    }
                    marker.setToTop();
                    selectedMarker = marker;

                    // The rent button shows only for locker lots, whose gray icon is checked in
                    // the next branch.
                    viewButtomMenu.setRentBut(false);
                    showBottom(marker);
                } else if (marker.getIcon() == parklock_tag) {
                    if (selectedMarker == marker) {
                        return false;
                    }
                    marker.setToTop();
                    selectedMarker = marker;
                    viewButtomMenu.setRentBut(true);
                    showBottom(marker);
                }
            } else {
                // A second tap on the selected buy-tab marker is ignored as well.
                if (selectedMarker == marker) {
                    return false;
                }

                // In the area view the tap zooms into the area instead of selecting it. The marker
                // must carry "center_coordinate", as area markers from getareasHttp do; for
                // example "112.98,28.19" gives longitude 112.98 and latitude 28.19, converted from
                // GPS to Baidu for the new center.
                if (zoomSize <= 14) {
                    marker.setToTop();

                    LogTool.e("LYR", zoomSize + "--------------04");
                    String[] str = marker.getExtraInfo().getString("center_coordinate").split(",");
                    CoordinateConverter converter = new CoordinateConverter();
                    converter.from(CoordinateConverter.CoordType.GPS);
                    converter.coord(new LatLng(Double.valueOf(str[1]), Double.valueOf(str[0])));
                    cententLocation = converter.convert();
                    // Zoom 16 is above 14, so later taps and moves treat the map as the sale-lot
                    // view.
                    MapStatus mapStatus = new MapStatus.Builder().target(cententLocation).zoom(DEFAULT_ZOOM_VALUE).build();
                    zoomSize = DEFAULT_ZOOM_VALUE;
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
                            .newMapStatus(mapStatus);

                    mBaiduMap.setMapStatus(mapStatusUpdate);
                    mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                            .location(cententLocation));
                    // Area markers are cleared before the sale lots for the new center are loaded.
                    mBaiduMap.clear();
                    parkinglotByNearParkSaleHttp();
                } else {
                    // Above zoom 14 the marker is a lot for sale, and its details go to the
                    // buy-tab panel.
                    marker.setToTop();
                    selectedMarker = marker;
                    showShopingBottom(marker);
                    LogTool.e("LYR", zoomSize + "--------------01");
                }

            }

            return false;
        }
    };
    /**
     * Marker whose details are shown, or null when none is; map clicks and LatLng events clear it,
     * and both navigation buttons and the rent button read it.
     */
    Marker selectedMarker;
    /**
     * Map tap hides the panel of the current tab and clears the selection, so the next marker tap
     * reopens a panel.
     */
    BaiduMap.OnMapClickListener  mapClickListener = new BaiduMap.OnMapClickListener() {

        @Override
        public boolean onMapPoiClick(MapPoi arg0) {
            return false;
        }

        @Override
        public void onMapClick(LatLng arg0) {
            if (tabPosition == 0) {

                if (viewButtomMenu.isShown()) {
                    hideBottomView(viewButtomMenu);
                }
                selectedMarker = null;
            } else {

                if (viewButtomMenu1.isShown()) {
                    hideBottomView(viewButtomMenu1);
                }
                selectedMarker = null;
            }
        }
    };
    List<LatLng> rect;


    private List<ParkInfoUtil.Areas> lastTimeData = new ArrayList<ParkInfoUtil.Areas>();
    private List<Overlay> lastTimeOverlays = new ArrayList<Overlay>();


    /**
     * Fetches lots for sale near cententLocation and draws each as a marker whose icon is rendered
     * from a small layout showing name and price. Null or empty data returns early, leaving the
     * current markers in place.
     */
    public void parkinglotByNearParkSaleHttp() {
        ParkinglotsManager parkinglotsManager = new ParkinglotsManager(this);
        // The center is converted from Baidu to WGS and sent as data[1] followed by data[0].
        double[] data= TransUtils.BDXY2WGS(cententLocation.latitude, cententLocation.longitude);
        parkinglotsManager.parkinglotByNearParkSale(data[1] + "," + data[0], new ParkinglotsManager.OnParklotsInfoResultListener<ParkinglotsManager.ResultByNearParkSale>() {
            @Override
            public void onParklotsInfoResult(ParkinglotsManager.ResultByNearParkSale result) {
                if (result.retCode == 0) {
                    if (result.data == null)
                        return;
                    if (result.data.size() == 0) {
                        return;
                    }
                    if (overlays != null) {
                        for (Overlay overlay : overlays) {
                            overlay.remove();//从地图移除当前Marker标记
                        }
                        overlays = null;
                    }
                    if (overlays == null) {
                        overlays = new ArrayList<>();
                    }

                    // Each marker gets its own inflated view because the text differs per lot.
                    for (int i = 0; i < result.data.size(); i++) {
                        View view = LayoutInflater.from(FlateMapActivity.this).inflate(R.layout.layout_flatemap_parkinglot, null);
                        TextView name = (TextView) view.findViewById(R.id.name);
                        TextView size = (TextView) view.findViewById(R.id.size);
                        name.setText(result.data.get(i).name);
                        // The average price is shown in units of 万: 0 shows "售价待定", a whole value
                        // such as 35.0 shows "35万", and 35.5 shows "35.5万".
                        size.setText(result.data.get(i).average == 0 ? "售价待定" : result.data.get(i).average % 1 == 0 ? (int) result.data.get(i).average + "万" : result.data.get(i).average + "万");
                        BitmapDescriptor bit = BitmapDescriptorFactory.fromView(view);
                        CoordinateConverter converter = new CoordinateConverter();
                        converter.from(CoordinateConverter.CoordType.GPS);
                        // The coordinate list holds longitude at index 0 and latitude at index 1
                        // as strings, parsed with Double.valueOf and converted from GPS to Baidu.
                        converter.coord(new LatLng(Double.valueOf(result.data.get(i).parklot.loc.coordinates.get(1)), Double.valueOf(result.data.get(i).parklot.loc.coordinates.get(0))));
                        LatLng latlng = converter.convert();

                        // zIndex 9 places these markers above lower-indexed overlays.
                        MarkerOptions markerOption = new MarkerOptions().position(latlng)
                                .icon(bit)
                                .extraInfo(new Bundle())
                                .zIndex(9)
                                .draggable(false);
                        // Bundle keys read by showShopingBottom and its detail intent: name,
                        // forsaledock, pid and cover.
                        markerOption.getExtraInfo().putString("name", result.data.get(i).name);
                        markerOption.getExtraInfo().putString("addr", result.data.get(i).addr);
                        markerOption.getExtraInfo().putDouble("lat", latlng.latitude);
                        markerOption.getExtraInfo().putDouble("lon", latlng.longitude);
                         markerOption.getExtraInfo().putString("pid", result.data.get(i).parklot.id);

                        markerOption.getExtraInfo().putInt("forsaledock", result.data.get(i).forsaledock);
                        // "cover" is the first cover image, or an empty string when the lot has
                        // none.
                        if (result.data.get(i).coverimg != null && result.data.get(i).coverimg.size() > 0) {
                            markerOption.getExtraInfo().putString("cover", result.data.get(i).coverimg.get(0));
                        } else {
                            markerOption.getExtraInfo().putString("cover", "");
                        }

                        Overlay overlay=  mBaiduMap.addOverlay(markerOption);
                        overlays.add(  overlay);

                    }

                    // The shared map click listener is restored because backSearch may have
                    // replaced it.
                    mBaiduMap.setOnMarkerClickListener(markerClickListener);
                    mBaiduMap.setOnMapClickListener(mapClickListener);
                    LogTool.e("LYR", "parkinglotByNearParkSaleHttp02");

                }
            }

            @Override
            public void onParklotsInfoStart() {

            }
        });


    }

    /**
     * Fetches areas of the given level for cityName and draws one marker per area with its title
     * and lot count. Null or empty data returns early and leaves the current markers.
     */
    public void getareasHttp(int level, String cityName) {
        LogTool.i("Flate", cityName + "------------------name");
        ParkinglotsManager parkinglotsManager = new ParkinglotsManager(this);

        parkinglotsManager.getareas(level, cityName, new ParkinglotsManager.OnParklotsInfoResultListener<ParkinglotsManager.ResultAreas>() {

            @Override
            public void onParklotsInfoResult(ParkinglotsManager.ResultAreas result) {
                LogTool.i("Flate", "------------------RETCODE_SUCCESS");
                if (result.retCode == 0) {
                    if (result.data == null)
                        return;
                    if (result.data.size() == 0) {
                        return;
                    }

                    if (overlays != null) {
                        for (Overlay overlay : overlays) {
                            overlay.remove();//从地图移除当前Marker标记
                        }
                        overlays = null;
                    }
                    if (overlays == null) {
                        overlays = new ArrayList<>();
                    }

                    for (int i = 0; i < result.data.size(); i++) {
                        View view = LayoutInflater.from(FlateMapActivity.this).inflate(R.layout.layout_flatemap_province, null);
                        TextView name = (TextView) view.findViewById(R.id.name);
                        TextView size = (TextView) view.findViewById(R.id.size);
                        name.setText(result.data.get(i).title);
                        // The count shows as, for example, "12个".
                        size.setText(result.data.get(i).count + "个");
                        BitmapDescriptor bit = BitmapDescriptorFactory.fromView(view);
                        //center_coordinate  经纬度 中心位置
                        String[] str = result.data.get(i).center_coordinate.split(",");
                        CoordinateConverter converter = new CoordinateConverter();
                        converter.from(CoordinateConverter.CoordType.GPS);
                        // An area whose coordinate string has fewer than two comma parts, such as
                        // "112.98", gets no marker.
                        if (str == null || str.length < 2) continue;
                        // The string is longitude first, so str[1] is latitude and str[0]
                        // longitude.
                        converter.coord(new LatLng(Double.valueOf(str[1]), Double.valueOf(str[0])));
                        LatLng latlng = converter.convert();
                        MarkerOptions markerOption = new MarkerOptions().position(latlng)
                                .icon(bit)
                                .extraInfo(new Bundle())
                                .zIndex(9)
                                .draggable(false);
                        // The raw coordinate string is kept so a tap can zoom to the area.
                        markerOption.getExtraInfo().putString("center_coordinate", result.data.get(i).center_coordinate);
                        Overlay overlay=   mBaiduMap.addOverlay(markerOption);
                        overlays.add(overlay);

                    }

                    // Only the marker listener is set; the map click listener from an earlier load
                    // stays in place.
                    mBaiduMap.setOnMarkerClickListener(markerClickListener);

                }
            }

            @Override
            public void onParklotsInfoStart() {

            }
        });


    }


    /**
     * No messages are handled; the override satisfies BaseActivity.
     */
    @Override
    public void handleMessege(Message msg) {

    }

    /**
     * EventBus delivers posted LatLng values here on the main thread. The point is used directly
     * as the map target, so it is expected in Baidu coordinates; the map recenters without
     * changing zoom and the current tab's search runs.
     */
    public void onEventMainThread(LatLng  latLng) {
        if (viewButtomMenu.isShown()) {
            hideBottomView(viewButtomMenu);
        }
        if (viewButtomMenu1.isShown()) {
            hideBottomView(viewButtomMenu1);
        }
        // Panels are closed and the selection cleared because the markers are about to be
        // replaced.
        selectedMarker = null;


        cententLocation = new LatLng(latLng.latitude, latLng.longitude);
        MapStatusUpdate status = MapStatusUpdateFactory
                .newMapStatus(new MapStatus.Builder().target(cententLocation).build());
        mBaiduMap.setMapStatus(status);
        mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                .location(cententLocation));

        // Tab 0 always searches; tab 1 searches only in the sale-lot view above zoom 14, so in the
        // area view the area markers are left unchanged.
        if (tabPosition == 0) {
            backSearch();
        } else {

            if (zoomSize > 14) {
                parkinglotByNearParkSaleHttp();
            }
        }
    }
    /**
     * An empty array: no edit text on this screen needs the keyboard-hiding behavior of
     * BaseActivity.
     */
    @Override
    public EditText[] getHideInputEditTexts() {
        return new EditText[0];
    }

    /**
     * Cancels any running animation on the panel and slides it down by its height over 300 ms.
     * When the slide ends, both panels are set GONE, whichever one was animated, and the center
     * point is shown again.
     */
    private void hideBottomView(final LinearLayout buttom) {
        ViewPropertyAnimator.animate(buttom).cancel();
        ViewPropertyAnimator.animate(buttom).translationY(buttom.getHeight())
                .setDuration(300).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                viewButtomMenu.setVisibility(View.GONE);
                viewButtomMenu1.setVisibility(View.GONE);
                findViewById(R.id.center_point).setVisibility(View.VISIBLE);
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
     * Makes only the given panel visible, then slides it up from its height to 0 over 300 ms; when
     * it ends the center point is hidden so it does not show above the open panel.
     */
    private void showBottomView(LinearLayout buttom) {
        if (buttom == viewButtomMenu) {
            viewButtomMenu.setVisibility(View.VISIBLE);
            viewButtomMenu1.setVisibility(View.GONE);
        } else {
            viewButtomMenu1.setVisibility(View.VISIBLE);
            viewButtomMenu.setVisibility(View.GONE);
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(buttom, "translationY",
                buttom.getHeight(), 0).setDuration(300);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        findViewById(R.id.center_point).setVisibility(View.INVISIBLE);

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
    }

    /**
     * Opens the buy-tab panel if needed and fills it from the marker Bundle made by
     * parkinglotByNearParkSaleHttp.
     */
    private void showShopingBottom( final Marker marker) {
        if (!viewButtomMenu1.isShown()) {
            showBottomView(viewButtomMenu1);
        }
        TextView title = (TextView) findViewById(R.id.tvPname1);
        title.setText(marker.getExtraInfo().getString("name"));
        TextView txtDest = (TextView) findViewById(R.id.tvDest1);
        txtDest.setText(marker.getExtraInfo().getInt("forsaledock") +"个在售车位");
        // With 0 docks for sale the count text is hidden.
        txtDest.setVisibility(marker.getExtraInfo().getInt("forsaledock") == 0 ? View.GONE : View.VISIBLE);
        SimpleDraweeView sd= (SimpleDraweeView) findViewById(R.id.simple);
        new ImageUtils(this);
        ImageUtils.setImg(sd, marker.getExtraInfo().getString("cover"));
        // Tapping the cover opens the lot details with name, lot id "pid" and a flag that is true
        // when nothing is for sale. ParkCarDetailsActivity.isLongren is set to 2 before the screen
        // starts.
        sd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(FlateMapActivity.this, ParkingLotDetailsActivity.class);
                intent.putExtra("name", marker.getExtraInfo().getString("name"));
                intent.putExtra("parklotId", marker.getExtraInfo().getString("pid"));
                intent.putExtra("forsaledock", marker.getExtraInfo().getInt("forsaledock") == 0);
                ParkCarDetailsActivity.isLongren = 2;
                startActivity(intent);
            }
        });
    }

    /**
     * Opens the park-tab panel if needed and fills it from the Bundle that initParklots or
     * backSearch stored on the marker.
     */
    private void showBottom(Marker marker) {
        if (!viewButtomMenu.isShown()) {
            showBottomView(viewButtomMenu);
        }
        ParklotsInfoBrief parklot = new ParklotsInfoBrief();
        parklot.addr = marker.getExtraInfo().getString("addr");
        parklot.name = marker.getExtraInfo().getString("name");
        parklot.id = marker.getExtraInfo().getString("id");
        parklot.latitude = marker.getExtraInfo().getDouble("lat");
        parklot.longtitude = marker.getExtraInfo().getDouble("lon");
        parklot.ndock = marker.getExtraInfo().getInt("ndock");
        parklot.uudock = marker.getExtraInfo().getInt("uudock");
        parklot.cdock = marker.getExtraInfo().getInt("cdock");
        parklot.rdock = marker.getExtraInfo().getInt("rdock");
        parklot.chargeDes = marker.getExtraInfo().getString("charge");

        TextView title = (TextView) findViewById(R.id.tvPname);
        title.setText(parklot.name);
        TextView txtAddr = (TextView) findViewById(R.id.tvAddr);
        txtAddr.setText(parklot.addr);
        TextView txtDest = (TextView) findViewById(R.id.tvDest);
        // The straight-line distance is in metres, measured from myLocation.
        double dest = DistanceUtil.getDistance(myLocation,
                new LatLng(parklot.latitude,parklot.longtitude));
        // Rounds to one decimal in kilometres: 1234 m gives 12.34, rounded to 12, shown as 1.2.
        dest = Math.round(dest / 1000 * 10) / 10.0;
        txtDest.setText("" + dest + getString(R.string.kilometer));
        TextView txtNdock = (TextView) findViewById(R.id.tvNdock);
        // A dock count of -1 means unknown and is shown as "未知"; rdock below follows the same
        // rule.
        String strNdock = getString(R.string.total_stall)
                + (parklot.ndock == -1 ? "未知"
                : parklot.ndock);
        txtNdock.setText(strNdock);
        TextView txtRdock = (TextView) findViewById(R.id.tvRestDock);
        if (parklot.rdock != -1) {
            txtRdock.setText(getString(R.string.surplus_stall) + parklot.rdock);
        } else {
            txtRdock.setText(getString(R.string.surplus_stall) + "未知");
        }
        ListView listCharge = (ListView) findViewById(R.id.listCharge);
        List<String[]> chargeList = new ArrayList<String[]>();

        // Charge text splits into rows at ASCII or full-width semicolons and into columns at ASCII
        // or full-width commas; for example "8:00-20:00，5元；夜间,2元" becomes two rows, each with two
        // columns. Empty text gives an empty list.
        if (!TextUtils.isEmpty(parklot.chargeDes)) {
            parklot.chargeDes = parklot.chargeDes.replaceAll("[\\；\\;]", ";");
            String[] chargeArray = parklot.chargeDes.split(";");
            if (chargeArray.length > 0) {
                for (String str : chargeArray) {
                    str = str.replaceAll("[\\，\\,]", ",");
                    String[] strings = str.split(",");
                    if (strings.length > 0) {
                        chargeList.add(strings);
                    }
                }
            }
        }
        View rl11 = findViewById(R.id.rl11);
        // The adapter receives the rows as a String[][].
        listCharge.setAdapter(new ParkingDetailsActivity.ChargeDesAdapter(chargeList.toArray(new String[0][]), this));

    }

    /**
     * Animates the map to the point, switching to zoom 16 when isZoom is true and otherwise
     * keeping the current zoom.
     */
    @SuppressWarnings("unused")
    private void animatMoveCenter(LatLng marker, boolean isZoom) {

        float zoom = mBaiduMap.getMapStatus().zoom;
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(marker,
                isZoom ? DEFAULT_ZOOM_VALUE : zoom);
        mBaiduMap.animateMapStatus(msu);
    }

}
