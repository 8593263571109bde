/*
 * Shows a full-screen page titled with the nearby parking lot string, and the title bar's back
 * button closes it. Analytics timing for the page runs from onResume to onPause under TAG. The
 * base activity hooks do nothing here: there are no input fields to hide and no handler messages
 * to act on.
 */
package com.rennevel.smarkparking.activities;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.activities.fragments.FragmentMap;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.components.VerticallDragableView;
import com.umeng.analytics.MobclickAgent;

public class ParkinglotsDistributionActivity extends BaseActivity {

	private static final String TAG = "ParkinglotsDistributionActivity";
	FragmentMap fragmentMap;
	public static final String MAP_FRAGMENT_TAG = "MAP_FRAGMENT_TAG";
	public static final String LIST_FRAGMENT_TAG = "LIST_FRAGMENT_TAG";
	LEBOTittleBar bar;
	VerticallDragableView dragView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fullscreen);
		bar = (LEBOTittleBar) findViewById(R.id.LEBOTitlePtDest);
		bar.setLeftBtnImgResource(R.mipmap.back);
		bar.setLeftBtnListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ParkinglotsDistributionActivity.this.finish();
			}
		});
		bar.setTittle(R.string.nearby_parking_lot);
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with onPageStart in onResume, so both calls must use the same TAG string for each
		// visible stretch of the page to be timed as one page.
		MobclickAgent.onPageEnd(TAG); 
	}


	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); //统计页面
	}


	@Override
	public EditText[] getHideInputEditTexts() {
		// An empty array rather than null, so the base class gets no fields to hide the soft
		// keyboard for.
		return new EditText[0];
	}


	@Override
	public void handleMessege(Message msg) {
		
	}




}
