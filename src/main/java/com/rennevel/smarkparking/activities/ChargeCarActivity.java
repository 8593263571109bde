/*
 * Shows the user's registered vehicles as swipeable pages and lets them lock or unlock, pay for or
 * delete the vehicle on the selected page. onResume calls getUsersCarsInfoHttp to fetch the
 * vehicles. reorderVechiles then asks for park records of every plate, moves parked vehicles to
 * the front, and rebuilds the page views and radio indicators. checkParkStatus then loads the
 * selected vehicle's park record into dataParkInfo and fills in fee, duration and button labels.
 * All of these share data, viewPosition and dataParkInfo. The lock flow runs requestModifyLock,
 * then getConfirmlockVHttp, then checkParkStatus, keeping one loading dialog open until the last
 * step dismisses it.
 */
package com.rennevel.smarkparking.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennevel.sdk.datas.ParkInfoUtil;
import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.datas.VehicleUtil;
import com.rennevel.sdk.managers.CarsManager;
import com.rennevel.sdk.managers.ParkingInfoManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.dialogs.ProgressDialog;
import com.rennevel.smarkparking.tools.TimeUtils;
import com.rennevel.smarkparking.tools.TransUtils;
import com.ypy.eventbus.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ChargeCarActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private ChargeCarAdapter adapter;
    /**
     * Inflated page views, one per vehicle in data order. The same list object is handed to the
     * adapter, so clearing it also clears the adapter's data.
     */
    private List<View> list = new ArrayList<>();
    private RadioGroup radio;
    private TextView tvLock;
    private TextView tvDelete;
    private TextView tvPayment;

    /**
     * One loading dialog reused by every request. Start callbacks show it, and the last step of
     * each request chain dismisses it.
     */
    private Dialog dlg;
    /**
     * Vehicles returned by the server, reordered so parked ones come first. Index i here matches
     * page i in list and indicator i in radioList.
     */
    private List<VehicleUtil.Vehicle> data;
    private Handler handler;
    /**
     * Park records of the vehicle on the selected page. They are replaced only when a query
     * returns at least one record, and the payment and lock actions read only element 0.
     */
    private List<ParkInfoUtil.ParkInfo> dataParkInfo;
    /**
     * Lock value sent to the server, either "0" or "1", chosen as the opposite of the record's
     * current lock value.
     */
    private String lockCache;
    private List<RadioButton> radioList = new ArrayList<>();
    /**
     * Index of the selected page, used to index data, the adapter's views and radioList. It starts
     * at 0 and changes only in onPageSelected.
     */
    private int viewPosition = 0;
    private List<View> lists;
    private ViewGroup contentView;
    private FrameLayout.LayoutParams params;
    private View nonetworkView;
    private LEBOTittleBar tittleBar;
    private LinearLayout ll1, LlnoBR;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_cars);
        // Registration is paired with the unregister in onDestroy. While registered, posting an
        // EventRefres refreshes the current page.
        EventBus.getDefault().register(this);
        // Created once here so every request can share it through dlg.
        this.dlg = ProgressDialog.getDefaultProgressDialog(this, "加载中...");
        this.handler = getHandler();
        initView();
    }

    /**
     * EventBus delivers this on the main thread. It re-queries the selected vehicle's park record,
     * so data must already hold vehicles.
     */
    public void onEventMainThread(EventRefres eventRefres) {
        checkParkStatus();
    }

    @Override
    public EditText[] getHideInputEditTexts() {
        return new EditText[0];
    }

    /**
     * Wires up the title bar, pager, action buttons and add-car button only. No network data is
     * loaded here; that happens in onResume.
     */
    public void initView() {

        tittleBar = (LEBOTittleBar) findViewById(R.id.LEBOTitleChargeCars);
        tittleBar.setLeftBtnImgResource(R.mipmap.back);
        tittleBar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tittleBar.setTittle("停车缴费");

        this.viewPager = (ViewPager) findViewById(R.id.viewpager);
        this.adapter = new ChargeCarAdapter();
        // The adapter starts with null data, so getCount returns 0 and no pages show until
        // reorderVechiles fills it.
        this.viewPager.setAdapter(adapter);
        radio = (RadioGroup) findViewById(R.id.radio);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                viewPosition = position;
                for (int i = 0; i < list.size(); i++) {
                    if (position == i) {
                        radioList.get(position).setChecked(true);
                    } else {
                        radioList.get(i).setChecked(false);
                    }
                }
                checkParkStatus();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });

        tvLock = (TextView) findViewById(R.id.tvLock);
        tvDelete = (TextView) findViewById(R.id.tvDelete);
        tvPayment = (TextView) findViewById(R.id.tvPayment);
        tvLock.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        tvPayment.setOnClickListener(this);

        ll1 = (LinearLayout) findViewById(R.id.ll1);
        LlnoBR = (LinearLayout) findViewById(R.id.LlnoBR);

        // AddCarActivity is opened without waiting for a result. When the user comes back,
        // onResume reloads the vehicle list.
        findViewById(R.id.addCar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ChargeCarActivity.this, AddCarActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * 显示无网
     */
    public void initNoNetwork() {
        // The first call builds the overlay and adds it to the window's content root; later calls
        // only make it visible again. A successful vehicle load hides it, and its refresh button
        // retries that load.
        if (contentView == null) {
            contentView = (ViewGroup) findViewById(android.R.id.content);
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // The top margin offsets the overlay by the title height plus 1 dp.
            params.topMargin = TransUtils.dip2px(ChargeCarActivity.this, 1) + getResources().getDimensionPixelOffset(R.dimen.lebo_title_height);
            nonetworkView = LayoutInflater.from(ChargeCarActivity.this).inflate(R.layout.item_nonetwork, null);
            nonetworkView.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getUsersCarsInfoHttp();
                }
            });
            contentView.addView(nonetworkView, params);
        } else {
            nonetworkView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Offers to open VerifyCarActivity with the selected vehicle's plate and brand. Cancel only
     * closes the dialog.
     */
    public void approveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.setTitle("温馨提示").setMessage("该车辆未认证，认证后才能锁车").create();
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "去认证", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setClass(ChargeCarActivity.this, VerifyCarActivity.class);
                intent.putExtra("vno", data.get(viewPosition).no);
                intent.putExtra("brand", data.get(viewPosition).brand);
                startActivity(intent);
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvLock://锁车
                // Branches on the vehicle's state: 1 toggles the lock, 0 shows an "under review"
                // toast, and any other value shows the verification dialog.
                if (data.get(viewPosition).state == 1) {
                    requestModifyLock();
                } else if (data.get(viewPosition).state == 0) {
                    Toast.makeText(this, "车辆审核中，请稍候再试", Toast.LENGTH_LONG).show();
                } else {
                    approveDialog();
                }
                break;

            case R.id.tvPayment://支付
                // Branches on park record 0. With state 1, cfpayment 0 does nothing, cfpayment 1
                // shows a "can only pay once online" toast, and any other cfpayment does nothing.
                // Otherwise a fee of zero or less shows the no-charge toast, and any positive fee
                // goes on to the lock check. Example: state 0, fee "12.5", lock "0" opens
                // PaySelectActivity.
                if (dataParkInfo.get(0).state == 1 && dataParkInfo.get(0).cfpayment == 0) {
                } else if (dataParkInfo.get(0).state == 1 && dataParkInfo.get(0).cfpayment == 1) {
                    Toast.makeText(this, "线上只可支付一次！", Toast.LENGTH_SHORT).show();
                } else if (dataParkInfo.get(0).state == 1) {
                } else if (Double.valueOf(dataParkInfo.get(0).fee) <= 0.0) {
                    Toast.makeText(this, R.string.no_produce_charge, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // tvLock shows the nolock string whenever the record's lock is not "0".
                    // Payment is therefore refused until the lock value is "0".
                    if (getResources().getString(R.string.nolock).equals(tvLock.getText())) {
                        Toast.makeText(this, R.string.pay_isnolock, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(this, PaySelectActivity.class);
                    intent.putExtra("isLock", true);
                    intent.putExtra("pay", 0);
                    intent.putExtra("id", dataParkInfo.get(0).id);
                    intent.putExtra("vno", dataParkInfo.get(0).vno);
                    intent.putExtra("pname", dataParkInfo.get(0).pName);
                    intent.putExtra("pid", dataParkInfo.get(0).pid);
                    intent.putExtra("isotherpay", "0");
                    startActivity(intent);
                }
                break;

            case R.id.tvDelete://删除
                // Deletes the selected vehicle; on success deleteCarHttp reloads the whole list.
                deleteCarHttp();
                break;
        }
    }

    /**
     * Serves pages from a prepared view list. Returning POSITION_NONE makes notifyDataSetChanged
     * re-instantiate every page after the list is rebuilt.
     */
    class ChargeCarAdapter extends PagerAdapter {
        List<View> data;

        public void setData(List<View> data) {
            this.data = data;
        }

        public List<View> getData() {
            return this.data;
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Because getCount equals the list size, the modulo leaves the position unchanged, so
            // page 2 maps to view 2.
            int po = position % data.size();
            ViewParent vp = data.get(po).getParent();
            // A view may have only one parent, and addView on a view that still has one throws
            // IllegalStateException.
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(data.get(po));
            }
            container.addView(data.get(po));// 千万别忘了加上这句话啊！！！
            return data.get(po);
        }

        // Pages are kept attached; instantiateItem detaches them when re-adding
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are 1-based, so position 0 becomes "1".
            return position % data.size() + 1 + "";
        }
    }

    /**
     * Sends all plates in one park-list query, then rebuilds pages and indicators from the
     * reordered vehicles. Each vehicle's isParked flag is reset to false first.
     */
    private void reorderVechiles() {
        final String[] vnos = new String[data.size()];
        for (int i = 0; i < vnos.length; i++) {
            data.get(i).isParked = false;
            vnos[i] = data.get(i).no;
        }
        ParkingInfoManager parkingInfoManager = new ParkingInfoManager(this.getApplicationContext());
        parkingInfoManager.getParkingList(vnos, new ParkingInfoManager.OnParkInfoResultListener<ParkingInfoManager.ResultParkInfo>() {
            @Override
            public void onParkInfoStart() {

            }

            @Override
            public void onParkInfoResult(ParkingInfoManager.ResultParkInfo result) {
                // Move parked vehicles to the front
                if (result.retCode == 0 && result.data != null) {
                    // Each record moves its vehicle to index 0, so the last matched record ends up
                    // first. Example: with [A,B,C] and records for B then C, B gives [B,A,C] and C
                    // gives [C,B,A]. The break matters: continuing the for-each after remove would
                    // throw ConcurrentModificationException.
                    for (ParkInfoUtil.ParkInfo info : result.data) {
                        for (VehicleUtil.Vehicle vehicle : data) {
                            if (info.vno.equals(vehicle.no)) {
                                data.remove(vehicle);
                                data.add(0, vehicle);
                                break;
                            }
                        }
                    }
                }
                // Removes old indicators and pages before rebuilding. adapter.getData() is the
                // same object as list, so the later clear empties the same list again.
                if (radioList != null) {
                    radioList.clear();
                    radio.removeAllViews();
                }
                if (list != null) {
                    list.clear();
                }
                if (adapter.getData() != null) {
                    adapter.getData().clear();
                }
                if (data.size() > 0) {
                    for (int i = 0; i < data.size(); i++) {
                        View view = LayoutInflater.from(ChargeCarActivity.this).inflate(R.layout.item_list_charge_cars, null);
                        TextView tvCar01 = (TextView) view.findViewById(R.id.tvCar01);
                        ImageView imgCar = (ImageView) view.findViewById(R.id.imgCar02);
                        TextView tvCar03 = (TextView) view.findViewById(R.id.tvCar03);
                        TextView tvApprove = (TextView) view.findViewById(R.id.tvApprove);
                        RelativeLayout chaege = (RelativeLayout) view.findViewById(R.id.chaege);
                        // A seven-character plate gets the chaege1 background with white text. Any
                        // other length gets charge2 with black text. The else branch shows the
                        // first two characters left of the icon and the rest of the plate right.
                        if (data.get(i).no.length() == 7) {
                            chaege.setBackgroundResource(R.mipmap.chaege1);
                            tvCar01.setText(data.get(i).no.substring(0, 2));
                            tvCar01.setTextColor(getResources().getColor(R.color.white));
                            imgCar.setImageResource(R.mipmap.car_);
                            tvCar03.setText(data.get(i).no.substring(2, 7));
                            tvCar03.setTextColor(getResources().getColor(R.color.white));
                        } else {
                            chaege.setBackgroundResource(R.mipmap.charge2);
                            tvCar01.setText(data.get(i).no.substring(0, 2));
                            tvCar01.setTextColor(getResources().getColor(R.color.black));
                            imgCar.setImageResource(R.mipmap.new_car_);
                            tvCar03.setText(data.get(i).no.substring(2));
                            tvCar03.setTextColor(getResources().getColor(R.color.black));
                        }

                        list.add(view);
                        RadioButton radioButton = new RadioButton(ChargeCarActivity.this);
                        radioButton.setBackgroundResource(0);
                        radioButton.setButtonDrawable(R.drawable.selector_chaegecar);
                        radioButton.setPadding(20, 0, 20, 0);
                        radioButton.setChecked(false);
                        radio.addView(radioButton, RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                        radioList.add(radioButton);
                        // Keeps the previously selected index checked after the rebuild, matching
                        // the page the pager stays on.
                        if (i == viewPosition) {
                            radioButton.setChecked(true);
                        } else {
                            radioButton.setChecked(false);
                        }
                    }

                    // After the list is set, notify forces the pages to rebuild through
                    // POSITION_NONE. checkParkStatus then fills in the page at viewPosition.
                    adapter.setData(list);
                    adapter.notifyDataSetChanged();
                    checkParkStatus();
                } else {
                    ll1.setVisibility(View.GONE);
                    LlnoBR.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void getUsersCarsInfoHttp() {
        // On success with vehicles, the dialog stays open through reorderVechiles until
        // checkParkStatus dismisses it. An empty result dismisses it here and shows the empty
        // layout.
        CarsManager carsManager = new CarsManager(this);
        carsManager.getUsersCarsInfo(AppApplication.getUserId_2(), new CarsManager.OnCarsResultListener<CarsManager.ResultVehicle>() {
            @Override
            public void onCarsStart() {
                dlg.show();
            }

            @Override
            public void onCarsResult(CarsManager.ResultVehicle result) {
                if (result.retCode == 0) {
                    if (nonetworkView != null) nonetworkView.setVisibility(View.GONE);
                    if (result.data.size() == 0) {
                        dlg.dismiss();
                    }
                    // The previous vehicle list is emptied before the field is pointed at the new
                    // one.
                    if (data != null) data.clear();
                    data = result.data;
                    if (result.data.size() > 0) {
                        reorderVechiles();
                    } else {
                        ll1.setVisibility(View.GONE);
                        LlnoBR.setVisibility(View.VISIBLE);
                    }

                } else {
                    dlg.dismiss();
                    // A response code of -33 shows the no-network overlay. Any other failure hides
                    // the content, shows the empty layout and toasts the server's message.
                    if (result.origin.responseCode == -33) {
                        initNoNetwork();
                    } else {
                        ll1.setVisibility(View.GONE);
                        LlnoBR.setVisibility(View.VISIBLE);
                        Toast.makeText(ChargeCarActivity.this, result.message, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Queries park records for the selected vehicle's plate and updates that page and the shared
     * action buttons. It requires the adapter's views to be built and viewPosition to be in range.
     */
    public void checkParkStatus() {
        ParkingInfoManager parkingInfoManager = new ParkingInfoManager(this.getApplicationContext());
        parkingInfoManager.getParkInfoByVno(data.get(viewPosition).no, new ParkingInfoManager.OnParkInfoResultListener<ParkingInfoManager.ResultParkInfo>() {
            @Override
            public void onParkInfoStart() {
                // The dialog may already be open from an earlier step in the chain, so it is only
                // shown if it isn't.
                if (!dlg.isShowing()) dlg.show();
            }

            @Override
            public void onParkInfoResult(ParkingInfoManager.ResultParkInfo result) {
                RelativeLayout noRecord = (RelativeLayout) adapter.getData().get(viewPosition).findViewById(R.id.noRecord);
                LinearLayout linear = (LinearLayout) adapter.getData().get(viewPosition).findViewById(R.id.linear);
                if (result.retCode == 0) {
                    if (result.data.size() > 0) {
                        if (dataParkInfo != null) {
                            dataParkInfo.clear();
                        }
                        dataParkInfo = result.data;
                        TextView tvMoney = (TextView) adapter.getData().get(viewPosition).findViewById(R.id.tvMoney);
                        TextView tvTime = (TextView) adapter.getData().get(viewPosition).findViewById(R.id.tvTime);
                        // Rounds the fee to two decimals, half up. Example: "12.345" becomes 12.35
                        // and shows "12.35元". "8" becomes 8.0; since 8.0 % 1.0 == 0 it shows "8元"
                        // with no decimals.
                        double fee = new BigDecimal(result.data.get(0).fee).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        tvMoney.setText(fee % 1.0 == 0 ? (int) fee + "元" : fee + "元");// 金额
                        tvTime.setText("停车时长：" + TimeUtils.getParkTime1(result.data.get(0).now, result.data.get(0).entertime));// 停车时长
                        // Sets the payment label: state 1 with cfpayment 0 means in progress,
                        // state 1 with cfpayment 1 means success, and any state other than 1 means
                        // payment. State 1 with any other cfpayment leaves the label as it was.
                        if (result.data.get(0).state == 1 && result.data.get(0).cfpayment == 0) {
                            tvPayment.setText(getString(R.string.pay_underway));
                        } else if (result.data.get(0).state == 1 && result.data.get(0).cfpayment == 1) {
                            tvPayment.setText(getString(R.string.pay_succfull));
                        } else if (result.data.get(0).state != 1) {
                            tvPayment.setText(getString(R.string.payment));
                        }
                        // Lock "0" shows the lock label; any other value shows nolock. The payment
                        // click reads this label back.
                        if (dataParkInfo.get(0).lock.equals("0")) {
                            tvLock.setText(R.string.lock);
                        } else {
                            tvLock.setText(R.string.nolock);
                        }
                        noRecord.setVisibility(View.GONE);
                        linear.setVisibility(View.VISIBLE);
                        tvLock.setVisibility(View.VISIBLE);
                        tvPayment.setVisibility(View.VISIBLE);
                    } else {
                        // With no record, the details and both action buttons are hidden.
                        noRecord.setVisibility(View.VISIBLE);
                        linear.setVisibility(View.GONE);
                        tvLock.setVisibility(View.GONE);
                        tvPayment.setVisibility(View.GONE);
                    }
                } else {
                    // On a failed request the no-record view shows while the detail block stays
                    // visible, and both actions are hidden.
                    noRecord.setVisibility(View.VISIBLE);
                    linear.setVisibility(View.VISIBLE);
                    tvLock.setVisibility(View.GONE);
                    tvPayment.setVisibility(View.GONE);
                }
                // Every chain that reaches this callback, lock toggling included, ends here with
                // the dialog dismissed.
                dlg.dismiss();
            }
        });
    }

    private void requestModifyLock() {
        // Lock "0" together with state 1 blocks the toggle with a "cannot lock after successful
        // payment" toast.
        if (dataParkInfo.get(0).lock.equals("0") && dataParkInfo.get(0).state == 1) {
            Toast.makeText(getApplicationContext(), "支付成功后无法锁车", Toast.LENGTH_SHORT).show();
            return;
        }
        // Current lock "1" sends "0". Any other value, including empty or null, sends "1".
        if (!TextUtils.isEmpty(dataParkInfo.get(0).lock) && dataParkInfo.get(0).lock.equals("1")) {
            lockCache = "0";
        } else {
            lockCache = "1";
        }
        ParkingInfoManager parkingInfoManager = new ParkingInfoManager(this.getApplicationContext());
        parkingInfoManager.lockCar(lockCache, dataParkInfo.get(0).id, AppApplication.getUserId_2(), new ParkingInfoManager.OnParkInfoResultListener<Result>() {
            @Override
            public void onParkInfoStart() {
                dlg.show();
            }

            @Override
            public void onParkInfoResult(Result result) {
                // On success the dialog stays open while the server confirms the lock change.
                if (result.retCode == 0) {
                    getConfirmlockVHttp();
                } else {
                    Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_SHORT).show();
                    dlg.dismiss();
                }
            }
        });
    }

    /**
     * Asks whether the server applied the lock change. A cflock of "1" refreshes the page through
     * checkParkStatus, which dismisses the dialog; any other answer or a failed request toasts and
     * dismisses it here.
     */
    public void getConfirmlockVHttp() {
        ParkingInfoManager parkingInfoManager = new ParkingInfoManager(this.getApplicationContext());
        parkingInfoManager.getConfirmlockV(dataParkInfo.get(0).id, new ParkingInfoManager.OnParkInfoResultListener<ParkingInfoManager.ResultCFLock>() {
            @Override
            public void onParkInfoStart() {

            }

            @Override
            public void onParkInfoResult(ParkingInfoManager.ResultCFLock result) {
                if (result.retCode == 0) {
                    if (result.data.get(0).cflock.equals("1")) {
                        checkParkStatus();
                    } else {
                        Toast.makeText(getApplicationContext(), "操作失败", Toast.LENGTH_SHORT).show();
                        dlg.dismiss();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.setting_fail, Toast.LENGTH_SHORT).show();
                    dlg.dismiss();
                }
            }
        });
    }

    public void deleteCarHttp() {
        CarsManager carsManager = new CarsManager(this);
        // Deletes by the selected vehicle's id and reguid without showing the dialog. Success
        // reloads the vehicles and rebuilds every page.
        carsManager.deleteCar(data.get(viewPosition).id, data.get(viewPosition).reguid, new CarsManager.OnCarsResultListener<Result>() {
            @Override
            public void onCarsStart() {
            }

            @Override
            public void onCarsResult(Result result) {
                if (result.retCode == 0) {
                    getUsersCarsInfoHttp();
                } else {
                    Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads vehicles each time the screen comes to the front, including returns from
        // AddCarActivity and VerifyCarActivity.
        getUsersCarsInfoHttp();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Marker event with no fields; receiving one runs checkParkStatus for the selected page.
     */
    public static class EventRefres {
    }


    @Override
    public void handleMessege(Message msg) {
        // Any message on the handler triggers the lock confirmation query; the message's contents
        // are not read.
        getConfirmlockVHttp();
    }
}
