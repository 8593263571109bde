/*
 * Main screen of the app: it shows a home tab and a mine tab and switches between them by hiding
 * and showing two fragments kept in one container. A floating button opens the flat map when GPS
 * is on, and the location settings otherwise. Each resume starts the location service (stopped
 * again on pause), the communicate service with the current user and device id, and a query for
 * the unread-message badge. EventBus events trigger relogin, a location restart and a
 * forced-logout dialog. A real destroy stops the services, clears the session and calls
 * LogInManager.logOut.
 */
package com.rennevel.smarkparking;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.datas.UrlUtil;
import com.rennevel.sdk.managers.LogInManager;
import com.rennevel.sdk.managers.MessageManager;
import com.rennevel.smarkparking.activities.BaseActivity;
import com.rennevel.smarkparking.activities.FlateMapActivity;
import com.rennevel.smarkparking.activities.LogInActivity;
import com.rennevel.smarkparking.activities.fragments.BuyCarFragment;
import com.rennevel.smarkparking.activities.fragments.FragmentMain;
import com.rennevel.smarkparking.activities.fragments.FragmentMap;
import com.rennevel.smarkparking.activities.fragments.FragmentMine;
import com.rennevel.smarkparking.activities.fragments.HomeFragment;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.components.PopWinMenu;
import com.rennevel.smarkparking.services.AutoDownloadApkService;
import com.rennevel.smarkparking.services.ConmunicateService;
import com.rennevel.smarkparking.services.GetLocationService;
import com.rennevel.smarkparking.tools.TransUtils;
import com.umeng.analytics.MobclickAgent;
import com.ypy.eventbus.EventBus;

public class MainActivity extends BaseActivity {

    /**
     * Tags under which fragments are added, so onCreate can find the ones the FragmentManager
     * restored after recreation; this class uses only the main and mine tags.
     */
    public static final String MAIN_FRAGMENT_TAG = "MAIN_FRAGMENT_TAG";
    public static final String NEARBY_FRAGMENT_TAG = "NEARBY_FRAGMENT_TAG";
    public static final String SERVE_FRAGMENT_TAG = "SERVE_FRAGMENT_TAG";
    public static final String MINE_FRAGMENT_TAG = "MINE_FRAGMENT_TAG";
    private static final String TAG = "MainActivity";
    private boolean isMapShow = true;
    /**
     * Public static flag checked in onResume, which opens the login screen one second later and
     * clears the flag so it opens only once.
     */
    public static boolean isRelog = false;
    LEBOTittleBar barTop;
    RadioButton radioButtonMain, radioButtonMine;
    FragmentMine mMine;
    HomeFragment mMain;
    PopWinMenu mPopWinMenu;
    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press
     * always shows the hint.
     */
    long exitTime;
    private Fragment showFragment;
    private BuyCarFragment nearby;
    private FragmentMap serve;
    TextView tvLoc, tvDoT;
    ImageView imgLoc;
    boolean mMsgState = false;
    int i = 0;
    private int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before setup so the onEventMainThread handlers below receive posted events;
        // unregistered at the start of onDestroy.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initState();
        try {
            PackageManager packageManager = getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            applicationInfo.metaData.getString("data_Name");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        tvLoc = (TextView) findViewById(R.id.tvLoc);
        tvDoT = (TextView) findViewById(R.id.tvDoT);
        imgLoc = (ImageView) findViewById(R.id.imgCity);
        barTop = (LEBOTittleBar) findViewById(R.id.LeboTitleMainTop);
        barTop.setRightBtnImgResource(R.mipmap.menu);
        barTop.setLeftBtnImgResource(R.mipmap.setting);
        radioButtonMain = (RadioButton) findViewById(R.id.radioButtonMain);
        radioButtonMine = (RadioButton) findViewById(R.id.radioButtonMine);
        ImageButton imgBut = (ImageButton) findViewById(R.id.ac_main_floatBut);

        imgBut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Only the GPS provider decides the branch. With GPS on, the flat map opens with
                // TabOne set. Otherwise the location settings open under request code 1315, and on
                // return onActivityResult refreshes FragmentMain, as it does for any code other
                // than 1.
                LocationManager alm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if (alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
                    Intent intentFloat = new Intent();
                    intentFloat.setClass(MainActivity.this, FlateMapActivity
                            .class);
                    intentFloat.putExtra("TabOne", true);
                    startActivity(intentFloat);
                } else {

                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 1315);
                }
            }
        });
        // Selects the home tab: colours its button, creates HomeFragment on first use, hides the
        // mine fragment if present, then adds the home fragment with its tag the first time or
        // shows it afterwards. Fragments are hidden, not replaced, so each keeps its views and
        // state across switches.
        radioButtonMain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                radioButtonMain.setTextColor(getResources()
                        .getColor(R.color.barColor));
                radioButtonMain.setCompoundDrawables(null, getBP(R.mipmap
                        .home_ok), null, null);
                radioButtonMine.setCompoundDrawables(null, getBP(R.mipmap
                        .my_no), null, null);
                radioButtonMine.setTextColor(getResources()
                        .getColor(R.color.text_gray));

                FragmentTransaction transaction = getFragmentManager()
                        .beginTransaction();
                if (mMain == null) {
                    mMain = new HomeFragment();
                }
                if (mMine != null) {
                    transaction.hide(mMine);
                }
                if (!mMain.isAdded()) {
                    transaction.add(R.id.id_fragment_main, mMain,
                            MAIN_FRAGMENT_TAG);
                } else {
                    transaction.show(mMain);
                }
                transaction.commit();
            }
        });

        // Mirror of the home tab handler for FragmentMine, with the colours and icons swapped.
        radioButtonMine.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                radioButtonMine.setTextColor(getResources()
                        .getColor(R.color.barColor));
                radioButtonMain.setTextColor(getResources()
                        .getColor(R.color.text_gray));
                radioButtonMain.setCompoundDrawables(null, getBP(R.mipmap
                        .home_no), null, null);
                radioButtonMine.setCompoundDrawables(null, getBP(R.mipmap
                        .my_ok), null, null);
                FragmentTransaction transaction = getFragmentManager()
                        .beginTransaction();
                if (mMain != null) {
                    transaction.hide(mMain);
                }
                if (mMine == null) {
                    mMine = new FragmentMine();
                }
                if (!mMine.isAdded()) {
                    transaction.add(R.id.id_fragment_main, mMine,
                            MINE_FRAGMENT_TAG);
                } else {
                    transaction.show(mMine);
                }
                transaction.commit();


            }
        });
        barTop.setVisibility(View.GONE);


        showIPDialog();
        tvLoc.setText("正在获取中...");
        // Fragments restored after recreation are looked up before setDefaultFragment runs, so
        // they are shown again instead of a second copy being added to the container.
        mMain = (HomeFragment) getFragmentManager().findFragmentByTag(MAIN_FRAGMENT_TAG);
        mMine = (FragmentMine) getFragmentManager().findFragmentByTag(MINE_FRAGMENT_TAG);
        setDefaultFragment();
        // Started on each creation and stopped in onDestroy, unless the destroy is a configuration
        // change.
        startService(new Intent(this, AutoDownloadApkService.class));

        /*
         * 6.0需要动态申请权限
		 */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 the write-settings permission can only be granted on a system screen.
            // Without it that screen opens under request code 1, and onActivityResult checks again
            // before requesting the runtime permissions. Below API 23 neither step runs.
            boolean haspermission = Settings.System.canWrite(this);
            if (!haspermission) {
                Toast.makeText(this, "需要您同意修改设置权限！请在设置界面选择同意", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Settings
                        .ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" +
                        getPackageName()));
                startActivityForResult(intent, 1);
            } else {
                checkAllPermissions();
            }
        }
    }
    /**
     * Asks MessageManager for the unread count of the current user name and drives the red badge:
     * retCode 0 with count 3 shows "3", while count 0 or any non-zero retCode hides it. Runs on
     * every onResume.
     */
    private void getPmessagehisNRCount() {
        MessageManager uploadManager = new MessageManager(this);
        uploadManager.getPmessageHaveNew(AppApplication.getUserName(), new MessageManager
                .OnMessageResultListener<MessageManager.ResultMsgCount>() {

            @Override
            public void onMessageStart() {
            }

            @Override
            public void onMessageResult(MessageManager.ResultMsgCount result) {
                if (result.retCode == 0) {
                    if (result.count > 0) {
                        tvDoT.setVisibility(View.VISIBLE);
                        tvDoT.setText(result.count + "");
                    } else {
                        tvDoT.setVisibility(View.GONE);
                    }

                } else {
                    tvDoT.setVisibility(View.GONE);
                }
            }
        });
    }
    /**
     * Shows the base URL read from config.properties in a dialog, but only while LogTool.debug is
     * true.
     */
    private void showIPDialog() {
        if (LogTool.debug) {
            new AlertDialog.Builder(this).setTitle("Notice")
                    .setPositiveButton("OK", null)
                    .setMessage("current ip address is " +
                            UrlUtil.getBaseUrlFromPropertie(getApplicationContext(), "config.properties")).create()
                    .show();
        }
    }

    /**
     * setCompoundDrawables draws a drawable at its own bounds, which are empty until set, so they
     * are set to the minimum size here; without this the tab icons would not appear.
     */
    public Drawable getBP(int resouceID) {
        Drawable drawable_heretwo = getResources().getDrawable(resouceID);
        drawable_heretwo
                .setBounds(
                        0,
                        0,
                        drawable_heretwo.getMinimumWidth(),
                        drawable_heretwo.getMinimumHeight());
        return drawable_heretwo;
    }

    /**
     * Puts the home tab in front at startup, with the same steps as its button handler; the radio
     * buttons must already be bound because it recolours them.
     */
    private void setDefaultFragment() {
        FragmentTransaction transaction = getFragmentManager()
                .beginTransaction();
        if (mMain == null) {
            mMain = new HomeFragment();
        }
        if (mMine != null) {
            transaction.hide(mMine);
        }
        if (!mMain.isAdded()) {
            transaction.add(R.id.id_fragment_main, mMain, MAIN_FRAGMENT_TAG);
        } else {
            transaction.show(mMain);
        }
        radioButtonMain.setTextColor(getResources()
                .getColor(R.color.barColor));
        radioButtonMain.setCompoundDrawables(null, getBP(R.mipmap
                .home_ok), null, null);
        radioButtonMine.setCompoundDrawables(null, getBP(R.mipmap
                .my_no), null, null);
        radioButtonMine.setTextColor(getResources()
                .getColor(R.color.text_gray));

        transaction.commit();
    }

    private void initState() {
        // From API 19 the status bar is made translucent, so the layout draws beneath it.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so analytics count the page only while it is in front.
        MobclickAgent.onPageStart("MainActivity"); //统计页面
        startService(new Intent(this, GetLocationService.class));
        // Clearing isRelog and the intent extra keeps the delayed login screen from opening again
        // on a later resume or EventRelog.
        if (isRelog) {
            getHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    Intent intentLogin = new Intent(MainActivity.this, LogInActivity.class);
                    intentLogin.putExtra("NOTIFICATION_RELOG", true);
                    MainActivity.this.startActivity(intentLogin);
                }
            }, 1000);
            getIntent().putExtra("NOTIFICATION_RELOG", false);
            isRelog = false;
        }
        // Started on every resume with the current user name and the device id from
        // TransUtils.getMac; startService on a running service hands it the new intent instead of
        // creating a second instance.
        Intent intent = new Intent(MainActivity.this, ConmunicateService.class);
        intent.putExtra("username", AppApplication.getUserName());
        intent.putExtra("deviceid", TransUtils.getMac(getApplicationContext()));
        startService(intent);
        // Only a visible mine fragment is told to refresh; a hidden or never-created one is
        // skipped.
        if (mMine != null && !mMine.isHidden()) {
            EventBus.getDefault().post(new FragmentMine.EventRefresh());
        }
        /**
         * 获取消息小红点
         */
        getPmessagehisNRCount();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainActivity");
        stopService(new Intent(this, GetLocationService.class));
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // A screen made again for a configuration change, such as turning the phone, keeps the
        // session and the services.
        if (isChangingConfigurations()) {
            return;
        }
        // Only a real destroy reaches this point. The services started by this activity are
        // stopped here.
        stopService(new Intent(this, ConmunicateService.class));
        stopService(new Intent(this, AutoDownloadApkService.class));
        // The user name and password are copied before exitLogin sets them to null, because logOut
        // needs them; the session is cleared locally first and the logOut result is ignored.
        String username = AppApplication.getUserName();
        String password = AppApplication.getPassword();
        AppApplication.exitLogin();
        new LogInManager(getApplicationContext()).logOut(username, password,
                TransUtils.getMac(getApplicationContext()), new LogInManager.OnLogInResultListener<Result>() {

                    @Override
                    public void onLogInStart() {

                    }

                    @Override
                    public void onLogInResult(Result result) {

                    }
                });
    }

    public void onEventMainThread(EventRelog event) {

        // Acts only when the launching intent carries NOTIFICATION_RELOG true, then sets the extra
        // to false so a repeated EventRelog does not open the login screen twice.
        if (getIntent().getBooleanExtra("NOTIFICATION_RELOG", false)) {
            getHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    Intent intentLogin = new Intent(MainActivity.this, LogInActivity.class);
                    intentLogin.putExtra("NOTIFICATION_RELOG", true);
                    MainActivity.this.startActivity(intentLogin);
                }
            }, 1000);
            getIntent().putExtra("NOTIFICATION_RELOG", false);
        }

    }

    @Override
    public void handleMessege(Message msg) {

    }


    public static class EventRelog {
    }//重新登录


    @Override
    public EditText[] getHideInputEditTexts() {
        // Empty array: this screen lists no EditText fields for BaseActivity.
        return new EditText[0];
    }

    //动态获取权限
    private void checkAllPermissions() {
        LogTool.d(TAG, "checkAllPermissions");
        // Seven permissions are requested together under request code 1: both location levels,
        // external storage read and write, phone state, outgoing calls and running tasks.
        String[] permissions = {
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.PROCESS_OUTGOING_CALLS,
                android.Manifest.permission.GET_TASKS
        };
        checkPermission(1, permissions);
    }

    private void checkAllPermissions1() {
        LogTool.d(TAG, "checkAllPermissions");
        String[] permissions = {
                android.Manifest.permission.ACCESS_FINE_LOCATION
        };
        checkPermission(1, permissions);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes from the write-settings screen opened in onCreate. On API 23+ the
        // permission is checked again, and if granted the runtime permissions are requested;
        // otherwise a warning toast shows. Any other code, such as 1315 from location settings,
        // posts FragmentMain.EventRefresh.
        if (requestCode == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean haspermission = Settings.System.canWrite(this);
                if (haspermission) {
                    checkAllPermissions();
                } else {
                    Toast.makeText(this, "获取权限失败，您可能无法正常使用本软件", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            LogTool.d(TAG, "MainActivity refresh fragmentmain");
            EventBus.getDefault().post(new FragmentMain.EventRefresh());
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[]
                                                   permissions, int[] grantResults) {
    }

    public void onEventMainThread(EventStartLoc event) {
        // Stops and then starts the location service so a new request begins even if it was
        // running, and resets the location text to its waiting value.
        tvLoc.setText("正在获取中...");
        stopService(new Intent(this, GetLocationService.class));
        startService(new Intent(this, GetLocationService.class));
    }

    public static class EventStartLoc {
    }

    public static class EventBarTop {
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms close the screen. A press at 10000 ms shows the hint and
        // stores the time. A second press at 11500 ms (gap 1500) finishes. A press at 12500 ms
        // instead (gap 2500) shows the hint again and restarts the window.
        if (System.currentTimeMillis() - exitTime > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {

            finish();
        }
    }

    /**
     * 用户被删除类
     */
    public static class EventNoUser {
    }

    //用户被删除
    public void onEventMainThread(EventNoUser event) {
        // Only informs the user; this handler neither clears the session nor leaves the screen.
        new AlertDialog.Builder(this).setTitle("提示")
                .setPositiveButton("确定", null)
                .setMessage("用户不存在，您已被强制退出！").create()
                .show();
    }

    public static class EventState {
        Boolean state;

        public EventState(Boolean state) {
            this.state = state;
        }

        public Boolean getState() {
            return state;
        }

        public void setState(Boolean state) {
            this.state = state;
        }
    }

    public void onEventMainThread(EventBarTop event) {
        mMsgState = false;
    }

    public static class EventMessage {
    }

    public void onEventMainThread(EventMessage event) {

    }
}
