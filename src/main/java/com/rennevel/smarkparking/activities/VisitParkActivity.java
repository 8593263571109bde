/*
 * Lists the parking lots returned by VisitManager.getVisitPark, filters them by name as the user
 * types, and opens a visit request for the chosen lot. initdata runs on every onResume, stores the
 * full list in data_pname and shows it. SearchWatcher builds search_data from data_pname on each
 * text change and swaps it into the adapter. Item clicks read from the adapter's current list, so
 * a position maps to the filtered row on screen. A result code of 1 from the request screen
 * finishes this activity as well.
 */
package com.rennevel.smarkparking.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.datas.VUMonthCardUtil;
import com.rennevel.sdk.managers.MemberCardsManager;
import com.rennevel.sdk.managers.VisitManager;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.LEBOMessagePrompt;
import com.rennevel.smarkparking.dialogs.ProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class VisitParkActivity extends BaseActivity{
	
	private static final String TAG = "VisitParkActivity";
	private ListView mListView;
	private ParkDetailsAdapter mSearchAdapter;
	Dialog mDialog;
	private EditText mSearchStallEt;
	private ImageButton mImageButton;
	private EditText mEditSearch;
	LEBOMessagePrompt  LeboMessageText;
	
	/**
	 * Full unfiltered list from the last successful load; it is null until then, and while it is
	 * null, typing in the search box changes nothing.
	 */
	private List<VUMonthCardUtil.MemberCards> data_pname;
	/**
	 * Rebuilt from data_pname on every text change.
	 */
	private List<VUMonthCardUtil.MemberCards> search_data;
	
	/**
	 * Result code which, when returned by the request screen, makes this activity finish.
	 */
	public static final int RESULT_CODE_LOG_IN_AFTER_REGISTER = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_coupons);
		mSearchStallEt = (EditText) findViewById(R.id.search_stall_et);
		mImageButton = (ImageButton) findViewById(R.id.search_right_message_ib);
		LeboMessageText = (LEBOMessagePrompt) findViewById(R.id.LeboMessageText);
		LeboMessageText.setMessageText(R.string.no_park);
		LeboMessageText.setMessageImage(R.mipmap.no_park);
		
		mSearchAdapter = new ParkDetailsAdapter();
		mListView = (ListView) findViewById(R.id.coupons_lv);
		mListView.setAdapter(mSearchAdapter);
		
		// Uses the same view id as mSearchStallEt, so the watcher and the clear button act on one
		// field.
		mEditSearch = (EditText) findViewById(R.id.search_stall_et);
		mEditSearch.addTextChangedListener(new SearchWatcher());
		
		initListener();
	}
	/**
	 * 初始化监听 */
	public void initListener(){
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(VisitParkActivity.this, VisitRequestActivity.class);
				intent.putExtra("pname", mSearchAdapter.getmParklotsInfos().get(arg2).pname);
				intent.putExtra("pid", mSearchAdapter.getmParklotsInfos().get(arg2).pid);
				// Request code 1 is passed, but onActivityResult checks only the result code.
				startActivityForResult(intent, 1);
			}
		});
		findViewById(R.id.search_back_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		
		
		mSearchStallEt.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {

			}
		});
		mImageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Clearing the text fires SearchWatcher, which hides this button and restores the
				// full list.
				mSearchStallEt.setText("");
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("VisitParkActivity");
		// The park list reloads each time the screen resumes; a successful load puts the full list
		// into the adapter even when search text is present.
		initdata();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("VisitParkActivity");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode == RESULT_CODE_LOG_IN_AFTER_REGISTER){
			finish();
		}
	}

	public class ParkDetailsAdapter extends BaseAdapter {

		List<VUMonthCardUtil.MemberCards> mParklotsInfos;

		public List<VUMonthCardUtil.MemberCards> getmParklotsInfos() {
			return mParklotsInfos;
		}

		public void setmParklotsInfos(List<VUMonthCardUtil.MemberCards> parklots) {
			this.mParklotsInfos = parklots;
		}

		@Override
		public int getCount() {
			return mParklotsInfos == null ? 0 : mParklotsInfos.size();
		}

		@Override
		public Object getItem(int arg0) {
			return (mParklotsInfos == null || mParklotsInfos.size() == 0) ? null
					: mParklotsInfos.get(0);
		}

		@Override
		public long getItemId(int arg0) {

			return arg0;
		}

		class ViewHolder {
			private TextView item_adr_tv;
			private TextView item_text_tv;
			private LinearLayout ll;
		}

		@Override
		public View getView(int arg0, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.item_text, null);
				holder = new ViewHolder();
				holder.ll = (LinearLayout) convertView.findViewById(R.id.ll_visitpark);
				holder.item_text_tv = (TextView) convertView
						.findViewById(R.id.item_text_tv);
				holder.item_adr_tv = (TextView) convertView
						.findViewById(R.id.item_adr_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.ll.setBackgroundResource(R.drawable.selector_layout);
			LogTool.d(TAG, " pname = " + mParklotsInfos.get(arg0).pname);
			holder.item_adr_tv.setText(mParklotsInfos.get(arg0).addr);
			holder.item_text_tv.setText(mParklotsInfos.get(arg0).pname);
			
			return convertView;

		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			// Toggles between the list and the no-park prompt after each data change, so an empty
			// filter result shows the prompt.
			if (mParklotsInfos != null && mParklotsInfos.size() != 0) {
				mListView.setVisibility(View.VISIBLE);
				LeboMessageText.setVisibility(View.GONE);
			} else {
				LeboMessageText.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}

		}

	}
	
	@Override
	public EditText[] getHideInputEditTexts() {
		return null;
	}
	
	/**
	 * 搜索框监听
	 */
	public class SearchWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable edit) {
			// Filtering needs the loaded list; text typed before initdata succeeds has no effect
			// until the text next changes.
			if (data_pname != null) {
				// 符合搜索条件的车位信息
				String c = edit.toString();
				search_data = new ArrayList<VUMonthCardUtil.MemberCards>();

				if (TextUtils.isEmpty(c)) {
					mImageButton.setVisibility(View.GONE);
					mSearchAdapter.setmParklotsInfos(data_pname);
					mSearchAdapter.notifyDataSetChanged();
				} else {
					mImageButton.setVisibility(View.VISIBLE);
					for (int i = 0; i < data_pname.size(); i++) {
						// Case-sensitive substring match on pname: "Park" matches "Central Park"
						// but not "central park".
						if(data_pname.get(i).pname.indexOf(c) != -1){
							search_data.add(data_pname.get(i));
						}
					}
					
					mSearchAdapter.setmParklotsInfos(search_data);
					mSearchAdapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

	}
	private void initdata(){
		VisitManager mc = new VisitManager(this);
		mc.getVisitPark(new VisitManager.OnVisitManageResultListener<MemberCardsManager.ResultMemberCards>(){

			@Override
			public void onVisitManageResult(MemberCardsManager.ResultMemberCards resultMemberCs) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				// Only retCode 0 updates the data; on failure the previous list and search results
				// stay.
				if (resultMemberCs.retCode == 0) {
					data_pname = resultMemberCs.data;
					mSearchAdapter.setmParklotsInfos(resultMemberCs.data);
					mSearchAdapter.notifyDataSetChanged();
				}
			}
			@Override
			public void onVisitManageStart() {
				// The progress dialog is created on the first request and reused after that.
				if (mDialog == null) {
					mDialog = ProgressDialog.getDefaultProgressDialog(VisitParkActivity.this, "");
				}
				mDialog.show();
			}
		});
	}

	@Override
	public void handleMessege(Message msg) {
		
	}
	
	
}
