/*
 * Shows an indoor map for a parking lot, places markers on certain map models, and lets the user
 * tap two points to draw a shortest route between them. Startup runs in a fixed order: initView
 * sets up the map view and its zoom and 2D/3D controls, then getPaklotById picks which map to
 * open. When the map initialises a theme is loaded, and when the theme succeeds the model markers,
 * the navigation analyser and the route line layer are built. The chosen map and theme ids are
 * kept in static fields of FengFileUtils, and the booking button passes them to the detail screen
 * after checking for open reservations.
 */
package com.rennevel.smarkparking.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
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
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.layer.FMImageLayer;
import com.norbetor.android.map.layer.FMLineLayer;
import com.norbetor.android.map.layer.FMModelLayer;
import com.norbetor.android.map.marker.FMImageMarker;
import com.norbetor.android.map.marker.FMLineMarker;
import com.norbetor.android.map.marker.FMModel;
import com.norbetor.android.map.marker.FMSegment;
import com.norbetor.android.widget.FM3DControllerButton;
import com.norbetor.android.widget.FMZoomComponent;
import com.rennevel.sdk.managers.ParkingShareManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.tools.FengFileUtils;
import com.rennevel.smarkparking.tools.ViewHelper;
import com.rennevel.smarkparking.wxapi.WXPayEntryActivity;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Random;

public class NorbetorActivity extends BaseActivity implements
		OnFMMapInitListener, OnFMMapClickListener, OnFMMapThemeListener {
	private ArrayList<FMImageMarker> markers = new ArrayList<FMImageMarker>();
	private LEBOTittleBar mBar;
	private String mapid;
	private String themeid;
	private FMImageLayer mImageLayer;
	private FMModelLayer modelLayer;
	private FMImageMarker mImageMarker;
	/**
	 * Used only in One mode: it is true until the single marker is placed, then stays false for
	 * the life of the activity, so later marker rebuilds in that mode add nothing.
	 */
	private boolean isShow = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_norbetor);
		initView();
	}

	public void getPaklotById() {
		// Without a pid extra the fixed map id is opened and recorded, and the server lookup is
		// skipped.
		if (this.getIntent().getStringExtra("pid") == null) {
			// post queues the open onto the map view's UI thread.
			mMapView.post(new Runnable() {
				@Override
				public void run() {
					mFMMap.openMapById("xckjy-001", true);
					FengFileUtils.DEFAULT_MAP_ID = "xckjy-001";
				}
			});
			return;
		}
		new ParkingShareManager(NorbetorActivity.this)
				.getPaklotById(
						this.getIntent().getStringExtra("pid"),
						new ParkingShareManager.OnPrakingShareResultListener<ParkingShareManager.ModelPklotResult>() {
							@Override
							public void onPrakingShareStart() {

							}

							@Override
							public void onParkingShareResult(
									final ParkingShareManager.ModelPklotResult result) {
								if (result.retCode == 0) {
									if (result.data.size() > 0) {
										mMapView.post(new Runnable() {
											@Override
											public void run() {
												// Only the first returned entry is used; its mapid
												// is both opened and stored so that onSuccess builds
												// the analyser for the same map.
												mFMMap.openMapById(result.data.get(0).mapid, true);
												FengFileUtils.DEFAULT_MAP_ID=result.data.get(0).mapid;
											}
										});
										// A theme id is stored only when the server did not send
										// the literal string "null"; otherwise DEFAULT_THEME_ID
										// keeps its previous value.
										if (!result.data.get(0).themeid
												.equals("null")) {
											FengFileUtils.DEFAULT_THEME_ID = result.data
													.get(0).themeid;
										}

									} else {
										mMapView.post(new Runnable() {
											@Override
											public void run() {
												mFMMap.openMapById("xckjy-001", true);
											}
										});
									}

								} else {
									// On a server error only a toast is shown and no map is
									// opened.
									Toast.makeText(NorbetorActivity.this, result.message, Toast.LENGTH_LONG).show();
								}
							}
						});
	}
	protected FMImageLayer endImageLayer;
	protected FMLineLayer mLineLayer;
	protected FMImageLayer stImageLayer;

	public void initView() {
		mBar = (LEBOTittleBar) findViewById(R.id.LEBOTitle);
		mBar.setLeftBtnImgResource(R.mipmap.back);
		mBar.setLeftBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The map is destroyed before finishing, as onBackPressed also does.
				if (mFMMap != null) {
					mFMMap.onDestroy();
				}
				NorbetorActivity.this.finish();
			}
		});
		TextView startTimeView = (TextView) findViewById(R.id.startTime);
		TextView endTimeView = (TextView) findViewById(R.id.endTime);
		TextView numberView = (TextView) findViewById(R.id.nuber);
		// The booking button first checks for open reservations; see getParkingLockList.
		findViewById(R.id.ac_norbetor_order).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getParkingLockList();
					}
				});

		mMapView = (FMMapView) findViewById(R.id.map_view);
		// 获取FMMap对象
		mFMMap = mMapView.getFMMap();
		mFMMap.setOnFMMapInitListener(this);
		mFMMap.setOnFMMapThemeListener(this);
		// In One mode no click listener is registered, so route points cannot be picked.
		if (!this.getIntent().getBooleanExtra("One", false)) {
			mFMMap.setOnFMMapClickListener(this);
		}
		initFMZoomComponent();
		m3DTextButton();
		// The view starts in 3D, and the toggle button flips IS2D from here on.
		IS2D = false;
		setViewMode(IS2D);

		// In dialog mode the time extra must hold at least 33 characters: the first 16 are shown
		// as the start, and characters 17 through 32 as the end. A shorter or missing string
		// throws while the screen opens.
		if (this.getIntent().getBooleanExtra("isDialog", false)) {
			findViewById(R.id.ac_norbetor_dialog).setVisibility(View.VISIBLE);
			startTimeView.setText(this.getIntent().getStringExtra("time")
					.substring(0, 16));
			endTimeView.setText(this.getIntent().getStringExtra("time")
					.substring(17, 16 + 17));
			numberView.setText(this.getIntent().getStringExtra("number"));
		} else {
			findViewById(R.id.ac_norbetor_dialog).setVisibility(View.GONE);
		}
		if (this.getIntent().getBooleanExtra("tittle", false)) {
			mBar.setTittle("车位租赁");
		} else {
			mBar.setTittle("乐泊车位");
		}
		// Called last, after the map view and its listeners exist, because its callbacks post onto
		// mMapView and use mFMMap.
		getPaklotById();
	}

	/**
	 * Fetches the user's reservation records with the argument "2"; the booking screen opens only
	 * when that list is empty, otherwise a toast reports an unsettled reservation.
	 */
	public void getParkingLockList() {
		new ParkingShareManager(NorbetorActivity.this)
				.getShareAppointRecord(
						AppApplication.getUserId_2(),
						"2",
						new ParkingShareManager.OnPrakingShareResultListener<ParkingShareManager.ShareAppointResult>() {

							@Override
							public void onPrakingShareStart() {

							}

							@Override
							public void onParkingShareResult(ParkingShareManager.ShareAppointResult result) {
								if (result.retCode == 0) {
									if (result.data.size() == 0) {
										Intent intent = new Intent();
										intent.setClass(
												NorbetorActivity.this,
												ParkingLockDetailsActivity.class);
										intent.putExtra("time",
												getIntent()
														.getStringExtra("time"));
										intent.putExtra("number",
												getIntent()
														.getStringExtra("number"));
										intent.putExtra("pid",
												getIntent()
														.getStringExtra("pid"));
										intent.putExtra("id",
												getIntent().getStringExtra("id"));
										intent.putExtra("pname",
												getIntent().getStringExtra("pname"));
										intent.putExtra("pfloor", getIntent().getStringExtra("pfloor"));
										intent.putExtra("contents", getIntent().getStringExtra("contents"));
										// The map and theme ids come from the static fields set
										// while the map loaded, not from this screen's own extras.
										intent.putExtra("mapid",
												FengFileUtils.DEFAULT_MAP_ID);
										intent.putExtra("themeid",
												FengFileUtils.DEFAULT_THEME_ID);
										intent.putExtra("name",
												getIntent().getStringExtra("name"));
										// Both payment screens' static isMain flags are set to 1
										// before the booking screen starts.
										PaySuccessActivity.isMain = 1;
										WXPayEntryActivity.isMain = 1;
										startActivity(intent);
									} else {
										Toast.makeText(NorbetorActivity.this, "您存在未结算的车位预约", Toast.LENGTH_LONG).show();
									}
								} else {
									Toast.makeText(NorbetorActivity.this,result.message, Toast.LENGTH_LONG).show();
								}
							}
						});
	}
	// 创建标注图层
	public void initImageMarker() {
		// 获取focus图层id, 也就是楼层内容
		int focusGroupId = mFMMap.getFocusGroupId();
		// A new image layer is created on the focused floor each time a theme loads, and markers
		// are drawn for that floor's model layer.
		mImageLayer = mFMMap.getFMLayerProxy().createFMImageLayer(focusGroupId);
		mFMMap.addLayer(mImageLayer);
		modelLayer = mFMMap.getFMLayerProxy().getFMModelLayer(focusGroupId);
		addImageMarker(modelLayer.getAll());

	}

	/**
	 * Removes any markers left from an earlier call. Then, for each model of data type 200401, it
	 * draws Random.nextInt(2), and a draw of 0 places a 70 by 70 green marker above the model; in
	 * One mode only the first 0 draw places one. For example, four such models drawing 1, 0, 0, 1
	 * give two markers normally and one in One mode, on the second model.
	 */
	private void addImageMarker(ArrayList<FMModel> fmModels) {
		if (markers.size() != 0) {
			for (int i = 0; i < markers.size(); i++) {
				mImageLayer.removeMarker(markers.get(i));
			}
			markers.clear();
		}
		Bitmap dockImg = BitmapFactory.decodeResource(this.getResources(),R.mipmap.green_docks);
		for (int i = 0; i < fmModels.size(); i++) {
			FMModel fmModel = fmModels.get(i);
			FMMapCoord modelCoord = fmModel.getCenterMapCoord();
			if (fmModel.getDataType() == 200401l) {
				Random rand = new Random();
				int nextInt = rand.nextInt(2);
				if (this.getIntent().getBooleanExtra("One", false)) {
					if (isShow) {
						if (nextInt == 0) {
							isShow = false;
							mImageMarker = new FMImageMarker(modelCoord,
									dockImg);
							mImageMarker.setMarkerWidth(70); // 设置图标的宽
							mImageMarker.setMarkerHeight(70); // 设置图标的高
							// 设置图标显示位置
							mImageMarker
									.setFMImageMarkerOffsetMode(FMImageMarker.FMImageMarkerOffsetMode.FMNODE_EXTENT_ABOVE);

							mImageLayer.addMarker(mImageMarker);
							markers.add(mImageMarker);
						}

					}
				} else {
					if (nextInt == 0) {
						mImageMarker = new FMImageMarker(modelCoord, dockImg);
						mImageMarker.setMarkerWidth(70); // 设置图标的宽
						mImageMarker.setMarkerHeight(70); // 设置图标的高
						// 设置图标显示位置
						mImageMarker
								.setFMImageMarkerOffsetMode(FMImageMarker.FMImageMarkerOffsetMode.FMNODE_EXTENT_ABOVE);

						mImageLayer.addMarker(mImageMarker);
						markers.add(mImageMarker);
					}
				}
			}
		}
		// Refreshes the map once after all marker changes.
		mFMMap.updateMap();
	}

	private FM3DControllerButton m3DTextButton;
	private boolean IS2D;

	/**
	 * 创建2D/3D切换按钮
	 */
	public void m3DTextButton() {
		m3DTextButton = new FM3DControllerButton(this);
		m3DTextButton.initState(true);

		// measure(0, 0) gives the button's natural width before layout, so it can be placed 10px
		// from the right edge and 50px from the top.
		m3DTextButton.measure(0, 0);
		int m3DTextButtonWidth = m3DTextButton.getMeasuredWidth();
		mMapView.addComponent(m3DTextButton,
				FMDevice.getDeviceWidth() - 10 - m3DTextButtonWidth, 50);
		m3DTextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IS2D = !IS2D;
				setViewMode(IS2D);
			}
		});
	}

	private void setViewMode(boolean is2D) {
		if (is2D) {
			// 设置2D模式
			mFMMap.setFMViewMode(FMViewMode.FMVIEW_MODE_2D);
		} else {
			// 设置3D模式
			mFMMap.setFMViewMode(FMViewMode.FMVIEW_MODE_3D);

		}
		// The button is shown selected while the map is in 3D.
		m3DTextButton.setSelected(!is2D);
	}

	/**
	 * 初始化缩放按钮
	 */
	public void initFMZoomComponent() {
		FMZoomComponent zoomComponent = new FMZoomComponent(this);
		zoomComponent.measure(0, 0);
		int width = zoomComponent.getMeasuredWidth(); // 缩放按钮的宽度
		int height = zoomComponent.getMeasuredHeight(); // 缩放按钮的高度

		WindowManager wm = this.getWindowManager();
		int screenWith = wm.getDefaultDisplay().getWidth(); // 屏幕宽度
		int screenHeight = wm.getDefaultDisplay().getHeight(); // 屏幕高度

		// 把缩放按钮添加到指定位置
		int x = FMDevice.getDeviceWidth() - screenWith + width - 50;
		int y = FMDevice.getDeviceHeight() - screenHeight + height;

		// When the device size equals the display size, x reduces to the control's width minus 50
		// and y to its height; for example a control 120px wide and 200px tall is placed at (70,
		// 200).
		mMapView.addComponent(zoomComponent, x, y);

		zoomComponent
				.setOnFMZoomComponentListener(new FMZoomComponent.OnFMZoomComponentListener() {

					@Override
					public void onZoomOut(View v) {
						// 缩小地图
						float currZoom = mFMMap.getZoomLevel();
						// Each tap moves the zoom level 0.3 from its current value.
						mFMMap.setZoomLevel(currZoom - 0.3f, false);
					}

					@Override
					public void onZoomIn(View v) {
						// 放大地图
						float currZoom = mFMMap.getZoomLevel();
						mFMMap.setZoomLevel(currZoom + 0.3f, false);
					}
				});
	}

	private FMMapView mMapView;
	private FMMap mFMMap;
	/**
	 * Set once the fallback theme has been requested, so a failing fallback is not retried; it is
	 * reset whenever a map finishes initialising.
	 */
	private boolean isFallbackTheme = false;

	@Override
	public EditText[] getHideInputEditTexts() {
		return new EditText[0];
	}

	private void openMapByPath() {

		if (!FengFileUtils.DEFAULT_THEME_ID.equals("")) {
			mFMMap.openMapById(FengFileUtils.DEFAULT_THEME_ID, true);
		} else {
			mFMMap.loadThemeByPath(FengFileUtils.getDefaultThemePath(this));
		}
	}

	@Override
	public void onMapInitSuccess(String arg0) {
		// Each newly initialised map gets its own single fallback attempt. A stored theme id is
		// preferred, and an empty one means the theme at the default path.
		isFallbackTheme = false;
		if (!FengFileUtils.DEFAULT_THEME_ID.equals("")) {
			mFMMap.loadThemeById(FengFileUtils.DEFAULT_THEME_ID);
		} else {
			mFMMap.loadThemeByPath(FengFileUtils.getDefaultThemePath(this));
		}
	}

	@Override
	public void onBackPressed() {
		// 关闭地图
		if (mFMMap != null) {
			// Releases the map before the activity finishes.
			mFMMap.onDestroy();
		}
		super.onBackPressed();
	}

	@Override
	public void handleMessege(Message msg) {

	}

	@Override
	public boolean onUpgrade(FMMapUpgradeInfo arg0) {
		return false;
	}

	/**
	 * Route endpoints picked by taps; each is null until picked, and both are reset after every
	 * route attempt.
	 */
	protected int stGroupId;// 起点所在层id
	protected FMMapCoord stCoord;
	protected int endGroupId;
	protected FMMapCoord endCoord;
	protected FMNaviAnalyser mNaviAnalyser;

	/**
	 * Taps alternate between start and end. The first tap clears the previous route and markers
	 * and sets the start; the second sets the end, runs the analysis and resets both, so a third
	 * tap begins a new pair. A tap that picks no map coordinate is ignored.
	 */
	@Override
	public void onMapClick(float x, float y) {
		FMPickMapCoordResult result = mFMMap.pickMapCoord(x, y);
		if (result == null) {
			return;
		}
		if (this.stCoord == null) {
			clear();
			this.stCoord = result.getMapCoord();
			this.stGroupId = result.getGroupId();

			createStartImageMarker();
			return;
		}
		if (this.endCoord == null) {
			this.endCoord = result.getMapCoord();
			this.endGroupId = result.getGroupId();

			createEndImageMarker();
		}
		this.analyzeNavigation();

		this.stCoord = null;
		this.endCoord = null;
	}

	protected void createStartImageMarker() {
		clearStartImageLayer();
		// Each start marker gets a fresh layer on the tapped point's floor, which is why the
		// previous layer is removed first.
		stImageLayer = new FMImageLayer(mFMMap, stGroupId);
		mFMMap.addLayer(stImageLayer);
		FMImageMarker marker = ViewHelper.buildImageMarker(getResources(),
				stCoord, R.mipmap.start);
		marker.setFMImageMarkerOffsetMode(FMImageMarker.FMImageMarkerOffsetMode.FMNODE_EXTENT_ABOVE);
		stImageLayer.addMarker(marker);
	}

	protected void createEndImageMarker() {
		clearEndImageLayer();
		endImageLayer = new FMImageLayer(mFMMap, endGroupId);
		mFMMap.addLayer(endImageLayer);
		FMImageMarker marker = ViewHelper.buildImageMarker(getResources(),
				endCoord, R.mipmap.end);
		marker.setFMImageMarkerOffsetMode(FMImageMarker.FMImageMarkerOffsetMode.FMNODE_EXTENT_ABOVE);
		endImageLayer.addMarker(marker);
	}

	/**
	 * The route line is emptied but its layer kept, while both endpoint marker layers are removed
	 * and set to null.
	 */
	protected void clear() {
		clearLineLayer();
		clearStartImageLayer();
		clearEndImageLayer();
	}

	protected void clearLineLayer() {
		if (mLineLayer != null) {
			mLineLayer.removeAll();
		}
	}

	protected void clearStartImageLayer() {
		if (stImageLayer != null) {
			stImageLayer.removeAll();
			mFMMap.removeLayer(stImageLayer);
			stImageLayer = null;
		}
	}

	protected void clearEndImageLayer() {
		if (endImageLayer != null) {
			endImageLayer.removeAll();
			mFMMap.removeLayer(endImageLayer);
			endImageLayer = null;
		}
	}

	private void analyzeNavigation() {
		// Returns without drawing when no analyser exists, for example before the theme has loaded
		// or when its creation threw on the first load.
		if (mNaviAnalyser == null) {
			return;
		}
		// Shortest-path analysis between the two endpoints, each on its own floor group; a route
		// line is drawn only when the result code is 1.
		int result = mNaviAnalyser.analyzeNavi(stGroupId, stCoord, endGroupId,
				endCoord, FMNaviAnalyser.FMNaviModule.MODULE_SHORTEST);
		if (result == 1) {
			addLineMarker();
		}
	}

	/**
	 * Builds one segment per navigation result, each tagged with its own floor, so a route
	 * spanning several floors becomes a single line marker; mLineLayer must already exist from
	 * onSuccess.
	 */
	protected void addLineMarker() {
		ArrayList<FMNaviResult> navResultList = mNaviAnalyser.getNaviResults();
		ArrayList<FMSegment> segList = new ArrayList<FMSegment>();
		for (FMNaviResult navResult : navResultList) {
			int groupId = navResult.getGroupId();
			FMSegment seg = new FMSegment(groupId, navResult.getPointList());
			segList.add(seg);
		}
		FMLineMarker marker = new FMLineMarker(segList);
		marker.setLineWidth(1);
		mLineLayer.addMarker(marker);
	}

	@Override
	public void onSuccess(String mapId) {
		// 对主题加载成功处理
		initImageMarker();
		// The analyser is built from DEFAULT_MAP_ID, which the no-lot path and the lot lookup's
		// result branch set; in the other branches it keeps whatever value it already held. If creation throws,
		// the exception is printed and mNaviAnalyser keeps its previous value.
		try {
			mNaviAnalyser = FMNaviAnalyser
					.getFMNaviAnalyserById(FengFileUtils.DEFAULT_MAP_ID);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (FMObjectException e) {
			e.printStackTrace();
		}
		// This layer is the target for the route lines that addLineMarker draws after each
		// completed tap pair.
		mLineLayer = mFMMap.getFMLayerProxy().getFMLineLayer();
		mFMMap.addLayer(mLineLayer);
	}

	/**
	 * When the theme fails to load, the fixed theme id is loaded instead, once.
	 */
	@Override
	public void onFailure(String mapId, int errorCode) {
		// 对主题加载失败处理
		if (!isFallbackTheme) {
			isFallbackTheme = true;
			mFMMap.loadThemeById("xckjy-001");
		}
	}

	@Override
	public void onMapInitFailure(String arg0, int arg1) {

	}
}
