/*
 * Shows a parking lot's indoor map with its shareable parking spaces highlighted, lets the user
 * tap a space to see its time range, and starts the booking flow for the chosen one. Creation
 * registers for EventBus events, opens the map view, and fetches the lot to learn its map and
 * theme ids. Once the map and theme load, onSuccess builds the route analyser and line layer, then
 * fetches today's share list, which colours matching models and places a start marker. An
 * EventRefreshMap event then draws the end marker and shortest route, and switches the order
 * button into its second mode.
 */
package com.rennevel.smarkparking.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norbetor.android.FMDevice;
import com.norbetor.android.analysis.navi.FMNaviAnalyser;
import com.norbetor.android.analysis.navi.FMNaviResult;
import com.norbetor.android.exception.FMObjectException;
import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.FMMapUpgradeInfo;
import com.norbetor.android.map.FMMapView;
import com.norbetor.android.map.FMPickMapCoordResult;
import com.norbetor.android.map.FMViewMode;
import com.norbetor.android.map.event.OnFMMapClickListener;
import com.norbetor.android.map.event.OnFMMapInitListener;
import com.norbetor.android.map.event.OnFMMapThemeListener;
import com.norbetor.android.map.event.OnFMNodeListener;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.layer.FMImageLayer;
import com.norbetor.android.map.layer.FMLineLayer;
import com.norbetor.android.map.layer.FMModelLayer;
import com.norbetor.android.map.marker.FMImageMarker;
import com.norbetor.android.map.marker.FMLineMarker;
import com.norbetor.android.map.marker.FMModel;
import com.norbetor.android.map.marker.FMNode;
import com.norbetor.android.map.marker.FMSegment;
import com.norbetor.android.widget.FM3DControllerButton;
import com.norbetor.android.widget.FMZoomComponent;
import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.datas.ParkingShareUtil;
import com.rennevel.sdk.managers.ParkingShareManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.dialogs.ProgressDialog;
import com.rennevel.smarkparking.tools.FengFileUtils;
import com.rennevel.smarkparking.tools.ViewHelper;
import com.rennevel.smarkparking.wxapi.WXPayEntryActivity;
import com.ypy.eventbus.EventBus;

import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The activity is its own map init, click and theme listener, so the callbacks below fire in this
 * order: onMapInitSuccess or onMapInitFailure, then onSuccess once a theme has loaded, with
 * onMapClick on each tap.
 */
public class ParkLockOrderMapActivity extends BaseActivity implements OnFMMapInitListener, OnFMMapClickListener, OnFMMapThemeListener {
    private String                            TAG             = "ParkLockOrderMapActivity";
    private FMMapView                         mMapView;
    private FMMap                             mFMMap;
    private FM3DControllerButton              m3DTextButton;
    /**
     * True means 2D. initView starts it at false (3D), and the 3D button flips it.
     */
    private boolean                           IS2D;
    protected FMNaviAnalyser                  mNaviAnalyser;                //该对象提供路径规划所需要的参数和结果
    protected FMMapCoord                      stCoord;                      //起点的 地图坐标
    protected FMMapCoord                      endCoord;                         //终点的 地图坐标
    protected FMImageLayer                    stImageLayer;                     //起点图片图层
    protected FMImageLayer                    endImageLayer;                    //终点图片图层
    protected FMLineLayer                     mLineLayer;                       //线图层，用来绘制导航路线
    protected int                             stGroupId;                    //起点的groupId
    protected int                             endGroupId;
    /**
     * Set only after the lot lookup returns a map id, inside the posted runnable.
     */
    private String                            mapid;
    private String                            pid;
    private String                            themeid;
    private LEBOTittleBar                     mBar;
    /**
     * Holds markers for initImageMarker to remove before it redraws. Nothing in this class adds to
     * it, so the removal loop only runs if something else fills it.
     */
    private ArrayList<FMImageMarker>          markers         = new ArrayList<FMImageMarker>();
    /**
     * The share entries behind the map highlights. The index in position and the order button's
     * extras both read from this list.
     */
    private List<ParkingShareUtil.ShareInfo>  data            = new ArrayList<>();
    private Dialog                            mDialog;
    private TextView                          startTime;
    private TextView                          endTime;
    private TextView                          nuber;
    private LinearLayout                      mapDialog;
    private TextView                          order;
    private LinearLayout                      content;
    /**
     * Stays true until EventRefreshMap arrives. While it is true, each model tap first marks the
     * dialog as hideable.
     */
    private boolean                           isEvent         = true;

    private FMModelLayer                      modelLayer;
    private FMImageMarker                     mImageMarker;
    /**
     * Index into data of the last tapped space whose name matched. It defaults to 0, so the order
     * button uses entry 0 if nothing has been tapped yet.
     */
    private int                               position;
    /**
     * When set, a tap that matches no shared space hides the dialog. Cleared whenever a tap does
     * match.
     */
    private boolean                           isShow;
    private FMImageLayer                      mImageLayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration must come before any refresh event can arrive. onDestroy undoes it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_norbetor);
        initView();
    }

    /**
     * Wires the title bar, dialog views and map in order. openMapByPath must run before
     * m3DTextButton and setViewMode, because both use mMapView and mFMMap.
     */
    public void initView() {
        pid = getIntent().getStringExtra("pid");
        // The name of the model that becomes the start point in initImageMarker.
        name = getIntent().getStringExtra("name");
        mBar = (LEBOTittleBar) findViewById(R.id.LEBOTitle);
        mBar.setTittle("车位租赁");
        mBar.setLeftBtnImgResource(R.mipmap.back);
        mBar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map is torn down before finishing, as onBackPressed also does.
                if (mFMMap != null) {
                    mFMMap.onDestroy();
                }
                finish();
            }
        });
        mBar.setRightText("刷新");
        mBar.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh re-runs only the share-list fetch, redrawing the highlights for today.
                getShareInfoHttp();
            }
        });
        startTime = (TextView) findViewById(R.id.startTime);
        endTime = (TextView) findViewById(R.id.endTime);
        nuber = (TextView) findViewById(R.id.nuber);
        order = (TextView) findViewById(R.id.ac_norbetor_order);
        order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getParkingLockList();
            }
        });
        mapDialog = (LinearLayout) findViewById(R.id.ac_norbetor_dialog);
        content = (LinearLayout) findViewById(R.id.ac_map_content);
        mapDialog.setVisibility(View.GONE);
        findViewById(R.id.ac_map_type).setVisibility(View.VISIBLE);
        // The map is only bound to its listeners here. The actual map opens later, when
        // getPaklotById returns.
        openMapByPath();
        m3DTextButton();
        //地图当前的状态，true 是2D  false 是 3D
        IS2D = false;
        setViewMode(IS2D);
        getPaklotById();
    }

    /**
     * Looks up the lot by pid and opens its map. The SDK call is posted to the map view's queue,
     * so it runs on the view's thread after the result arrives.
     */
    public void getPaklotById() {
        ParkingShareManager manager = new ParkingShareManager(this);
        manager.getPaklotById(pid, new ParkingShareManager.OnPrakingShareResultListener<ParkingShareManager.ModelPklotResult>() {
            @Override
            public void onPrakingShareStart() {}

            @Override
            public void onParkingShareResult(final ParkingShareManager.ModelPklotResult result) {
                if (result.retCode == 0) {
                    LogTool.e(TAG, String.valueOf(result.retCode));
                    // With at least one result, the first entry decides the map. Its id is also
                    // stored in FengFileUtils.DEFAULT_MAP_ID, which onSuccess later reads to build
                    // the route analyser.
                    if (result.data.size() > 0) {
                        mMapView.post(new Runnable() {
                            @Override
                            public void run() {
                                mFMMap.openMapById(result.data.get(0).mapid, true);
                                FengFileUtils.DEFAULT_MAP_ID = result.data.get(0).mapid;
                                mapid = result.data.get(0).mapid;
                            }
                        });
                        // The theme id is only taken when it is not the literal text "null".
                        // Otherwise DEFAULT_THEME_ID keeps its earlier value, and onMapInitSuccess
                        // falls back to the default theme path if that value is empty.
                        if (!result.data.get(0).themeid.equals("null")) {
                            FengFileUtils.DEFAULT_THEME_ID = result.data.get(0).themeid;
                            themeid = result.data.get(0).themeid;
                        }

                    } else {
                        // An empty result still opens a map, using a fixed id instead of a
                        // lot-specific one.
                        mMapView.post(new Runnable() {
                            @Override
                            public void run() {
                                mFMMap.openMapById("xckjy-001", true);
                            }
                        });
                    }
                } else {
                    Toast.makeText(ParkLockOrderMapActivity.this, result.message, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Fetches today's share entries for this lot and user, then redraws the map highlights. It is
     * called from onSuccess, from the Refresh button and from the refresh event.
     */
    public void getShareInfoHttp() {
        if (data.size() > 0) {
            data.clear();
        }
        // The window runs from the start to the end of the current day. For example, a formatted
        // day D gives "D 00:00" and "D 23:59".
        String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        new ParkingShareManager(this).getShareInfoNewObj(pid, AppApplication.getUserId_2(), currentDate + " 00:00", currentDate + " 23:59", "", "", new ParkingShareManager.OnPrakingShareResultListener<ParkingShareManager.ShareInfoResult>() {

            @Override
            public void onPrakingShareStart() {
                // The progress dialog is built once and reused on later refreshes.
                if (mDialog == null) {
                    mDialog = ProgressDialog.getDefaultProgressDialog(ParkLockOrderMapActivity.this, getString(R.string.loading));
                }
                mDialog.show();
            }

            @Override
            public void onParkingShareResult(ParkingShareManager.ShareInfoResult result) {
                mDialog.dismiss();
                if (result.retCode == 0) {
                    // Replaces the whole list, so position indexes into the newest result.
                    data = result.data;
                    initImageMarker(result.data);
                    LogTool.e(TAG, "onSuccess");
                } else {
                    Toast.makeText(ParkLockOrderMapActivity.this, result.message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The order button has two modes, chosen by its current label. With the initial confirm label
     * it checks the user's appointment records (type "2") and opens the details screen only when
     * there are none. After EventRefreshMap changes the label, the same button opens
     * OrderStallActivity and closes this screen.
     */
    public void getParkingLockList() {
        if (order.getText().toString().equals("确认预约")) {
            new ParkingShareManager(this).getShareAppointRecord(AppApplication.getUserId_2(), "2", new ParkingShareManager.OnPrakingShareResultListener<ParkingShareManager.ShareAppointResult>() {
                @Override
                public void onPrakingShareStart() {

                }

                @Override
                public void onParkingShareResult(ParkingShareManager.ShareAppointResult result) {
                    if (result.retCode == 0) {
                        // Any existing record blocks a new booking and shows a toast instead.
                        if (result.data.size() == 0) {

                            Intent intent = new Intent();
                            intent.setClass(ParkLockOrderMapActivity.this, ParkingLockDetailsActivity.class);
                            // All extras come from the entry at position, which is the last
                            // matching space the user tapped.
                            intent.putExtra("time", data.get(position).daterange);
                            intent.putExtra("number", data.get(position).parknumber);
                            intent.putExtra("pid", data.get(position).pid);
                            intent.putExtra("id", data.get(position).id);
                            intent.putExtra("pname", data.get(position).pname);
                            intent.putExtra("pfloor", data.get(position).pfloor);
                            intent.putExtra("contents", data.get(position).contents);
                            intent.putExtra("mapid", data.get(position).mapid);
                            intent.putExtra("themeid", data.get(position).themeid);
                            intent.putExtra("name", data.get(position).parkname);
                            // Both static flags are set to 3 before launching, so the later
                            // payment screens can read which flow started them.
                            PaySuccessActivity.isMain = 3;
                            WXPayEntryActivity.isMain = 3;
                            startActivity(intent);
                        } else {
                            Toast.makeText(ParkLockOrderMapActivity.this, "您存在未结算的车位预约", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(ParkLockOrderMapActivity.this, result.message, Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            Intent intent = new Intent();
            intent.setClass(this, OrderStallActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private String   name;
    /**
     * Adds an image layer on the focused floor and attaches a tap listener to that floor's models.
     * It then colours every model of data type 200401 whose name matches a share entry's parkname,
     * and sets the start point at the model named after the intent's name. Each call adds a fresh
     * image layer and replaces the tap listener.
     */
    public void initImageMarker(final List<ParkingShareUtil.ShareInfo> data) {
        int focusGroupId = mFMMap.getFocusGroupId();
        mImageLayer = mFMMap.getFMLayerProxy().createFMImageLayer(
                focusGroupId);
        mFMMap.addLayer(mImageLayer);
        modelLayer = mFMMap.getFMLayerProxy().getFMModelLayer(focusGroupId);
        modelLayer.setOnFMNodeListener(new OnFMNodeListener() {
            @Override
            public boolean onLongPress(final FMNode node) {
                return false;
            }

            @Override
            public boolean onClick(FMNode node) {
                FMModel mModel = (FMModel) node;
                if (isEvent) {
                    isShow = true;
                }

                // Only models of data type 200401 are compared, by name, against the entries. The
                // first match fills the dialog, records position, and returns before the hide
                // check.
                if (mModel.getDataType() == 200401) {
                    for (int j = 0; j < data.size(); j++) {
                        if (mModel.getName().equals(data.get(j).parkname)) {
                            mapDialog.setVisibility(View.VISIBLE);
                            // The time range is split by fixed offsets: characters 0 to 15 are the
                            // start and 17 to 32 are the end. So daterange must be at least 33
                            // characters long, with a 16-character part on each side of one
                            // separator.
                            startTime.setText(data.get(j).daterange.substring(0, 16));
                            endTime.setText(data.get(j).daterange.substring(17, 33));
                            nuber.setText(data.get(j).parknumber);
                            position = j;
                            isShow = false;
                            return false;
                        }
                    }
                }
                // A tap on anything else hides the dialog only while isShow is true. After
                // EventRefreshMap, isEvent stops resetting isShow, so a dialog shown by a matching
                // tap then stays open.
                if (isShow) {
                    mapDialog.setVisibility(View.GONE);
                }

                return false;
            }
        });
        ArrayList<FMModel> modelGroup = modelLayer.getAll();
        // The redraw block runs only while mImageMarker is null.
        if (mImageMarker == null) {
            if (markers.size() != 0) {
                for (int i = 0; i < markers.size(); i++) {
                    mImageLayer.removeMarker(markers.get(i));
                }
                markers.clear();
            }
            for (int i = 0; i < modelGroup.size(); i++) {
                FMModel mItem = modelGroup.get(i);
                if (mItem.getDataType() == 200401) {
                    for (int j = 0; j < data.size(); j++) {
                        if (mItem.getName().equals(data.get(j).parkname)) {
                            mItem.setColor(getResources().getColor(R.color.barColor));
                            LogTool.e(TAG, "onSuccess");
                        }
                    }
                }
                if (mItem.getName().equals(name)) {
                    // The start is placed only once, on the first refresh that finds the named
                    // model. clear() removes any old route and end marker before the new start
                    // coordinate is set.
                    if (stCoord == null) {
                        clear();
                        stCoord = mItem.getCenterMapCoord();// 起点的地图坐标
                        stGroupId = mItem.getGroupId();
                        createStartImageMarker();
                    }
                }
            }
            // One updateMap call after all colour and marker changes makes them visible together.
            mFMMap.updateMap();
        }
    }

    /**
     * Places the 2D/3D toggle near the top-right corner. Measuring with 0,0 gives its natural
     * width, so x = device width - 10 - width. For example, a 1080-wide device and a 100-wide
     * button give x = 970, with y fixed at 50.
     */
    public void m3DTextButton() {
        m3DTextButton = new FM3DControllerButton(this);
        m3DTextButton.initState(true);
        m3DTextButton.measure(0, 0);
        int buttonWidth = m3DTextButton.getMeasuredWidth();
        mMapView.addComponent(m3DTextButton, FMDevice.getDeviceWidth() - 10 - buttonWidth, 50);
        m3DTextButton.setOnClickListener(new View.OnClickListener() {
            // 切换2D 和 3D 状态
            @Override
            public void onClick(View v) {
                IS2D = !IS2D;
                setViewMode(IS2D);
            }
        });
    }

    private void setViewMode(boolean IS2D) {
        if (IS2D) {
            mFMMap.setFMViewMode(FMViewMode.FMVIEW_MODE_2D);
        } else {
            mFMMap.setFMViewMode(FMViewMode.FMVIEW_MODE_3D);
        }
        // The button is selected in 3D mode and unselected in 2D.
        m3DTextButton.setSelected(!IS2D);
    }

    /**
     * Adds zoom buttons whose steps change the zoom level by 0.3 each tap, without animation. For
     * example, level 18.0 becomes 17.7 on zoom out. When device width equals display width, x
     * reduces to w - 50 and y to h.
     */
    public void initFMZoomComponent() {
        FMZoomComponent mFMZoomComponent = new FMZoomComponent(this);
        mFMZoomComponent.measure(0, 0);
        int w = mFMZoomComponent.getMeasuredWidth();
        int h = mFMZoomComponent.getMeasuredHeight();
        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        int x = FMDevice.getDeviceWidth() - width + w - 50;
        int y = FMDevice.getDeviceHeight() - height + h;
        mMapView.addComponent(mFMZoomComponent, x, y);
        mFMZoomComponent.setOnFMZoomComponentListener(new FMZoomComponent.OnFMZoomComponentListener() {
            @Override
            public void onZoomOut(View view) {
                float previous = mFMMap.getZoomLevel();
                float f = previous;
                float next = f - 0.3F;
                mFMMap.setZoomLevel(next, false);
            }

            @Override
            public void onZoomIn(View view) {
                float previous = mFMMap.getZoomLevel();
                float f = previous;
                float next = f + 0.3F;
                mFMMap.setZoomLevel(next, false);
            }
        });

    }

    @Override
    public EditText[] getHideInputEditTexts() {
        return new EditText[0];
    }

    private void openMapByPath() {
        mMapView = (FMMapView) findViewById(R.id.map_view);
        mFMMap = mMapView.getFMMap();
        mFMMap.setOnFMMapInitListener(this);
        // The map click listener, which picks the end coordinate, is only set when the "One" extra
        // is absent or false.
        if (!getIntent().getBooleanExtra("One", false)) {
            mFMMap.setOnFMMapClickListener(this);
        }
        mFMMap.setOnFMMapThemeListener(this);
    }

    @Override
    public void onMapInitSuccess(String path) {
        // An empty DEFAULT_THEME_ID means no lot theme was found, so the bundled default theme
        // path is used instead.
        if (!FengFileUtils.DEFAULT_THEME_ID.equals("")) {
            mFMMap.loadThemeById(FengFileUtils.DEFAULT_THEME_ID);
        } else {
            mFMMap.loadThemeByPath(FengFileUtils.getDefaultThemePath(this));
        }
    }

    @Override
    public void onMapInitFailure(String path, int errorCode) {
        mFMMap.loadThemeById("xckjy-001");
    }

    @Override
    public void onBackPressed() {
        // Map resources are released before the normal back handling finishes the activity.
        if (mFMMap != null) {
            mFMMap.onDestroy();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void handleMessege(Message msg) {}

    @Override
    public void onFailure(String path, int errorCode) {}

    /**
     * Posting this event to the default EventBus triggers onEventMainThread below on the main
     * thread.
     */
    public static class EventRefreshMap {}

    /**
     * Switches the screen into its second phase. It refetches the highlights, draws the end marker
     * and route from endCoord, hides the content panel, and relabels the order button so its next
     * press opens OrderStallActivity. Clearing isEvent changes how taps hide the dialog.
     */
    public void onEventMainThread(EventRefreshMap event) {
        getShareInfoHttp();
        createEndImageMarker();
        content.setVisibility(View.GONE);
        mapDialog.setBackgroundResource(R.color.transparent);
        order.setBackgroundResource(R.drawable.shape_round_orange);
        order.setText("立即停车");
        mBar.setRightText("");
        order.setTextColor(Color.WHITE);
        LogTool.e(TAG, "EventRefreshMap");
        isEvent = false;
    }

    @Override
    public boolean onUpgrade(FMMapUpgradeInfo upgradeInfo) {
        // Returning false leaves map upgrades to the SDK's own handling.
        return false;
    }

    @Override
    public void onSuccess(String path) {
        try {
            mNaviAnalyser = FMNaviAnalyser.getFMNaviAnalyserById(FengFileUtils.DEFAULT_MAP_ID);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (FMObjectException e1) {
            e1.printStackTrace();
        }
        mLineLayer = mFMMap.getFMLayerProxy().getFMLineLayer();
        mFMMap.addLayer(mLineLayer);
        // The first share-list fetch waits until this point, because initImageMarker needs the
        // loaded map's focused floor and model layer.
        getShareInfoHttp();
        LogTool.e(TAG, "onSuccess");
    }

    /**
     * Builds the start marker from stCoord and stGroupId, which must already be set. The old start
     * layer is dropped first, so only one start marker exists at a time.
     */
    protected void createStartImageMarker() {//创建起点图片标记对象
        clearStartImageLayer();//清除图片图层起点图片
        stImageLayer = new FMImageLayer(mFMMap, stGroupId);//创建起点图片图层对象
        mFMMap.addLayer(stImageLayer);//添加图片图层到地图
        FMImageMarker mFMImageMarker = ViewHelper.buildImageMarker(getResources(), stCoord, R.mipmap.start);
        mFMImageMarker.setFMImageMarkerOffsetMode(FMImageMarker.FMImageMarkerOffsetMode.FMNODE_EXTENT_ABOVE);
        stImageLayer.addMarker(mFMImageMarker);//添加起点图片标记
    }

    /**
     * Builds the end marker from endCoord and endGroupId, as last set by onMapClick, then computes
     * and draws the route.
     */
    protected void createEndImageMarker() {//创建相同层级上的终点图片标记对象
        clearEndImageLayer();
        endImageLayer = new FMImageLayer(mFMMap, endGroupId);//新建终点图片图层对象
        mFMMap.addLayer(endImageLayer);//添加终点图片图层到地图
        FMImageMarker mFMImageMarker = ViewHelper.buildImageMarker(getResources(), endCoord, R.mipmap.end);
        mFMImageMarker.setFMImageMarkerOffsetMode(FMImageMarker.FMImageMarkerOffsetMode.FMNODE_EXTENT_ABOVE);
        endImageLayer.addMarker(mFMImageMarker);//添加终点图片标记到图层中
        analyzeNavigation();//模拟导航分析
    }

    /**
     * Leaves the start marker in place, so a new start can be set without a stale route or end.
     */
    protected void clear() {
        clearLineLayer();//清除线图层路线标记
        clearEndImageLayer();//清除图片图层终点图片
    }

    protected void clearLineLayer() {//清除线图层路线标记
        if (mLineLayer != null) {
            mLineLayer.removeAll();
        }
    }

    protected void clearStartImageLayer() {//清理起点
        if (stImageLayer != null) {
            stImageLayer.removeAll();
            mFMMap.removeLayer(stImageLayer);
            // Nulling the field tells later calls that there is nothing left to remove.
            stImageLayer = null;
        }
    }

    protected void clearEndImageLayer() {//清理终点
        if (endImageLayer != null) {
            endImageLayer.removeAll();
            mFMMap.removeLayer(endImageLayer);
            endImageLayer = null;
        }
    }

    /**
     * Runs a shortest-route analysis between the stored start and end, across floors if the group
     * ids differ. It draws a line only on success.
     */
    private void analyzeNavigation() {//模拟导航分析
        if (mNaviAnalyser == null) {
            return;
        }
        int analyzeNavi = mNaviAnalyser.analyzeNavi(stGroupId, stCoord, endGroupId, endCoord, FMNaviAnalyser.FMNaviModule.MODULE_SHORTEST);//返回1表示分析成功
        if (analyzeNavi == 1) {
            addLineMarker();//模拟导航分析成功，则通过导航线来绘标记
        }
    }

    /**
     * Each navigation result is one floor's stretch of the route. All stretches go into a single
     * line marker, so a multi-floor route is drawn as one object.
     */
    protected void addLineMarker() {//生成线标记对象并添加到线图层中
        ArrayList<FMNaviResult> naviResults = mNaviAnalyser.getNaviResults();//获取路径导航结果
        ArrayList<FMSegment> fmSegments = new ArrayList<FMSegment>();//线标记对象数组
        for (FMNaviResult r : naviResults) {//根据路线分段数创建相应的线标记对象
            int id = r.getGroupId();//获取楼层groupId，用于跨楼层路线
            fmSegments.add(new FMSegment(id, r.getPointList()));//设置标记ID和线所经过点
        }
        FMLineMarker build = new FMLineMarker(fmSegments);
        // Width is 1.0 in the SDK's line units.
        build.setLineWidth(1.0f);
        mLineLayer.addMarker(build);//添加线标记到线图层上
    }

    @Override
    public void onMapClick(float x, float y) {

        FMPickMapCoordResult mFMPickMapCoordResult = null;
        mFMPickMapCoordResult = mFMMap.pickMapCoord(x, y);
        // A null pick, such as a tap outside the map, is ignored.
        if (mFMPickMapCoordResult == null) {
            return;
        }
        LogTool.e(TAG, mFMPickMapCoordResult.getMapCoord() + "" + "--------" + mFMPickMapCoordResult.getGroupId() + "");
        if (endCoord == null) {
            endCoord = mFMPickMapCoordResult.getMapCoord();
            endGroupId = mFMPickMapCoordResult.getGroupId();
        }
    }
}
