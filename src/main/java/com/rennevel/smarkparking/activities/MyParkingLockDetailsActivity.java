/*
 * Shows one parking lock's details and turns the single action button into whichever operation
 * fits its state: publish, cancel publish, cancel sharing, cancel reservation or settle. On open
 * and after every successful change, the user's lock list is fetched, and the record at the
 * position passed in the intent is rendered by setStatus; if the fetch fails or is empty, the
 * serialized record from the intent is used instead. One progress dialog is shared by all
 * requests: it is shown when a request starts and dismissed by the refresh callback or by the
 * error branch. An EventBus EventIssue makes the screen fetch and render again.
 */
package com.rennevel.smarkparking.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennevel.sdk.MD5;
import com.rennevel.sdk.datas.ParkingLockUtil;
import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.managers.ParkingLockManager;
import com.rennevel.sdk.managers.ParkingShareManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.ButtonRetangle2;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.dialogs.ProgressDialog;
import com.rennevel.smarkparking.tools.TimeUtils;
import com.ypy.eventbus.EventBus;

public class MyParkingLockDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shared progress dialog; every network flow shows it on start and relies on a later callback
     * to dismiss it.
     */
    private Dialog dlg;
    private ImageView cencel, share;
    private ButtonRetangle2 btnExit;
    private TextView pname, parkname, tvState;
    /**
     * Record currently rendered; it is replaced on each refresh, and every action reads its id
     * from it.
     */
    private ParkingLockUtil.ParkingList info;
    /**
     * Position in the server's lock list, taken from the "indenx" intent extra (default 0).
     */
    private int indenx;
    private RelativeLayout relatStartTime, relatEndTime, relatElectric, relatId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Register with EventBus before building views, so an EventIssue that arrives during
        // loading still triggers a refresh; onDestroy unregisters it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myparkinglockdetails);
        EventBus.getDefault().register(this);
        // The dialog must exist before initView, because initView shows it before the first fetch.
        dlg = ProgressDialog.getDefaultProgressDialog(this, "处理中...");
        initView();
    }

    @Override
    public void handleMessege(Message msg) {

    }

    /**
     * Binds the views and listeners, then starts the first fetch; setStatus fills the data rows
     * later, once the result arrives.
     */
    public void initView() {
        indenx = getIntent().getIntExtra("indenx", 0);
        LEBOTittleBar tittleBar = (LEBOTittleBar) findViewById(R.id.LEBOTittle);
        tittleBar.setTittle("地锁详情");
        tittleBar.setLeftBtnImgResource(R.mipmap.back);
        tittleBar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        cencel = (ImageView) findViewById(R.id.cencel);
        cencel.setOnClickListener(this);

        share = (ImageView) findViewById(R.id.share);
        share.setOnClickListener(this);

        btnExit = (ButtonRetangle2) findViewById(R.id.btnExit);
        btnExit.setOnClickListener(this);

        relatStartTime = (RelativeLayout) findViewById(R.id.relatStartTime);
        relatEndTime = (RelativeLayout) findViewById(R.id.relatEndTime);
        relatElectric = (RelativeLayout) findViewById(R.id.relatElectric);
        relatId = (RelativeLayout) findViewById(R.id.relatId);
        // Shown here and dismissed in getParkingLockList's callback on every outcome.
        dlg.show();
        getParkingLockList();
    }

    /**
     * Renders info into the views and picks the action button's label; onClick dispatches on that
     * exact label text, so any label changed here must also be changed there.
     */
    public void setStatus() {
        pname = (TextView) findViewById(R.id.pname);
        pname.setText(info.pname);

        parkname = (TextView) findViewById(R.id.parkname);
        parkname.setText(info.parkname);
        tvState = (TextView) findViewById(R.id.tvState);
        // An isonline of 0 shows occupancy from parkstate (0 gives "no car", otherwise "car"); any
        // other value shows offline.
        if (info.isonline == 0) {
            tvState.setText(info.parkstate == 0 ? "无车" : "有车");
        } else {
            tvState.setText("离线");
        }

        // flag 1 shows the lock's license and battery instead of start and end times, and offers
        // publish or share actions; any other flag shows the reservation times with a cancel or
        // settle button.
        if (info.flag == 1) {
            relatStartTime.setVisibility(View.GONE);
            relatEndTime.setVisibility(View.GONE);
            relatElectric.setVisibility(View.VISIBLE);
            relatId.setVisibility(View.VISIBLE);
            TextView tvId = (TextView) findViewById(R.id.tvId);
            tvId.setText(info.license);

            TextView tvElectric = (TextView) findViewById(R.id.tvElectric);
            // power is scaled by ten for display: power 6 gives "60.0%" in the first color (at
            // least 50), power 3 gives "30.0%" in the second (20 to under 50), and power 1 gives
            // "10.0%" in the third.
            tvElectric.setText(info.power * 10.0 + "%");
            if (info.power * 10.0 >= 50.0) {
                tvElectric.setTextColor(Color.parseColor("#3fb106"));
            } else if (info.power * 10.0 < 50.0 && info.power * 10.0 >= 20.0) {
                tvElectric.setTextColor(Color.parseColor("#deb911"));
            } else {
                tvElectric.setTextColor(Color.parseColor("#FF0000"));
            }
            // isshare 0 means not published. The button reads "publish" unless the lock is shared
            // with a friend: sharing to the current user hides all actions, and sharing to another
            // user turns the button into "cancel sharing".
            if (info.isshare == 0) {
                btnExit.setText("发布");
                btnExit.setVisibility(View.VISIBLE);
                cencel.setVisibility(View.VISIBLE);
                if (info.frienduid != null && !info.frienduid.equals("")) {
                    if (info.frienduid != null && !info.frienduid.equals("") && info.frienduid.equals(AppApplication.getUserId_2())) {
                        share.setVisibility(View.INVISIBLE);
                        cencel.setVisibility(View.GONE);
                        btnExit.setVisibility(View.GONE);
                    } else if (info.frienduid != null && !info.frienduid.equals("") && !info.frienduid.equals(AppApplication.getUserId_2())) {
                        share.setVisibility(View.INVISIBLE);
                        cencel.setVisibility(View.INVISIBLE);
                        btnExit.setText("取消分享");
                    }

                } else {
                    // With no friend set, sharing is still possible, so the share icon appears.
                    share.setVisibility(View.VISIBLE);
                }

            } else {
                share.setVisibility(View.INVISIBLE);
                cencel.setVisibility(View.INVISIBLE);
                btnExit.setVisibility(View.VISIBLE);
                // When published, a shareinfo of 0 or less allows cancelling the publish; a
                // positive value marks it reserved, and pressing the button then only shows a
                // notice.
                if (info.shareinfo <= 0) {
                    btnExit.setText("取消发布");
                    btnExit.setBackgroundResource(R.drawable.shape_round_orange);
                } else {
                    btnExit.setText("已预约");
                    btnExit.setBackgroundResource(R.drawable.shape_round_orange_dark);
                }
            }
        } else {
            relatStartTime.setVisibility(View.VISIBLE);
            relatEndTime.setVisibility(View.VISIBLE);
            relatElectric.setVisibility(View.GONE);
            relatId.setVisibility(View.GONE);
            share.setVisibility(View.INVISIBLE);
            cencel.setVisibility(View.INVISIBLE);
            btnExit.setVisibility(View.VISIBLE);
            // iscancel chooses between cancelling the reservation and settling it; onClick maps
            // these to cancelOrderCollectDialog and autoBalanceAppointRecordHttp.
            if (info.iscancel){
                btnExit.setText("取消预约");
            }else {
                btnExit.setText("结算");
            }

            TextView time = (TextView) findViewById(R.id.startTime);
            time.setText(TimeUtils.UTCTimeTransDateAndTime(info.starttime));
            TextView endTime = (TextView) findViewById(R.id.endTime);
            endTime.setText(TimeUtils.UTCTimeTransDateAndTime(info.endtime));
        }
    }


/**
 * Empty marker event; receiving it makes this screen reload its data.
 */
public static class EventIssue {

}
    /**
     * EventBus delivers this on the main thread because of the method's name prefix, so views can
     * be updated directly.
     */
    public void onEventMainThread(EventIssue event) {
        dlg.show();
      getParkingLockList();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Fetches every lock for the current user and renders the entry at indenx. If the call fails
     * or returns an empty list, the intent's "parkInfo" record is used, and setStatus is skipped
     * if that record is null. The shared progress dialog is always dismissed at the end, which is
     * what closes it after the action flows.
     */
    public void getParkingLockList() {
        new ParkingLockManager(this).userLockList(AppApplication.getUserId_2(), new ParkingLockManager.OnPrakingLockResultListener<ParkingLockManager.PrakingLockListResult>() {
            @Override
            public void onPrakingLockStart() {

            }

            @Override
            public void onParkingLockResult(ParkingLockManager.PrakingLockListResult result) {
                if (result.retCode == 0) {
                    if (result.data.size()>0) {
                        // The list is indexed by the intent position, so the screen depends on the
                        // list keeping the same order as the screen that opened it.
                        info = result.data.get(indenx);
                        setStatus();
                    }else {
                        info= (ParkingLockUtil.ParkingList) getIntent().getSerializableExtra("parkInfo");
                        if (info != null) setStatus();
                    }
                }else {
                    info= (ParkingLockUtil.ParkingList) getIntent().getSerializableExtra("parkInfo");
                    if (info != null) setStatus();
                }

                // Guarded because the dialog may already be hidden, for example when the fetch
                // follows a flow that dismissed it.
                if (dlg != null && dlg.isShowing()) {
                    dlg.dismiss();
                }
            }
        });
    }
    @Override
    public EditText[] getHideInputEditTexts() {
        // No input fields on this screen, so none are handed to the base class.
        return new EditText[0];
    }

    @Override
    public void onClick(View v) {
        // The cancel and share icons map directly to their dialogs; btnExit is dispatched on its
        // current text, which setStatus sets.
        switch (v.getId()) {
            case R.id.cencel://删除地锁
                getDeleteCollectDialog();
                break;
            case R.id.btnExit:
                if (btnExit.getText().toString().equals("发布")) {
                    Intent intent = new Intent();
                    intent.setClass(this, ParkingLockIssueActivity.class);
                    // The publish screen gets only the lock id.
                    intent.putExtra("id", info.id);
                    startActivity(intent);
                }else if (btnExit.getText().toString().equals("取消发布")) {
                    //取消发布
                    cancelOrderDialog();
                } else if (btnExit.getText().toString().equals("已预约")) {
                    Toast.makeText(this, "您的车位已经被预约了哦!", Toast.LENGTH_LONG).show();
                }else if (btnExit.getText().toString().equals("取消分享")) {
                    //取消分享
                    cancelShareFriendDialog();
                }else if(btnExit.getText().toString().equals("取消预约")){
                    //取消租赁
                    cancelOrderCollectDialog();
                }else if (btnExit.getText().toString().equals("结算")){
                    //自动结算
                    autoBalanceAppointRecordHttp();
                }

                break;
            case R.id.share://分享地锁
                shareParkLockDialog();
                break;
        }
    }

    /*
    分享地锁弹出提示
    * */
    public void shareParkLockDialog() {
        // Builds a prompt for a phone number and sends a share request for the current lock.
        LayoutInflater factory = LayoutInflater.from(MyParkingLockDetailsActivity.this);
        View view = factory.inflate(R.layout.edit_dialog, null);
        final EditText phone = (EditText) view.findViewById(R.id.dialog_name);
        // 弹出警报窗口
        new AlertDialog.Builder(MyParkingLockDetailsActivity.this).setTitle("分享地锁")
                .setNegativeButton("取消", null).setPositiveButton("确认",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Requires exactly 11 characters after trimming and refuses the logged-in user's
                // own name; returning from the click leaves the alert to close without a request.
                if (phone.getText().toString().trim().length() != 11) {
                    Toast.makeText(MyParkingLockDetailsActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    return;
                } else if (phone.getText().toString().trim().equals(AppApplication.getUserName())){
                    Toast.makeText(MyParkingLockDetailsActivity.this, "您输入的号码与您当前登录账号一致不能发布", Toast.LENGTH_SHORT).show();
                    return;
                }else {
                    new ParkingLockManager(getApplicationContext()).shareFriend(info.id, phone.getText().toString().trim(),MD5.GetMD5Code("123456"), AppApplication.getuName(), new ParkingLockManager.OnPrakingLockResultListener<Result>() {
                        @Override
                        public void onPrakingLockStart() {
                            // Shows the progress dialog on start; success hands dismissal to
                            // getParkingLockList, and failure dismisses it here.
                            dlg.show();
                        }

                        @Override
                        public void onParkingLockResult(Result result) {
                            if (result.retCode==0){
                                getParkingLockList();
                            }else {
                                Toast.makeText(MyParkingLockDetailsActivity.this,result.message,Toast.LENGTH_SHORT).show();
                                dlg.dismiss();
                            }
                        }
                    });


                }
             }
        }).setView(view).show();
    }

    /*
  * 删除绑定地锁
  * */
    private void getDeleteCollectDialog() {
        // Asks for confirmation, then deletes the lock binding; on success the list screen is told
        // to refresh and this screen closes.
        final AlertDialog dlog = new AlertDialog.Builder(this).setTitle("删除地锁").setMessage("您确认删除该绑定地锁？").create();
        dlog.setButton(DialogInterface.BUTTON_POSITIVE, "确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                new ParkingLockManager(MyParkingLockDetailsActivity.this).delUserLock(info.id, new ParkingLockManager.OnPrakingLockResultListener<Result>() {
                    @Override
                    public void onPrakingLockStart() {
                        dlg.show();
                    }

                    @Override
                    public void onParkingLockResult(Result result) {
                        // Dismissed first, because every outcome either finishes the screen or
                        // only shows a toast, with no refresh.
                        dlg.dismiss();
                        if (result.retCode == 0) {

                            // Tells MyParkingLocksActivity to reload before this screen finishes,
                            // so the deleted lock disappears there.
                            EventBus.getDefault().post(new MyParkingLocksActivity.EventCencelParkLock());
                            finish();
                        } else {
                            Toast.makeText(MyParkingLockDetailsActivity.this, result.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        // An empty listener still closes the dialog, because AlertDialog buttons dismiss it by
        // default.
        dlog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dlog.show();

    }

    /*
      * 取消发布
      * */
    public void cancelOrderDialog() {
        // Confirms and withdraws the published spot; on success the screen reloads, which
        // re-renders the button and closes the progress dialog.
        final AlertDialog dialog = new AlertDialog.Builder(this).setTitle("取消发布").setMessage("您是否确认取消当前发布车位").create();
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                new ParkingShareManager(MyParkingLockDetailsActivity.this).cancelSharePub(info.id, new ParkingShareManager.OnPrakingShareResultListener<Result>() {
                    @Override
                    public void onPrakingShareStart() {
                        dlg.show();
                    }

                    @Override
                    public void onParkingShareResult(Result result) {
                        if (result.retCode == 0) {
                            getParkingLockList();
                        } else {
                            Toast.makeText(MyParkingLockDetailsActivity.this, result.message, Toast.LENGTH_LONG).show();
                            // The failure path must dismiss the dialog itself, since no refresh
                            // will run.
                            dlg.dismiss();
                        }
                    }
                });
            }

        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.show();


    }

    /*
    *  取消分享
    * */
    public void cancelShareFriendDialog() {
        // Confirms and ends sharing with a friend, following the same pattern: success reloads,
        // failure shows the server message and dismisses the progress dialog.
        final AlertDialog dialog = new AlertDialog.Builder(this).setTitle("取消分享").setMessage("您是否确认取消当前分享车位").create();
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                new ParkingLockManager(MyParkingLockDetailsActivity.this).cancelShareFriend(info.id, new ParkingLockManager.OnPrakingLockResultListener<Result>() {
                    @Override
                    public void onPrakingLockStart() {
                        dlg.show();
                    }

                    @Override
                    public void onParkingLockResult(Result result) {
                        if (result.retCode == 0) {
                            getParkingLockList();
                        } else {
                            Toast.makeText(MyParkingLockDetailsActivity.this, result.message, Toast.LENGTH_SHORT).show();
                            dlg.dismiss();
                        }
                    }
                });
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.show();

    }
    /*
   * 取消租赁
   * */

    private void cancelOrderCollectDialog() {
        // Confirms and cancels the lease of the current lock, passing its id with the fixed
        // arguments "15" and "1".
        final AlertDialog dlog = new AlertDialog.Builder(this).setTitle("取消租赁")
                .setMessage("您是否确认取消当前车位锁租赁?").create();
        dlog.setButton(DialogInterface.BUTTON_POSITIVE, "确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                new ParkingShareManager(MyParkingLockDetailsActivity.this).cancelOrderHandle(info.id, "15", "1", new ParkingShareManager.OnPrakingShareResultListener<Result>() {

                    @Override
                    public void onPrakingShareStart() {
                        dlg.show();
                    }

                    @Override
                    public void onParkingShareResult(Result result) {
                        dlg.dismiss();
                        if (result.retCode == 0) {
                            EventBus.getDefault().post(new MyParkingLocksActivity.EventCencelParkLock());
                            finish();
                        } else if (result.retCode == -2) {
                            Toast.makeText(MyParkingLockDetailsActivity.this, "取消失败，请重新尝试", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MyParkingLockDetailsActivity.this, result.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        dlog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Explicit dismiss; the default button behavior would close it anyway.
                dlog.dismiss();
            }
        });
        dlog.show();

    }

    /*
   *自动结算
   * */
    public void autoBalanceAppointRecordHttp() {
        // Settles the current record by place id and lock id, with two empty strings and "3" as
        // the fixed middle arguments. There is no confirmation step, so one press sends the
        // request.
        new ParkingShareManager(this).autoBalanceAppointRecord(info.parkplaceid, "", "", "3", info.id, new ParkingShareManager.OnPrakingShareResultListener<Result>() {
            @Override
            public void onPrakingShareStart() {
                dlg.show();
            }

            @Override
            public void onParkingShareResult(Result result) {
                dlg.dismiss();
                if (result.retCode == 0) {
                    // Success shows a modal notice that outside touches cannot close; its confirm
                    // button refreshes the list screen and finishes this one.
                    final AlertDialog dlog = new AlertDialog.Builder(MyParkingLockDetailsActivity.this).setTitle("扣款成功")
                            .setMessage("当前订单自动扣款成功").create();
                    dlog.setCanceledOnTouchOutside(false);
                    dlog.setButton(DialogInterface.BUTTON_POSITIVE, "确认", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dlog.dismiss();
                            EventBus.getDefault().post(new MyParkingLocksActivity.EventCencelParkLock());
                            finish();
                        }
                    });
                    // A negative button with an empty label, so only the confirm action is
                    // visible.
                    dlog.setButton(DialogInterface.BUTTON_NEGATIVE, "", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    dlog.show();
                } else {
                    // On failure the screen stays open with the old state and shows the server
                    // message.
                    Toast.makeText(MyParkingLockDetailsActivity.this, result.message, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
}
