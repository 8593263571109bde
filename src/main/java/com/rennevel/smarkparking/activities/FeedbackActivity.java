/*
 * Collects user feedback and sends it through OpinioManager. The save text in the title bar checks
 * that the content is not empty. It then builds an Opinion from the two fields, the stored user
 * name, a fixed type string and the app version, and posts it with a progress dialog showing.
 * Success toasts and closes the screen, and failure toasts and keeps it open. Page start and end
 * are reported to MobclickAgent in onResume and onPause.
 */
package com.rennevel.smarkparking.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.rennevel.sdk.datas.OpinionUtil;
import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.managers.OpinioManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.dialogs.ProgressDialog;
import com.rennevel.smarkparking.tools.TransUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 反馈意见的界面
 */
public class FeedbackActivity extends BaseActivity {
    private static final String TAG = "FeedbackActivity";
    LEBOTittleBar mBar;
    Dialog mDialog;
    EditText mEditContent;
    /**
     * The second field is optional and is sent as the qq value.
     */
    EditText mEditQQ;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        mEditContent = (EditText) findViewById(R.id.et1);
        mEditQQ = (EditText) findViewById(R.id.et2);
        mBar = (LEBOTittleBar)findViewById(R.id.LEBOTitleFeedback);
        mBar.setTittle(R.string.feed_back);
        mBar.setRightText(R.string.present);
        mBar.setLeftBtnImgResource(R.mipmap.back);
        // The dialog is built once and reused across submissions.
        mDialog = ProgressDialog.getDefaultProgressDialog(this,getString(R.string.uploading));
        initListener();
    }


    @Override
    public void handleMessege(Message paramMessage) {

    }

    public void initListener() {
        // 返回按钮
        mBar.setLeftBtnListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 提交反馈意见
        mBar.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the content is required; an empty qq field is sent as an empty string.
                if(TextUtils.isEmpty(mEditContent.getText().toString())){
                    Toast.makeText(getApplicationContext(), R.string.input_opinion, Toast.LENGTH_SHORT).show();
                    return;
                }
                OpinionUtil.Opinion mOpinion = new OpinionUtil.Opinion();
                mOpinion.qq = mEditQQ.getText().toString();
                mOpinion.content = mEditContent.getText().toString();
                // The phone number field is filled from AppApplication.getUserName().
                mOpinion.phoneno = AppApplication.getUserName();
                mOpinion.type = getString(R.string.owner);
                // The version string is "Android-v" followed by whatever TransUtils.getVersion
                // returns.
                mOpinion.version = "Android-v"+ TransUtils.getVersion(FeedbackActivity.this.getApplicationContext());
                new OpinioManager(getApplicationContext()).postOpinio(mOpinion, new OpinioManager.OnOpinioResultListener<Result>() {
                    @Override
                    public void onOpinioStart() {
                        mDialog.show();
                    }

                    @Override
                    public void onOpinioResult(Result result) {
                        // The dialog is hidden rather than dismissed, so the same instance can be
                        // shown on a later submission.
                        mDialog.hide();
                        if(result.retCode == 0){
                            Toast.makeText(getApplicationContext(), R.string.uploading_succeed, Toast.LENGTH_SHORT).show();
                            // The screen closes only on success; on failure it stays open so the
                            // user can submit again.
                            finish();
                        }else{
                            Toast.makeText(getApplicationContext(), R.string.uploading_fail, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Must stay paired with onPageEnd in onPause under the same TAG.
        MobclickAgent.onPageStart(TAG);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public EditText[] getHideInputEditTexts() {
        // Both fields are handed to the base activity as the ones whose keyboard it may hide.
        return new EditText[] {mEditContent,mEditQQ};
    }
}
