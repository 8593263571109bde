/*
 * Shows the reason from AppApplication.getRejectreason() for a rejected real-name verification and
 * lets the user apply again: the button opens ApproveActivity and finishes this screen, so Back
 * from the form does not return here.
 */
package com.rennevel.smarkparking.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.LEBOTittleBar;

public class ApproveFauledActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approvefauled);
        LEBOTittleBar titleBar = (LEBOTittleBar)findViewById(R.id.LEBOTittle);
        titleBar.setLeftBtnImgResource(R.mipmap.back);
        titleBar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApproveFauledActivity.this.finish();
            }
        });
        TextView tv= (TextView)findViewById(R.id.cause);
        titleBar.setTittle("实名认证");
        // If no reason is stored, string concatenation shows the text "null" after the prefix.
        tv.setText("原因:"+ AppApplication.getRejectreason());
        //重新审核
        findViewById(R.id.but).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent it=new Intent();
                it.setClass(ApproveFauledActivity.this, ApproveActivity.class);
                startActivity(it);
                ApproveFauledActivity.this.finish();
            }
        });
    }

    @Override
    public EditText[] getHideInputEditTexts() {
        return new EditText[0];
    }

    @Override
    public void handleMessege(Message msg) {

    }
}
