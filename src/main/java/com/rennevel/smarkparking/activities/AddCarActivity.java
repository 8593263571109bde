/*
 * Binds a car, given as a brand and a plate number, to the current user. Both text fields are
 * filled from EventBus events handled on the main thread, so the activity registers in onCreate
 * and unregisters in onDestroy. The add button validates the input and calls
 * CarsManager.bindUserCar. Its callback posts handler messages, and handleMessege turns those into
 * a progress dialog and toasts. Depending on retCode, a dialog then offers verification in
 * VerifyCarActivity, reports the car as bound elsewhere, or finishes. RETURN_CODE_REFRESH_VEHICLE
 * is set as the result on the paths that lead on to verification.
 */
package com.rennevel.smarkparking.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.widgets.ProgressDialog;
import com.lantavel.CoolNumberKeyboard;
import com.lantavel.OnNumberCommitListener;
import com.rennevel.events.EventCarNumber;
import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.managers.CarsManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.ButtonRetangle2;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.umeng.analytics.MobclickAgent;
import com.ypy.eventbus.EventBus;

public class AddCarActivity extends BaseActivity {
    /**
     * Set with setResult before finish in both buttons of the verify dialog and in the OK button
     * of the occupied dialog; the other exits finish without it.
     */
    public static final int RETURN_CODE_REFRESH_VEHICLE = 1;
    private static final String TAG = "AddCarActivity";

    LEBOTittleBar bar;
    TextView editVno;
    TextView editBrand;
    ButtonRetangle2 mBtn;
    String vno;
    String brand;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Paired with unregister in onDestroy, so the two onEventMainThread overloads receive
        // events only while this activity exists.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_car);
        bar = (LEBOTittleBar) findViewById(R.id.LEBOTitleAddCar);
        bar.setTittle(R.string.add_car);
        bar.setLeftBtnImgResource(R.mipmap.back);
        bar.setLeftBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        editBrand = (TextView) findViewById(R.id.tvBrand);
        editVno = (TextView) findViewById(R.id.editVno);
        mBtn = (ButtonRetangle2) findViewById(R.id.btnAddCar);
        // Quadruples the button's ripple speed: a value of 10 from getRippSpeed becomes 40.
        mBtn.setRippSpeed(mBtn.getRippSpeed()*4);
        initEdits();
        initButton();
    }
    protected void onResume() {
        super.onResume();
        // Page start and page end under TAG are paired in onResume and onPause, so each visible
        // period is counted once.
        MobclickAgent.onPageStart(TAG);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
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
    /**
     * Created lazily on the first MESSAGE_SHOW_PROGRESS_DIALOG and reused after that.
     */
    ProgressDialog mProgressDialog;
    /**
     * Codes 2 to 5 are sent from the bindCarInfo callbacks and handled in handleMessege; they must
     * stay distinct from each other.
     */
    public static final int MESSAGE_BIND_CAR_SUCCESS = 2;
    public static final int MESSAGE_BIND_CAR_FAIL = 3;
    public static final int MESSAGE_SHOW_PROGRESS_DIALOG = 4;
    public static final int MESSAGE_HIDE_PROGRESS_DIALOG = 5;

    @Override
    public void handleMessege(Message msg) {
        switch (msg.what) {
            case MESSAGE_SHOW_PROGRESS_DIALOG:
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(this, getString(R.string.nogoing_uploading));
                    // Not cancelable, so the back key cannot dismiss the dialog while the bind
                    // request is running.
                    mProgressDialog.setCancelable(false);
                }
                mProgressDialog.show();
                break;
            case MESSAGE_HIDE_PROGRESS_DIALOG:
                // The null and isShowing checks make a hide message do nothing if no dialog was
                // ever shown or if it is already dismissed.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                break;
            case MESSAGE_BIND_CAR_SUCCESS:
                Toast.makeText(getApplicationContext(), R.string.uploading_succeed, Toast.LENGTH_SHORT).show();
                showVerifyDialog();
                break;
            case MESSAGE_BIND_CAR_FAIL:
                Toast.makeText(getApplicationContext(), R.string.uploading_fail, Toast.LENGTH_SHORT).show();
                break;
        }
    }
    private void initEdits() {
        editVno.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                // The keyboard opens with the current plate text. editVno text is set only in
                // onEventMainThread(EventString).
                CoolNumberKeyboard coolNumberKeyboard = new CoolNumberKeyboard(AddCarActivity.this,false);
                coolNumberKeyboard.show(AddCarActivity.this,
                        editVno.getText().toString(),
                        new OnNumberCommitListener() {

                            @Override
                            public void onCommit(String commitStr) {

                            }

                        });
            }


        });

        editBrand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The brand screen is started without requesting a result; editBrand is set only
                // from EventCarBrand events.
                Intent toIntent = new Intent(AddCarActivity.this, CarBrandActivity.class);
                startActivity(toIntent);
            }
        });
    }

    private void initButton() {
        mBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The brand is checked first, so an empty brand is reported even when the plate is
                // also invalid.
                if(TextUtils.isEmpty(editBrand.getText().toString())){
                    Toast.makeText(getApplicationContext(), R.string.choose_car_brand, Toast.LENGTH_SHORT).show();
                    return;
                }
                // A plate must have at least 7 characters and no spaces: "ABC123" (6 characters)
                // and "ABC 1234" are both rejected.
                if(TextUtils.isEmpty(editVno.getText().toString()) || editVno.getText().toString().length()<7 || editVno.getText().toString().contains(" ")){
                    Toast.makeText(getApplicationContext(), R.string.input_car_number, Toast.LENGTH_SHORT).show();
                    return;
                }
                bindCarInfo();
            }
        });
    }
    /**
     * Carries a brand name; EventBus picks the onEventMainThread overload by the event's class.
     */
    public static class EventCarBrand{

        String name;

        public EventCarBrand(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
    /**
     * Runs on the main thread, so it can set the view text directly.
     */
    public void onEventMainThread(EventCarBrand event){
        editBrand.setText(event.getName());
    }

    /**
     * Carries the plate text that onEventMainThread(EventString) writes into editVno.
     */
    public static class EventString{

        String event;

        public EventString(String event) {
            this.event = event;
        }

        public String getEvent() {
            return event;
        }

        public void setEvent(String event) {
            this.event = event;
        }
    }
    public void onEventMainThread(EventString event){
        editVno.setText(event.getEvent());
    }

    /**
     * 绑定车辆
     */
    private void bindCarInfo() {
         // The plate is upper-cased before sending. It is kept in a field together with the brand
         // so the dialogs, the VerifyCarActivity extras and EventCarNumber all use the same
         // values.
         vno = editVno.getText().toString().toUpperCase();
         brand = editBrand.getText().toString();
        CarsManager carsManager = new CarsManager(getApplicationContext());
        // The user id and name are read from AppApplication at call time.
        carsManager.bindUserCar(vno, AppApplication.getUserId_2(), brand, AppApplication.getUserName(), new CarsManager.OnCarsResultListener<Result>() {
            @Override
            public void onCarsResult(Result response) {
                // The progress dialog is hidden before branching. retCode 0 is success and -1 or
                // -2 is failure. The ERR_VER_VERIFIED_VEHICLE code shows the unable dialog, and
                // any other value shows the occupied dialog.
                getHandler().sendEmptyMessage(MESSAGE_HIDE_PROGRESS_DIALOG);
                if (response.retCode == 0) {
                    getHandler().sendEmptyMessage(MESSAGE_BIND_CAR_SUCCESS);
                } else if (response.retCode == -1 || response.retCode == -2) {
                    getHandler().sendEmptyMessage(MESSAGE_BIND_CAR_FAIL);
                    getHandler().sendEmptyMessage(MESSAGE_HIDE_PROGRESS_DIALOG);
                } else if(response.retCode == com.rennevel.smarkparking.errors.Error.EnumErrType.ERR_VER_VERIFIED_VEHICLE.code){
                    showUnableDialog();
                } else {
                    showOcupiedDialog();
                }
            }

            @Override
            public void onCarsStart() {
                // onCarsStart shows the progress dialog through the handler, so it runs on the
                // main thread.
                getHandler().sendEmptyMessage(MESSAGE_SHOW_PROGRESS_DIALOG);
            }
        });
    }
    /**
     * 弹出对话框
     */
    private void showOcupiedDialog() {
        // The message starts with the plate. OK opens VerifyCarActivity with the "vno" and "brand"
        // extras, sets the refresh result and finishes. Cancel only finishes.
        new AlertDialog.Builder(AddCarActivity.this).setTitle(R.string.notice).setMessage(vno + getString(R.string.find_car))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(AddCarActivity.this, VerifyCarActivity.class);
                        intent.putExtra("vno", vno);
                        intent.putExtra("brand", brand);
                        startActivity(intent);
                        setResult(RETURN_CODE_REFRESH_VEHICLE);
                        finish();
                    }
                }).setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).create().show();
    }
    private void showUnableDialog() {
        // Has only an OK button, which finishes without setting a result.
        new AlertDialog.Builder(AddCarActivity.this).setTitle(R.string.notice).setMessage(vno + getString(R.string.bind_info))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create().show();
    }
    private void showVerifyDialog() {
        // Both buttons set the refresh result and post EventCarNumber with the plate before
        // finishing. Only the approve button also opens VerifyCarActivity with the "vno" and
        // "brand" extras.
        new AlertDialog.Builder(AddCarActivity.this).setTitle(R.string.car_approve).setMessage("新增成功，是否认证车辆？")
                .setPositiveButton(R.string.approve, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(AddCarActivity.this, VerifyCarActivity.class);
                        intent.putExtra("vno", vno);
                        intent.putExtra("brand", brand);
                        startActivity(intent);
                        setResult(RETURN_CODE_REFRESH_VEHICLE);
                        EventBus.getDefault().post(new EventCarNumber(vno));
                        finish();
                    }
                }).setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(RETURN_CODE_REFRESH_VEHICLE);
                EventBus.getDefault().post(new EventCarNumber(vno));
                finish();
            }
        }).create().show();
    }

}
