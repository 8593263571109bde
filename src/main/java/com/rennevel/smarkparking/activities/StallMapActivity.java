/*
 * Shows an indoor map for one parking area and colors its stalls by authentication status. Setup
 * waits for the map view's first layout, then opens the map id from the "mapid" extra. A
 * successful map load triggers a theme load, and only a successful theme load starts the stall
 * list request for the "pid" extra. That result drives setViewColor, which tints matching map
 * models, marks the model named by the "parkname" extra with an image, and lets a tap on an
 * authenticated stall open StallDetailsAtivity. The IS2D flag is shared between the 2D/3D button
 * and setViewMode, and noRecord/record swap visibility on each load success or failure.
 */
package com.rennevel.smarkparking.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norbetor.android.FMDevice;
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
import com.norbetor.android.map.layer.FMModelLayer;
import com.norbetor.android.map.marker.FMImageMarker;
import com.norbetor.android.map.marker.FMModel;
import com.norbetor.android.map.marker.FMNode;
import com.norbetor.android.widget.FM3DControllerButton;
import com.rennevel.sdk.datas.StallApproveUtil;
import com.rennevel.sdk.managers.StallApproveManager;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.tools.FengFileUtils;

import java.util.ArrayList;
import java.util.List;

//蜂鸟数据地图的显示
public class StallMapActivity extends BaseActivity  implements OnFMMapInitListener ,OnFMMapClickListener,OnFMMapThemeListener{
    /**
     * Created in setm3DTextButton; setViewMode updates its selected state, so the button has to
     * exist before the first setViewMode call.
     */
    private FM3DControllerButton m3DTextButton;
    private FMMapView mMapView;
    //地图对象
    private FMMap mFMMap;
    //ImageLayer图层
    private FMImageLayer mImageLayer;
    //ModelLayer图层
    private FMModelLayer modelLayer;
    //维度模式（2D 或 3D）
    private boolean IS2D = false;

    /**
     * Obtained from the base class in onCreate and used to post the delayed map refresh from the
     * worker thread in setViewColor.
     */
    private Handler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stallmap);
        LEBOTittleBar stallMapTittleBar=(LEBOTittleBar) findViewById(R.id.LEBOTitle);
        stallMapTittleBar.setLeftBtnImgResource(R.mipmap.back);
        stallMapTittleBar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        stallMapTittleBar.setTittle(getIntent().getStringExtra("name"));


        mMapView = (FMMapView) findViewById(R.id.mapview);
        noRecord = (RelativeLayout) findViewById(R.id.noRecord);
        record = (RelativeLayout) findViewById(R.id.record);
        handler=getHandler();
        // Map setup runs inside the first global layout pass, after the map view has been measured
        // and laid out.
        mMapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mFMMap = mMapView.getFMMap();
                // The activity registers for init, click and theme callbacks before the map is
                // opened at 357, so those callbacks are in place when loading starts.
                mFMMap.setOnFMMapInitListener(StallMapActivity.this);
                mFMMap.setOnFMMapClickListener(StallMapActivity.this);
                mFMMap.setOnFMMapThemeListener(StallMapActivity.this);
                // The button is created before setViewMode, which calls setSelected on it.
                setm3DTextButton();
                IS2D = false;
                setViewMode(IS2D);
                // Removing the listener keeps this setup from running again on later layout
                // passes.
                mMapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // The map id goes into a static field of FengFileUtils, so other code can see it
                // after this activity opens the map.
                FengFileUtils.DEFAULT_MAP_ID=getIntent().getStringExtra("mapid");
                mFMMap.openMapById(FengFileUtils.DEFAULT_MAP_ID,true);

            }
        });
    }
    //获取 停车位列表
    public void getParkPlaceListByPidHttp(){
        StallApproveManager stallManager=new StallApproveManager(this);
        stallManager.getParkPlaceListByPid(getIntent().getStringExtra("pid"), new StallApproveManager.StallApproveResultListener<StallApproveManager.ParkPlaceInfoAuthCar>(){

            @Override
            public void onParkInfoStart() {

            }

            @Override
            public void onParkInfoResult(StallApproveManager.ParkPlaceInfoAuthCar parkPlace) {
                // retCode 0 passes the data list to setViewColor; any other code shows the server
                // message in a long toast.
                if (parkPlace.retCode==0){
                    setViewColor(parkPlace.data);
                }else{
                    Toast.makeText(StallMapActivity.this,parkPlace.message, Toast.LENGTH_LONG).show();
                }
            }
        });

    }
    //设置车位颜色和点击事件
    private void setViewColor(final List<StallApproveUtil.ParkAuthCarModle> list) {
        //获取地图上的元素
        final int    focusGroupId=mFMMap.getFocusGroupId();
        mImageLayer = mFMMap.getFMLayerProxy().createFMImageLayer(focusGroupId);
        mFMMap.addLayer(mImageLayer);
        modelLayer = mFMMap.getFMLayerProxy().getFMModelLayer(focusGroupId);
        modelLayer.setOnFMNodeListener(new OnFMNodeListener() {
            @Override
            public boolean onClick(FMNode fmNode) {//停车单位的名称
                FMModel model=(FMModel)fmNode;
                // Only models with data type 200401 react to taps. The first list entry whose
                // parkname equals the model name decides: authstatus 1 opens the details page with
                // that entry's id, and any other status shows the not-authenticated toast. A model
                // with no matching entry gets the same toast. The listener returns false in every
                // case.
                if (model.getDataType()==200401){
                    for (int i=0;i<list.size();i++){
                        if (     model.getName().equals(list.get(i).parkname)){
                            if (list.get(i).authstatus==1){//已认证
                                Intent intent=new Intent();
                                intent.setClass(StallMapActivity.this,StallDetailsAtivity.class);
                                intent.putExtra("parkplaceid",list.get(i).id);
                                startActivity(intent);
                            }else{
                                Toast.makeText(StallMapActivity.this,"该车位暂未认证",Toast.LENGTH_SHORT).show();
                            }
                            return false;
                        }
                    }
                    Toast.makeText(StallMapActivity.this,"该车位暂未认证",Toast.LENGTH_SHORT).show();


                }
                return false;
            }

            @Override
            public boolean onLongPress(FMNode fmNode) {
                return false;
            }
        });
        // 影响地图显示，使用子线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                //获取全部的模块（mode）
                ArrayList<FMModel>  models= modelLayer.getAll();
                // For each stall in the list, the first model of type 200401 with the same name is
                // tinted (authenticated color for authstatus 1, unsold color otherwise), then the
                // inner loop stops. An exception while tinting is printed and the scan moves on to
                // the next model.
                for (int i=0;i<list.size();i++){
                    for (int j=0;j<models.size();j++){
                        FMModel model= models.get(j);
                        if (model.getDataType()==200401) {
                            getIntent().getStringExtra("parkname").equals(model.getName());
                            if (     model.getName().equals(list.get(i).parkname)){
                                try {
                                    if (list.get(i).authstatus==1){//1为已认证
                                        model.setColor(getResources().getColor(R.color.authenticated));
                                    }else{
                                        model.setColor(getResources().getColor(R.color.unsold));
                                    }
                                    break;
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
                //设置单位信息的标识圖片
                Bitmap bitmap=BitmapFactory.decodeResource(getResources(),R.mipmap.green_docks);
                for (int j=0;j<models.size();j++){
                    FMModel model= models.get(j);
                    FMMapCoord coord= model.getCenterMapCoord();
                    if (model.getDataType()==200401){
                        String selectparkname=getIntent().getStringExtra("parkname");
                        // Only models whose name equals the "parkname" extra get a marker, so the
                        // selected stall is the one marked.
                        if (selectparkname.equals(model.getName())){
                            FMImageMarker marker = new FMImageMarker(coord, bitmap);
                            // Markers are 70 by 70 and placed above the model's extent.
                            marker.setMarkerWidth(70);
                            marker.setMarkerHeight(70) ;
                            marker.setFMImageMarkerOffsetMode(FMImageMarker.FMImageMarkerOffsetMode.FMNODE_EXTENT_ABOVE);
                            mImageLayer.addMarker(marker);
                        }

                    }
                }
                // After three seconds the view is forced back to 3D, overriding any 2D choice made
                // with the button in the meantime, and the map is redrawn to show the new colors
                // and markers.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 延迟刷新地图
                        IS2D = false;
                        setViewMode(IS2D);
                        mFMMap.updateMap();
                    }
                },3000);

            }
        }).start();

    }
    /*
     * 设置对地图2D/3D控制按钮
     */
    public void setm3DTextButton() {
        // initState(true) followed by measure(0,0) gives the button a measured width before
        // layout. It is placed 10 pixels from the right edge and 50 from the top, so a 120-pixel
        // button on a 1080-pixel-wide device sits at x = 1080 - 10 - 120 = 950.
        m3DTextButton = new FM3DControllerButton(this);
        m3DTextButton.initState(true);
        m3DTextButton.measure(0,0);
        int width=m3DTextButton.getMeasuredWidth();
        mMapView.addComponent(m3DTextButton, FMDevice.getDeviceWidth()-10-width, 50);
        m3DTextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flips the shared flag and applies it, so each tap switches between 2D and 3D.
                IS2D = !IS2D;
                setViewMode(IS2D);
            }
        });
    }

    /**
     * The button is selected while the map is in 3D and cleared in 2D.
     */
    private void setViewMode(boolean is2D) {
        if (is2D) {
            mFMMap.setFMViewMode(FMViewMode.FMVIEW_MODE_2D);
        } else {
            mFMMap.setFMViewMode(FMViewMode.FMVIEW_MODE_3D);
        }
        //更新3d button
        m3DTextButton.setSelected(!is2D);
    }


    @Override
    public void handleMessege(Message msg) {

    }

    @Override
    public ComponentName getComponentName() {
        return super.getComponentName();
    }

    @Override
    public EditText[] getHideInputEditTexts() {
        return new EditText[0];
    }



    @Override
    public void onMapInitSuccess(String arg0) {//地图加载成功
        // The theme of the "themeid" extra loads by id; without one, the default theme file.
        if ( getIntent().getStringExtra("themeid")!=null){
            mFMMap.loadThemeById(getIntent().getStringExtra("themeid"));
        }else{
            mFMMap.loadThemeByPath(FengFileUtils.getDefaultThemePath(this));
        }
        // A loaded map hides the noRecord panel and shows the record panel; the failure and theme
        // callbacks below toggle the same pair.
        noRecord.setVisibility(View.GONE);
        record.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMapInitFailure(String arg0, int arg1) {//加载失败
        noRecord.setVisibility(View.VISIBLE);
        record.setVisibility(View.GONE);
    }

    /**
     * Theme success is the step that starts the stall request, so coloring runs only on a map that
     * is already open and themed.
     */
    @Override
    public void onSuccess(String themeId) {
        //主题加载成功
        getParkPlaceListByPidHttp();
        noRecord.setVisibility(View.GONE);
        record.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailure(String themeId, int errorCode) {
        //主题加载失败
        noRecord.setVisibility(View.VISIBLE);
        record.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // mFMMap stays null if the layout callback never ran, so the map is destroyed only when it
        // was obtained.
        if (mFMMap != null) {
            mFMMap.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onUpgrade(FMMapUpgradeInfo arg0) {
        // Returns false for every upgrade notice.
        return false;
    }

    @Override
    public void onMapClick(float arg0, float arg1) {

    }

    /**
     * Assigned in onCreate before the layout listener is added, so the load callbacks can toggle
     * them.
     */
    RelativeLayout noRecord,record;
}
