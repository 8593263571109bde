/*
 * Shows the activity_parkinglockseek layout under a title bar titled "找车位" whose back button
 * finishes the activity.
 */
package com.rennevel.smarkparking.activities;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.LEBOTittleBar;

/**
 * 寻找车位
 */
public class ParkingLockSeekActivity extends BaseActivity {

    public static final String MAP_FRAGMENT_TAG = "MAP_FRAGMENT_TAG";
    private LEBOTittleBar bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parkinglockseek);
        initView();
    }

    public void initView() {
        bar = (LEBOTittleBar) findViewById(R.id.LEBOTitlePtDest);
        bar.setLeftBtnImgResource(R.mipmap.back);
        bar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        bar.setTittle("找车位");
        FragmentManager fm = this.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // commitAllowingStateLoss lets the commit go through even after the activity's state has
        // been saved, where commit() would throw.
        ft.commitAllowingStateLoss();
    }

    @Override
    public EditText[] getHideInputEditTexts() {
        return new EditText[0];
    }

    @Override
    public void handleMessege(Message msg) {

    }
}
