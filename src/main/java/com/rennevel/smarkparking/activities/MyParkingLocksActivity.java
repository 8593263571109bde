/*
 * Shows the signed-in user's parking locks one at a time and lets the user change the selected
 * lock's state with a switch or by shaking the phone. A list fetched through ParkingLockManager
 * fills the title-bar selector, and setLockData copies the chosen entry into parkInfo, the status
 * views, the switch and isUnlocking. A tap or a shake calls palyLockHttp, whose result updates
 * parkInfo.islock, the title bar and the switch, then plays a sound. Code paths that set the
 * switch first set the shared isAuto flag so the switch callback can skip that change. Binding a
 * lock, pull-to-refresh and an EventCencelParkLock event all reload the list.
 */
package com.rennevel.smarkparking.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.rennevel.sdk.datas.ParkingLockUtil;
import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.managers.ParkingLockManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.AddParkLcokPopupWindow;
import com.rennevel.smarkparking.components.ButtonRetangle2;
import com.rennevel.smarkparking.components.CustomGifHeader;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.components.ShakeListener;
import com.rennevel.smarkparking.dialogs.ProgressDialog;
import com.rennevel.smarkparking.tools.TransUtils;
import com.sd.lib.switchbutton.FSwitchButton;
import com.sd.lib.switchbutton.SwitchButton;
import com.ypy.eventbus.EventBus;

public class MyParkingLocksActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The lock currently shown; null until the first list load and again after an
     * EventCencelParkLock event.
     */
    private ParkingLockUtil.ParkingList parkInfo;
    private LEBOTittleBar mBar;

    private TextView parkName, lookDetails, electricStatus;
    private ImageView imgStatus, lookStatus;

    private FSwitchButton switchButton;
    private ProgressBar progressBar;

    private Dialog dlg;
    private LinearLayout lineLectric,LlnoBR;


    /**
     * Index of parkInfo in the last fetched list, passed to the title-bar selector and to the
     * details screen, and reset to 0 when the list no longer holds it.
     */
    private int position = 0;

    private MediaPlayer player;

    /**
     * Time in milliseconds of the last lock result or sound start; onShake ignores shakes within
     * 3000 ms of it.
     */
    private long exitTime;

    private ShakeListener mShakeListener;

    /**
     * Event with no data; posting it makes this screen drop the selected lock and reload the list
     * from its first entry.
     */
    public static class EventCencelParkLock {
    }

    /**
     * True when the shown lock's islock is not 1; it picks the state sent next ("1" when true, "0"
     * when false) and is flipped after each successful request.
     */
    private boolean isUnlocking;
    private XRefreshView xRefreshView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myparkinglocks);
        // Unregistered in onDestroy, so EventCencelParkLock posts reach onEventMainThread for the
        // whole life of the screen.
        EventBus.getDefault().register(this);
        // One shared progress dialog: requests show it and the result handlers dismiss it; Back
        // can cancel it, a touch outside cannot.
        dlg = ProgressDialog.getDefaultProgressDialog(this, "加载中...");
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(true);
        initView();
    }

    public void initView() {


        mBar = ((LEBOTittleBar) findViewById(R.id.LEBOTittle));
        mBar.setTittle("我的地锁");
        mBar.setLeftBtnImgResource(R.mipmap.back);
        mBar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LlnoBR= (LinearLayout) findViewById(R.id.LlnoBR);
        ButtonRetangle2 exitBtn = (ButtonRetangle2) findViewById(R.id.btnExit);
        exitBtn.setOnClickListener(this);
        mBar.setRightBtnImgResource(R.mipmap.addparkcar);
        mBar.setRightBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This title-bar button and btnExit open the same popup, which hands the typed
                // serial number to userBindLockHttp.
                new AddParkLcokPopupWindow(MyParkingLocksActivity.this, new AddParkLcokPopupWindow.TextRightOnclick() {

                    @Override
                    public void Onclick(String serialNo) {
                        userBindLockHttp(serialNo);
                    }
                }).show();
            }
        });


        xRefreshView = (XRefreshView) findViewById(R.id.xrefreshview);
        xRefreshView.setAutoRefresh(false);
        xRefreshView.setPullLoadEnable(false);
        xRefreshView.setPinnedTime(1000);
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.setSilenceLoadMore();
        // Pulling down shows the dialog and reloads the list; load-more is disabled above, so
        // onLoadMore does nothing.
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                dlg.show();
                getParkingLockList();
            }

            @Override
            public void onLoadMore(boolean isSilence) {

            }
        });
        xRefreshView.setCustomHeaderView(new CustomGifHeader(this));


        imgStatus = (ImageView) findViewById(R.id.imgStatus);
        lineLectric = (LinearLayout) findViewById(R.id.lineLectric);
        parkName = (TextView) findViewById(R.id.parkName);
        lookDetails = (TextView) findViewById(R.id.lookDetails);
        lookDetails.setOnClickListener(this);

        lookStatus = (ImageView) findViewById(R.id.lookStatus);
        electricStatus = (TextView) findViewById(R.id.electricStatus);


        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        switchButton = (FSwitchButton) findViewById(R.id.switchButton);
        // Starts unchecked; setLockData later sets it from the loaded lock's islock.
        switchButton.setChecked(false, true, true);
        switchButton.setOnCheckedChangeCallback(new SwitchButton.OnCheckedChangeCallback() {

            @Override
            public void onCheckedChanged(boolean isChecked, SwitchButton view) {

                // isAuto marks a change made by code (setLockData, an undone tap or a shake
                // result); the first callback after it is swallowed and the flag cleared, so no
                // request is sent.
                if (isAuto) {
                    isAuto = false;
                    return;
                }

                // Only isonline == 0 is treated as online; otherwise the tap is undone, with
                // isAuto set so the undo sends nothing, and an offline toast is shown.
                if (parkInfo.isonline != 0) {
                    isAuto = true;
                    switchButton.setChecked(!isChecked, true, true);
                    Toast.makeText(MyParkingLocksActivity.this, "离线状态，无法操作", Toast.LENGTH_LONG).show();

                    return;
                }

                // palyState true tells palyLockHttp the switch has already moved, so it is moved
                // back on failure rather than set on success.
                if (!isUnlocking) {
                    palyLockHttp(parkInfo.parkplaceid, "0", true, true);

                } else {
                    palyLockHttp(parkInfo.parkplaceid, "1", false, true);

                }
            }
        });

        mBar.setCenterTextListener(new LEBOTittleBar.CenterTextListener() {

            @Override
            public void Receive(ParkingLockUtil.ParkingList nparkInfo, int index) {


                // setLockData flips the switch only when the picked lock's islock differs from the
                // current one, so isAuto is set just then; e.g. moving from an islock 1 lock to an
                // islock 0 lock turns the switch from unchecked to checked and that callback is
                // skipped.
                if (nparkInfo.islock != parkInfo.islock) {
                    isAuto = true;
                } else {
                    isAuto = false;
                }
                position = index;
                setLockData(nparkInfo);

            }
        });
        dlg.show();
        getParkingLockList();


    }

    /**
     * Runs on the main thread when an EventCencelParkLock is posted. Clearing parkInfo makes
     * getParkingLockList choose isAuto from the first entry alone, and position 0 selects that
     * entry.
     */
    public void onEventMainThread(EventCencelParkLock event) {
        position = 0;
        parkInfo = null;
        dlg.show();
        getParkingLockList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnExit:
                new AddParkLcokPopupWindow(this, new AddParkLcokPopupWindow.TextRightOnclick() {

                    @Override
                    public void Onclick(String serialNo) {
                        userBindLockHttp(serialNo);
                    }
                }).show();
                break;
            case R.id.lookDetails:
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MyParkingLockDetailsActivity.class);
                // The selected index and the lock object travel as extras under the keys "indenx"
                // and "parkInfo".
                intent.putExtra("indenx", position);
                intent.putExtra("parkInfo", parkInfo);
                startActivity(intent);
                break;
        }
    }

    private boolean ispaly = false;

    /**
     * Called on every onResume: builds a new ShakeListener, arms the shake gate and resets
     * exitTime so the first shake counts at once; onPause stops the listener.
     */
    public void initShake() {

        this.ispaly = true;
        exitTime = 0;
        // 摇一摇
        mShakeListener = new ShakeListener(this);
        mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {

            public void onShake() {

                // Shakes are ignored for a lock whose frienduid names another user; a null
                // frienduid or the user's own id lets the shake through.
                if (parkInfo != null && parkInfo.frienduid != null&&!parkInfo.frienduid.equals(AppApplication.getUserId_2())) {
                    return;
                }

                // A shake acts only when armed, a lock is shown and more than 3000 ms have passed
                // since exitTime; clearing ispaly blocks further shakes until the result re-arms
                // it and restamps exitTime, e.g. a result at 10000 ms blocks shakes until after
                // 13000 ms.
                if (ispaly && parkInfo != null && (System.currentTimeMillis() - exitTime > 3000)) {
                    ispaly = false;
                    dlg.show();


                    startVibrato();

                    if (!isUnlocking) {
                        // palyState false: the switch has not moved, so a successful result sets
                        // it to match.
                        palyLockHttp(parkInfo.parkplaceid, "0", true, false);

                    } else {
                        palyLockHttp(parkInfo.parkplaceid, "1", false, false);
                    }
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onPause() {
        super.onPause();

        if (mShakeListener != null)
            mShakeListener.stop();
    }

    @Override
    public void onResume() {
        super.onResume();

        initShake();
    }


    public void userBindLockHttp(String serialNo) {
        // An empty serial number is rejected before any request is made.
        if (TextUtils.isEmpty(serialNo)) {
            Toast.makeText(this, "请先输入序列号", Toast.LENGTH_LONG).show();
            return;
        }

        new ParkingLockManager(this).userBindLock("", "", AppApplication.getUserId_2(), "", AppApplication.getUserName(), serialNo, new ParkingLockManager.OnPrakingLockResultListener<ParkingLockManager.PrakingLockListResult>() {
            @Override
            public void onPrakingLockStart() {

                dlg.show();
            }

            @Override
            public void onParkingLockResult(ParkingLockManager.PrakingLockListResult results) {


                // On success the dialog stays up until getParkingLockList dismisses it; the isAuto
                // set here is overwritten there whenever the reloaded list is non-empty.
                if (results.retCode == 0) {
                    isAuto = true;
                    getParkingLockList();
                } else {
                    Toast.makeText(MyParkingLocksActivity.this, results.message, Toast.LENGTH_LONG).show();
                    dlg.dismiss();
                }

            }
        });
    }

    /**
     * Makes nparkInfo the current lock and redraws the screen; callers set isAuto first, since the
     * setChecked call below flips the switch whenever islock changes.
     */
    public void setLockData(ParkingLockUtil.ParkingList nparkInfo) {
        parkInfo = nparkInfo;
        parkName.setText("车位号：" + nparkInfo.parkname);

        // Only isonline == 0 shows the battery row, scaled by 10: power 7 gives progress 70 and
        // the text "70.0%". The (int) cast applies to power before the multiplication, and the
        // label uses 10.0 so it keeps one decimal.
        if (nparkInfo.isonline == 0) {
            progressBar.setProgress((int) nparkInfo.power * 10);
            electricStatus.setText((nparkInfo.power) * 10.0 + "%");
            imgStatus.setVisibility(View.GONE);
            lineLectric.setVisibility(View.VISIBLE);
            lookStatus.setImageResource(nparkInfo.islock == 1 ? R.mipmap.shen : R.mipmap.jiang);

        } else {
            imgStatus.setVisibility(View.VISIBLE);
            lineLectric.setVisibility(View.GONE);
            lookStatus.setImageResource(nparkInfo.islock == 1 ? R.mipmap.l_shen : R.mipmap.l_jiang);
        }


        // islock 1 maps to an unchecked switch and isUnlocking false; any other value maps to a
        // checked switch and true.
        switchButton.setChecked(nparkInfo.islock != 1, true, true);
        if (nparkInfo.islock == 1) {
            isUnlocking = false;

        } else {
            isUnlocking = true;

        }

    }

    private boolean isAuto = true;

    public void getParkingLockList() {

        new ParkingLockManager(this).userLockList(AppApplication.getUserId_2(), new ParkingLockManager.OnPrakingLockResultListener<ParkingLockManager.PrakingLockListResult>() {
            @Override
            public void onPrakingLockStart() {

            }

            @Override
            public void onParkingLockResult(ParkingLockManager.PrakingLockListResult result) {
                // Ends the pull-to-refresh animation whatever the outcome.
                xRefreshView.stopRefresh();
                if (result.retCode == 0) {
                    if (nonetworkView != null) {
                        nonetworkView.setVisibility(View.GONE);
                    }
                    // The current index is kept while the list still holds it; otherwise the first
                    // lock is shown.
                    position = result.data.size() > position ? position : 0;
                    mBar.setCtenterData(result.data, position);


                    if (result.data.size() > 0) {

                        // With no previous lock the switch is still unchecked, so it flips only
                        // for an islock other than 1; with a previous lock it flips only when
                        // islock changed.
                        if (parkInfo == null) {
                            if (result.data.get(position).islock == 1) {
                                isAuto = false;
                            } else {
                                isAuto = true;
                            }

                        } else if (result.data.get(position).islock != parkInfo.islock) {
                            isAuto = true;
                        } else {
                            isAuto = false;
                        }
                        if (result.data.size() >= position) {
                            setLockData(result.data.get(position));
                        } else {
                            position = 0;
                            setLockData(result.data.get(0));
                        }
                        LlnoBR.setVisibility(View.GONE);
                        xRefreshView.setVisibility(View.VISIBLE);

                    }else{
                        LlnoBR.setVisibility(View.VISIBLE);
                        xRefreshView.setVisibility(View.GONE);
                    }

                } else {
                    // responseCode -33 shows the full-screen view with a retry button; any other
                    // failure shows the empty view and the server message.
                    if (result.origin.responseCode == -33) {
                        initNoNetwork();
                    } else {
                        LlnoBR.setVisibility(View.VISIBLE);
                        xRefreshView.setVisibility(View.GONE);
                        Toast.makeText(MyParkingLocksActivity.this, result.message,Toast.LENGTH_SHORT).show();
                    }
                }

                // Dismissed here for every outcome, including the bind and pull-to-refresh flows
                // that showed it.
                if (dlg != null && dlg.isShowing()) {
                    dlg.dismiss();
                }
            }
        });
    }

    private ViewGroup contentView;
    private View nonetworkView;
    private FrameLayout.LayoutParams params;

    /**
     * Inflated once and added over the content area; the top margin of title height plus 1 dp
     * keeps the title bar uncovered. Later calls only show it again, and a successful load hides
     * it.
     */
    public void initNoNetwork() {

        if (contentView == null) {
            contentView = (ViewGroup) findViewById(android.R.id.content);
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.topMargin = TransUtils.dip2px(this, 1) + this.getResources().getDimensionPixelOffset(R.dimen.lebo_title_height);
            nonetworkView = LayoutInflater.from(this).inflate(R.layout.item_nonetwork, null);
            nonetworkView.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getParkingLockList();
                }
            });
            contentView.addView(nonetworkView, params);
        } else {
            nonetworkView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends lockState for parkPlaceId and reconciles the switch with the result. isLock is true
     * when "0" is sent and false when "1" is sent; palyState is true when a tap already moved the
     * switch and false for a shake.
     */
    public void palyLockHttp(String parkPlaceId, String lockState, final boolean isLock, final boolean palyState) {
        // A lock whose frienduid names another user is not operated: the switch is put back
        // (unchecked when isLock is true, checked otherwise) with isAuto set so the reset sends
        // nothing.
        if (parkInfo.frienduid != null&&!parkInfo.frienduid.equals(AppApplication.getUserId_2())) {
            isAuto = true;
            if (isLock) {
                switchButton.setChecked(false, true, true);
            } else {
                switchButton.setChecked(true, true, true);
            }
            return;
        }

        // dlg is created in onCreate, so this branch matters only if it is null.
        if (dlg == null) {
            dlg = ProgressDialog.getDefaultProgressDialog(this, "处理中...");
        }
        dlg.show();



        new ParkingLockManager(this).userLock(parkPlaceId, lockState, new ParkingLockManager.OnPrakingLockResultListener<Result>() {


            @Override
            public void onPrakingLockStart() {
                dlg.show();
            }

            @Override
            public void onParkingLockResult(Result result) {


                if (dlg != null) {
                    dlg.dismiss();
                }
                // Re-arms shaking and restarts the 3000 ms cooldown whatever the outcome.
                ispaly = true;
                exitTime = System.currentTimeMillis();
                if (result.retCode == 0) {


                    // After a shake the switch has not moved, so it is set to isLock, matching the
                    // islock stored below: isLock true gives islock 0 and a checked switch.
                    if (!palyState) {
                        isAuto = true;
                        switchButton.setChecked(isLock, true, true);

                    }

                    // A successful "0" stores islock 0 and a successful "1" stores islock 1, both
                    // in the title bar via setLock and in parkInfo.
                    mBar.setLock(!isLock ? 1 : 0);
                    parkInfo.islock = (!isLock ? 1 : 0);
                    if (isLock) {
                        palyLock(isLock);
                    } else {
                        closeLock(isLock);
                    }
                    lookStatus.setImageResource(parkInfo.islock == 1 ? R.mipmap.shen : R.mipmap.jiang);
                    // Flipping keeps isUnlocking equal to islock != 1, so the next tap or shake
                    // sends the opposite state.
                    isUnlocking = !isUnlocking;


                } else if (result.retCode == -2 || result.retCode == -1) {

                    // Codes -1 and -2 give a fixed failure toast chosen by isLock; a tapped switch
                    // is moved back with isAuto set.
                    if (palyState) {
                        isAuto = true;
                        switchButton.setChecked(!isLock, true, true);

                    }

                    Toast.makeText(MyParkingLocksActivity.this, isLock ? "地锁关闭失败" : "地锁开启失败", Toast.LENGTH_SHORT).show();


                } else {
                    // Any other failure shows the server message and, after a tap, also moves the
                    // switch back.
                    Toast.makeText(MyParkingLocksActivity.this, result.message, Toast.LENGTH_SHORT).show();
                    if (palyState) {
                        isAuto = true;
                        switchButton.setChecked(!isLock, true, true);

                    }
                }


            }
        });


    }


    /**
     * Plays the shake sound once as feedback that a shake was accepted, before the request goes
     * out.
     */
    public void startVibrato() {

        MediaPlayer player = MediaPlayer.create(this, R.raw.shake);
        player.setLooping(false);
        player.start();
    }

    /**
     * Called after a successful "0" with isLock true, so doNoise gets false and plays ksuo.
     */
    public void palyLock(boolean isLock) {
        Toast.makeText(this, "开锁成功", Toast.LENGTH_SHORT).show();

        doNoise(!isLock);

    }

    /**
     * Called after a successful "1" with isLock false, so doNoise gets true and plays bsuo.
     */
    public void closeLock(boolean isLock) {
        Toast.makeText(this, "上锁成功", Toast.LENGTH_SHORT).show();
        doNoise(!isLock);

    }


    private AssetFileDescriptor fileDesc;

    /**
     * Plays one of two raw sounds through the player field. The raw resource is read as a
     * descriptor with start offset and length, since it lives inside the app package, and the
     * descriptor is closed once setDataSource has taken it. prepare runs synchronously before
     * start; the player is released on completion or when any step throws.
     */
    private void doNoise(boolean isFirst) {

        player = new MediaPlayer();
        if (isFirst) {
            fileDesc = getResources().openRawResourceFd(R.raw.bsuo);
        } else {
            fileDesc = getResources().openRawResourceFd(R.raw.ksuo);
        }

        try {
            if (fileDesc != null) {
                player.setDataSource(fileDesc.getFileDescriptor(),
                        fileDesc.getStartOffset(), fileDesc.getLength());
                fileDesc.close();
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer player) {
                        MyParkingLocksActivity.this.player.release();
                    }
                });
                player.prepare();
                player.start();
                // Restamps the shake cooldown when the sound starts, so the 3000 ms run from the
                // sound rather than from the result.
                exitTime = System.currentTimeMillis();
            }
        } catch (Exception e) {
            e.printStackTrace();
            player.release();
        }

    }


    @Override
    public EditText[] getHideInputEditTexts() {
        return new EditText[0];
    }

    @Override
    public void handleMessege(Message msg) {

    }
}
