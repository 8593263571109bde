/*
 * Hosts the parking-space trading screen. On first creation it places a BuyCarFragment in the
 * fragment_buycar container and shows a back arrow that closes the activity.
 */
package com.rennevel.smarkparking.activities;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.activities.fragments.BuyCarFragment;

/**
 * 买卖车位页面
 * @see com.rennevel.smarkparking.activities.fragments.BuyCarFragment
 */
public class BuyCarActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_buycar);

        // The fragment is added only when there is no saved state, because after a recreation the
        // fragment manager restores the existing fragment and adding another would duplicate it.
        if (savedInstanceState == null) {
            FragmentTransaction manager = getFragmentManager().beginTransaction();
            BuyCarFragment buyCarFragment = new BuyCarFragment();
            manager.add(R.id.fragment_buycar, buyCarFragment);
            manager.commit();
        }

        ImageView back = (ImageView) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void handleMessege(Message msg) {

    }

    /**
     * Returns an empty array, so no edit texts are listed to the base class.
     */
    @Override
    public EditText[] getHideInputEditTexts() {
        return new EditText[0];
    }
}
