/*
 * Shows a paged parking history for the user id from AppApplication.getUserId_2, filtered by
 * parking lot and by plate through a two-column select menu, and lets the user delete an entry or
 * navigate to its lot. onCreate wires the views, builds the adapter, asks for the user's cars and
 * past lots to fill the menu, and loads page zero. Every filter change, pull-to-refresh or
 * successful delete resets page, empties the adapter's list and calls getParkingInfos again, while
 * load-more only increments page. getParkingInfos turns the selected names into ids and switches
 * between the loading bar, list, empty text and verify view according to the result. Tapping a row
 * asks to navigate, fetches the lot's coordinates and starts a location client, and the location
 * listener launches a route from the first fix to that lot.
 */
package com.rennevel.smarkparking.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.datas.ParkInfoUtil;
import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.datas.VehicleUtil;
import com.rennevel.sdk.managers.CarsManager;
import com.rennevel.sdk.managers.ParkingInfoManager;
import com.rennevel.sdk.managers.ParkinglotsManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.ButtonRetangle2;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.components.complexmenu.SelectMenuView;
import com.rennevel.smarkparking.dialogs.ProgressDialog;
import com.rennevel.smarkparking.tools.OpenLocalMapUtil;
import com.rennevel.smarkparking.tools.TimeUtils;
import com.rennevel.smarkparking.tools.TransUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.com.cctest.view.XListView;

public class ParkingHistoryActivity extends BaseActivity {

    LEBOTittleBar bar;
    XListView mListView;

    ParkingHistoryAdapter mAdapter;
    TextView tvNoPkHis;

    /**
     * Page size: getParkingInfos requests from offset COUNT * page, so page 0 starts at 0 and page
     * 2 at 40.
     */
    static final int COUNT = 20;
    /**
     * Zero-based index of the last requested page. It is reset to 0 before every fresh load,
     * incremented by load-more and stepped back when a later page comes back empty.
     */
    int page = 0;

    /**
     * Shown while a lot's coordinates are fetched for navigation, and dismissed both on that
     * result and on the first location fix.
     */
    public Dialog mProgressDialog;

    /**
     * Made visible only for the two special return codes in getParkingInfos; its button opens
     * MyVehicleActivity.
     */
    View viewVerify;
    ButtonRetangle2 mbtnVerify;

    /**
     * Full car list from the last successful cars query, including cars whose state is not 1.
     * getParkingInfos scans it to map the selected plate to a vehicle id, and it stays null until
     * that query returns data.
     */
    List<VehicleUtil.Vehicle> vehicles;
    /**
     * Past lots from the history-lots query, used to map the selected lot name to its pid; null
     * until that query returns data.
     */
    List<ParkInfoUtil.TempParklots> parklots;

    /**
     * Loading bar, visible at start and after each filter change, and hidden once a page result
     * arrives.
     */
    View bar1;

    SelectMenuView selectMenuView;
    /**
     * Currently selected lot name and plate text; an empty string and the "all" label both mean no
     * filter.
     */
    private String pname;
    private String vno;

    private static final String TAG = "ParkingHistoryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_parking_history);

        // Start unfiltered. The menu callbacks later replace these with the "all" labels, which
        // getParkingInfos treats the same way.
        pname = "";
        vno = "";

        mbtnVerify = (ButtonRetangle2) findViewById(R.id.btnVerify);
        mListView = (XListView) findViewById(R.id.listPkHis);
        mListView.setbackground(R.color.white);
        selectMenuView = (SelectMenuView) findViewById(R.id.selectMenuView1);
        tvNoPkHis = (TextView) findViewById(R.id.tvNoPkHis);
        bar = (LEBOTittleBar) findViewById(R.id.LeboTitleParkingHistory);
        bar.setTittle(R.string.park_history);
        bar.setLeftBtnImgResource(R.mipmap.back);
        bar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bar1 = findViewById(R.id.bar1);
        bar1.setVisibility(View.VISIBLE);

        viewVerify = findViewById(R.id.viewVerify);

        // Pull actions stay off until the first page result enables them, so no refresh or
        // load-more can fire while page zero is loading.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);

        // Created once here, before any row tap can reach getDeleteCarDialog or the location
        // listener, because both use it.
        mProgressDialog = ProgressDialog.getDefaultProgressDialog(this, getString(R.string.loading));

        // The adapter must exist before the first load and before the menu callbacks, since both
        // touch mAdapter's list.
        initListView();
        initSelectMenuView();
        getParkingInfos();

        // Makes the verify button's ripple four times its default speed.
        mbtnVerify.setRippSpeed(mbtnVerify.getRippSpeed() * 4);
        mbtnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ParkingHistoryActivity.this, MyVehicleActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Starts two independent async queries, one for cars and one for past lots, and each fills one
     * menu column with an "all" entry at index 0. It then registers the menu listener. The results
     * may arrive in either order, and may arrive after the first history load has already started
     * with no filter.
     */
    private void initSelectMenuView() {

        //车辆信息查询。
        CarsManager carsManager = new CarsManager(getApplicationContext());
        carsManager.getUsersCarsInfo(AppApplication.getUserId_2(), new CarsManager.OnCarsResultListener<CarsManager.ResultVehicle>() {
            @Override
            public void onCarsStart() {
            }

            @Override
            public void onCarsResult(CarsManager.ResultVehicle resultVehicle) {
                // A non-zero code or an empty car list leaves column 2 and vehicles unset, so vno
                // stays empty and no plate filter applies.
                if (resultVehicle.retCode == 0) {
                    if (resultVehicle.data == null || resultVehicle.data.size() == 0) {
                        return;
                    } else {
                        vehicles = resultVehicle.data;
                        // 显示车牌列表的数据。
                        List<String> vnoList = new ArrayList<String>();
                        for (VehicleUtil.Vehicle v : resultVehicle.data) {
                            // Only cars with state 1 appear in the menu, though vehicles keeps
                            // them all for the id lookup.
                            if (v.state == 1) {
                                vnoList.add(v.no);
                            }
                        }
                        if (vnoList != null) {
                            // The "all" label goes first and also becomes the current vno, so the
                            // default selection matches the first menu item.
                            vnoList.add(0, getString(R.string.all_vno));
                            vno = getString(R.string.all_vno);
                            selectMenuView.setList2Data(vnoList);
                        }
                    }

                }
            }
        });
        ParkinglotsManager parkinglotsManager = new ParkinglotsManager(getApplicationContext());
        parkinglotsManager.getHistoryParkinglots(AppApplication.getUserId_2(), new ParkinglotsManager.OnParklotsInfoResultListener<ParkinglotsManager.ResultTempParklots>() {
            @Override
            public void onParklotsInfoStart() {

            }

            @Override
            public void onParklotsInfoResult(ParkinglotsManager.ResultTempParklots resultTempParklots) {
                if (resultTempParklots.retCode == 0) {
                    if (resultTempParklots.data == null || resultTempParklots.data.size() == 0) {
                        return;
                    } else {
                        parklots = resultTempParklots.data;
                        // 显示停车场列表的数据。
                        List<String> tempParksList = new ArrayList<String>();
                        for (ParkInfoUtil.TempParklots v : resultTempParklots.data) {
                            // Names are added in result order. Two lots with the same name would
                            // both appear, and the id lookup would take the last one.
                            tempParksList.add(v.pname);
                        }
                        if (tempParksList != null) {
                            // Same pattern as the plate column: the "all" label heads the list and
                            // becomes the current pname.
                            tempParksList.add(0, getString(R.string.all_parking));
                            pname = getString(R.string.all_parking);
                            selectMenuView.setList1Data(tempParksList);
                        }
                    }
                }
            }
        });
        selectMenuView.setOnMenuSelectDataChangedListener(new SelectMenuView.OnMenuSelectDataChangedListener() {

            @Override
            public void onSort1Changed(String str) {
                // A lot change keeps the plate filter, restarts from page 0 and empties the list
                // in place; the loading bar covers the list until the result arrives.
                pname = str;
                page = 0;
                mAdapter.getData().clear();
                bar1.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.INVISIBLE);
                getParkingInfos();
            }

            @Override
            public void onSort2Changed(String str) {
                // Mirrors onSort1Changed for the plate column and keeps the lot filter.
                vno = str;
                page = 0;
                mAdapter.getData().clear();
                bar1.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.INVISIBLE);
                getParkingInfos();
            }

            @Override
            public void onViewClicked(View v) {

            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Page analytics tracking, paired with onPageEnd in onPause under the same TAG.
        MobclickAgent.onPageStart(TAG);
    }

    /**
     * Loads one page of history for the current filters. Lot and plate names are mapped to ids by
     * scanning parklots and vehicles. A missing list, an empty name, the "all" label or an
     * unmatched name leaves that id empty, which is sent as no filter. On success the page is
     * appended to the adapter's list, so a caller that wants a fresh list must first clear it and
     * set page to 0.
     */
    private void getParkingInfos() {
        ParkingInfoManager infoManager = new ParkingInfoManager(getApplicationContext());
        String parkId = "";
        String vehicleId = "";

        if (parklots != null && !TextUtils.isEmpty(pname) && !pname.equals(getString(R.string.all_parking))) {
            // Linear scan without a break, so with duplicate names the last matching pid wins.
            for (ParkInfoUtil.TempParklots p : parklots) {
                if (p.pname.equals(pname)) {
                    parkId = p.pid;
                }
            }
        } else {
            parkId = "";
        }
        if (vehicles != null && !TextUtils.isEmpty(vno) && !vno.equals(getString(R.string.all_vno))) {
            for (VehicleUtil.Vehicle v : vehicles) {
                if (v.no.equals(vno)) {
                    vehicleId = v.id;
                }
            }
        } else {
            vehicleId = "";
        }

        // The offset is computed now as COUNT * page; for example, after two load-mores page is 2
        // and the request starts at 40. onParkInfoStart reads page again when it runs.
        infoManager.getHistoryParkInfoByVnosAndPaged(AppApplication.getUserId_2(), COUNT * page,parkId, vehicleId,new ParkingInfoManager.OnParkInfoResultListener<ParkingInfoManager.ResultParkInfo>() {
            @Override
            public void onParkInfoStart() {
                // Load-more is disabled only for a first-page load; later pages keep it enabled.
                if (page == 0) {
                    mListView.setPullLoadEnable(false);
                }
                tvNoPkHis.setVisibility(View.GONE);
                viewVerify.setVisibility(View.GONE);
            }

            @Override
            public void onParkInfoResult(ParkingInfoManager.ResultParkInfo resultHistoryParkInfo) {
                // On success the code shows the menu and list, hides the loading bar, re-enables
                // both pull actions and ends any running refresh or load-more animation before it
                // looks at the data.
                if (resultHistoryParkInfo.retCode == 0) {
                    selectMenuView.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.VISIBLE);
                    bar1.setVisibility(View.GONE);
                    mListView.setPullRefreshEnable(true);
                    mListView.setPullLoadEnable(true);
                    mListView.stopRefresh();
                    mListView.stopLoadMore();

                    if (mAdapter.getData() == null) {
                        mAdapter.setData(new ArrayList<ParkInfoUtil.ParkInfo>());
                    }
                    // Empty page: if nothing is loaded at all, the no-history text shows, and it
                    // replaces the menu unless a lot or plate is chosen there. Otherwise it simply
                    // marks the end of the data.
                    if (resultHistoryParkInfo.data == null || resultHistoryParkInfo.data.size() == 0) {

                        if (mAdapter.getData() == null || mAdapter.getData().size() == 0) {
                            boolean filtered = (!TextUtils.isEmpty(pname) && !pname.equals(getString(R.string.all_parking)))
                                    || (!TextUtils.isEmpty(vno) && !vno.equals(getString(R.string.all_vno)));
                            selectMenuView.setVisibility(filtered ? View.VISIBLE : View.GONE);
                            tvNoPkHis.setVisibility(View.VISIBLE);
                            viewVerify.setVisibility(View.GONE);
                            mListView.setPullLoadEnable(false);
                            mListView.setPullRefreshEnable(true);
                        } else {
                            mListView.setPullRefreshEnable(true);
                            mListView.setPullLoadEnable(true);
                            // Stepping back makes the next load-more ask for the same offset
                            // again. For example, if page 3 comes back empty, page drops to 2, and
                            // the next load-more requests page 3 (offset 60) again.
                            --page;
                        }
                        return;

                    } else {
                        mListView.setPullLoadEnable(true);
                        // Appends at the end of the existing list, so earlier pages stay and rows
                        // keep page order.
                        mAdapter.getData().addAll(mAdapter.getData().size(), resultHistoryParkInfo.data);
                        mAdapter.notifyDataSetChanged();
                    }

                } else {
                    // On failure the menu and loading bar are hidden, refresh stays available for
                    // a retry and load-more is turned off.
                    selectMenuView.setVisibility(View.GONE);
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    bar1.setVisibility(View.GONE);
                    mListView.setPullRefreshEnable(true);
                    mListView.setPullLoadEnable(false);
                    tvNoPkHis.setVisibility(View.GONE);
                    viewVerify.setVisibility(View.GONE);
                    // These two codes switch to the verify view and turn off both pull actions, so
                    // only the verify button leads on; any other code just shows a short failure
                    // toast.
                    if (resultHistoryParkInfo.retCode == 200028 || resultHistoryParkInfo.retCode == 200029) {
                        mListView.stopRefresh();
                        mListView.stopLoadMore();
                        bar1.setVisibility(View.GONE);
                        tvNoPkHis.setVisibility(View.GONE);
                        viewVerify.setVisibility(View.VISIBLE);
                        mListView.setPullRefreshEnable(false);
                        mListView.setPullLoadEnable(false);
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.upload_fail, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void handleMessege(Message msg) {

    }

    @Override
    public EditText[] getHideInputEditTexts() {
        return new EditText[0];
    }

    /**
     * Adapter over a mutable list of history entries. getParkingInfos appends to this list and
     * callers clear it in place. getData returns the same list reference the adapter reads.
     */
    private class ParkingHistoryAdapter extends BaseAdapter {

        Context mContext;
        List<ParkInfoUtil.ParkInfo> mData;

        public ParkingHistoryAdapter(Context context, List<ParkInfoUtil.ParkInfo> data) {
            mContext = context;
            mData = data;
        }

        public List<ParkInfoUtil.ParkInfo> getData() {
            return mData;
        }

        /**
         * Replaces the list reference; getParkingInfos only calls it when the list is null.
         */
        public void setData(List<ParkInfoUtil.ParkInfo> data) {
            mData = data;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the list view can bind before any data is set.
            return mData == null ? 0 : mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData == null ? null : mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles rows through a ViewHolder stored as the view's tag. It re-binds the text and
         * both click listeners on every call, so the listeners capture the current position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_parkinghistory, null);
                holder = new ViewHolder();
                holder.tvPkName = (TextView) convertView.findViewById(R.id.tvPkName);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                holder.tvDes = (TextView) convertView.findViewById(R.id.tvDes);
                holder.tvPTime = (TextView) convertView.findViewById(R.id.tvPTime);
                holder.tvPDuration = (TextView) convertView.findViewById(R.id.tvPDuration);
                holder.tvStarTime = (TextView) convertView.findViewById(R.id.tvStarTime);
                holder.lp = (RelativeLayout) convertView.findViewById(R.id.rl);
                holder.imgCencel= (ImageView) convertView.findViewById(R.id.imgCencel);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Start and end times are formatted from entertime and exittime, and the duration
            // comes from both through getParkTime.
            holder.tvStarTime.setText(getString(R.string.start_time) +
                    TimeUtils.UTCTimeTransDateAndTime(mData.get(position).entertime));
            holder.tvPDuration.setText(getString(R.string.end_time) +
                    TimeUtils.UTCTimeTransDateAndTime(mData.get(position).exittime));
            holder.tvPkName.setText(mData.get(position).pName);
            holder.tvTime.setText(TimeUtils.MessageTime(mData.get(position).exittime));
            LogTool.d(TAG, "time 111111 =" +
                    TimeUtils.MessageTime(mData.get(position).exittime)+",position"+position);
            String vno = mData.get(position).vno;
            // A dot is inserted after the plate's first two characters, so "AB12345" becomes
            // "AB•12345".
            holder.tvDes.setText(getString(R.string.you_car) + vno.substring(0, 2) + "•" + vno.substring(2) + getString(R.string.parking_info));
            LogTool.d(TAG, "time =" + TimeUtils.getParkTime(mData.get(position).entertime, mData.get(position).exittime));
            holder.tvPTime.setText(getString(R.string.parking_hours) +
                    TimeUtils.getParkTime(mData.get(position).entertime, mData.get(position).exittime));
            // Row tap stores the lot name in the activity's intent, where the location listener
            // reads it for the route, then asks to navigate to this entry's pid.
            holder.lp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getIntent().putExtra("pname", mData.get(position).pName); // the destination name of the route
                    getDeleteCarDialog(mData.get(position).pid).show();
                }
            });
            // The delete icon passes the entry's own id, not the lot pid.
            holder.imgCencel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delParkingHistoryDialog(mData.get(position).id);
                }
            });
            return convertView;
        }

        public class ViewHolder {
            public TextView tvPkName;
            public TextView tvTime;
            public TextView tvDes;
            public TextView tvPTime;
            public TextView tvPDuration;
            public TextView tvStarTime;
            public RelativeLayout lp;
            ImageView imgCencel;
        }
    }

    /**
     * Refresh clears the list in place and restarts at page 0. Load-more increments page before
     * the call, and getParkingInfos steps it back if that page is empty.
     */
    private void initListView() {
        mAdapter = new ParkingHistoryAdapter(getApplicationContext(), new ArrayList<ParkInfoUtil.ParkInfo>());
        mListView.setAdapter(mAdapter);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                if (mAdapter.getData() != null) {
                    mAdapter.getData().clear();
                    mAdapter.notifyDataSetChanged();
                }
                page = 0;
                getParkingInfos();
            }

            @Override
            public void onLoadMore() {
                page++;
                getParkingInfos();
            }
        });
    }

    /**
     * Confirm dialog for deleting one history entry by id. On success the whole list is reloaded
     * from page 0 instead of the row being removed locally, which keeps the loaded pages in line
     * with the offsets once the server has dropped the entry. On failure the server's message
     * shows in a long toast, and the negative button only closes the dialog.
     */
    public void delParkingHistoryDialog(final String vid)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(ParkingHistoryActivity.this)
                .setTitle("删除停车历史")
                .setMessage("您是否确认删除当前停车历史？");
        final AlertDialog dialog = builder.create();
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new ParkingInfoManager(getApplicationContext()).delParkingHistory(vid,new ParkingInfoManager.OnParkInfoResultListener<Result>() {
                    @Override
                    public void onParkInfoStart() {

                    }

                    @Override
                    public void onParkInfoResult(Result result) {

                        if (result.retCode == 0) {
                            if (mAdapter.getData() != null) {
                                mAdapter.getData().clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            page = 0;
                            getParkingInfos();
                        } else {
                            Toast.makeText(ParkingHistoryActivity.this,
                                    result.message, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.show();
    }

    /**
     * Builds a confirm dialog for navigating to lot id without showing it; the caller shows it. On
     * confirm it fetches the lot, stores the first result's coordinates in mDes and starts
     * location updates. The route itself is launched from MyLocationListenner.
     */
    private Dialog getDeleteCarDialog(final String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ParkingHistoryActivity.this)
                .setTitle(R.string.app_tip)
                .setMessage(getString(R.string.navigation));
        final AlertDialog dialog = builder.create();
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                ParkinglotsManager manager = new ParkinglotsManager(getApplicationContext());
                manager.getParkinglotById(id, new ParkinglotsManager.OnParklotsInfoResultListener<ParkinglotsManager.ResultParklots>() {
                    @Override
                    public void onParklotsInfoStart() {
                        mProgressDialog.show();
                    }

                    @Override
                    public void onParklotsInfoResult(ParkinglotsManager.ResultParklots obj) {
                        mProgressDialog.dismiss();
                        if (obj.retCode == 0) {

                            if (obj.data != null && obj.data.size() != 0) {

                                // Only the first lot in the result is used, with lat and lon taken
                                // from its loc coordinates.
                                mDes = new LatLng(obj.data.get(0).loc.coordinates.lat, obj.data.get(0).loc.coordinates.lon);
                                // The client is created and configured once, with GPS on, bd09ll
                                // coordinates and 1000 ms updates. Later taps reuse it and just
                                // start it again.
                                if (mLocClient == null) {
                                    mLocClient = new LocationClient(getApplicationContext());
                                    mLocClient.registerLocationListener(myListener);
                                    LocationClientOption option = new LocationClientOption();
                                    option.setOpenGps(true);
                                    option.setCoorType("bd09ll");
                                    option.setScanSpan(1000);
                                    mLocClient.setLocOption(option);
                                }
                                // mDes is set before start, so the listener has a destination when
                                // the first fix arrives.
                                mLocClient.start();
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.navigation_fail, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.navigation_fail, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.app_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        return dialog;
    }

    /**
     * Destination of the pending route, overwritten on each navigation confirm.
     */
    LatLng mDes;
    LocationClient mLocClient;

    private LatLng myLocation;
    /**
     * Single listener instance, registered on the location client when the client is first
     * created.
     */
    public MyLocationListenner myListener = new MyLocationListenner();

    /**
     * Handles location fixes by converting the fix, opening a route from it to mDes and then
     * stopping the client, so each start yields one route launch.
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(final BDLocation location) {
            // A null fix is ignored and the client keeps running until a real fix arrives.
            if (location == null) {
                return;
            }
            MyLocationData locData = new MyLocationData.Builder().accuracy(0)
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            myLocation = new LatLng(location.getLatitude(), location.getLongitude());
            mProgressDialog.dismiss();

            // The fix is converted with BDXY2WGS and the resulting pair is passed as the origin;
            // the app intent declares coord_type wgs84 for it.
            double[] wgs = TransUtils.BDXY2WGS(myLocation.latitude, myLocation.longitude);

            LatLng loc = new LatLng(wgs[0], wgs[1]);
            // Whether this directory exists picks the route target. If it is absent, a web map URI
            // opens in the browser; if it is present, an intent URI for the map app is built.
            File file = new File("/data/data/com.baidu.BaiduMap");
            if (!file.exists()) {

                Uri uri = Uri.parse(OpenLocalMapUtil.getWebBaiduMapUri(String.valueOf(loc.latitude), String.valueOf(loc.longitude), "起点",
                        String.valueOf(mDes.latitude), String.valueOf(mDes.longitude),
                        getIntent().getStringExtra("pname"), "长沙市", "示例应用"));
                //调用系统自带浏览器，并打开URL。
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } else {
                try {
                    String url = "intent://map/direction?origin=latlng:" + loc.latitude +
                            "," + loc.longitude + "|name:起点&destination=latlng:" +
                            mDes.latitude + "," + mDes.longitude + "|name:" + getIntent().getStringExtra("pname") +
                            "&mode=driving&src=" + "ExampleApp|com.rennevel.smarkparking" +
                            "&coord_type=" + "wgs84#Intent;" +
                            "scheme=bdapp;package=com.baidu.BaiduMap;end";
                    LogTool.d(TAG, "baidu intent = " + url);
                    // Intent.getIntent parses the intent: URI. If it throws, the web URI is opened
                    // instead, so both branches still launch a route.
                    Intent intent = Intent.getIntent(url);
                    startActivity(intent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                    Uri uri = Uri.parse(OpenLocalMapUtil.getWebBaiduMapUri(String.valueOf(loc.latitude), String.valueOf(loc.longitude), "起点",
                            String.valueOf(mDes.latitude), String.valueOf(mDes.longitude),
                            getIntent().getStringExtra("pname"), "长沙市", "示例应用"));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }


            // Stopping after the first fix keeps the 1000 ms updates from launching a new route
            // every second.
            mLocClient.stop();
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

}
