/*
 * Lets the user type a name of up to 20 characters and send it as a visit application for the
 * place whose id arrives in the "pid" extra. The title bar shows the "pname" extra, and its back
 * button closes the screen. A click on the button checks the text and then calls
 * VisitManager.applyForJurisdiction. The progress dialog opens when the manager reports a start
 * and closes when the result arrives. On success the screen posts a refresh event, sets result
 * code 1 and finishes; on failure it stays open and shows the returned message.
 */
package com.rennevel.smarkparking.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.managers.VisitManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.ButtonRetangle2;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.dialogs.ProgressDialog;
import com.umeng.analytics.MobclickAgent;
import com.ypy.eventbus.EventBus;

public class VisitRequestActivity extends BaseActivity {

    private static final String TAG = "VisitRequestActivity";
    Dialog mDialog;
    LEBOTittleBar mBar;
    ButtonRetangle2 mBtn;
    EditText mEtVisitRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_request);
        //init view
        mBar = (LEBOTittleBar) findViewById(R.id.LEBOTitlVRequest);
        mBtn = (ButtonRetangle2) findViewById(R.id.Btn_VisitRequest);
        // Makes the button's ripple run four times faster than the speed it starts with.
        mBtn.setRippSpeed(mBtn.getRippSpeed() * 4);
        mEtVisitRequest = (EditText) findViewById(R.id.EtVisitRequest);
        //init defined view
        mBar.setLeftBtnImgResource(R.mipmap.back);
        mBar.setTittle(getIntent().getStringExtra("pname"));
        // The dialog is built here so the start callback can show it, and that callback rebuilds
        // it if the field has been cleared.
        mDialog = ProgressDialog.getDefaultProgressDialog(this, "");
        //init listener
        initListener();
    }


    /**
     * 初始化监听器
     */
    public void initListener() {
        mBar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is checked twice before any request goes out: empty text stops with a
                // prompt, and text longer than 20 characters stops with a length warning. For
                // example, 21 characters are rejected and 20 are accepted.
                if (TextUtils.isEmpty(mEtVisitRequest.getText().toString())) {
                    Toast.makeText(getApplicationContext(), R.string.write_name, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mEtVisitRequest.getText().toString().length() > 20) {
                    Toast.makeText(VisitRequestActivity.this.getApplicationContext(), R.string.name_path, Toast.LENGTH_SHORT).show();
                    return;
                }

                // A new manager is made for each click, so two fast clicks can send two separate
                // requests.
                VisitManager manager = new VisitManager(VisitRequestActivity.this);
                // The request carries the user id from AppApplication, the place id from the "pid"
                // extra and the typed name, and its result arrives through the listener below.
                manager.applyForJurisdiction(AppApplication.getUserId_2(), getIntent().getStringExtra("pid"),mEtVisitRequest.getText().toString(),
                        new VisitManager.OnVisitManageResultListener<Result>() {
                    @Override
                    public void onVisitManageResult(Result result) {
                        // The result closes the dialog only if it is still showing, so calling
                        // dismiss never runs twice.
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        // A retCode of 0 counts as success; any other value shows the server's
                        // message and leaves the form open so the user can try again.
                        if (result.retCode == 0) {
                            //请求成功后，刷新访问列表vp
                            Toast.makeText(getApplicationContext(), R.string.apply_for_succeed, Toast.LENGTH_SHORT).show();
                            // Two channels report success: the posted event lets
                            // VisitManageActivity refresh its list, and result code 1 reaches the
                            // activity that started this one for a result.
                            EventBus.getDefault().post(new VisitManageActivity.EventRefreshVisit());
                            Intent intent=new Intent();
                            VisitRequestActivity.this.setResult(1,intent);
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onVisitManageStart() {
                        if (mDialog == null) {
                            mDialog = ProgressDialog.getDefaultProgressDialog(VisitRequestActivity.this, "");
                        }
                        mDialog.show();
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public EditText[] getHideInputEditTexts() {
        return new EditText[0];
    }

    @Override
    public void handleMessege(Message msg) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }
}
