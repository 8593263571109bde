/*
 * Edits the user's nickname: the field is prefilled from the "name" intent extra, and a text
 * watcher strips every character that is not a Chinese character, an ASCII letter or a digit as
 * the user types. Saving sends the name through UserInfoManager. On success it stores the name in
 * AppApplication, posts an EventUserName on the default EventBus and closes. onResume focuses the
 * field and shows the keyboard after 300 ms.
 */
package com.rennevel.smarkparking.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.rennevel.events.EventUserName;
import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.managers.UserInfoManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.ypy.eventbus.EventBus;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 更改昵称的页面
 */
public class EditNameActivity extends BaseActivity {
    final private String TAG = EditNameActivity.class.getSimpleName();
    LEBOTittleBar mBar ;
    EditText mEditText;
    ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_username);
        mDialog = new ProgressDialog(this);
        mEditText = (EditText)findViewById(R.id.editChangeUserName);
        mEditText.setText(getIntent().getStringExtra("name"));
        mEditText.setSelection(mEditText.getText().toString().length());
        // The watcher is attached after the prefill, so the initial name is not filtered.
        mEditText.addTextChangedListener(textWatcher);
        mBar = (LEBOTittleBar)findViewById(R.id.LEBOTitleEditUserName);
        mBar.setTittle(R.string.alter_nickname);
        // 保存按钮
        mBar.setRightText(R.string.app_save);
        mBar.setRightTextColor(R.color.white);
        mBar.setLeftBtnImgResource(R.mipmap.back);
        initListener();
    }

    @Override
    public void handleMessege(Message paramMessage) {}

    /**
     * Filters input on each change: any run outside U+4E00–U+9FA5, a–z, A–Z or 0–9 is removed, so
     * "ab c!1" becomes "abc1". The setText call fires the watcher again, but the second pass finds
     * nothing to strip, so it stops there.
     */
    private TextWatcher textWatcher = new TextWatcher(){

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
//			清除编辑框内所有特殊符号和空格 只允许数字，字母，中文
            String string = mEditText.getText().toString();
            Pattern pattern = Pattern.compile("[^\u4e00-\u9fa5a-zA-Z0-9]+");
            Matcher matcher = pattern.matcher(string);
            if (matcher.find()) {
                string = string.replaceAll("[^\u4e00-\u9fa5a-zA-Z0-9]+", "");
                mEditText.setText(string);
                // setText moves the cursor, so it is put back at the end of the cleaned text.
                mEditText.setSelection(string.length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    public void initListener() {
        mBar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBar.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name is rejected with a prompt, and no request is made.
                if(TextUtils.isEmpty(mEditText.getText().toString())){
                    Toast.makeText(getApplicationContext(), R.string.input_nickname, Toast.LENGTH_SHORT).show();
                    return;
                }
                new UserInfoManager(getApplicationContext()).changePersonalUserName(AppApplication.getUserId_2(), mEditText.getText().toString(), new UserInfoManager.OnUserInfoResultListener<Result>() {
                    @Override
                    public void onUserInfoStart() {
                        mDialog.show();
                    }

                    @Override
                    public void onUserInfoResult(Result result) {
                        mDialog.dismiss();
                        if(result.retCode == 0){
                            // The name is stored in the application before the event is posted, so
                            // listeners reading AppApplication see the new value.
                            AppApplication.setuName(mEditText.getText().toString());
                            EventBus.getDefault().post(new EventUserName(mEditText.getText().toString()));
                            finish();
                        }else if(result.retCode == -1 ||
                                result.retCode == -2){
                            Toast.makeText(getApplicationContext(), R.string.alter_name_fail , Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(getApplicationContext(), result.message , Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();


        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
        // The keyboard is shown 300 ms after focus is requested, from a Timer thread.
        new Timer().schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getApplicationContext()
                        .getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mEditText, 0);
            }
        }, 300);


    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public EditText[] getHideInputEditTexts() {
        return new EditText[]{mEditText};
    }
}
