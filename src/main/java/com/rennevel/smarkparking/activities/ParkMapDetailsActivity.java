/*
 * Shows an indoor map for one parking lot and marks the model whose name came from the launching
 * intent. Setup runs as a chain: onCreate stores the name and the map and theme ids, and the first
 * layout pass fetches the map, registers this activity as init, click and theme listener, adds a
 * 2D/3D toggle and posts the map open. A successful open loads a theme, and a loaded theme starts
 * the search that zooms to, centers on and marks each matching model. The map is released once, by
 * whichever of back press or onDestroy comes first.
 */
package com.rennevel.smarkparking.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.norbetor.android.FMDevice;
import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.FMMapUpgradeInfo;
import com.norbetor.android.map.FMMapView;
import com.norbetor.android.map.FMViewMode;
import com.norbetor.android.map.event.OnFMMapClickListener;
import com.norbetor.android.map.event.OnFMMapInitListener;
import com.norbetor.android.map.event.OnFMMapThemeListener;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.layer.FMImageLayer;
import com.norbetor.android.map.layer.FMModelLayer;
import com.norbetor.android.map.marker.FMImageMarker;
import com.norbetor.android.map.marker.FMModel;
import com.norbetor.android.widget.FM3DControllerButton;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.tools.FengFileUtils;

import java.util.ArrayList;

public class ParkMapDetailsActivity  extends BaseActivity implements OnFMMapInitListener, OnFMMapClickListener, OnFMMapThemeListener {

    /**
     * 地图View
     */
    private FMMapView mMapView;

    /**
     * 地图对象
     */
    private FMMap mFMMap;
    //是否2D 地图
    private boolean IS2D;
    private String TAG = "ParkMapDetailsActivity";

    /**
     * 3D Button
     */
    private FM3DControllerButton m3DTextButton;

    /**
     * 要标注的模型名称
     */
    private String name;
    private FMImageLayer mImageLayer;
    private FMImageMarker mImageMarker;
    private LEBOTittleBar mBar;
    private FMModelLayer modelLayer ;

    private ArrayList<FMImageMarker> markers = new ArrayList<FMImageMarker>();
    /**
     * Set once the map's onDestroy has been called, so a back press followed by activity teardown
     * releases the map only once.
     */
    private boolean mMapDestroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parkmapdetails);
        // The model name to mark and the map and theme ids come from the launching intent; the ids
        // go into static FengFileUtils fields that the map-open and theme-load steps read later,
        // so they must be set before initView runs.
        name = getIntent().getStringExtra("name");
        FengFileUtils.DEFAULT_MAP_ID = getIntent().getStringExtra("mapid");
        FengFileUtils.DEFAULT_THEME_ID = getIntent().getStringExtra("themeid");
        initView();

    }

    /**
     * 切换显示地图模式
     */
    private void setViewMode(boolean is2d) {
        // Needs mFMMap and m3DTextButton to exist, so it is only called after the layout callback
        // has created both; the button is selected in 3D mode and not selected in 2D.
        if (is2d) {
            mFMMap.setFMViewMode(FMViewMode.FMVIEW_MODE_2D);
        } else {
            mFMMap.setFMViewMode(FMViewMode.FMVIEW_MODE_3D);
        }
        m3DTextButton.setSelected(!is2d);
    }



    public void initView() {

        LEBOTittleBar bar = (LEBOTittleBar) findViewById(R.id.LEBOTitle);
        bar.setTittle(getIntent().getStringExtra("pname"));
        bar.setLeftBtnImgResource(R.mipmap.back);
        bar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // 获取地图组件地图对象
        mMapView = (FMMapView) findViewById(R.id.map_view);
        // 布局完成后再初始化地图
        mMapView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // The map object is fetched only once the view has been laid out; every
                        // listener registered here calls back into this activity, and the open,
                        // init, theme and marker chain starts from this point.
                        mFMMap = mMapView.getFMMap();
                        //设置地图初始化监听
                        mFMMap.setOnFMMapInitListener(ParkMapDetailsActivity.this);
                        //设置单击监听
                        mFMMap.setOnFMMapClickListener(ParkMapDetailsActivity.this);
                        mFMMap.setOnFMMapThemeListener(ParkMapDetailsActivity.this);

                        //设置2D/3D切换按钮
                        setm3DTextButton();
                        //设置默认视图模式为3D
                        IS2D = false;
                        setViewMode(IS2D);
                        // The open is posted to the view's queue, so it runs after this layout
                        // pass ends and after the listeners and view mode are in place.
                        mMapView.post(new Runnable() {
                            @Override
                            public void run() {
                                mFMMap.openMapById(FengFileUtils.DEFAULT_MAP_ID, true);
                            }
                        });
                       // Removing the listener makes this setup run once; later layout passes
                       // would otherwise add another button and issue another open.
                       mMapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
    }

    public void setm3DTextButton() {
        //2D／3D地图切换控制按钮，SDK提供了切换的按钮，当然也可以自己做
        m3DTextButton = new FM3DControllerButton(this);
        // measure(0, 0) gives the button's natural size, so its width is known before placing it:
        // x is the device width minus a margin of 10 minus that width, and y is 50. For example, a
        // width of 1080 and a button 120 wide give x = 950.
        m3DTextButton.initState(true);
        //测量文本框大小
        m3DTextButton.measure(0, 0);
        //获取文本框宽度
        int measuredWidth = m3DTextButton.getMeasuredWidth();
        //在地图上添加按钮控件，指定按钮位置
        mMapView.addComponent(m3DTextButton, FMDevice.getDeviceWidth() - 10 - measuredWidth, 50);
        m3DTextButton.setOnClickListener(new View.OnClickListener() {

            // Each tap flips IS2D and applies it, keeping the flag, the map mode and the button's
            // selected state in step.
            @Override
            public void onClick(View v) {
                //按钮状态切换
                IS2D = !IS2D;
                //显示模式切换
                setViewMode(IS2D);
            }
        });
    }

    @Override
    public EditText[] getHideInputEditTexts() {
        return new EditText[0];
    }

    @Override
    public void onMapClick(float x, float y) {

    }

    @Override
    public void onMapInitSuccess(String s) {
        // Runs after openMapById succeeds: a non-empty theme id from the intent is loaded by id,
        // otherwise the theme at FengFileUtils' default path; the theme listener's onSuccess
        // continues the chain.
        if (!FengFileUtils.DEFAULT_THEME_ID.equals("")) {
            mFMMap.loadThemeById(FengFileUtils.DEFAULT_THEME_ID);
        }else {
            mFMMap.loadThemeByPath(FengFileUtils.getDefaultThemePath(this));
        }
    }

    /**
     * On open failure a fixed theme id is still loaded; its result reaches onSuccess or onFailure
     * like any theme load.
     */
    @Override
    public void onMapInitFailure(String s, int i) {
        //地图加载失败
        mFMMap.loadThemeById("xckjy-001");
    }

    @Override
    public boolean onUpgrade(FMMapUpgradeInfo fmMapInfo) {
        return false;
    }

    @Override
    public void handleMessege(Message msg) {

    }

    @Override
    public void onBackPressed() {
        // The map is released before the super call, and the flag stops onDestroy from releasing
        // it again.
        if (mFMMap != null && !mMapDestroyed) {
            mFMMap.onDestroy();
            mMapDestroyed = true;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (mFMMap != null && !mMapDestroyed) {
            mFMMap.onDestroy();
            mMapDestroyed = true;
        }
        super.onDestroy();
    }

    /**
     * 地图主题加载成功
     */
    @Override
    public void onSuccess(String themeId) {
        // Markers are placed only after a theme has loaded, since setViewColor reads the model
        // layer of the focused group.
        setViewColor();
    }

    private void setViewColor() {
        // An image layer is created on the focused group and added, then every model in that same
        // group's model layer is scanned.
        int secondLayerId = mFMMap.getFocusGroupId();
        mImageLayer = mFMMap.getFMLayerProxy().createFMImageLayer(secondLayerId);
        mFMMap.addLayer(mImageLayer);
        modelLayer = mFMMap.getFMLayerProxy().getFMModelLayer(secondLayerId);
        ArrayList<FMModel> list = modelLayer.getAll();
       for (int i = 0; i<list.size(); i++){
           FMModel model = list.get(i);
           // Only models whose data type equals 200401 and whose name equals the intent's name are
           // handled; for each one the zoom is limited to 20 to 27, set to 22, and the map moves
           // to its center.
           if (model.getDataType() == 200401l&&model.getName().equals(name)){
               mFMMap.setZoomLevelRange(20, 27);
               mFMMap.setZoomLevel(22,false);
               // The center is taken from the coordinate's string form by splitting on commas and
               // parsing the first two parts as x and y, so a string beginning "12.5,30.1" gives x
               // 12.5 and y 30.1.
               String[] coordstr =  (model.getCenterMapCoord().toString()).split(",");
               //模型中心的xy坐标
               FMMapCoord coordCenter = new FMMapCoord(Double.valueOf(coordstr[0]), Double.valueOf(coordstr[1]));
               mFMMap.moveToCenter(coordCenter, true);
               //创建图片标注层，加载绿色标注
               int imgLayerId1 = mFMMap.getFocusGroupId();
               // Each match gets its own new image layer on the same group, holding an 80 by 80
               // green marker placed above the model's extent at its center with a custom offset
               // height of 1.
               mImageLayer = mFMMap.getFMLayerProxy().createFMImageLayer(imgLayerId1);
               mFMMap.addLayer(mImageLayer);
               Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),R.mipmap.green_docks);
               mImageMarker = new FMImageMarker(coordCenter,bitmap1);
               mImageMarker.setMarkerWidth(80);
               mImageMarker.setMarkerHeight(80);
               mImageMarker.setFMImageMarkerOffsetMode(FMImageMarker.FMImageMarkerOffsetMode.FMNODE_EXTENT_ABOVE);
               mImageMarker.setCustomOffsetHeight(1);
               mImageLayer.addMarker(mImageMarker);
           }
        }
        // A single updateMap after the loop redraws with every layer and marker added above; when
        // nothing matches, only the first empty layer has been added and zoom and center stay as
        // they were.
        mFMMap.updateMap();
    }

    @Override
    public void onFailure(String s, int i) {

    }
}
