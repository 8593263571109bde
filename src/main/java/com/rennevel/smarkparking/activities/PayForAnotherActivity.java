/*
 * Lets the user pay the parking fee of another car by its plate number. The plate shown in mTvVno
 * comes from EventBus events, from the user's plate history fetched by PayForAnotherManager when
 * the title bar's right text is tapped, or from the number keyboard. The pay button checks the
 * plate, then asks ParkingInfoManager for its parking record. If a fee is owed,
 * ParkingInfoActivity opens for a result, and either pay result code closes this page. Both
 * network calls send MESSAGE_SHOW_DIALOG when they start and MESSAGE_HIDE_DIALOG when they return,
 * and handleMessege turns these into the progress dialog on the main thread.
 */
package com.rennevel.smarkparking.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantavel.CoolNumberKeyboard;
import com.lantavel.OnNumberCommitListener;
import com.rennevel.dialog.EditCarNoPayDialog;
import com.rennevel.events.EventCarNumber;
import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.managers.ParkingInfoManager;
import com.rennevel.sdk.managers.PayForAnotherManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.dialogs.ProgressDialog;
import com.umeng.analytics.MobclickAgent;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;

public class PayForAnotherActivity extends BaseActivity {

    private static final String TAG = "PayForAnotherActivity";
    /**
     * Handler codes sent by the start and result callbacks of both managers and handled in
     * handleMessege.
     */
    public static final int MESSAGE_SHOW_DIALOG = 3;
    public static final int MESSAGE_HIDE_DIALOG = 4;
    private LEBOTittleBar mBar;

    RelativeLayout mBtn;
    TextView mTvVno;
    Dialog mDialog;
    int count = 0;
    /**
     * Last plate delivered by EventCarNumber. On later taps of the history button it is shown in
     * place of the first visitor plate.
     */
    String carno = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Pairs with the unregister in onDestroy, so the bus stops calling the onEventMainThread
        // methods once this activity is gone.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payfor_another);
        mBar = (LEBOTittleBar) findViewById(R.id.LEBOTitlePayOther);
        mTvVno = (TextView) findViewById(R.id.editVno);
        mBar.setTittle(getString(R.string.pay_for_another));
        mBar.setLeftBtnImgResource(R.mipmap.back);
        mBar.setRightText(getString(R.string.vno));
        mBtn = (RelativeLayout) findViewById(R.id.btn);
        initListener();
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public EditText[] getHideInputEditTexts() {
        return new EditText[0];
    }

    @Override
    public void handleMessege(Message msg) {
        switch (msg.what) {
            case MESSAGE_SHOW_DIALOG:
                // The progress dialog is built on the first show and then reused for every later
                // request.
                if (mDialog == null) {
                    mDialog = ProgressDialog.getDefaultProgressDialog(this, "");
                }
                mDialog.show();
                break;
            case MESSAGE_HIDE_DIALOG:
                // Hiding is a no-op if no dialog has been created yet or it is already closed, so
                // a stray hide message does no harm.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                break;
        }
    }

    /**
     * Shows the plate from AddCarActivity but does not store it in carno, so reopening the history
     * dialog does not bring it back.
     */
    public void onEventMainThread(AddCarActivity.EventString e) {
        mTvVno.setText(e.getEvent());
    }

    public void onEventMainThread(EventCarNumber e) {
        carno = e.getCarNumber().toString();
        mTvVno.setText(e.getCarNumber());
    }

    public static final int RESULT_CODE_PAY_SUCCESS = 1;
    public static final int RESULT_CODE_PAY_FAIL = 2;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked. Both pay outcomes close this page, while any other
        // code, such as Android's RESULT_CANCELED (0), leaves it open for another try.
        switch (resultCode) {
            case RESULT_CODE_PAY_SUCCESS:
                finish();
                break;
            case RESULT_CODE_PAY_FAIL:
                finish();
                break;
        }
    }

    private void initListener() {
        mBar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mBar.setRightTextListener(new View.OnClickListener() {
            // Kept on the listener object, so the dialog is built from the first successful
            // history result and reused on later taps. Later results only change the text of
            // mTvVno.
            EditCarNoPayDialog mEditCarNoDialog;

            @Override
            public void onClick(View view) {
                new PayForAnotherManager(PayForAnotherActivity.this).getPayAnotherHis(AppApplication.getUserId_2(), new PayForAnotherManager.OnPayForAnotherManageResultListener<PayForAnotherManager.ResultPayAnotherHis>() {

                    @Override
                    public void onPayForAnotherManageStart() {
                        getHandler().sendEmptyMessage(MESSAGE_SHOW_DIALOG);
                    }

                    @Override
                    public void onPayForAnotherManageResult(PayForAnotherManager.ResultPayAnotherHis result) {
                        getHandler().sendEmptyMessage(MESSAGE_HIDE_DIALOG);
                        // retCode 0 means success and -2 shows a timeout toast. Any other code
                        // shows the server's message.
                        if (result.retCode == 0) {
                            // Goes on only if the first history entry has at least one own plate
                            // (vno) or visitor plate (visitvno). For example, vno null with
                            // visitvno ["A"] passes, while two null or empty lists show the no_vno
                            // toast.
                            if ((result.data.get(0).vno != null && !(result.data.get(0).vno.size() == 0)) || (result.data.get(0).visitvno != null && !(result.data.get(0).visitvno.size() == 0))) {
                                // Null lists become empty ones, so the size checks, toArray and
                                // get(0) below always have a list to work on.
                                if (result.data.get(0).vno == null)
                                    result.data.get(0).vno = new ArrayList<String>();
                                if (result.data.get(0).visitvno == null)
                                    result.data.get(0).visitvno = new ArrayList<String>();
                                if (mEditCarNoDialog == null) {

                                    // When exactly one list is empty, the placeholder "无" is added
                                    // to it, so the dialog gets a non-empty array for each list.
                                    // For example, vno [] with visitvno ["A"] becomes vno ["无"].
                                    // If both lists have entries, nothing is added.
                                    if (!(result.data.get(0).vno.size() == 0) && !(result.data.get(0).visitvno.size() == 0)) {
                                    } else if (result.data.get(0).vno.size() == 0) {
                                        result.data.get(0).vno.add("无");
                                    } else {
                                        if (result.data.get(0).visitvno.size() == 0)
                                            result.data.get(0).visitvno.add("无");
                                    }
                                    mEditCarNoDialog = new EditCarNoPayDialog(PayForAnotherActivity.this, R.style.DatePickerDialog, (String[]) result.data.get(0).vno.toArray(new String[result.data.get(0).vno.size()]), (String[]) result.data.get(0).visitvno.toArray(new String[result.data.get(0).visitvno.size()]));
                                    // Prefills the first visitor plate unless it is the
                                    // placeholder. For example, visitvno ["无"] leaves the text
                                    // unchanged.
                                    if (!result.data.get(0).visitvno.get(0).equals("无"))
                                        mTvVno.setText(result.data.get(0).visitvno.get(0));
                                } else {

                                    // On a repeat tap, a plate from EventCarNumber takes priority.
                                    // Without one, the first visitor plate from the new result is
                                    // shown.
                                    if (carno != null && carno.length() != 0) {
                                        mTvVno.setText(carno);
                                    } else if (!(result.data.get(0).visitvno.size() == 0)) {
                                        mTvVno.setText(result.data.get(0).visitvno.get(0));
                                    }
                                }

                                mEditCarNoDialog.show();
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.no_vno, Toast.LENGTH_SHORT).show();
                            }
                        } else if (result.retCode == -2) {
                            Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rejects an empty plate, one shorter than 7 characters, or one with any space.
                // For example, "AB 1234" is 7 characters long but is still refused because of the
                // space.
                if (TextUtils.isEmpty(mTvVno.getText().toString()) || (mTvVno.getText().toString().length()) < 7 ||   (mTvVno.getText().toString().contains(" "))) {
                    Toast.makeText(getApplicationContext(), R.string.input_car_number, Toast.LENGTH_SHORT).show();
                    return;
                }
                getParkingInfo();
            }
        });

        mTvVno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CoolNumberKeyboard keyboard = new CoolNumberKeyboard(PayForAnotherActivity.this, false);
                keyboard.show(PayForAnotherActivity.this, mTvVno.getText().toString(), new OnNumberCommitListener() {
                    @Override
                    public void onCommit(String value) {

                    }
                });
            }
        });
    }

    private void getParkingInfo() {
        // Looks up the parking record for the plate exactly as it is shown, after the check in the
        // pay button.
        new ParkingInfoManager(this).getParkInfoByVno(mTvVno.getText().toString(), new ParkingInfoManager.OnParkInfoResultListener<ParkingInfoManager.ResultParkInfo>() {
            @Override
            public void onParkInfoStart() {
                getHandler().sendEmptyMessage(MESSAGE_SHOW_DIALOG);
            }

            @Override
            public void onParkInfoResult(ParkingInfoManager.ResultParkInfo result) {
                getHandler().sendEmptyMessage(MESSAGE_HIDE_DIALOG);
                if (result.retCode == 0) {
                    if (result.data != null && !(result.data.size() == 0)) {
                        // Only the first record is used. A state of 1 shows the already-paid
                        // toast. Otherwise the fee string is compared with "0" exactly, so "0"
                        // reports that no fee is due, while a value such as "0.00" goes on to the
                        // payment page.
                        if (result.data.get(0).state == 1) {
                            Toast.makeText(getApplicationContext(), R.string.pay_succfull, Toast.LENGTH_SHORT).show();
                        } else {
                            if ("0".equals(result.data.get(0).fee)) {
                                Toast.makeText(getApplicationContext(), R.string.no_parking_fee, Toast.LENGTH_SHORT).show();
                            } else {
                                // Passes the record's fields to ParkingInfoActivity with request
                                // code 1. Its result code is handled in onActivityResult.
                                Intent mIntent = new Intent(PayForAnotherActivity.this, ParkingInfoActivity.class);
                                mIntent.putExtra("id", result.data.get(0).id);
                                mIntent.putExtra("vno", result.data.get(0).vno);
                                mIntent.putExtra("pname", result.data.get(0).pName);
                                mIntent.putExtra("pid", result.data.get(0).pid);
                                mIntent.putExtra("entertime", result.data.get(0).entertime);
                                mIntent.putExtra("fee", result.data.get(0).fee);
                                mIntent.putExtra("now", result.data.get(0).now);
                                LogTool.d(TAG, "now = " + result.data.get(0).now);
                                startActivityForResult(mIntent, 1);
                            }
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_SHORT).show();
                    }
                } else if (result.retCode == -2) {
                    Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
}
