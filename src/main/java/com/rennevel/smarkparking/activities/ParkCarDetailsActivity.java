/*
 * Shows one parking space, loaded by the id passed in the launching intent, and lets the user book
 * it, rent it, save or unsave it, open its map and view its photos. initView binds the views and
 * wires the handlers, then starts the first fetch. Each fetch, whether from startup,
 * pull-to-refresh or the no-network retry button, runs getParkPlaceByidHttp, whose callback fills
 * the views and stores datas, collect, pid and lockName. The click handlers later read those
 * fields. The static isLongren value together with the server's lock, status and booking-charge
 * values decides which of the two action buttons is visible.
 */
package com.rennevel.smarkparking.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.rennevel.dialog.ShowImagesDialog;
import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.datas.ParkingShareUtil;
import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.managers.ParkingShareManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.CustomGifHeader;
import com.rennevel.smarkparking.components.GlideImageLoader;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.dialogs.ProgressDialog;
import com.rennevel.smarkparking.tools.Config;
import com.rennevel.smarkparking.tools.LockPayFinshReceiver;
import com.rennevel.smarkparking.tools.TransUtils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.ypy.eventbus.EventBus;

import java.util.List;

/**
 * 车位详情页
 */

public class ParkCarDetailsActivity extends BaseActivity implements OnBannerListener {
    private ViewGroup contentView;    //获取根布局
    private FrameLayout.LayoutParams params; //缺省页面布局参数
    private View nonetworkView;      //无网络默认页面
    /**
     * Set only when a response carries at least one image; the banner click handler passes it with
     * the tapped position to ShowImagesDialog.
     */
    private List<String> imageUrl;//轮播图集合
    /**
     * Holds result.data from the last successful fetch, even when that list is empty; it stays
     * null until then, which is why the order and rent handlers check it before reading element 0.
     */
    private List<ParkingShareUtil.ParkPlaceById> datas;//返回数据的对象
    private String id;                 //车位ID
    private ImageView img;
    private LinearLayout stallState_linear;
    private Banner banner;
    private TextView stall,                 //车位名称
            stallLength,                    //车位尺寸
            stallWidth,                     //车位宽度
            stallHeight,                    //车位高度
            stallDescribe,                  //车位描述
            stallMoneys, Monthly,           //预定费用
            stallState, car,
            authstatus;//是否认证
    private Button order,//预约下单按钮
            shoping;//立即购买按钮
    /**
     * Static, so a value set before this screen is launched applies to every instance. It is read
     * in initView and again on every fetch result to choose which buttons show.
     */
    public static int isLongren = 0;   //控制预约、购买按钮的显示
    private LinearLayout linearStallMoneys, linearMoneys;//桩费，包月费用，是否显示
    private Dialog dlg;
    private XRefreshView xRefreshView;
    private RelativeLayout linearDetails;//收藏
    private ImageView imgDetails;//收藏星号
    /**
     * Starts from the server's flag on each load and changes afterwards only when a save or unsave
     * request returns retCode 0.
     */
    private boolean collect;//true为已收藏
    private TextView collectLength;//收藏人数
    private ImageView imgMap;//车位详情地图
    /**
     * Empty until the first successful load; the map icon sends whatever value it holds at tap
     * time.
     */
    private String pid = "";//车位id
    private String mapid = "";//地图id
    private String lockName = "";//车位锁名字
    private TextView tvDetails;//车位图片介绍
    private TextView Moneys;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parkcardetails);
        getDeviceDensity();
        // Created before initView because initView ends by starting a fetch, and that fetch shows
        // this dialog in its start callback.
        dlg = ProgressDialog.getDefaultProgressDialog(this, "加载中...");
        // Used as the space id in every request and in the booking and rent intents.
        id = getIntent().getStringExtra("id");

        // The receiver is kept in a field so onDestroy can unregister the same instance that was
        // passed to acceptReceiver here.
        receiver = new LockPayFinshReceiver();
        receiver.acceptReceiver(this);
        initView();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the receiver set up in onCreate, so it is not left behind when the activity is
        // destroyed.
        unregisterReceiver(receiver);
    }

    public void initView() {
        LEBOTittleBar titleBar = (LEBOTittleBar) findViewById(R.id.LEBOTitle);
        titleBar.setTittle("车位详情");
        titleBar.setLeftBtnImgResource(R.mipmap.back); //返回按钮图片
        titleBar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //重新设置轮播宽高
        banner = (Banner) findViewById(R.id.banner);
        // Opens a full image viewer on the current imageUrl list at the tapped index. This
        // listener replaces any default one, so the activity's own empty OnBannerClick is not used
        // here.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                ShowImagesDialog dialog = new ShowImagesDialog(ParkCarDetailsActivity.this, imageUrl, position);
                dialog.show();
                LogTool.i("DevLog", imageUrl.toString());

            }
        });  //重新设置宽高，1：2的比例，在屏幕的一半
        img = (ImageView) findViewById(R.id.img);
        // The placeholder image and the banner get the same height, half of AppApplication.W, so
        // the header keeps its height whichever one is shown. For example, a width of 1080 gives a
        // height of 540.
        img.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, AppApplication.W / 2));

        findViewById(R.id.ac_parkingsell_photograph).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, AppApplication.W / 2));
        // INVISIBLE, not GONE, keeps the banner's space in the layout until the fetch decides
        // between images and the placeholder.
        banner.setVisibility(View.INVISIBLE);
        banner.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, AppApplication.W / 2));
        //下拉刷新
        xRefreshView = (XRefreshView) findViewById(R.id.xrefreshview);
        xRefreshView.setAutoRefresh(false);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setPinnedTime(1000);
        xRefreshView.setAutoLoadMore(false);    //自动加载更多关闭
        xRefreshView.setSilenceLoadMore();
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // A pull-down reloads the whole space; the result callback calls stopRefresh to
                // close the header.
                getParkPlaceByidHttp(); //获取停车位
            }

            @Override
            public void onLoadMore(boolean isSilence) {
            }
        });
        //初始化刷新头
        xRefreshView.setCustomHeaderView(new CustomGifHeader(this));
        shoping = (Button) findViewById(R.id.ac_parkcar_shoping);
        order = (Button) findViewById(R.id.ac_parkcar_order);
        // This is only the starting state, and each fetch result sets it again. A value of 0 shows
        // only the rent button, 2 shows only the book button, and any other value, such as 1,
        // shows both.
        if (isLongren == 0) {
            order.setVisibility(View.GONE);
            shoping.setVisibility(View.VISIBLE);
        } else if (isLongren == 2) {
            order.setVisibility(View.VISIBLE);
            shoping.setVisibility(View.GONE);
        } else {
            order.setVisibility(View.VISIBLE);
            shoping.setVisibility(View.VISIBLE);
        }
        order.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignores taps until a non-empty response has arrived.
                if (datas == null || datas.isEmpty()) return;
                Intent intent = new Intent();
                intent.setClass(ParkCarDetailsActivity.this, PaySelectActivity.class);
                // Clears the global isAuth flag before opening PaySelectActivity in booking mode
                // (pay = 2), with the booking charge of the first record.
                AppApplication.isAuth = false;
                intent.putExtra("pay", 2);//跳转到车位预约
                intent.putExtra("isLock", true);//是否带锁
                intent.putExtra("parkplaceid", id);
                intent.putExtra("bookcharge", datas.get(0).parkplace.bookcharge);
                intent.putExtra("introducer", "");
                intent.putExtra("introducerphono", "");
                startActivity(intent);
            }
        });
        shoping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (datas == null || datas.isEmpty()) return;
                Intent intent = new Intent();
                intent.setClass(ParkCarDetailsActivity.this, RentTradeActivity.class);
                intent.putExtra("halfyearfee", datas.get(0).parkplace.halfyearfee);
                intent.putExtra("monthlyfee", datas.get(0).parkplace.monthlyfee);
                intent.putExtra("seasonfee", datas.get(0).parkplace.seasonfee);
                intent.putExtra("parkname", datas.get(0).parkplace.parkname);
                intent.putExtra("pname", datas.get(0).parkplace.pname);
                intent.putExtra("pid", datas.get(0).parkplace.pid);
                intent.putExtra("lockerid", datas.get(0).parkplace.lockerid);
                intent.putExtra("parkplaceid", id);
                // The intent is always built, but the rent screen opens only when the space has a
                // non-empty lockerid; otherwise a toast is shown.
                if (datas.get(0).parkplace.lockerid != null && !datas.get(0).parkplace.lockerid.equals("")) {
                    startActivity(intent);
                } else {
                    Toast.makeText(ParkCarDetailsActivity.this, "该车位暂未开放租赁", Toast.LENGTH_SHORT).show();
                }
            }
        });
        stall = (TextView) findViewById(R.id.ad_parkingsell_stall);
        stallLength = (TextView) findViewById(R.id.ad_parkingsell_stallLength);
        stallWidth = (TextView) findViewById(R.id.ad_parkingsell_stallWidth);
        stallHeight = (TextView) findViewById(R.id.ad_parkingsell_stallHeight);
        stallDescribe = (TextView) findViewById(R.id.ad_parkingsell_stallDescribe);
        stallMoneys = (TextView) findViewById(R.id.ad_parkingsell_stallMoneys);
        stallState = (TextView) findViewById(R.id.ad_parkingsell_stallState);
        stallState_linear = (LinearLayout) findViewById(R.id.ad_parkingsell_stallState_linear);
        linearDetails = (RelativeLayout) findViewById(R.id.ac_parkcardetails_linearDetails);
        imgDetails = (ImageView) findViewById(R.id.ac_parkcardetails_imgDetails);
        linearStallMoneys = (LinearLayout) findViewById(R.id.ad_parkingsell_linearStallMoneys);
        car = (TextView) findViewById(R.id.ad_parkingsell_car);
        Monthly = (TextView) findViewById(R.id.ac_parkcardetails_Monthly);
        linearMoneys = (LinearLayout) findViewById(R.id.ad_parkingsell_linearMoneys);
        authstatus = (TextView) findViewById(R.id.ad_parkingsell_authstatus);
        linearDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks the request from the current flag. Because the flag only changes in the
                // success callback, a second tap before the reply arrives sends the same request
                // again.
                if (collect) {
                    cancelCollectParkPlaceHttp();
                } else {
                    collectParkPlaceHttp();
                }

            }
        });
        imgMap = (ImageView) findViewById(R.id.ac_parkcardetails_imgMap);
        imgMap.setOnClickListener(new View.OnClickListener() {//车位地图
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ParkCarDetailsActivity.this, LongRentMapActivity.class);
                intent.putExtra("pid", pid);
                intent.putExtra("isHavePid", true);
                intent.putExtra("lockName", lockName);
                // Sends the name as currently shown, which may be the placeholder text if the
                // space has no name.
                intent.putExtra("name", stall.getText().toString());
                // Sets a static flag on LongRentMapActivity before the activity starts.
                LongRentMapActivity.isPisNULL = false;
                startActivity(intent);
            }
        });
        Moneys = (TextView) findViewById(R.id.ad_parkingsell_Moneys);
        tvDetails = (TextView) findViewById(R.id.ac_parkcardetails_tvDetails);
        // First load; every view it touches has been bound above.
        getParkPlaceByidHttp();
    }


    @Override
    public void OnBannerClick(int position) {

    }

    /**
     * Saves the space for the current user. On retCode 0 it sets the filled star and posts an
     * event so other screens can refresh their saved lists. Failures leave the star unchanged.
     */
    public void collectParkPlaceHttp() {
        new ParkingShareManager(this).CollectParkPlace(id, AppApplication.getUserId_2(), AppApplication.getuName(), AppApplication.getUserName(), new ParkingShareManager.OnPrakingShareResultListener<Result>() {
            @Override
            public void onPrakingShareStart() {

            }

            @Override
            public void onParkingShareResult(Result result) {
                if (result.retCode == 0) {
                    collect = true;
                    imgDetails.setImageResource(R.mipmap.ok_details);
                    // The same event type is posted after both saving and unsaving, so subscribers
                    // get one signal for either change.
                    EventBus.getDefault().post(new MyEnshrineActivity.EventcancelCollectPark());
                }
            }
        });
    }

    /**
     * Removes the saved space, showing the progress dialog for the request. The star and flag
     * switch back only on retCode 0, and the dialog is closed either way.
     */
    public void cancelCollectParkPlaceHttp() {
        new ParkingShareManager(this).CancelCollectParkPlace(id, AppApplication.getUserId_2(), new ParkingShareManager.OnPrakingShareResultListener<Result>() {
            @Override
            public void onPrakingShareStart() {
                dlg.show();
            }

            @Override
            public void onParkingShareResult(Result result) {
                if (result.retCode == 0) {
                    imgDetails.setImageResource(R.mipmap.no_details);
                    EventBus.getDefault().post(new MyEnshrineActivity.EventcancelCollectPark());
                    collect = false;
                }
                dlg.dismiss();
            }
        });
    }

    public void initNoNetwork() {
        // On the first call the no-network page is inflated and added over the content once. Later
        // calls only make the existing view visible again.
        if (contentView == null) {
            contentView = (ViewGroup) findViewById(android.R.id.content);
            params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // The top margin is the title bar height plus 1dp, so the overlay sits below the title
            // bar and leaves its back button usable.
            params.topMargin = TransUtils.dip2px(this, 1) + getResources().getDimensionPixelOffset(R.dimen.lebo_title_height);
            nonetworkView = LayoutInflater.from(this).inflate(R.layout.item_nonetwork, null);
            nonetworkView.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The retry button runs the same fetch, and a successful result hides this
                    // overlay.
                    getParkPlaceByidHttp();
                }
            });
            contentView.addView(nonetworkView, params);
        } else {
            nonetworkView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    LockPayFinshReceiver receiver;
    /**
     * Shows the progress dialog and requests the space by id for the current user. The callback
     * has three branches: retCode 0 fills the screen, a responseCode of -33 shows the no-network
     * page, and any other result hides the banner. In every branch the refresh header is stopped
     * and the dialog dismissed.
     */
    public void getParkPlaceByidHttp() {
        new ParkingShareManager(this).getParkPlaceById(id, AppApplication.getUserId_2(), new ParkingShareManager.OnPrakingShareResultListener<ParkingShareManager.ParkPlaceByIdResult>() {
            @Override
            public void onPrakingShareStart() {
                dlg.show();
            }

            @Override
            public void onParkingShareResult(ParkingShareManager.ParkPlaceByIdResult result) {
                xRefreshView.stopRefresh();
                if (result.retCode == 0) {
                    // The overlay exists only if an earlier call failed with -33.
                    if(nonetworkView!= null){
                        nonetworkView.setVisibility(View.GONE);
                    }
                    // Stored before the emptiness check, so an empty list still replaces older
                    // data and the click handlers fall back to their isEmpty guard.
                    datas = result.data;

                    if (result.data != null && !result.data.isEmpty()) {
                        if(result.data.get(0).parkplace.pimg!= null && result.data.get(0).parkplace.pimg.size()>0) {
                            imageUrl = result.data.get(0).parkplace.pimg;
                            banner.setImages(result.data.get(0).parkplace.pimg).setImageLoader(new GlideImageLoader()).start();
                            banner.setVisibility(View.VISIBLE);
                            img.setVisibility(View.GONE);
                        } else {
                            banner.setVisibility(View.GONE);
                            img.setVisibility(View.VISIBLE);
                        }
                        stall.setText(result.data.get(0).parkplace.parkname.equals("") ? "暂无" : result.data.get(0).parkplace.parkname);
                        // Each empty dimension becomes "0". For example, length "5", width "" and
                        // height "2.1" give 长5m *宽0m * 高2.1m.
                        stallLength.setText("长" + (result.data.get(0).parkplace.pcontent.length.equals("") ? "0": result.data.get(0).parkplace.pcontent.length) + "m *宽" + (result.data.get(0).parkplace.pcontent.width.equals("") ? "0" : result.data.get(0).parkplace.pcontent.width) + "m * 高" + (result.data.get(0).parkplace.pcontent.height.equals("") ? "0" : result.data.get(0).parkplace.pcontent.height) + "m");
                        authstatus.setText(result.data.get(0).parkplace.authstatus == 1 ? "已认证" : "未认证");

                        stallDescribe.setText(TextUtils.isEmpty(result.data.get(0).parkplace.pcontent.remark) ? "这家伙很懒，什么都没留下..." : result.data.get(0).parkplace.pcontent.remark);//车位描述，没有就显示默认文字
                        // A fee of "0" is shown as 暂无; any other value gets 元 added, so "300"
                        // shows as 300元. The booking charge and the charge below follow the same
                        // rule.
                        Monthly.setText(result.data.get(0).parkplace.monthlyfee.equals("0") ? "暂无" : result.data.get(0).parkplace.monthlyfee + "元"); //包月费用
                        stallMoneys.setText(result.data.get(0).parkplace.bookcharge.equals("0") ? "暂无" : result.data.get(0).parkplace.bookcharge + "元");
                        Moneys.setText(result.data.get(0).parkplace.charge.equals("0") ? "暂无" : result.data.get(0).parkplace.charge + "元");
                        // Button rules by lock state. Without a lock, status "0" shows only the
                        // book button unless isLongren is 0, which hides both; any other status
                        // hides both. With a lock, status "0" uses the same mapping as initView;
                        // any other status hides both.
                        if (TextUtils.isEmpty(result.data.get(0).parkplace.lockerid)) {
                            stallState.setText("无锁");
                            if (result.data.get(0).parkplace.status.equals("0")) {
                                if (isLongren == 0) {
                                    order.setVisibility(View.GONE);
                                    shoping.setVisibility(View.GONE);
                                } else {
                                    order.setVisibility(View.VISIBLE);
                                    shoping.setVisibility(View.GONE);
                                }
                            } else {
                                order.setVisibility(View.GONE);
                                shoping.setVisibility(View.GONE);
                            }
                        } else {
                            stallState.setText("有锁");
                            if (result.data.get(0).parkplace.status.equals("0")) {
                                if (isLongren == 0) {
                                    order.setVisibility(View.GONE);
                                    shoping.setVisibility(View.VISIBLE);
                                } else if (isLongren == 2) {
                                    order.setVisibility(View.VISIBLE);
                                    shoping.setVisibility(View.GONE);
                                } else {
                                    order.setVisibility(View.VISIBLE);
                                    shoping.setVisibility(View.VISIBLE);
                                }
                            } else {
                                order.setVisibility(View.GONE);
                                shoping.setVisibility(View.GONE);
                            }
                        }
                        // Replaces the local save state with the server's each time, so the star
                        // matches the server after a refresh.
                        collect = result.data.get(0).collect;
                        if (collect) {
                            imgDetails.setImageResource(R.mipmap.ok_details);
                        } else {
                            imgDetails.setImageResource(R.mipmap.no_details);
                        }
                        car.setText(result.data.get(0).parkplace.pname);
                        // Status "2" or "4" hides both fee rows; every other status shows them.
                        if (result.data.get(0).parkplace.status.equals("2") || result.data.get(0).parkplace.status.equals("4")) {
                            linearStallMoneys.setVisibility(View.GONE);
                            linearMoneys.setVisibility(View.GONE);
                        } else {
                            linearStallMoneys.setVisibility(View.VISIBLE);
                            linearMoneys.setVisibility(View.VISIBLE);
                        }
                        pid = result.data.get(0).parkplace.pid;
                        mapid = result.data.get(0).parkplace.sparkinglot.mapid;
                        // TextUtils.isEmpty treats null and "" the same, so the map icon is hidden
                        // in both cases but keeps its layout space.
                        imgMap.setVisibility(TextUtils.isEmpty(result.data.get(0).parkplace.sparkinglot.mapid) ? View.INVISIBLE : View.VISIBLE);
                        lockName = result.data.get(0).parkplace.pname;
                        // Runs after the button rules, so a booking charge of "0" always hides the
                        // book button. For example, with a lock, status "0" and isLongren 2, no
                        // button is left visible.
                        if(result.data.get(0).parkplace.bookcharge.equals("0")){
                            order.setVisibility(View.GONE);
                        }

                    }else{

                            // An empty list hides only the banner; text from an earlier load stays
                            // on screen.
                            banner.setVisibility(View.GONE);
                    }
                } else if (result.origin.responseCode == -33) {
                    // -33 is the one response code that brings up the retry page; other failures
                    // only hide the banner.
                    initNoNetwork();
                } else {
                        banner.setVisibility(View.GONE);
                }
                // Dismissed in every branch, matching the show call in the start callback.
                dlg.dismiss();
            }

        });
    }

    @Override
    public EditText[] getHideInputEditTexts() {
        // Returns an empty array, so no input fields are handed to this hook.
        return new EditText[0];
    }

    @Override
    public void handleMessege(Message msg) {

    }

    /**
     * 获取到屏幕的宽度和高度
     */
    protected void getDeviceDensity() {
        //获取到屏幕的宽度和高度
        DisplayMetrics dm = new DisplayMetrics();
        // Fills dm with the default display's pixel size; the two values are then stored in static
        // Config fields where other code can read them.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Config.EXACT_SCREEN_HEIGHT = dm.heightPixels;
        Config.EXACT_SCREEN_WIDTH = dm.widthPixels;
    }
}
