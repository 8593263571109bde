/*
 * Shows the details of one parking stall. On view creation it binds widgets, reads the stall id
 * from the hosting StallDetailsAtivity and requests the stall record through StallApproveManager.
 * The result callback fills the text fields and switches between an image carousel and a
 * placeholder image. It also passes the name, address and coordinates back to the host activity
 * and stores the ids that the click handler puts into intents for the map and QR-code screens. The
 * fragment must be hosted by StallDetailsAtivity, because it casts getActivity() to that type.
 */
package com.rennevel.smarkparking.activities.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennevel.dialog.ShowImagesDialog;
import com.rennevel.sdk.managers.StallApproveManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.activities.StallDetailsAtivity;
import com.rennevel.smarkparking.activities.StallMapActivity;
import com.rennevel.smarkparking.activities.StallQRcodeActivity;
import com.rennevel.smarkparking.components.GlideImageLoader;
import com.rennevel.smarkparking.dialogs.ProgressDialog;
import com.rennevel.smarkparking.tools.Config;
import com.rennevel.smarkparking.tools.TimeUtils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.List;

/**
 * 车位详情集合
 */
public class StallDetailsFragment extends Fragment implements View.OnClickListener {

    private TextView tvDate;
    private TextView stallAreaName;//行政区域
    private TextView stallApprovecoding;//认证车位编号
    private RelativeLayout stallAttestation;
    private TextView stallCharge;//是否有充电桩
    private TextView stallDevelopers;//开发商
    private TextView stallFloor;//所在楼层
    private TextView stallLock;//车位锁
    private TextView stallNumber;//车位编号
    private TextView stallPark;//所在停车场
    private TextView stallPlot;//所在小区
    private TextView stallRentState;//出租状态
    private TextView stallSellState;//出售状态
    private TextView stallSite;//所在地址
    private TextView stallSize;//尺寸
    private TextView stallState;//车位类型

    private View view;
    private ImageView img;
    private Banner banner;
    private ImageView imgMap;
    private ImageView imgQRcode;
    private Dialog mDialog;
    /**
     * Stall id read from the host activity in initBanner and used as the key of the detail
     * request, so initBanner must run before initView starts that request.
     */
    private String parkplaceid;
    /**
     * Stall image URLs, set when the result arrives and handed to the full-screen viewer on a
     * banner click; null until then.
     */
    private List<String> imageUrl;
    /**
     * This field and the ones below hold values copied from the first result record for the click
     * intents; they stay empty strings until a successful result with at least one record arrives.
     */
    private String authnum = "";
    private String id = "";
    private String mapid = "";
    private String pid = "";
    private String name = "";
    private String themeid = "";
    private String parkname = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: initBanner creates the progress dialog and reads parkplaceid, and
        // initView then issues the request that uses both.
        view = inflater.inflate(R.layout.fragment_stalldetails, container, false);
        initBanner();
        initView();
        getDeviceDensity();
        return view;
    }

    public void initBanner() {
        // Shown by onParkInfoStart and dismissed at the end of onParkInfoResult.
        mDialog = ProgressDialog.getDefaultProgressDialog(getActivity(), "加载中...");
        banner = (Banner) view.findViewById(R.id.banner);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // position indexes imageUrl, the same list that was given to the banner.
                new ShowImagesDialog(getActivity(), imageUrl, position).show();
            }
        });
        img = (ImageView) view.findViewById(R.id.img);
        // Banner and placeholder height is two fifths of AppApplication.W, with integer division
        // done first; for W = 1080, 1080 / 5 = 216 and 216 * 2 = 432 px.
        banner.setLayoutParams(new LinearLayout.LayoutParams(-1, AppApplication.W / 5 * 2));
        img.setLayoutParams(new LinearLayout.LayoutParams(-1, AppApplication.W / 5 * 2));
        imgQRcode = (ImageView) view.findViewById(R.id.fg_stalldetails_imgQRcode);
        imgQRcode.setOnClickListener(this);
        imgMap = (ImageView) view.findViewById(R.id.fg_stalldetails_imgBut);
        imgMap.setOnClickListener(this);
        // Requires the host to be StallDetailsAtivity, otherwise this cast throws
        // ClassCastException.
        parkplaceid = ((StallDetailsAtivity) getActivity()).getParkplaceid();
    }

    /**
     * 获取手机的宽高
     */
    protected void getDeviceDensity() {
        WindowManager wm = StallDetailsFragment.this.getActivity()
                .getWindowManager();
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Writes the full display size into the static Config fields so that other code can read
        // it.
        Config.EXACT_SCREEN_HEIGHT = metrics.heightPixels;
        Config.EXACT_SCREEN_WIDTH = metrics.widthPixels;
    }

    public void initView() {
        stallCharge = (TextView) view.findViewById(R.id.fg_text_stallCharge);
        stallDevelopers = (TextView) view.findViewById(R.id.fg_text_stallDevelopers);
        stallFloor = (TextView) view.findViewById(R.id.fg_text_stallFloor);
        stallLock = (TextView) view.findViewById(R.id.fg_text_stallLock);
        stallNumber = (TextView) view.findViewById(R.id.fg_text_stallNumber);
        stallPark = (TextView) view.findViewById(R.id.fg_text_stallPark);
        stallPlot = (TextView) view.findViewById(R.id.fg_text_stallPlot);
        stallRentState = (TextView) view.findViewById(R.id.fg_text_stallRentState);
        stallSellState = (TextView) view.findViewById(R.id.fg_text_stallSellState);
        stallSite = (TextView) view.findViewById(R.id.fg_text_stallSite);
        stallSize = (TextView) view.findViewById(R.id.fg_text_stallSize);
        stallState = (TextView) view.findViewById(R.id.fg_text_stallState);
        tvDate = (TextView) view.findViewById(R.id.fg_relative_tvDate);
        stallAttestation = (RelativeLayout) view.findViewById(R.id.fg_relative_stallAttestation);
        stallApprovecoding = (TextView) view.findViewById(R.id.fg_text_stallApprovecoding);
        stallAreaName = (TextView) view.findViewById(R.id.fg_text_stallAreaName);
        // The request is started only after every view is bound, because the callback writes into
        // these views.
        getParkPlaceInfoHttp();
    }

    public void getParkPlaceInfoHttp() {
        StallApproveManager manager = new StallApproveManager(getActivity());
        manager.getParkPlaceInfoAuthCar(parkplaceid, new StallApproveManager.StallApproveResultListener<StallApproveManager.ParkPlaceInfoAuthCar>() {
            @Override
            public void onParkInfoStart() {
                mDialog.show();
            }

            @Override
            public void onParkInfoResult(StallApproveManager.ParkPlaceInfoAuthCar resultData) {
                // The callback can arrive after the fragment is detached; getActivity() is then
                // null and the callback returns before touching any activity or view.
                if (getActivity() == null) {
                    return;
                }
                // retCode 0 means success; any other code shows the server's message as a long
                // toast.
                if (resultData.retCode == 0) {
                    // Only the first record is used; an empty list leaves every view unchanged.
                    if (resultData.data.size() > 0) {
                        ((StallDetailsAtivity) getActivity()).setPname(resultData.data.get(0).pname);
                        ((StallDetailsAtivity) getActivity()).setAddr(resultData.data.get(0).addr);
                        ((StallDetailsAtivity) getActivity()).setLoc(resultData.data.get(0).loc.coordinates);
                        // With at least one image, the carousel loads them through
                        // GlideImageLoader; with none, the static placeholder image is shown
                        // instead.
                        if (resultData.data.get(0).parkpimgs.size() > 0) {
                            img.setVisibility(View.GONE);
                            banner.setVisibility(View.VISIBLE);
                            banner.setImages(resultData.data.get(0).parkpimgs)
                                    .setImageLoader(new GlideImageLoader())
                                    .start();
                        } else {
                            img.setVisibility(View.VISIBLE);
                            banner.setVisibility(View.GONE);
                        }
                        imageUrl = resultData.data.get(0).parkpimgs;
                        // For example, length 5.3, width 2.5 and height 2.2 give
                        // "长5.3m*宽2.5m*高2.2m".
                        stallSize.setText("长" + resultData.data.get(0).parklong + "m*" + "宽" + resultData.data.get(0).parkwidth + "m*" + "高" + resultData.data.get(0).parkheight + "m");
                        stallNumber.setText("车位编号：" + resultData.data.get(0).parkname);
                        // This line and the ones below show "/" when the field is null.
                        stallDevelopers.setText(resultData.data.get(0).developer == null ? "/" : resultData.data.get(0).developer);
                        stallState.setText(resultData.data.get(0).parktype == null ? "/" : resultData.data.get(0).parktype);
                        stallSite.setText(resultData.data.get(0).addr == null ? "/" : resultData.data.get(0).addr);
                        stallLock.setText(resultData.data.get(0).parklocker == null ? "/" : resultData.data.get(0).parklocker);
                        // The floor gets a "楼" suffix; for example, "B1" becomes "B1楼".
                        stallFloor.setText(resultData.data.get(0).pfloor == null ? "/" : resultData.data.get(0).pfloor + "楼");
                        // isEmpty also maps an empty district name to "/", not just null.
                        stallPlot.setText(TextUtils.isEmpty(resultData.data.get(0).districtName) ? "/" : resultData.data.get(0).districtName);
                        stallPark.setText(resultData.data.get(0).pname == null ? "/" : resultData.data.get(0).pname);
                        // A pile value of 0 shows "无"; any other value shows "有".
                        stallCharge.setText(resultData.data.get(0).pile == 0 ? "无" : "有");
                        // lensestatus 0 shows "求租" and 1 shows "已租"; any other value, such as 2,
                        // shows "自用".
                        stallRentState.setText(resultData.data.get(0).lensestatus == 0 ? "求租" : (resultData.data.get(0).lensestatus == 1 ? "已租" : "自用"));
                        // salestatus 0 shows "自用"; any other value shows "求购".
                        stallSellState.setText(resultData.data.get(0).salestatus == 0 ? "自用" : "求购");
                        stallApprovecoding.setText(resultData.data.get(0).authnum == null ? "/" : resultData.data.get(0).authnum);
                        stallAreaName.setText(resultData.data.get(0).areaName == null ? "/" : resultData.data.get(0).areaName);

                        authnum = resultData.data.get(0).authnum;
                        id = resultData.data.get(0).id;

                        mapid = resultData.data.get(0).mapid;
                        // The map button is hidden when mapid is null or empty.
                        imgMap.setVisibility(TextUtils.isEmpty(resultData.data.get(0).mapid) ? View.GONE : View.VISIBLE);
                        pid = resultData.data.get(0).pid;
                        name = resultData.data.get(0).pname;
                        themeid = resultData.data.get(0).themeid;
                        parkname = resultData.data.get(0).parkname;

                        // authstatus 1 shows the certification row with createDate formatted by
                        // TimeUtils; every other value hides the row.
                        if (resultData.data.get(0).authstatus == 1) {
                            stallAttestation.setVisibility(View.VISIBLE);
                            tvDate.setText(TimeUtils.UTCTimeTransDateAndTime3(resultData.data.get(0).createDate));
                        } else {
                            stallAttestation.setVisibility(View.GONE);
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), resultData.message, Toast.LENGTH_LONG)
                            .show();
                }
                // Reached for both success and failure codes, so the dialog closes either way.
                mDialog.dismiss();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // One intent serves both buttons; its target class is set per case.
        Intent intent = new Intent();
        switch (v.getId()) {
            // Opens the stall map with the ids kept from the result; before the result arrives
            // they are empty strings.
            case R.id.fg_stalldetails_imgBut:
                intent.setClass(getActivity(), StallMapActivity.class);
                intent.putExtra("pid", pid);
                intent.putExtra("name", name);
                intent.putExtra("mapid", mapid);
                intent.putExtra("themeid", themeid);
                intent.putExtra("parkname", parkname);
                getActivity().startActivity(intent);
                break;
            // Opens the QR-code screen with the certification number and record id.
            case R.id.fg_stalldetails_imgQRcode:
                intent.setClass(getActivity(), StallQRcodeActivity.class);
                intent.putExtra("authnum", authnum);
                intent.putExtra("id", id);
                getActivity().startActivity(intent);
                break;
            default:
                break;
        }
    }
}
