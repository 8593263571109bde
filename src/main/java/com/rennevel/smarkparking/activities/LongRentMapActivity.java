/*
 * Shows an indoor parking map and colours its parking-space models by the status the server
 * returns. After the map view's first layout, it either loads the single lot named by the intent's
 * pid or loads the project list and opens the first lot's map. The selection menu reopens the map
 * for other lots. Opening a map triggers onMapInitSuccess, which loads a theme; a loaded theme
 * triggers onSuccess, which fetches the space list and passes it to setViewColor for colouring,
 * click handling and a marker. mDialog, sortType1/sortType2 and the static FengFileUtils map and
 * theme ids are shared by these callbacks, so a theme id must be stored before openMapById runs.
 */
package com.rennevel.smarkparking.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norbetor.android.FMDevice;
import com.norbetor.android.FMErrorMsg;
import com.norbetor.android.analysis.navi.FMNaviAnalyser;
import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.FMMapUpgradeInfo;
import com.norbetor.android.map.FMMapView;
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
import com.norbetor.android.map.marker.FMModel;
import com.norbetor.android.map.marker.FMNode;
import com.norbetor.android.widget.FM3DControllerButton;
import com.rennevel.sdk.datas.RecommenUtil;
import com.rennevel.sdk.managers.BuyCarManager;
import com.rennevel.sdk.managers.ParkingShareManager;
import com.rennevel.sdk.models.ModelProjectUID;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.components.complexmenu.MapSelectMenuView;
import com.rennevel.smarkparking.dialogs.ProgressDialog;
import com.rennevel.smarkparking.tools.FengFileUtils;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LongRentMapActivity extends BaseActivity implements OnFMMapInitListener, OnFMMapClickListener, OnFMMapThemeListener {
    private FMMapView mMapView;
    private FMMap mFMMap;
    private boolean IS2D = false; // 判断当前地图显示模式：2D/3D模式， true为2D地图模式
    private FM3DControllerButton m3DTextButton;
    private ArrayList<FMImageMarker> markers = new ArrayList<FMImageMarker>();
    private FMImageMarker mImageMarker;
    /**
     * Reassigned on each setViewColor call, so it holds the last image layer created: either the
     * per-refresh layer or the marker layer.
     */
    private FMImageLayer mImageLayer;

    /**
     * 制定模型图层
     */
    private FMModelLayer modelLayer;
    /**
     * 制定模型
     */
    private FMModel lastModel;
    /**
     * Shown or hidden together with fl1, always opposite to noRecord.
     */
    LinearLayout home_type;
    private FrameLayout fl1;
    private Handler handler;
    /**
     * Created lazily by whichever loader needs it first and reused after that. It is shown before
     * each map open or fetch, and dismissed when the chain ends, fails or finds no data.
     */
    Dialog mDialog;
    /**
     * Lets onFailure try the fixed theme only once per map init; onMapInitSuccess clears it.
     */
    private boolean isFallbackTheme = false;
    protected FMLineLayer mLineLayer;
    protected FMNaviAnalyser mNaviAnalyser;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_longrentmap);

        handler = getHandler();
        mMapView = (FMMapView) this.findViewById(R.id.mapview);
        fl1 = (FrameLayout) findViewById(R.id.fl1);
        initView();
        // The FMMap is only obtained after the first global layout, so mFMMap is null until then;
        // onResume and onDestroy check for that.
        mMapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mFMMap = mMapView.getFMMap();
                mFMMap.setOnFMMapInitListener(LongRentMapActivity.this);
                mFMMap.setOnFMMapClickListener(LongRentMapActivity.this);
                mFMMap.setOnFMMapThemeListener(LongRentMapActivity.this);
                setm3DTextButton();
                IS2D = false;
                setViewMode(IS2D);
                // With a pid extra and isPisNULL false, one lot is loaded directly; otherwise the
                // full project list drives both the menu and the map.
                if (getIntent().getBooleanExtra("isHavePid", false) && !isPisNULL) {
                    getPaklotById();
                } else {
                    getProjectListByUserIdHttp();
                }
                // Removing the listener stops the map setup and first load from running again on
                // later layout passes.
                mMapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    @Override
    public boolean onUpgrade(FMMapUpgradeInfo info) {
        return false;
    }

    @Override
    public void onDestroy() {
        if (mFMMap != null) {
            mFMMap.onDestroy();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Refreshes space colours whenever an EventOrder is posted. It picks the lot id the same way
     * onSuccess does: the intent's pid in single-lot mode, otherwise the menu's selected lot in
     * ModelProjectUI_data.
     */
    public void onEventMainThread(EventOrder event) {
        if (getIntent().getBooleanExtra("isHavePid", false)) {
            if (!isPisNULL) {
                getParkPlaceByPidHttp(getIntent().getStringExtra("pid"));
            } else {
                getParkPlaceByPidHttp(ModelProjectUI_data.get(sortType1).pklot.get(sortType2).id);
            }
        } else {
            getParkPlaceByPidHttp(ModelProjectUI_data.get(sortType1).pklot.get(sortType2).id);
        }


    }


    private MapSelectMenuView selectMenuView;

    /**
     * Sets the title and menu visibility using the same isHavePid/isPisNULL choice as onCreate, so
     * the menu and its divider are hidden only in single-lot mode.
     */
    public void initView() {
        LEBOTittleBar bar = (LEBOTittleBar) findViewById(R.id.LEBOTitle);
        bar.setLeftBtnImgResource(R.mipmap.back);
        bar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        if (!getIntent().getBooleanExtra("isHavePid", false)) {
            bar.setTittle("车位购买");
        } else {
            if (!isPisNULL) {
                bar.setTittle(getIntent().getStringExtra("lockName"));
            } else {
                bar.setTittle("车位租赁");
            }
        }

        noRecord = (RelativeLayout) findViewById(R.id.noRecord);
        home_type = (LinearLayout) findViewById(R.id.home_type);
        selectMenuView = (MapSelectMenuView) findViewById(R.id.selectMenuView1);
        View view = findViewById(R.id.view);
        if (getIntent().getBooleanExtra("isHavePid", false)) {
            if (!isPisNULL) {
                selectMenuView.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
            } else {
                selectMenuView.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
            }
        } else {
            selectMenuView.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
        }


        selectMenuView.setOnMenuSelectDataChangedListener(new MapSelectMenuView.OnMenuSelectDataChangedListener() {
            @Override
            public void onSort1Changed(String sort1, int sort1Position) {
                // Changing the first-level choice resets the lot index to 0, so the second list
                // and the map both start at the project's first lot.
                LongRentMapActivity.this.sortType1 = sort1Position;
                LongRentMapActivity.this.sortType2 = 0;
                selectMenuView.setList2Data(sortType1, sortType2, ModelProjectUI_data);
                if (ModelProjectUI_data.get(LongRentMapActivity.this.sortType1).pklot != null) {
                    if (ModelProjectUI_data.get(LongRentMapActivity.this.sortType1).pklot.size() > 0) {
                        // openMapById is posted, so it runs after the theme id below has been
                        // stored; onMapInitSuccess then reads that id.
                        home_type.post(new Runnable() {
                            @Override
                            public void run() {
                                mFMMap.openMapById(ModelProjectUI_data.get(LongRentMapActivity.this.sortType1).pklot.get(0).mapid, true);

                            }
                        });
                        // A null theme id is stored as empty text, which makes onMapInitSuccess
                        // load the theme from the default path instead.
                        if (ModelProjectUI_data.get(LongRentMapActivity.this.sortType1).pklot.get(0).themeid == null) {
                            FengFileUtils.DEFAULT_THEME_ID = "";
                        } else {
                            FengFileUtils.DEFAULT_THEME_ID = ModelProjectUI_data.get(LongRentMapActivity.this.sortType1).pklot.get(0).themeid;
                        }
                        fl1.setVisibility(View.VISIBLE);
                        home_type.setVisibility(View.VISIBLE);
                        noRecord.setVisibility(View.GONE);
                        if (mDialog == null) {
                            mDialog = ProgressDialog.getDefaultProgressDialog(LongRentMapActivity.this, "加载中...");
                        }
                        mDialog.show();
                    } else {
                        fl1.setVisibility(View.GONE);
                        home_type.setVisibility(View.GONE);
                        noRecord.setVisibility(View.VISIBLE);
                    }

                } else {
                    fl1.setVisibility(View.GONE);
                    home_type.setVisibility(View.GONE);
                    noRecord.setVisibility(View.VISIBLE);
                }


            }

            @Override
            public void onSort2Changed(String sort2, int sort2Position) {
                LongRentMapActivity.this.sortType2 = sort2Position;
                // Opens the lot at the chosen position within the current project, again posting
                // the open so the theme id is set first.
                if (ModelProjectUI_data.get(LongRentMapActivity.this.sortType1).pklot.size() > 0) {
                    mMapView.post(new Runnable() {
                        @Override
                        public void run() {
                            mFMMap.openMapById(ModelProjectUI_data.get(LongRentMapActivity.this.sortType1).pklot.get(LongRentMapActivity.this.sortType2).mapid, true);
                        }
                    });
                    if (ModelProjectUI_data.get(LongRentMapActivity.this.sortType1).pklot.get(LongRentMapActivity.this.sortType2).themeid == null) {
                        FengFileUtils.DEFAULT_THEME_ID = "";
                    } else {
                        FengFileUtils.DEFAULT_THEME_ID = ModelProjectUI_data.get(LongRentMapActivity.this.sortType1).pklot.get(LongRentMapActivity.this.sortType2).themeid;
                    }
                    fl1.setVisibility(View.VISIBLE);
                    noRecord.setVisibility(View.GONE);
                    home_type.setVisibility(View.VISIBLE);
                    if (mDialog == null) {
                        mDialog = ProgressDialog.getDefaultProgressDialog(LongRentMapActivity.this, "加载中...");
                    }
                    mDialog.show();
                } else {
                    fl1.setVisibility(View.GONE);
                    home_type.setVisibility(View.GONE);
                    noRecord.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onViewClicked(View v) {

            }
        });

    }

    /**
     * Replaces the map and menu area whenever there is nothing to show or the map fails to init.
     */
    RelativeLayout  noRecord;
    /**
     * Indexes into ModelProjectUI_data and its pklot list for the menu's current project and lot;
     * the refresh paths use them to find the lot id.
     */
    private int sortType1 = 0;
    private int sortType2 = 0;
 /**
  * Null until getProjectListByUserIdHttp succeeds; the menu handlers and the park-place fetch
  * paths index into it.
  */
 private ArrayList<ModelProjectUID> ModelProjectUI_data;
    /**
     * Single-lot path: fetches the lot for the intent's pid and opens its map. The theme id is
     * stored right away, while the map opens in a posted runnable, so the id is in place when init
     * succeeds.
     */
    public void getPaklotById() {
        if (mDialog == null) {
            mDialog = ProgressDialog.getDefaultProgressDialog(LongRentMapActivity.this, "加载中...");
        }
        mDialog.show();
        new ParkingShareManager(this).getPaklotById(getIntent().getStringExtra("pid"), new ParkingShareManager.OnPrakingShareResultListener<ParkingShareManager.ModelPklotResult>() {
            @Override
            public void onPrakingShareStart() {

            }

            @Override
            public void onParkingShareResult(final ParkingShareManager.ModelPklotResult result) {
                if (result.retCode == 0) {

                    // An empty result only dismisses the dialog; no map is opened, so no spaces
                    // are fetched.
                    if (result.data.size() > 0) {
                        mMapView.post(new Runnable() {
                            @Override
                            public void run() {
                                mFMMap.openMapById(result.data.get(0).mapid, true);
                                FengFileUtils.DEFAULT_MAP_ID = result.data.get(0).mapid;
                            }
                        });
                        if (result.data.get(0).themeid != null) {
                            FengFileUtils.DEFAULT_THEME_ID = result.data.get(0).themeid;

                        }
                    } else {
                        mDialog.dismiss();
                    }

                } else {
                    // A non-zero retCode shows the server's message and ends the chain.
                    mDialog.dismiss();
                    Toast.makeText(LongRentMapActivity.this, result.message, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Multi-lot path: loads every project, fills both menu lists at the current indexes, then
     * opens the first project's first lot.
     */
    public void getProjectListByUserIdHttp() {
        if (mDialog == null) {
            mDialog = ProgressDialog.getDefaultProgressDialog(LongRentMapActivity.this, "加载中...");
        }
        mDialog.show();

        new ParkingShareManager(this).getProjectList(new ParkingShareManager.OnPrakingShareResultListener<ParkingShareManager.ModelProjectUIDResult>() {
            @Override
            public void onPrakingShareStart() {

            }

            @Override
            public void onParkingShareResult(final ParkingShareManager.ModelProjectUIDResult result) {
                if (result.retCode == 0) {
                    // Kept so the menu handlers and the refresh paths can later look up lots by
                    // index.
                    ModelProjectUI_data = (ArrayList<ModelProjectUID>) result.data;
                    selectMenuView.setList1Data(sortType1, result.data);
                    selectMenuView.setList2Data(sortType1, sortType2, result.data);

                    // No projects, or a first project with no lots, shows noRecord and ends the
                    // chain here, so the map is never opened.
                    if (result.data.size() == 0 || result.data.get(0).pklot == null || result.data.get(0).pklot.size() == 0) {
                        fl1.setVisibility(View.GONE);
                        home_type.setVisibility(View.GONE);
                        noRecord.setVisibility(View.VISIBLE);
                        mDialog.dismiss();
                        return;
                    }
                    if (result.data.get(0).pklot.get(0).themeid != null) {
                        FengFileUtils.DEFAULT_THEME_ID = result.data.get(0).pklot.get(0).themeid;
                    }
                    mMapView.post(new Runnable() {
                        @Override
                        public void run() {
                            FengFileUtils.DEFAULT_MAP_ID = result.data.get(0).pklot.get(0).mapid;
                            mFMMap.openMapById(result.data.get(0).pklot.get(0).mapid, true);
                        }
                    });
                } else {
                    mDialog.dismiss();
                }
            }
        });
    }

    /**
     * Last step of the load chain: fetches the spaces of one lot and colours them. The dialog is
     * dismissed whatever the retCode.
     */
    public void getParkPlaceByPidHttp(String pklotId) {
        new ParkingShareManager(this).getParkPlaceByPid(pklotId, "", new ParkingShareManager.OnPrakingShareResultListener<BuyCarManager.RecommenResult>() {
            @Override
            public void onPrakingShareStart() {

            }

            @Override
            public void onParkingShareResult(BuyCarManager.RecommenResult result) {
                mDialog.dismiss();
                if (result.retCode == 0) {
                    setViewColor(result.data);
                }

            }
        });
    }

    /**
     * Every successful map open resets the fallback flag and loads a theme, which calls back
     * onSuccess or onFailure.
     */
    @Override
    public void onMapInitSuccess(String path) {
        isFallbackTheme = false;


        // A non-empty stored theme id is loaded by id; empty text means the bundled default theme
        // path is used.
        if (!FengFileUtils.DEFAULT_THEME_ID.equals("")) {
            mFMMap.loadThemeById(FengFileUtils.DEFAULT_THEME_ID);
        } else {
            mFMMap.loadThemeByPath(FengFileUtils.getDefaultThemePath(this));
        }

    }


    /**
     * The theme is ready, so the spaces are fetched for the current lot, chosen exactly as in
     * onEventMainThread.
     */
    @Override
    public void onSuccess(String message) {

        if (getIntent().getBooleanExtra("isHavePid", false)) {
            if (!isPisNULL) {
                getParkPlaceByPidHttp(getIntent().getStringExtra("pid"));
            } else {
                getParkPlaceByPidHttp(ModelProjectUI_data.get(sortType1).pklot.get(sortType2).id);
            }
        } else {
            getParkPlaceByPidHttp(ModelProjectUI_data.get(sortType1).pklot.get(sortType2).id);
        }
    }

    @Override
    public void onFailure(String message, int errCode) {
        // When theme loading fails, this fixed theme id is loaded instead, once.
        if (!isFallbackTheme) {
            isFallbackTheme = true;
            mFMMap.loadThemeById("xckjy-001");
        } else {
            // A second failure ends the chain without fetching spaces, so the spaces stay
            // uncoloured.
            mDialog.dismiss();
        }
    }

    @Override
    public void onMapInitFailure(String path, int errCode) {
        String errorMsg = FMErrorMsg.getErrorMsg(errCode);
        fl1.setVisibility(View.GONE);
        noRecord.setVisibility(View.VISIBLE);
        home_type.setVisibility(View.GONE);
        mDialog.dismiss();
    }

    @Override
    public void onMapClick(float x, float y) {

    }

    /**
     * Builds the 2D/3D toggle on the map. measure(0, 0) passes unspecified specs so the button
     * reports its natural width, which places it 10 units from the right edge and 50 from the top.
     */
    public void setm3DTextButton() {
        m3DTextButton = new FM3DControllerButton(this);
        m3DTextButton.initState(true); // 3D按钮初始是否为3D状态

        m3DTextButton.measure(0, 0);
        int w = m3DTextButton.getMeasuredWidth();
        mMapView.addComponent(m3DTextButton, FMDevice.getDeviceWidth() - 10 - w,
                50);
        m3DTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click flips the mode, and setViewMode keeps the map and the button in step.
                IS2D = !IS2D; //标识2D或3D模式
                setViewMode(IS2D);
            }
        });
    }

    /**
     * The button's selected state stands for 3D, so it is always the inverse of is2D.
     */
    private void setViewMode(boolean is2D) {
        // 2D、3D模式值切换
        if (is2D) {
            mFMMap.setFMViewMode(FMViewMode.FMVIEW_MODE_2D);
        } else {
            mFMMap.setFMViewMode(FMViewMode.FMVIEW_MODE_3D);
        }

        // 设置3D地图按钮的状态：选中状态为3D，非选中状态为2D
        m3DTextButton.setSelected(!is2D);
    }

    /**
     * Static, so all instances share it and read whatever value was last assigned. Together with
     * isHavePid, it picks between single-lot mode and menu mode.
     */
    public static boolean isPisNULL;


    /**
     * Wires up the spaces of the focused floor group. Clicking a data-type-200401 model opens
     * ParkCarDetailsActivity for the first list entry with the same name, or shows a toast when
     * none matches. Each list entry colours the first model with its name by status. The model
     * named by the intent's name extra is zoomed to, centred and marked.
     */
    private void setViewColor(final List<RecommenUtil> data) {
        int groupId = mFMMap.getFocusGroupId();
        // A new image layer is created and added on every call, including each EventOrder refresh.
        mImageLayer = mFMMap.getFMLayerProxy().createFMImageLayer(groupId); // 图层创建
        mFMMap.addLayer(mImageLayer);// 地图中添加图层

        modelLayer = mFMMap.getFMLayerProxy().getFMModelLayer(groupId);
        modelLayer.setOnFMNodeListener(new OnFMNodeListener() {
            @Override
            public boolean onClick(FMNode fmNode) {
                FMModel nodeImp = (FMModel) fmNode;
                if (nodeImp.getDataType() == 200401L) {
                    Intent intent = new Intent();
                    intent.setClass(LongRentMapActivity.this, ParkCarDetailsActivity.class);

                    // The first list entry with the model's name wins; its id goes to the details
                    // screen and the loop returns at once.
                    for (int i = 0; i < data.size(); i++) {

                        if (nodeImp.getName().equals(data.get(i).name)) {
                            ParkCarDetailsActivity.isLongren = 0;
                            intent.putExtra("id", data.get(i).id);
                            if (data.get(i) != null) {
                                startActivity(intent);
                            } else {
                                Toast.makeText(LongRentMapActivity.this, "暂未录入系统", Toast.LENGTH_SHORT).show();
                            }
                            return false;
                        }
                    }
                    Toast.makeText(LongRentMapActivity.this, "暂未录入系统", Toast.LENGTH_SHORT).show();
                }

                return false;
            }

            @Override
            public boolean onLongPress(FMNode fmNode) {
                return false;
            }
        });
        // Outer loop over server entries, inner loop over map models, matched by name and limited
        // to data type 200401.
        final ArrayList<FMModel> listmodel = modelLayer.getAll();
        for (int i = 0; i < data.size(); i++) {
            for (int j = 0; j < listmodel.size(); j++) {
                FMModel model = listmodel.get(j);

                if (model.getDataType() == 200401L) {
                    if (model.getName().equals(data.get(i).name)) {
                        try {
                            // Status picks the colour: 0 is barColor, 1 is menu_blues, 3 is
                            // menu_blue, and 2, 4 or any other value is unsold; for example,
                            // status 5 falls to the last branch. Every branch breaks the inner
                            // loop, so a duplicate name colours only its first model.
                            if (data.get(i).status == 0) {
                                lastModel = model;
                                model.setColor(getResources().getColor(R.color.barColor));
                                break;
                            } else if (data.get(i).status == 1) {
                                lastModel = model;
                                model.setColor(getResources().getColor(R.color.menu_blues));
                                break;
                            } else if (data.get(i).status == 2) {
                                lastModel = model;
                                model.setColor(getResources().getColor(R.color.unsold));
                                break;
                            } else if (data.get(i).status == 3) {
                                lastModel = model;
                                model.setColor(getResources().getColor(R.color.menu_blue));
                                break;

                            } else if (data.get(i).status == 4) {
                                lastModel = model;
                                model.setColor(getResources().getColor(R.color.unsold));
                                break;
                            } else {
                                lastModel = model;
                                model.setColor(getResources().getColor(R.color.unsold));
                                break;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // Every model whose name equals the intent's name extra gets centred and marked; with no
        // such extra, no model matches.
        for (int j = 0; j < listmodel.size(); j++) {
            FMModel model = listmodel.get(j);
            if (model.getDataType() == 200401L) {
                    // This check runs once for each model.
                    if (model.getName().equals(getIntent().getStringExtra("name"))) {

                        // Zoom is limited to 20–27 and set to 22 without animation before the view
                        // is centred.
                        mFMMap.setZoomLevelRange(20, 27);
                        mFMMap.setZoomLevel(22, false);

                        FMMapCoord measureCenter;
                        // The centre is rebuilt from the coordinate's text by splitting on commas,
                        // so it relies on the first two fields being x and y.
                        String coord = model.getCenterMapCoord().toString();
                        String[] coords = coord.split(",");
                        measureCenter = new FMMapCoord(Double.valueOf(coords[0]), Double.valueOf(coords[1]));
                        mFMMap.moveToCenter(measureCenter, true);
                        int groupId2 = mFMMap.getFocusGroupId();
                        // A further image layer holds the marker, and mImageLayer now refers to
                        // it.
                        mImageLayer = mFMMap.getFMLayerProxy().createFMImageLayer(groupId2); // 图层创建
                        mFMMap.addLayer(mImageLayer);// 地图中添加图层

                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.green_docks);
                        mImageMarker = new FMImageMarker(measureCenter, bitmap); // 根据传入的坐标位置和图像创建一个标注对象
                        // The 80 by 80 marker sits just above the model's extent, using a custom
                        // offset height of 1.
                        mImageMarker.setMarkerWidth(80);
                        mImageMarker.setMarkerHeight(80);
                        mImageMarker.setFMImageMarkerOffsetMode(FMImageMarker.FMImageMarkerOffsetMode.FMNODE_EXTENT_ABOVE);
                        mImageMarker.setCustomOffsetHeight(1);
                        mImageLayer.addMarker(mImageMarker);

                    }


            }
        }



        // Resets to 3D after colouring so the map and the button agree, then redraws and ends the
        // loading dialog.
        IS2D = false; //标识2D或3D模式
        setViewMode(IS2D);
        mFMMap.updateMap();
        mDialog.dismiss();
    }


    @Override
    public void onResume() {
        super.onResume();
        // mFMMap is still null if the activity resumes before the first layout.
        if (mFMMap != null) {
            mFMMap.onResume();
        }
    }

    /**
     * An empty event type. Posting one through EventBus makes this activity reload its space
     * colours in onEventMainThread.
     */
    public static class EventOrder {

    }

    @Override
    public EditText[] getHideInputEditTexts() {
        return new EditText[0];
    }

    @Override
    public void handleMessege(Message msg) {

    }
}
