/*
 * Shows the user's current parking-lock rental and lets them raise or lower the lock, settle the
 * charge, or cancel the rental. Each time the screen resumes, getParkingLockList loads the booking
 * list through ParkingShareManager and fills the card from the first record, switching between the
 * card, an empty view and a no-network overlay. Lock commands come from the two radio buttons or
 * from a phone shake, and all of them go through palyLockHttp, whose result updates isUnlocking
 * and the radio pair and plays a sound. The callbacks share the data list, isUnlocking, the
 * isplay/exitTime shake gate and the dlg progress dialog; cancelling, or confirming a settlement,
 * reloads the list afterwards.
 */
package com.rennevel.smarkparking.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennevel.sdk.datas.BookRecordUtil;
import com.rennevel.sdk.datas.ParkingShareUtil;
import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.managers.ParkingLockManager;
import com.rennevel.sdk.managers.ParkingShareManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.ButtonRetangle2;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.components.PullRefreshView.PullRefreshLayout;
import com.rennevel.smarkparking.components.ShakeListener;
import com.rennevel.smarkparking.dialogs.ProgressDialog;
import com.rennevel.smarkparking.tools.TimeUtils;
import com.rennevel.smarkparking.tools.TransUtils;
import com.rennevel.smarkparking.wxapi.WXPayEntryActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class OrderStallActivity extends BaseActivity {
    /**
     * Page name passed to MobclickAgent.onPageStart in onResume.
     */
    private static final String TAG = "RentedParkActivity";
    LEBOTittleBar mBar;

    ButtonRetangle2 button, Btdelete, Btissue;
    RelativeLayout BR;
    RelativeLayout ll_buyrecord;

    TextView bottom_tv, tvTitle, tvState, tvNmber, tvElectric, tvStartTime, tvEndTime, carID;
    RadioButton leftRadioButton, rightRadioButton;

    View noBR;
    String time = "";
    /**
     * Records from the last load; every handler reads only index 0. Each reload clears the list,
     * and a successful non-empty result replaces it with the server's list.
     */
    List<ParkingShareUtil.ShareAppointRecord> data = new ArrayList<>();
    boolean isShowDialog = true;
    private View nonetworkView;
    private ViewGroup contentView;
    private FrameLayout.LayoutParams params;
    private PullRefreshLayout pull;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_stall);

        // Writes static fields of other activities; the values are read in those classes.
        PaySuccessActivity.isMain = 2;
        WXPayEntryActivity.isMain = 2;
        ParkCarDetailsActivity.isLongren = 0;

        ll_buyrecord = (RelativeLayout) findViewById(R.id.ll_buyrecord);

        mBar = (LEBOTittleBar) findViewById(R.id.LEBOTitleRentedPark);
        noBR = findViewById(R.id.LlnoBR);
        BR = (RelativeLayout) findViewById(R.id.l);
        bottom_tv = (TextView) findViewById(R.id.bottom_tv);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvState = (TextView) findViewById(R.id.tvState);
        tvNmber = (TextView) findViewById(R.id.tvNmber);
        tvElectric = (TextView) findViewById(R.id.tvElectric);
        leftRadioButton = (RadioButton) findViewById(R.id.leftRadioButton);
        rightRadioButton = (RadioButton) findViewById(R.id.rightRadioButton);
        Btdelete = (ButtonRetangle2) findViewById(R.id.ad_vp_Btdelete);
        tvStartTime = (TextView) findViewById(R.id.tvStartTime);
        tvEndTime = (TextView) findViewById(R.id.tvEndTime);
        carID = (TextView) findViewById(R.id.carID);
        Btissue = (ButtonRetangle2) findViewById(R.id.ad_vp_Btissue);
        pull = (PullRefreshLayout) findViewById(R.id.pull);

        mBar.setTittle(getString(R.string.order_stall));
        mBar.setLeftBtnImgResource(R.mipmap.back);
        mBar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBar.setRightTextColor(R.color.white);
        mBar.setRightText("新增");

        // Requests the Bluetooth permission through the base class, using request code 1.
        checkPermission(1, new String[]{"android.permission.BLUETOOTH"});

        button = (ButtonRetangle2) findViewById(R.id.btnExit);
        // Makes the ripple of the bottom button run four times faster than its default.
        button.setRippSpeed(button.getRippSpeed() * 4);

        // The title-bar text and the bottom button both open SelectParkOrderStallActivity. The
        // text is blanked while a rental is shown, which leaves the button as the visible entry
        // point.
        mBar.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderStallActivity.this, SelectParkOrderStallActivity.class);
                startActivity(intent);
            }
        });
        bottom_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderStallActivity.this, ParkingLockOrderRecordActivity.class);
                startActivity(intent);
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderStallActivity.this, SelectParkOrderStallActivity.class);
                startActivity(intent);
            }
        });
        // Sends state "1" with isLock false. That is the side the load marks checked when the
        // record's islock is 1.
        leftRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                palyLockHttp(data.get(0).parkplaceid, "1", false);
            }
        });
        // Sends state "0" with isLock true. On success palyLockHttp shows the unlock toast and
        // makes this button the checked one.
        rightRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                palyLockHttp(data.get(0).parkplaceid, "0", true);
            }
        });
        Btdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settles the current booking using the record's parkplaceid and its id as the
                // appointment id.
                autoBalanceAppointRecordHttp(data.get(0).parkplaceid, data.get(0).id);
            }
        });
        Btissue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only records flagged iscancel get the confirmation dialog; the rest get a toast
                // saying the order cannot be cancelled.
                if(data.get(0).iscancel){
                cancelOrderCollectDialog(data.get(0).orderid).show();
                }else {
                    Toast.makeText(OrderStallActivity.this, "此订单不可取消", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Opens NorbetorActivity with three boolean extras: isDialog false, and tittle and One
        // both true.
        findViewById(R.id.ll1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(OrderStallActivity.this, NorbetorActivity.class);
                boolean isDialog = false;
                intent.putExtra("isDialog", isDialog);
                intent.putExtra("tittle", true);
                intent.putExtra("One", true);
                startActivity(intent);
            }
        });
        initPullRefresh();
    }

    /**
     * Sizes the l1 container to the screen height minus 2.5 title-bar heights minus the status bar
     * top. For example, a 1920px screen with a 144px title and a 72px status bar gives 1920 - 360
     * - 72 = 1488px.
     */
    private void initPullRefresh() {
        LinearLayout l1 = (LinearLayout) findViewById(R.id.l1);
        LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) l1
                .getLayoutParams();
        Rect frame = new Rect();
        getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        ll.height = (int) (TransUtils.getScreenHeight(this) - getResources()
                .getDimension(R.dimen.lebo_title_height) * 2.5 - statusBarHeight);
        l1.setLayoutParams(ll);

        // Only pull-to-refresh reloads the list; load-more does nothing.
        pull.setXListViewListener(new PullRefreshLayout.IXListViewListener() {
            @Override
            public void onRefresh() {
                getParkingLockList();
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    /**
     * Builds the cancel-confirmation dialog for one order id. The confirm button sends the cancel
     * request and the other button just closes the dialog.
     */
    private Dialog cancelOrderCollectDialog(final String id) {

        final AlertDialog dlog = new AlertDialog.Builder(this)
                .setTitle("取消租赁")
                .setMessage(
                        "您是否确认取消当前车位锁租赁")
                .create();
        dlog.setButton(AlertDialog.BUTTON_POSITIVE, "确认",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The request starts before the dialog closes. Its result arrives later
                        // through the manager's listener, not through this dialog.
                        cancelOrderHandleHttp(id);
                        dlog.dismiss();
                    }
                });
        dlog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dlog.dismiss();
                    }
                });
        return dlog;
    }
    /**
     * Sends a cancel request for the order, passing fixed type "15" and userfrom "1".
     */
    public void cancelOrderHandleHttp(final String orderId) {
        ParkingShareManager locksManager = new ParkingShareManager(OrderStallActivity.this);
        String type = "15";
        String userfrom = "1";
        locksManager.cancelOrderHandle(orderId, type, userfrom, new ParkingShareManager.OnPrakingShareResultListener<Result>() {
            @Override
            public void onPrakingShareStart() {
            }

            @Override
            public void onParkingShareResult(Result carCharges) {
                // retCode 0 reloads the list so the card reflects the cancellation, and -2 shows a
                // generic retry toast. Any other code shows the server's message.
                if (carCharges.retCode == 0) {
                    getParkingLockList();
                }else if (carCharges.retCode == -2) {
                    Toast.makeText(OrderStallActivity.this, "取消失败，请重新尝试", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(OrderStallActivity.this, carCharges.message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Asks the server to settle the booking automatically, passing empty pay and parkstate and
     * paytype "3". Only a retCode of 0 opens the success dialog; otherwise the server message is
     * toasted.
     */
    public void autoBalanceAppointRecordHttp(final String parkPlaceId,final String appointId) {
        ParkingShareManager locksManager = new ParkingShareManager(OrderStallActivity.this);
        String pay = "";
        String parkstate = "";
        String paytype = "3";
        locksManager.autoBalanceAppointRecord(parkPlaceId, pay, parkstate, paytype, appointId, new ParkingShareManager.OnPrakingShareResultListener<Result>() {
            @Override
            public void onPrakingShareStart() {
            }

            @Override
            public void onParkingShareResult(Result carCharges) {
                if(carCharges.retCode == 0){
                    getDeleteCollectDialog().show();
                }
                else {
                    Toast.makeText(OrderStallActivity.this,carCharges.message,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Success dialog for the automatic charge. The list is reloaded only when the user presses
     * confirm, not when the charge itself succeeds.
     */
    private Dialog getDeleteCollectDialog(){
        final AlertDialog dlog = new AlertDialog.Builder(this)
                .setTitle("扣款成功")
                .setMessage("当前订单自动扣款成功")
                .create();
        // Touching outside cannot close the dialog, but the back key still can.
        dlog.setCanceledOnTouchOutside(false);
        dlog.setButton(AlertDialog.BUTTON_POSITIVE, "确认",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getParkingLockList();
                        dlog.dismiss();
                    }
                });
        // The empty label leaves the negative button hidden, so confirm is the only on-screen
        // button.
        dlog.setButton(AlertDialog.BUTTON_NEGATIVE, "",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        return dlog;
    }
    /**
     * Shows the no-network overlay. contentView being null marks the first call, which inflates
     * the overlay and adds it to the window content; later calls only make the existing overlay
     * visible again.
     */
    public void initNoNetwork() {
        if (contentView == null) {
            contentView = (ViewGroup) findViewById(android.R.id.content);
            params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // A top margin of one title height plus 1dp keeps the title bar, with its back button,
            // uncovered by the overlay.
            params.topMargin = TransUtils.dip2px(this, 1)
                    + getResources().getDimensionPixelOffset(
                            R.dimen.lebo_title_height);
            nonetworkView = LayoutInflater.from(this).inflate(
                    R.layout.item_nonetwork, null);
            nonetworkView.findViewById(R.id.refresh).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The overlay's refresh button retries the same load, which hides the
                            // overlay again on success.
                            getParkingLockList();
                        }
                    });
            contentView.addView(nonetworkView, params);
        } else {
            nonetworkView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the user's booking records and redraws the screen from the first one. It shows the
     * shared progress dialog, creating it on first use, and dismisses it when the result arrives.
     */
    public void getParkingLockList() {

        if (dlg == null)
            dlg = ProgressDialog.getDefaultProgressDialog(OrderStallActivity.this, "处理中...");
        dlg.show();

        if(data != null){
            // Emptying the list first makes the shake handler's size check skip toggling until new
            // data arrives.
            data.clear();
        }

        ParkingShareManager prakinLocksManager = new ParkingShareManager(
                OrderStallActivity.this);
        // Requests records for AppApplication.getUserId_2() with the fixed argument "2".
        prakinLocksManager.getShareAppointRecord(AppApplication.getUserId_2(),"2", new ParkingShareManager.OnPrakingShareResultListener<ParkingShareManager.ShareAppointResult>() {

            @Override
            public void onPrakingShareStart() {
            }

            @Override
            public void onParkingShareResult(ParkingShareManager.ShareAppointResult parkingLockListResult) {
                // Ends the pull-refresh animation and the progress dialog before branching, so
                // both stop on success and on failure.
                pull.stopRefresh();
                if (dlg != null && dlg.isShowing())
                    dlg.dismiss();
                if (parkingLockListResult.retCode == 0) {
                    if (nonetworkView != null) {
                        nonetworkView.setVisibility(View.GONE);
                    }

                    if (parkingLockListResult.data.size()>0) {
                        noBR.setVisibility(View.GONE);
                        BR.setVisibility(View.VISIBLE);
                        // The field now holds the result's own list, so the click and shake
                        // handlers read the new first record.
                        data = parkingLockListResult.data;

                        // islock 1 checks the left button and sets isUnlocking false; any other
                        // value checks the right button and sets it true. The checked button is
                        // made unclickable, so tapping it cannot resend the same command.
                        if(data.get(0).islock == 1) {
                            isUnlocking = false;
                            leftRadioButton.setChecked(true);
                            leftRadioButton.setClickable(false);
                        }else {
                            isUnlocking = true;
                            rightRadioButton.setChecked(true);
                            rightRadioButton.setClickable(false);
                        }
                        Btissue.setVisibility(View.VISIBLE);
                        tvState.setText(data.get(0).pname);
                        tvElectric.setText(data.get(0).pfloor);
                        // Both times keep only the first 16 characters of the
                        // TimeUtils.MessageTimes text.
                        tvStartTime.setText(TimeUtils.MessageTimes(data.get(0).startTime).substring(0, 16));
                        tvEndTime.setText(TimeUtils.MessageTimes(data.get(0).endtime).substring(0, 16));
                        tvNmber.setText(data.get(0).parkstate.equals("0") ? "无车" : "有车");

                        // ordertype 0 shows both action buttons and any other value hides them.
                        // The iscancel check below runs afterwards, so it decides Btissue alone;
                        // for example, ordertype 1 with iscancel true ends with Btissue visible.
                        if (data.get(0).ordertype == 0) {
                            Btdelete.setVisibility(View.VISIBLE);
                            Btissue.setVisibility(View.VISIBLE);
                        } else {
                            Btdelete.setVisibility(View.GONE);
                            Btissue.setVisibility(View.GONE);
                        }
                        // Blanking the title-bar text hides the add option while a rental is
                        // shown. The empty branch restores it.
                        mBar.setRightText("");
                        tvTitle.setText("您租赁的地锁当前状态信息");
                        carID.setText(data.get(0).parkname);
                        if (!parkingLockListResult.data.get(0).iscancel) {
                            Btissue.setBackgroundResource(R.drawable.shape_round_orange_dark);
                            Btissue.setVisibility(View.GONE);
                        }else {
                            Btissue.setVisibility(View.VISIBLE);
                        }
                    } else {
                        noBR.setVisibility(View.VISIBLE);
                        BR.setVisibility(View.GONE);
                        mBar.setRightText("新增");
                    }
                }
                else {
                    // Only a transport responseCode of -33 shows the no-network overlay; any other
                    // failure shows the empty view instead.
                    if(parkingLockListResult.origin.responseCode == -33) {
                        initNoNetwork();
                    }else {
                        if (nonetworkView != null) {
                            nonetworkView.setVisibility(View.GONE);
                        }
                        noBR.setVisibility(View.VISIBLE);
                        BR.setVisibility(View.GONE);
                    }
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        // The shake listener is rebuilt before the reload. Until the list returns, data is empty,
        // so a shake does nothing.
        initShake();
        getParkingLockList();

    }
    @Override
    protected void onPause() {
        super.onPause();
        // Stops shake detection while the screen is not in front.
        if (mShakeListener != null)
            mShakeListener.stop();
    }

    /**
     * Creates a fresh shake listener. Setting isplay true and exitTime to 0 lets the first shake
     * after resuming pass the three-second check at once.
     */
    public void initShake() {
        isplay = true;
        exitTime = 0;
        mShakeListener = new ShakeListener(this);
        mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
            public void onShake() {
                // A shake toggles the lock, at most once every 3 seconds
                if (isplay) {
                    if(data.size() > 0){
                        if (dlg == null) {
                            dlg = ProgressDialog.getDefaultProgressDialog(OrderStallActivity.this, "处理中...");
                        }
                        // Shakes within 3000 ms of the last lock result are ignored. For example,
                        // a result at t=10000 blocks a shake at 12500 (2500 ms) but allows one at
                        // 13100. isplay stays false until the request answers, so shakes during a
                        // request are dropped too.
                        if (System.currentTimeMillis() - exitTime > 3000) {
                            isplay = false;
                            dlg.show();
                            startVibrato();
                            // Toggles from the current state: a locked card (isUnlocking false)
                            // sends "0"/true, and otherwise "1"/false, matching the right and left
                            // buttons.
                            if(!isUnlocking)
                            palyLockHttp(data.get(0).parkplaceid,"0",true);
                            else
                                palyLockHttp(data.get(0).parkplaceid,"1",false);
                    }
                }
        }
            }

        });
    }
    public void startVibrato() {    // plays the shake sound
    // MediaPlayer.create returns an already prepared player, so start can follow directly.
    final MediaPlayer player= MediaPlayer.create(this, R.raw.shake);
        player.setLooping(false);
        player.start();
    }

    /**
     * Sends a lock command for the parking place. isLock is the value isUnlocking takes on success
     * and decides which toast, sound and radio state follow.
     */
    public void palyLockHttp(String parkPlaceId ,String state,final boolean isLock) {
        ParkingLockManager userLock = new ParkingLockManager(OrderStallActivity.this);
        userLock.userLock(parkPlaceId, state, new ParkingLockManager.OnPrakingLockResultListener<Result>() {

            @Override
            public void onPrakingLockStart() {
                // Shows the shared progress dialog, creating it if neither the load nor a shake
                // has created it yet.
                if (dlg == null) {
                    dlg = ProgressDialog.getDefaultProgressDialog(OrderStallActivity.this, "处理中...");
                }
                dlg.show();
            }

            @Override
            public void onParkingLockResult(Result lockResult) {
                if(dlg != null)
                    dlg.dismiss();
                // Re-arms the shake gate on every outcome and stamps the time the three-second
                // wait counts from.
                isplay = true;
                exitTime = System.currentTimeMillis();
                if (lockResult.retCode == 0) {
                    // On success the card state follows the command: true checks the right button,
                    // false checks the left, and the checked one becomes unclickable.
                    isUnlocking = isLock;
                    if(isLock) {
                        palyLock(isLock);
                        rightRadioButton.setClickable(false);
                        leftRadioButton.setClickable(true);
                        rightRadioButton.setChecked(true);
                        leftRadioButton.setChecked(false);
                    }
                    else {
                        closeLock(isLock);
                        rightRadioButton.setClickable(true);
                        leftRadioButton.setClickable(false);
                        leftRadioButton.setChecked(true);
                        rightRadioButton.setChecked(false);

                    }

                } else if(lockResult.retCode == -2 || lockResult.retCode == -1)
                {
                    // For retCode -2 or -1 the radio pair is set back to the state before the
                    // command, because the tapped button may already show as checked. A toast
                    // names the failed direction.
                    if(isLock){
                        leftRadioButton.setChecked(true);
                        rightRadioButton.setChecked(false);
                        leftRadioButton.setClickable(false);
                        rightRadioButton.setClickable(true);
                        Toast.makeText(OrderStallActivity.this, "地锁关闭失败", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(OrderStallActivity.this,"地锁开启失败",Toast.LENGTH_SHORT).show();
                        leftRadioButton.setChecked(false);
                        rightRadioButton.setChecked(true);
                        leftRadioButton.setClickable(true);
                        rightRadioButton.setClickable(false);
                    }

                }else {
                    // Any other code shows the server's message and restores the radio pair in the
                    // same way as the branch above.
                    Toast.makeText(OrderStallActivity.this,lockResult.message, Toast.LENGTH_SHORT).show();
                    if(isLock){
                        leftRadioButton.setChecked(true);
                        rightRadioButton.setChecked(false);

                        leftRadioButton.setClickable(false);
                        rightRadioButton.setClickable(true);
                    }
                    else {
                        leftRadioButton.setChecked(false);
                        rightRadioButton.setChecked(true);
                        leftRadioButton.setClickable(true);
                        rightRadioButton.setClickable(false);
                    }
                }
            }

        });
    }

    /**
     * Success feedback for isLock true: a toast and the ksuo clip through doNoise.
     */
    public void palyLock(boolean isLock) {
        Toast.makeText(OrderStallActivity.this, "开锁成功", Toast.LENGTH_SHORT).show();
        doNoise(isLock);
    }

    /**
     * Success feedback for isLock false: a toast and the bsuo clip.
     */
    public void closeLock(boolean isLock) {
        Toast.makeText(OrderStallActivity.this, "上锁成功", Toast.LENGTH_SHORT).show();
        doNoise(isLock);
    }

    @Override
    public EditText[] getHideInputEditTexts() {
        return null;
    }

    @Override
    public void handleMessege(Message msg) {

    }

    /**
     * Event type with no fields; the type alone is the signal.
     */
    public static class EventRefresh {
        public EventRefresh() {
        }
    }

    /**
     * Set by each doNoise call and released by its completion listener, or in the catch block
     * after a failure.
     */
    MediaPlayer player;
    private AssetFileDescriptor fileDesc;
    private boolean isOpen = false;
    /**
     * Gate for shake commands: false while a lock request is pending, true again once it answers.
     */
    private boolean isplay = false;
    /**
     * True when the right (unlocked) button is the checked one; it selects which command a shake
     * sends.
     */
    boolean isUnlocking;
    /**
     * Time of the last lock result in milliseconds, or 0 after initShake.
     */
    private long exitTime;
    private ShakeListener mShakeListener;
    /**
     * Progress dialog shared by loading, shaking and lock requests; whichever runs first creates
     * it.
     */
    Dialog dlg;

    /**
     * Event that carries one BookRecord to its receiver.
     */
    public static class EventNotifiedRecord {
        public EventNotifiedRecord(BookRecordUtil.BookRecord record) {
            this.record = record;
        }

        public BookRecordUtil.BookRecord record;
    }

    private void doNoise() {
        player = new MediaPlayer();
        if (isOpen)
            fileDesc = getResources().openRawResourceFd(R.raw.ksuo);
        else
            fileDesc = getResources().openRawResourceFd(R.raw.bsuo);

        try {
            if (fileDesc != null) {
                player.setDataSource(fileDesc.getFileDescriptor(), fileDesc.getStartOffset(), fileDesc.getLength());
                fileDesc.close();
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    public void onCompletion(MediaPlayer player) {
                        OrderStallActivity.this.player.release();

                    }
                });
                player.prepare();
                player.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            player.release();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mShakeListener != null)
            mShakeListener.stop();
    }
    /**
     * Plays the ksuo clip when isLock is true and the bsuo clip otherwise. It builds a new
     * MediaPlayer from a raw resource descriptor each time it is called.
     */
    private void doNoise(boolean isLock) {
        player = new MediaPlayer();
        if (isLock)
            fileDesc = getResources().openRawResourceFd(R.raw.ksuo);
        else
            fileDesc = getResources().openRawResourceFd(R.raw.bsuo);

        try {
            if (fileDesc != null) {
                // A raw resource's descriptor can span the whole package file, so the start offset
                // and length are needed to select just this clip.
                player.setDataSource(fileDesc.getFileDescriptor(), fileDesc.getStartOffset(), fileDesc.getLength());
                // Closing the descriptor right after setDataSource is allowed because the player
                // keeps its own reference.
                fileDesc.close();
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    public void onCompletion(MediaPlayer player) {
                        OrderStallActivity.this.player.release();

                    }
                });
                // prepare runs synchronously on this thread, so start can follow directly; an
                // error from either one lands in the catch block.
                player.prepare();
                player.start();
            }
        } catch (Exception e) {
            // On any failure the half-built player is released so it does not hold audio
            // resources.
            e.printStackTrace();
            player.release();
        }
    }

}
