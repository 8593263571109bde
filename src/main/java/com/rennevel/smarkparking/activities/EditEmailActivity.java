/*
 * Edits the user's email address: the field is prefilled from the "email" intent extra, and the
 * save text in the title bar sends it through UserInfoManager. On success the new address is
 * posted as an EventEmail on the default EventBus and the screen closes. On failure a toast is
 * shown and the screen stays open. onResume focuses the field and opens the soft keyboard after a
 * short delay.
 */
package com.rennevel.smarkparking.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.rennevel.events.EventEmail;
import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.managers.UserInfoManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.ypy.eventbus.EventBus;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 修改邮箱的类
 */

public class EditEmailActivity extends BaseActivity {
    private static final String TAG = "EditEmailActivity";
    private ProgressDialog mDialog;
    private EditText mEdit;
    private LEBOTittleBar mTitle;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_email);
        mDialog = new ProgressDialog(this);
        mTitle = (LEBOTittleBar) findViewById(R.id.LEBOTitleEditEmail);
        mEdit = (EditText)findViewById(R.id.editEmail);
        mEdit.setText(getIntent().getStringExtra("email"));
        // Puts the cursor after the prefilled text.
        mEdit.setSelection(mEdit.getText().toString().length());
        mTitle.setTittle(R.string.alter_email);
        // 保存按钮
        mTitle.setRightText(R.string.app_save);
        mTitle.setRightTextColor(R.color.white);
        mTitle.setLeftBtnImgResource(R.mipmap.back);
        initListener();
    }
    @Override
    public void handleMessege(Message paramMessage) {

    }
    public void initListener() {
        mTitle.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 修改用户邮箱的接口
        mTitle.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field is rejected with a prompt before any request is sent.
                if(mEdit.getText() != null && !TextUtils.isEmpty(mEdit.getText().toString())){
                    new UserInfoManager(getApplicationContext()).changePersonalUserEmail(AppApplication.getUserId_2(), mEdit.getText().toString(), new UserInfoManager.OnUserInfoResultListener<Result>() {
                        @Override
                        public void onUserInfoStart() {
                            // The progress dialog is shown when the request starts and dismissed
                            // first thing in the result callback.
                            mDialog.show();
                        }

                        @Override
                        public void onUserInfoResult(Result result) {
                            mDialog.dismiss();
                            if(result.retCode == 0){
                                // The event carries the field text as read at reply time, and it
                                // is posted before finish() closes the screen.
                                EventBus.getDefault().post(new EventEmail(mEdit.getText().toString()));
                                finish();
                            }else if(result.retCode == -2||
                            result.retCode == -1){
                                Toast.makeText(getApplicationContext(), R.string.alter_email_fail, Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(getApplicationContext(), result.message , Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }else{
                    Toast.makeText(getApplicationContext(), R.string.input_email , Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();


        mEdit.setFocusable(true);
        mEdit.setFocusableInTouchMode(true);
        mEdit.requestFocus();
        // The keyboard is requested 300 ms after focus, from a Timer thread rather than the main
        // thread.
        new Timer().schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getApplicationContext()
                        .getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mEdit, 0);
            }
        }, 300);


    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    public EditText[] getHideInputEditTexts() {
        // The base activity receives this field as the one whose keyboard it may hide.
        return new EditText[] {mEdit};
    }
}
