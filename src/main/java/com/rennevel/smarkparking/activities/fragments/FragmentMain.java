/*
 * Drives the parking home screen: an auto-advancing banner carousel, a pager of the user's
 * vehicles, and the current parking record for the selected vehicle with fee, elapsed time and pay
 * and lock buttons. onResume loads vehicles through getVnos, which hands a non-empty list to
 * reorderVechiles; that method builds the pages and calls checkParkStatus, whose result goes
 * through showMoney into initButton. A lock toggle goes requestModifyLock, then lockCar, then a
 * delayed handler message, then getConfirmlockV, then setLockState, all sharing the fields lock,
 * lockCache, aiid and PayState. The fragment registers with EventBus in onCreateView and
 * unregisters in onDestroy; isUpdateVnos, set in onActivityResult, makes the next onResume reload
 * vehicles.
 */
package com.rennevel.smarkparking.activities.fragments;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.datas.BannerUtil;
import com.rennevel.sdk.datas.ParkInfoUtil;
import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.datas.VehicleUtil;
import com.rennevel.sdk.managers.BannerManager;
import com.rennevel.sdk.managers.CarsManager;
import com.rennevel.sdk.managers.ParkingInfoManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.MainActivity;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.activities.AddCarActivity;
import com.rennevel.smarkparking.activities.PaySelectActivity;
import com.rennevel.smarkparking.components.ButtonRetangle2;
import com.rennevel.smarkparking.components.PullRefreshView.PullRefreshLayout;
import com.rennevel.smarkparking.dialogs.ProgressDialog;
import com.rennevel.smarkparking.tools.TransUtils;
import com.ypy.eventbus.EventBus;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import github.chenupt.springindicator.SpringIndicator2;
import github.chenupt.springindicator.viewpager.ScrollerViewPager;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

public class FragmentMain extends Fragment {

    private static final String TAG = "FragmentMain";
    TextView mTV;
    /**
     * Vehicles returned by CarsManager. After reorderVechiles, index i matches vehicle page i of
     * VPVno. Pages at or past vnos.size() are the add-car page.
     */
    List<VehicleUtil.Vehicle> vnos;//车牌集合
    private ScrollerViewPager VPVno, VPBarner;
    VnoPagerAdapter mVnoPager;
    private TextView tvMoney, tvTime, tvNoEnter;
    ProgressBarCircularIndeterminate bar1;
    SmoothProgressBar bar2;
    View vVnoFail, vParkFail;
    /**
     * Pages shown in VPVno: one plate view per vehicle, plus an add-car view when there are fewer
     * than 3 vehicles. onPageSelected compares positions against its size.
     */
    private List<View> lists;//车牌视图集合
    ButtonRetangle2 btnPay, btnLock;//支付、锁车操作
    LinearLayout ll1, ll2;
    ImageView leftVno, rightVno, imgLockTag;//imgLockTag是已锁车状态
    PullRefreshLayout pr;
    /**
     * rlShow1 is shown while a parking query runs, rlShow2 on a failed query or parse, rlShow3
     * holds the tvNoEnter message, and rlShow4 holds fee, time and the pay and lock buttons.
     */
    RelativeLayout rlShow1, rlShow2, rlShow3, rlShow4;//显示信息区域
    List<BannerUtil.Banner> banners;
    ParkInfoUtil.ParkInfo parkInfo;


    /**
     * Milliseconds between automatic banner page changes after the first change.
     */
    private final int DELAY = 5000;
    public static final int MESSAGE_CHANGE_BAR = 1;
    public static final int MESSAGE_ONSUBSCRIBE_SUCCEED = 4;
    /**
     * Set in onPause and cleared at the end of onResume. When set, the banner handler still
     * performs the pending page change but does not schedule the next one.
     */
    private boolean isStopBarn = false;
    Dialog dlg;
    Handler mHandler;
    /**
     * Lock value sent in the last lockCar request ("1" or "0"). It is copied into lock only once
     * the server confirms the change.
     */
    private String lockCache;
    /**
     * lock is the last known lock state of the displayed record, where "1" means locked. aiid is
     * the record id used by the confirmation query. cflock is the confirmation flag from the
     * server.
     */
    String lock, aiid, cflock;
    Handler handler;
    /**
     * State of the displayed parking record. requestModifyLock blocks locking when it is 1 and
     * lock is "0".
     */
    private int PayState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The guard prevents registering twice when the view is recreated on a fragment that is
        // still registered; EventBus rejects a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A fresh view starts without a pending vehicle reload. onResume then loads vehicles
        // because mVnoPager is still null.
        isUpdateVnos = false;
        // Fresco must be initialised before any SimpleDraweeView is created in initBarner or
        // getBannerFromCache.
        Fresco.initialize(getActivity().getApplicationContext());

        View mView = inflater.inflate(R.layout.fragment_main, container, false);

        // Progress dialog shown during a lock change. requestModifyLock recreates it if it is
        // null.
        dlg = ProgressDialog.getDefaultProgressDialog(getActivity(),
                getString(R.string.set));

        tvMoney = (TextView) mView.findViewById(R.id.tvMoney);
        tvTime = (TextView) mView.findViewById(R.id.tvTime);
        tvNoEnter = (TextView) mView.findViewById(R.id.tvNoPark);

        ll1 = (LinearLayout) mView.findViewById(R.id.funcButtons);
        ll2 = (LinearLayout) mView.findViewById(R.id.ll2);

        bar1 = (ProgressBarCircularIndeterminate) mView.findViewById(R.id.bar1);
        bar2 = (SmoothProgressBar) mView.findViewById(R.id.bar2);
        vVnoFail = mView.findViewById(R.id.viewVnoFail);
        vParkFail = mView.findViewById(R.id.tvPakeInfoFail);

        btnPay = (ButtonRetangle2) mView.findViewById(R.id.btnPay);
        // Ripple speed is doubled on both action buttons.
        btnPay.setRippSpeed(btnPay.getRippSpeed() * 2);
        btnLock = (ButtonRetangle2) mView.findViewById(R.id.btnLock);
        btnLock.setRippSpeed(btnLock.getRippSpeed() * 2);

        leftVno = (ImageView) mView.findViewById(R.id.left_vno);
        rightVno = (ImageView) mView.findViewById(R.id.right_vno);

        VPBarner = (ScrollerViewPager) mView.findViewById(R.id.bannerMain);
        VPVno = (ScrollerViewPager) mView.findViewById(R.id.pagerVno);
        // Adds a 20 dp gap between vehicle plate pages, converted to pixels for the current screen
        // density.
        VPVno.setPageMargin(TransUtils.dip2px(getActivity().getApplicationContext(), 20));//车牌页之间的间距
        pr = (PullRefreshLayout) mView.findViewById(R.id.pr);
        imgLockTag = (ImageView) mView.findViewById(R.id.imgLockTag);

        rlShow1 = (RelativeLayout) mView.findViewById(R.id.rlShow1);
        rlShow2 = (RelativeLayout) mView.findViewById(R.id.rlShow2);
        rlShow3 = (RelativeLayout) mView.findViewById(R.id.rlShow3);
        rlShow4 = (RelativeLayout) mView.findViewById(R.id.rlShow4);

        // Runs the lock confirmation. requestModifyLock posts MESSAGE_ONSUBSCRIBE_SUCCEED 2
        // seconds after a successful lockCar, and this handler then asks the server whether the
        // change took effect, using the stored aiid.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MESSAGE_ONSUBSCRIBE_SUCCEED:
                        ParkingInfoManager manager = new ParkingInfoManager(getActivity().getApplicationContext());
                        LogTool.d("FragmentMain", "aiid = " + aiid);
                        manager.getConfirmlockV(aiid, new ParkingInfoManager.OnParkInfoResultListener<ParkingInfoManager.ResultCFLock>() {
                            @Override
                            public void onParkInfoResult(ParkingInfoManager.ResultCFLock s) {
                                // retCode 0 means the query succeeded, and the first data entry
                                // holds the confirmation flag.
                                if (s.retCode == 0) {
                                    LogTool.d("FragmentMain", "cflock = " + s.data.get(0).cflock);
                                    cflock = s.data.get(0).cflock;
                                    // A cflock of "1" means the server applied the change. Any
                                    // other value leaves lock unchanged and shows get_fail.
                                    if ("1".equals(cflock)) {
                                        if (dlg != null && dlg.isShowing())
                                            dlg.dismiss();

                                        // lock takes the value just requested, so the toast and
                                        // setLockState reflect the new state.
                                        lock = lockCache;

                                        if (!TextUtils.isEmpty(lock) && lock.equals("1"))
                                            Toast.makeText(getActivity().getApplicationContext(), R.string.lock_type, Toast.LENGTH_SHORT).show();
                                        else Toast.makeText(getActivity().getApplicationContext(), R.string.nolock_type, Toast.LENGTH_SHORT).show();

                                        // setLockState switches the lock button text and colour,
                                        // and the lock tag, to match lock.
                                        setLockState();

                                    } else {
                                        if (dlg != null && dlg.isShowing())
                                            dlg.dismiss();

                                        Toast.makeText(getActivity().getApplicationContext(), R.string.get_fail, Toast.LENGTH_SHORT).show();
                                    }

                                } else {
                                    // Non-zero retCode: the query itself failed. The dialog is
                                    // closed so it does not stay on screen.
                                    if (dlg != null && dlg.isShowing())
                                        dlg.dismiss();

                                    Toast.makeText(getActivity(), R.string.setting_fail, Toast.LENGTH_SHORT).show();

                                }
                            }

                            @Override
                            public void onParkInfoStart() {

                            }
                        });
                }
            }
        };

        // Advances the banner carousel. Each MESSAGE_CHANGE_BAR moves one page forward and, unless
        // isStopBarn is set, queues the next change DELAY milliseconds later.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == MESSAGE_CHANGE_BAR) {
                    //切换广告页
                    int count = VPBarner.getCurrentItem();
                    // With more than one banner the adapter count is Integer.MAX_VALUE, so the
                    // position only grows. For example, with 3 banners at position 29, the next
                    // position is 30, which shows banner 30 % 3 = 0.
                    count = (count + 1) % VPBarner.getAdapter().getCount();
                    VPBarner.setCurrentItem(count);
                    // After onPause the chain ends here. onResume starts it again.
                    if (isStopBarn) return;
                    // Clearing the queue first keeps a single chain of messages, so page changes
                    // do not stack up and speed up.
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.sendEmptyMessageDelayed(MESSAGE_CHANGE_BAR, DELAY);
                    LogTool.d(TAG, "start ad !");
                }
            }
        };

        leftVno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps the vehicle pager back one page. ViewPager clamps out-of-range positions,
                // so on page 0 the pager stays put.
                VPVno.setCurrentItem(VPVno.getCurrentItem() - 1);
            }
        });

        rightVno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VPVno.setCurrentItem(VPVno.getCurrentItem() + 1);
            }
        });
        // Banners and pull-to-refresh are set up once per view. Vehicles are loaded in onResume.
        initBarner(mView);
        initPullRefresh(mView);
        return mView;
    }

    /**
     * Sets up the pay button from the record's settlement state and payment flag, and binds the
     * lock button to the record id. state 1 with cfpayment 0 gives a disabled "paying" button.
     * state 1 with cfpayment 1 gives a grey button that only shows a toast. Any other state gives
     * the green payment button.
     */
    private void initButton(double money, final String id, final String plk, final String pname, final String ppid, int state, final int cfpayment, final int pp) {
        LogTool.d("FragmentMain", "state = " + state + ",cfpayment = " + cfpayment);

        // Settled but not paid yet: the button is disabled and has no listener, so it cannot start
        // a second payment.
        if (state == 1 && cfpayment == 0) {//结算成功，支付中
            btnPay.setText(getString(R.string.pay_underway));
            btnPay.setClickable(false);
            btnPay.setOnClickListener(null);
            btnPay.setBackgroundResource(R.color.text_gray);
        } else if (state == 1 && cfpayment == 1) {//支付成功
            btnPay.setText(getString(R.string.pay_succfull));
            btnPay.setClickable(true);
            btnPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getActivity(), "线上只可支付一次！", Toast.LENGTH_SHORT).show();
                }
            });
            btnPay.setBackgroundResource(R.color.text_gray);
        } else if (state != 1) {//未结算，待支付
            btnPay.setText(getString(R.string.payment));
            btnPay.setClickable(true);
            btnPay.setBackgroundResource(R.color.btn_green);
            btnPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A fee of 0 or less means nothing is owed, so the payment screen is not
                    // opened.
                    if (money <= 0) {
                        Toast.makeText(getActivity(), R.string.no_produce_charge, Toast.LENGTH_SHORT).show();
                    } else if (getActivity().getResources().getString(R.string.nolock).equals(btnLock.getText())) {
                        Toast.makeText(getActivity(), R.string.pay_isnolock, Toast.LENGTH_SHORT).show();
                    } else {
                        // Sets AppApplication.isAuth before the payment screen opens.
                        AppApplication.isAuth = true;

                        LogTool.d(TAG, "btnPay onClick");
                        // Passes the record id, plate, park name and park id to PaySelectActivity,
                        // with isLock true, pay 0 and isotherpay "0".
                        Intent intent = new Intent(getActivity(), PaySelectActivity.class);
                        intent.putExtra("isLock", true);
                        intent.putExtra("pay", 0);
                        intent.putExtra("id", id);
                        intent.putExtra("vno", plk);
                        intent.putExtra("pname", pname);
                        intent.putExtra("pid", ppid);
                        intent.putExtra("isotherpay", "0");
                        getActivity().startActivity(intent);
                    }
                }
            });
        }

        // The lock button toggles the lock on this record. requestModifyLock decides the direction
        // from the current lock.
        btnLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//锁车
                requestModifyLock(id);
            }
        });
    }

    @Override
    public void onResume() {
        // Refreshes the screen whenever the fragment returns, so login changes and vehicle changes
        // made elsewhere are picked up.
        super.onResume();
        LogTool.d(TAG, "onResume !");
        // Logged-in path: the message defaults to not_lebopark and is hidden until a status is
        // known.
        if (AppApplication.checkLogin()) {//已登录
            tvNoEnter.setText(R.string.not_lebopark);
            rlShow3.setVisibility(View.GONE);
            LogTool.d(TAG, "username = " + AppApplication.getUserName());

            LogTool.d(TAG, "isUpdateVnos = " + isUpdateVnos);
            // Vehicles have already been loaded once. Otherwise the else branch loads them.
            if (mVnoPager != null && mVnoPager.getData() != null && vnos != null) {
                // A vehicle change was reported through onActivityResult, so the whole list is
                // fetched again and the flag is reset.
                if (isUpdateVnos) {
                    getVnos(AppApplication.getUserId_2());
                    isUpdateVnos = false;
                } else {
                    // The current page is a vehicle rather than the add-car page.
                    if (VPVno.getCurrentItem() < vnos.size()) {
                        // Only vehicles in state 1 or -2 can have a parking record. Other states
                        // show a message in rlShow3 instead.
                        if (vnos.get(VPVno.getCurrentItem()).state == 1//审核成功
                                || vnos.get(VPVno.getCurrentItem()).state == -2) {//车辆在未停车
                            checkParkStatus(vnos.get(VPVno.getCurrentItem()).no,
                                    vnos.get(VPVno.getCurrentItem()).state);
                        } else {
                            rlShow4.setVisibility(View.GONE);
                            rlShow3.setVisibility(View.VISIBLE);
                            if (vnos.get(VPVno.getCurrentItem()).state == -1)//车辆审核失败
                                tvNoEnter.setText(getString(R.string.bind_car_fail));
                            if (vnos.get(VPVno.getCurrentItem()).state == 0)//待审核状态
                                tvNoEnter.setText(R.string.car_confirming);
                            if (vnos.get(VPVno.getCurrentItem()).state == -3)//车辆信息未绑定
                                tvNoEnter.setText(getString(R.string.bind_car_info));
                        }

                    } else {//当前页不是车牌（如添加车辆页）
                        // The add-car page is selected, so the no_car message is shown and the
                        // record area is hidden.
                        rlShow4.setVisibility(View.GONE);
                        tvNoEnter.setText(R.string.no_car);
                        rlShow3.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                getVnos(AppApplication.getUserId_2());
            }

        } else {//未登录
            // Logged out: the pager holds one add-car page, the loading bar and query indicator
            // are hidden, and the no_binding_car message is shown.
            List<View> list = new ArrayList<>();
            View view = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.item_vp_vno_add_car, null);
            Button btnAddCar = (Button) view.findViewById(R.id.item_btnAddCar);
            list.add(view);

            mVnoPager = new VnoPagerAdapter(getActivity().getApplicationContext(), list);
            VPVno.setAdapter(mVnoPager);
            mVnoPager.notifyDataSetChanged();

            bar1.setVisibility(View.GONE);
            rlShow1.setVisibility(View.GONE);
            tvNoEnter.setText(R.string.no_binding_car);
            rlShow3.setVisibility(View.VISIBLE);
            rlShow4.setVisibility(View.GONE);
        }

        // Restarts the banner carousel 500 ms after returning, but only when the pager holds more
        // than one child page.
        if (VPBarner != null && VPBarner.getChildCount() > 0) {
            mHandler.removeCallbacksAndMessages(null);
            if (VPBarner.getChildCount() > 1)
                mHandler.sendEmptyMessageDelayed(MESSAGE_CHANGE_BAR, 500);
        }
        // Cleared after the restart so the handler keeps rescheduling itself again.
        isStopBarn = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the carousel after its next page change; the message already queued is not
        // removed.
        isStopBarn = true;
    }

    /**
     * 为true时，下次onResume重新获取车牌集合
     */
    boolean isUpdateVnos = false;//默认无需刷新数据

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogTool.d(TAG, "onActivityResult");
        // RESULT_CODE_REFRESH_VEHICLE (1) marks the vehicle list for reload on the next onResume.
        // Other result codes are ignored.
        if (resultCode == RESULT_CODE_REFRESH_VEHICLE) {
            isUpdateVnos = true;
        }
    }

    /**
     * Gives the rl1 block a fixed height so the pull-to-refresh area fills the space below the
     * title, and wires the refresh action.
     */
    private void initPullRefresh(View mView) {
        LinearLayout rl1 = (LinearLayout) mView.findViewById(R.id.rl1);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl1.getLayoutParams();
        Rect outRect1 = new Rect();
        getActivity().getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(outRect1);
        int statusBarHeight = outRect1.top;
        // Screen height minus 2.5 title heights minus the status bar height. For example, 1920 −
        // 144 × 2.5 − 72 = 1488 px.
        int height = (int) (TransUtils.getScreenHeight(getActivity().getApplicationContext()) - getResources().getDimension(R.dimen.lebo_title_height) * 2.5 - statusBarHeight);
        params.height = height;
        rl1.setLayoutParams(params);

        // Pulling down reloads vehicles (when logged in) and banners, and asks MainActivity to
        // locate the user again. stopRefresh is called from the vehicle and banner callbacks.
        pr.setXListViewListener(new PullRefreshLayout.IXListViewListener() {
            @Override
            public void onRefresh() {
                if (AppApplication.checkLogin())
                    getVnos(AppApplication.getUserId_2());

                initBarner(getView());

                // MainActivity.EventStartLoc is posted on the EventBus, which the activity side
                // handles.
                EventBus.getDefault().post(new MainActivity.EventStartLoc());//请求定位
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    /**
     * Loads banners from BannerManager. On success with data it builds one image page per active
     * banner, saves the image and ad URLs to SharedPreferences, and starts the carousel. On an
     * empty or failed reply it falls back to getBannerFromCache.
     */
    private void initBarner(final View view) {
        new BannerManager(getActivity().getApplicationContext()).getBanners(new BannerManager.OnBannersResultListener<BannerManager.ResultBanner>() {
            @Override
            public void onBannersResult(BannerManager.ResultBanner s) {
                if (s.retCode == 0) {
                    LogTool.d(TAG, "onBannersSuccess");
                    pr.stopRefresh();
                    vVnoFail.setVisibility(View.GONE);
                    // An empty success keeps the previously cached banners on screen rather than
                    // clearing the carousel.
                    if (s.data == null || s.data.size() == 0) {//无数据
                        getBannerFromCache(view);
                    } else {//本地缓存(图片地址+广告地址)
                        List<View> list = new ArrayList<>();
                        banners = s.data;
                        // The cache goes into the "log_state" preferences under BARNER_CACHE and
                        // BARNER_AD_CACHE, which getBannerFromCache reads back.
                        SharedPreferences.Editor editor = getActivity()
                                .getSharedPreferences("log_state",
                                        Context.MODE_PRIVATE).edit();
                        Set<String> cache = new HashSet<>();
                        Set<String> cache_ad_url = new HashSet<>();
                        for (final BannerUtil.Banner b : banners) {
                            // Banners with state "0" are neither shown nor cached.
                            if (b.state.equals("0")) continue;

                            cache.add(b.url);
                            cache_ad_url.add(b.adurl);
                            // An image URL that fails to parse or load only skips that banner; the
                            // rest are still shown.
                            try {
                                SimpleDraweeView view = new SimpleDraweeView(getActivity().getApplicationContext());
                                view.setLayoutParams(new ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT));
                                view.setImageURI(Uri.parse(b.url));
                                view.setScaleType(ImageView.ScaleType.FIT_XY);
                                list.add(view);
                                // Copied into a final local so each page's click listener opens
                                // its own ad link.
                                final String adurl = b.adurl;
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // A banner with an empty ad URL does nothing when tapped.
                                        // Otherwise an ACTION_VIEW intent opens the URL in a new
                                        // task.
                                        if (!TextUtils.isEmpty(adurl)) {
                                            Intent intent = new Intent();
                                            intent.setAction("android.intent.action.VIEW");
                                            Uri uri = Uri.parse(adurl);
                                            intent.setData(uri);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Both sets replace the previous cache in full.
                        editor.putStringSet("BARNER_CACHE", cache).commit();
                        editor.putStringSet("BARNER_AD_CACHE", cache_ad_url).commit();

                        BarnerPagerAdapter adapter = new BarnerPagerAdapter(getActivity().getApplicationContext(), list);
                        // The indicator is rebound to the new adapter after removeAll clears the
                        // dots from the previous binding.
                        SpringIndicator2 indicator = (SpringIndicator2) view.findViewById(R.id.indicator);
                        indicator.setClickable(false);
                        VPBarner.setAdapter(adapter);
                        VPBarner.fixScrollSpeed();
                        indicator.removeAll();
                        indicator.setViewPager(VPBarner);
                        indicator.setAlpha(1);
                        // Restarts the carousel 100 ms after loading, only when there is more than
                        // one page, and keeps just one message chain.
                        mHandler.removeCallbacksAndMessages(null);
                        if (adapter.getData().size() > 1)
                            mHandler.sendEmptyMessageDelayed(MESSAGE_CHANGE_BAR, 100);
                        // Starts at position 10 × n − 1 so the user can also swipe backwards. For
                        // example, with 3 banners it starts at 29, which the adapter maps to
                        // banner 29 % 3 = 2.
                        VPBarner.setCurrentItem(10 * s.data.size() - 1);//确定currentItem
                    }
                } else {
                    LogTool.d(TAG, "onBannersFailed");
                    pr.stopRefresh();

                    // On a failed request the last cached banners are shown instead.
                    getBannerFromCache(view);
                }
            }

            @Override
            public void onBannersStart() {

            }
        });

    }

    /**
     * Rebuilds the carousel from the URLs saved by initBarner, using the same adapter, indicator
     * and carousel start.
     */
    private void getBannerFromCache(View view) {
        List<View> list = new ArrayList<>();
        SharedPreferences sp = getActivity().getSharedPreferences(
                "log_state", Context.MODE_PRIVATE);
        final Set<String> cache = sp.getStringSet("BARNER_CACHE", new HashSet<String>());
        final Set<String> cache_ad_url = sp.getStringSet("BARNER_AD_CACHE", new HashSet<String>());
        // Nothing is cached, so the banner pager keeps whatever it already shows.
        if (cache.size() == 0) return;
        // The URLs come from a HashSet, so the page order is not guaranteed to match the order the
        // server sent.
        for (String url : cache) {
            SimpleDraweeView view1 = new SimpleDraweeView(getActivity().getApplicationContext());
            view1.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            view1.setImageURI(Uri.parse(url));
            view1.setScaleType(ImageView.ScaleType.FIT_XY);
            list.add(view1);
        }

        for (final String adurl : cache_ad_url) {
            list.get(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(adurl)) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri uri = Uri.parse(adurl);
                        intent.setData(uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            });
        }

        // Binds the cached pages exactly as initBarner binds fresh ones.
        BarnerPagerAdapter adapter = new BarnerPagerAdapter(getActivity().getApplicationContext(), list);
        SpringIndicator2 indicator = (SpringIndicator2) view.findViewById(R.id.indicator);
        VPBarner.setAdapter(adapter);
        VPBarner.fixScrollSpeed();
        indicator.removeAll();
        indicator.setViewPager(VPBarner);
        indicator.setAlpha(1);
        mHandler.removeCallbacksAndMessages(null);
        if (adapter.getData().size() > 1)
            mHandler.sendEmptyMessageDelayed(MESSAGE_CHANGE_BAR, 100);
        // Starts from 10 × n − 1 for the same reason as the live path: it leaves room to swipe
        // backwards.
        VPBarner.setCurrentItem(10 * cache.size() - 1);//确定currentItem
    }


    //==============================================车牌相关===============================================//

    /**
     * 获取车牌集合
     *
     * @param userId
     */
    public void getVnos(String userId) {
        // A new empty adapter is installed immediately, so old plate pages disappear while the
        // request runs. The callbacks then fill this same mVnoPager through setData.
        mVnoPager = new VnoPagerAdapter(getActivity().getApplicationContext(),
                new ArrayList<View>());//重新加载车辆集合前先设置一个空的适配器
        VPVno.setAdapter(mVnoPager);

        CarsManager carsManager = new CarsManager(getActivity().getApplicationContext());
        // On success, an empty list shows the add-car page and a non-empty list is passed to
        // reorderVechiles. On failure the pager is emptied and the error views are shown.
        carsManager.getUsersCarsInfo(userId, new CarsManager.OnCarsResultListener<CarsManager.ResultVehicle>() {

            @Override
            public void onCarsStart() {

            }

            @Override
            public void onCarsResult(CarsManager.ResultVehicle result) {
                // retCode 0 means the list was fetched, even if it is empty. The loading bar,
                // error view and refresh spinner are cleared.
                if (result.retCode == 0) {
                    bar1.setVisibility(View.GONE);
                    vVnoFail.setVisibility(View.GONE);
                    pr.stopRefresh();

                    // No vehicles bound, so the pager holds only the add-car page.
                    if (result.data == null || result.data.size() == 0) {
                        tvNoEnter.setText(R.string.no_binding_car);
                        rlShow3.setVisibility(View.VISIBLE);
                        List<View> list = new ArrayList<>();
                        View view = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.item_vp_vno_add_car, null);
                        Button btnAddCar = (Button) view.findViewById(R.id.item_btnAddCar);
                        // The add-car screen is started through the activity with request code 0.
                        btnAddCar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //跳转至 绑定 车牌
                                getActivity().startActivityForResult(new Intent(getActivity(), AddCarActivity.class), 0);
                            }
                        });
                        list.add(view);
                        mVnoPager.setData(list);
                        mVnoPager.notifyDataSetChanged();
                    } else {
                        // The new list replaces vnos before reorderVechiles builds pages from it.
                        vnos = result.data;
                        reorderVechiles();
                    }
                } else {
                    // Request failed: scrolling is re-enabled, the record area is hidden, and the
                    // failure views are shown with an empty pager.
                    LogTool.d(TAG, "onCarsFailed !");
                    pr.stopRefresh();
                    setVnoScroll(true);
                    rlShow4.setVisibility(View.GONE);
                    vVnoFail.setVisibility(View.VISIBLE);
                    rlShow2.setVisibility(View.VISIBLE);
                    rlShow3.setVisibility(View.GONE);
                    mVnoPager.setData(new ArrayList<View>());
                    mVnoPager.notifyDataSetChanged();
                }

            }
        });
    }

    /**
     * 查询车牌的停车记录
     *
     * @param vno
     */
    public void checkParkStatus(final String vno, final int pp) {
        // Queries the parking record for one plate. The start callback locks paging and shows
        // rlShow1. The result either shows the not-parked message or fills the lock state, fee,
        // time and card type, and re-enables paging. pp is the vehicle state, which is passed on
        // to showMoney.
        ParkingInfoManager infoManager = new ParkingInfoManager(getActivity().getApplicationContext());

        infoManager.getParkInfoByVno(vno, new ParkingInfoManager.OnParkInfoResultListener<ParkingInfoManager.ResultParkInfo>() {
            @Override
            public void onParkInfoStart() {
                // Paging is disabled during the query so the result cannot be applied to a
                // different page.
                setVnoScroll(false);
                hideAllMessages();
            }

            @Override
            public void onParkInfoResult(ParkingInfoManager.ResultParkInfo s) {
                if (s.retCode == 0) {//查询是否有停车记录
                    // Drops the reply if the selected page no longer shows this plate.
                    if (!vno.equals(vnos.get(VPVno.getCurrentItem()).no)) return;
                    // No record means the car is not parked here. The card-type badge on the plate
                    // page is cleared and hidden.
                    if (s.data == null || s.data.size() == 0) {//无停车信息

                        rlShow1.setVisibility(View.GONE);
                        setVnoScroll(true);
                        tvNoEnter.setText(R.string.not_lebopark);
                        rlShow3.setVisibility(View.VISIBLE);
                        // The badge lives on the plate view for the current page, taken from the
                        // adapter's list.
                        TextView tv_pg_plk = (TextView) mVnoPager.getData().get(VPVno.getCurrentItem()).findViewById(R.id.tv_pg_plk);
                        tv_pg_plk.setText("");
                        tv_pg_plk.setVisibility(View.GONE);
                    } else {
                        // The first record sets lock and PayState, which setLockState,
                        // requestModifyLock and the pay button depend on.
                        lock = s.data.get(0).lock;
                        PayState = s.data.get(0).state;
                        setLockState();

                        showMoney(s.data.get(0), pp);
                        TextView tv_pg_plk = (TextView) mVnoPager.getData().get(VPVno.getCurrentItem()).findViewById(R.id.tv_pg_plk);
                        // A missing or empty cardtype hides the badge. Otherwise only its first
                        // character is shown.
                        if (s.data.get(0).cardtype == null || s.data.get(0).cardtype.length() == 0) {
                            tv_pg_plk.setText("");
                            tv_pg_plk.setVisibility(View.GONE);
                        } else {
                            tv_pg_plk.setVisibility(View.VISIBLE);
                            tv_pg_plk.setText(s.data.get(0).cardtype.substring(0, 1));
                        }
                    }
                } else {//查询停车记录失败
                    // Query failed: paging is restored and the failure view is shown in place of
                    // the query indicator.
                    setVnoScroll(true);
                    rlShow1.setVisibility(View.GONE);
                    rlShow2.setVisibility(View.VISIBLE);
                }
            }

        });
    }

    /**
     * 停车状态初始化
     */
    private void setLockState() {
        // lock "1" shows the car as locked: the button offers nolock in red and the lock tag is
        // visible. Any other value, including null or empty, shows the car as unlocked, with a
        // green lock button and the tag hidden.
        if (!TextUtils.isEmpty(lock) && lock.equals("1")) {
            //已锁
            btnLock.setText(getResources().getString(R.string.nolock));
            imgLockTag.setVisibility(View.VISIBLE);
            btnLock.setBackgroundColor(getResources().getColor(R.color.btn_red));
            btnLock.setRippleColor(getResources().getColor(R.color.btn_red_dark));
        } else {
            //已开
            btnLock.setText(getResources().getString(R.string.lock));
            imgLockTag.setVisibility(View.INVISIBLE);
            btnLock.setBackgroundColor(getResources().getColor(R.color.btn_green));
            btnLock.setRippleColor(getResources().getColor(android.R.color.holo_green_dark));
        }
    }

    /**
     * 请求修改锁车状态
     *
     * @param aiid
     */
    private void requestModifyLock(String aiid) {
        // Toggles the lock on record aiid. The requested value goes to lockCache and aiid is
        // stored for the confirmation query. A retCode 0 reply only schedules the confirmation;
        // lock itself changes when getConfirmlockV returns cflock "1".
        LogTool.d(TAG, "PayState = " + PayState);
        // An unlocked car in PayState 1 cannot be locked.
        if ("0".equals(lock) && PayState == 1) {
            Toast.makeText(getActivity().getApplicationContext(), "支付成功后无法锁车", Toast.LENGTH_SHORT).show();
            return;
        }

        // The opposite of the current lock is requested: "1" becomes "0", and anything else
        // becomes "1".
        if (!TextUtils.isEmpty(lock) && lock.equals("1")) {
            lockCache = "0";
        } else {
            lockCache = "1";
        }
        this.aiid = aiid;
        ParkingInfoManager infoManager = new ParkingInfoManager(getActivity().getApplicationContext());
        // The user id from AppApplication goes along with the requested lock value and record id.
        infoManager.lockCar(lockCache, aiid, AppApplication.getUserId_2(), new ParkingInfoManager.OnParkInfoResultListener<Result>() {
            @Override
            public void onParkInfoStart() {
                // The progress dialog stays open until the confirmation handler or an error branch
                // dismisses it.
                if (dlg == null) {
                    dlg = ProgressDialog.getDefaultProgressDialog(getActivity(),
                            getString(R.string.set));
                }
                dlg.show();
            }

            @Override
            public void onParkInfoResult(Result s) {
                if (s.retCode == 0) {
                    // The 2-second delay gives the server time to apply the change before handler
                    // queries it.
                    handler.sendEmptyMessageDelayed(MESSAGE_ONSUBSCRIBE_SUCCEED, 2000);
                } else if (s.retCode == -2 || s.retCode == -1) {
                    if (dlg != null && dlg.isShowing())
                        dlg.dismiss();
                    Toast.makeText(getActivity().getApplicationContext(), R.string.lock_operate_fail, Toast.LENGTH_SHORT).show();
                } else {
                    if (dlg != null && dlg.isShowing())
                        dlg.dismiss();
                    Toast.makeText(getActivity().getApplicationContext(), s.message, Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    //=============================================EventBus==================================================//
    public static final int RESULT_CODE_REFRESH_VEHICLE = 1;

    /**
     * EventBus calls this on the main thread whenever an EventRefresh is posted. When logged in,
     * it reloads vehicles immediately rather than waiting for onResume.
     */
    public void onEventMainThread(EventRefresh event) {
        if (AppApplication.checkLogin()) {
            getVnos(AppApplication.getUserId_2());
        }
    }

    /**
     * Empty marker event; posting it triggers a vehicle reload in this fragment.
     */
    public static class EventRefresh {
    }

    @Override
    public void onDestroy() {//注销事件分发者（BUS）
        // Unregistering here matches the registration in onCreateView, so the bus does not keep a
        // reference to a destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    //=============================================================================================//

    public static class BarnerPagerAdapter extends PagerAdapter {
        /**
         * Endless banner adapter. It keeps one view per banner and maps every pager position onto
         * them with a modulo.
         */
        Context mContext;
        List<View> mData;

        public BarnerPagerAdapter(Context context, List<View> data) {
            mContext = context;
            mData = data;
        }

        public List<View> getData() {
            return mData;
        }

        public void setData(List<View> data) {
            mData = data;
        }

        @Override
        public int getCount() {
            // With two or more banners the count is Integer.MAX_VALUE, so swiping never reaches an
            // end. With zero or one banner it is the real size, so there is no wrap-around.
            return mData.size() > 1 ? Integer.MAX_VALUE : mData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        /**
         * 不移除视图，视图在instantiateItem中复用
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        /**
         * container是ViewPager，其中的View是动态添加的
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Maps an unbounded position to a banner. For example, with 3 views, position 29 gives
            // view 2.
            int newPosition = position % mData.size();
            // The same View serves many positions, so it is detached from its current parent
            // before being added again; a View cannot have two parents.
            ViewParent vp = mData.get(newPosition).getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(mData.get(newPosition));
            }
            container.addView(mData.get(newPosition));
            return mData.get(newPosition);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // 1-based banner number, for example position 29 with 3 views gives "3".
            return "" + (position % mData.size() + 1);
        }
    }


    /**
     * Adapter for vehicle plate pages. setData swaps the whole list, and notifyDataSetChanged also
     * resets the arrow buttons for a pager on its first page.
     */
    public class VnoPagerAdapter extends PagerAdapter {
        Context mContext;
        List<View> mData;

        public VnoPagerAdapter(Context context, List<View> data) {
            mContext = context;
            mData = data;
        }

        public List<View> getData() {
            return mData;
        }

        public void setData(List<View> data) {
            mData = data;
        }

        @Override
        public int getCount() {
            // A null or empty list gives 0 pages.
            if (mData != null && mData.size() > 0) {
                return mData.size();
            }
            return 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Unlike the banner adapter, each plate view belongs to one position, so it is removed
            // on destroy.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view is added directly. It must not already have a parent, which holds because
            // each view appears once in the list.
            container.addView(mData.get(position));
            return mData.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "" + (position + 1);
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            // After new data the pager is assumed to be on its first page: the left arrow is
            // hidden, and the right arrow shows only when there is more than one page.
            if (mData != null && mData.size() > 1) {
                leftVno.setVisibility(View.INVISIBLE);
                rightVno.setVisibility(View.VISIBLE);
            } else {
                leftVno.setVisibility(View.INVISIBLE);
                rightVno.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager drop and re-create every page on notifyDataSetChanged,
            // which is needed because setData replaces the views themselves.
            return POSITION_NONE;
        }
    }

    /**
     * Enables or disables swiping and both arrows together, then shows only the arrows that lead
     * to an existing page. For example, with 3 pages: page 0 shows only the right arrow, page 2
     * only the left, and page 1 both.
     */
    public void setVnoScroll(boolean state) {
        VPVno.setScrollable(state);
        leftVno.setClickable(state);
        rightVno.setClickable(state);
        // With one page or no adapter, both arrows are hidden.
        if (VPVno.getAdapter() != null && VPVno.getAdapter().getCount() > 1) {
            if (VPVno.getCurrentItem() == 0) {
                leftVno.setVisibility(View.INVISIBLE);
                rightVno.setVisibility(View.VISIBLE);
            } else if (VPVno.getCurrentItem() == VPVno.getAdapter().getCount() - 1) {
                leftVno.setVisibility(View.VISIBLE);
                rightVno.setVisibility(View.INVISIBLE);
            } else {
                leftVno.setVisibility(View.VISIBLE);
                rightVno.setVisibility(View.VISIBLE);
            }

        } else {
            leftVno.setVisibility(View.INVISIBLE);
            rightVno.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows rlShow1, the view shown while a query runs, and hides the failure, message and record
     * areas.
     */
    public void hideAllMessages() {
        rlShow1.setVisibility(View.VISIBLE);
        rlShow2.setVisibility(View.GONE);
        rlShow3.setVisibility(View.GONE);
        rlShow4.setVisibility(View.GONE);
    }

    /**
     * Fills the fee and elapsed time for a parking record, shows rlShow4, and sets up the buttons
     * through initButton. Any parse failure, such as a non-numeric fee or a bad date, skips the
     * rest and shows rlShow2.
     */
    private void showMoney(ParkInfoUtil.ParkInfo entity, int pp) {
        setVnoScroll(true);
        rlShow1.setVisibility(View.GONE);

        try {
            // The fee is rounded to 2 decimals with HALF_UP. For example, "3.456" shows as 3.46
            // followed by the basic unit string.
            double money = Double.parseDouble(entity.fee);
            BigDecimal b = new BigDecimal(money);
            double f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

            tvMoney.setText(f1 + getString(R.string.basic));

            // now is read as local time in yyyy-MM-dd HH:mm:ss. entertime is read as UTC in ISO
            // form with a literal .000Z, so the difference is independent of the device time zone.
            SimpleDateFormat format = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat formatUTC = new SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss.000'Z'");
            formatUTC.setTimeZone(TimeZone.getTimeZone("UTC"));

            Date confirm = format.parse(entity.now);
            Date now1 = formatUTC.parse(entity.entertime);
            // Elapsed parking time in milliseconds. Zero or a negative value shows 00:00.
            long cha = (confirm.getTime() - now1.getTime());

            if (cha <= 0) {
                tvTime.setText("00:00");
            } else {
                // Hours are not capped at 24. For example, 5,400,000 ms gives hour 1 and minute
                // (5,400,000 % 3,600,000) / 60,000 = 30, shown as 01:30; 26 hours shows 26:00.
                long minite = (cha % (1000 * 60 * 60)) / 1000 / 60;
                long hour = (cha / 1000 / 60 / 60);
                tvTime.setText(String.format("%02d", hour) + ":" + String.format("%02d", minite));
            }
            rlShow2.setVisibility(View.GONE);
            rlShow4.setVisibility(View.VISIBLE);
            // The rounded fee is passed on, so the pay button's fee check sees the displayed
            // value.
            initButton(f1, entity.id, entity.vno, entity.pName, entity.pid, entity.state, entity.cfpayment, pp);
        } catch (Exception ex) {
            // The record area stays hidden and the failure view is shown instead.
            ex.printStackTrace();
            rlShow2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据停车记录重新排序车辆集合，有停车记录的车辆排在前面
     */
    private void reorderVechiles() {
        // Moves vehicles that have a current parking record (and state 1 or −2) to the front,
        // builds one plate page per vehicle plus an add-car page when there are fewer than 3,
        // installs a page listener, and queries the first vehicle. All page views are built even
        // if the parking list request fails.
        String[] stringVnos = new String[vnos.size()];

        for (int i = 0; i < stringVnos.length; i++) {
            // isParked is reset on every vehicle before the parking list query runs.
            vnos.get(i).isParked = false;//初始化
            stringVnos[i] = vnos.get(i).no;
        }

        ParkingInfoManager infoManager = new ParkingInfoManager(getActivity().getApplicationContext());
        infoManager.getParkingList(stringVnos, new ParkingInfoManager.OnParkInfoResultListener<ParkingInfoManager.ResultParkInfo>() {
            @Override
            public void onParkInfoStart() {
            }

            @Override
            public void onParkInfoResult(ParkingInfoManager.ResultParkInfo s) {
                // Each plate that has a record is moved to index 0, so when several are parked the
                // later ones in the reply end up first.
                if (s.retCode == 0 && s.data != null) {
                    for (ParkInfoUtil.ParkInfo p : s.data) {
                        for (VehicleUtil.Vehicle v : vnos) {//p为网络请求所得，v为之前所得

                            // The break after moving a vehicle ends the inner loop, so the list is
                            // not iterated further after it was modified.
                            if (p.vno.equals(v.no)) {
                                if (v.state == -2 || v.state == 1) {
                                    vnos.remove(v);
                                    vnos.add(0, v);//移到第一位
                                    break;
                                }
                            }
                        }
                    }
                }

                // Pages are rebuilt in the new vnos order, so page i shows vnos[i].
                lists = new ArrayList<>();
                for (VehicleUtil.Vehicle v : vnos) {
                    // A 7-character plate is shown as one string with a bullet after the first two
                    // characters; for example, "XY12345" becomes "XY•12345". Other lengths go into
                    // the item_vp_newvno layout, split into the first two characters and the rest.
                    if (v.no.length() == 7) {
                        View view = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.item_vp_vno, null);
                        TextView tv_pg_vno = (TextView) view.findViewById(R.id.tv_pg_vno);
                        String no = v.no.substring(0, 2) + "\u2022" + v.no.substring(2);
                        tv_pg_vno.setText(no);
                        lists.add(view);
                    } else {
                        View view = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.item_vp_newvno, null);
                        TextView tv_vno = (TextView) view.findViewById(R.id.tv_vno);
                        tv_vno.setText(v.no.substring(0, 2));
                        TextView tv_newvno = (TextView) view.findViewById(R.id.tv_newvno);
                        tv_newvno.setText(v.no.substring(2));
                        lists.add(view);

                    }
                    mVnoPager.setData(lists);
                    mVnoPager.notifyDataSetChanged();
                }

                // Fewer than 3 vehicles appends the add-car page as the last page, which puts it
                // at index vnos.size().
                if (vnos.size() < 3) {
                    View view = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.item_vp_vno_add_car, null);
                    Button btnAddCar = (Button) view.findViewById(R.id.item_btnAddCar);
                    btnAddCar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //跳转至 绑定 车牌
                            getActivity().startActivityForResult(new Intent(getActivity(), AddCarActivity.class), 0);
                        }
                    });
                    lists.add(view);
                }

                mVnoPager.setData(lists);
                mVnoPager.notifyDataSetChanged();

                // On each page change, a vehicle in state 1 or −2 is queried through
                // checkParkStatus, another vehicle state shows its message, and the add-car page
                // shows no_car.
                VPVno.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // The last page gets only the left arrow.
                        if (position == lists.size() - 1) {
                            leftVno.setVisibility(View.VISIBLE);
                            rightVno.setVisibility(View.INVISIBLE);
                        }
                        // Positions below vnos.size() are vehicles, and the rlb block is made
                        // visible for them.
                        if (vnos.size() > position) {
                            getView().findViewById(R.id.rlb).setVisibility(View.VISIBLE);
                            if (vnos.get(position).state == 1//审核成功
                                    || vnos.get(position).state == -2) {//车辆在未停车
                                tvNoEnter.setText(R.string.not_lebopark);
                                rlShow3.setVisibility(View.GONE);
                                checkParkStatus(vnos.get(position).no, vnos.get(position).state);
                            } else {
                                rlShow3.setVisibility(View.VISIBLE);
                                rlShow2.setVisibility(View.GONE);
                                rlShow4.setVisibility(View.GONE);
                                if (vnos.get(VPVno.getCurrentItem()).state == -1)//车辆审核失败
                                    tvNoEnter.setText(getString(R.string.bind_car_fail));
                                if (vnos.get(VPVno.getCurrentItem()).state == 0)//待审核状态
                                    tvNoEnter.setText(R.string.car_confirming);
                                if (vnos.get(VPVno.getCurrentItem()).state == -3)//车辆信息未绑定
                                    tvNoEnter.setText(getString(R.string.bind_car_info));
                                setVnoScroll(true);
                            }
                        } else {
                            tvNoEnter.setText(R.string.no_car);
                            rlShow3.setVisibility(View.VISIBLE);
                            rlShow2.setVisibility(View.GONE);
                            rlShow4.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });


                // The first vehicle is shown right away, because onPageSelected is not called for
                // the initial page. Its state decides between a parking query and a status
                // message.
                if (vnos.get(0).state == 1//审核成功
                        || vnos.get(0).state == -2) {//车辆在未停车
                    tvNoEnter.setText(R.string.not_lebopark);
                    rlShow3.setVisibility(View.GONE);
                    checkParkStatus(vnos.get(0).no, vnos.get(0).state);
                } else {
                    rlShow3.setVisibility(View.VISIBLE);
                    rlShow2.setVisibility(View.GONE);
                    rlShow4.setVisibility(View.GONE);
                    if (vnos.get(VPVno.getCurrentItem()).state == -1)//车辆审核失败
                        tvNoEnter.setText(getString(R.string.bind_car_fail));
                    if (vnos.get(VPVno.getCurrentItem()).state == 0)//待审核状态
                        tvNoEnter.setText(R.string.car_confirming);
                    if (vnos.get(VPVno.getCurrentItem()).state == -3)//车辆信息未绑定
                        tvNoEnter.setText(getString(R.string.bind_car_info));
                }
            }
        });
    }
}
