/*
 * Lists bookable parking lots from ParkinglotsManager.getBookableParkinglots, filters them by name
 * as the user types, and opens RentListActivity with the chosen lot's id and name. Each onResume
 * stops DeviceScanService and then reloads. The result callback keeps the full list in data_pname
 * and gives it to ParkDetailsAdapter, and SearchWatcher later swaps in either that list or a
 * filtered copy. After every swap the adapter's notifyDataSetChanged decides whether the list or
 * the empty-state prompt is visible. A child returning result code 1 makes this screen finish.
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
import com.rennevel.sdk.datas.ParklotsInfoUtil;
import com.rennevel.sdk.managers.ParkinglotsManager;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.bluetooth.DeviceScanService;
import com.rennevel.smarkparking.components.LEBOMessagePrompt;
import com.rennevel.smarkparking.dialogs.ProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**一次性停车场车位预定车场选择
 */
public class SelectParkOrderStallActivity extends BaseActivity {
	private static final String TAG = "SelectParkActivity";

	@Override
	public void handleMessege(Message msg) {

	}

	@Override
	public EditText[] getHideInputEditTexts() {
		return null;
	}

	/**
	 * Full list from the last successful load, or null before one; SearchWatcher only filters when
	 * this is set.
	 */
	private List<ParklotsInfoUtil.ParklotsInfo> data_pname;
	/**
	 * A fresh list built on each text change, holding the lots whose name contains the typed text.
	 */
	private List<ParklotsInfoUtil.ParklotsInfo> search_data;
	private EditText mEditSearch;
	/**
	 * Created on the first start callback and kept for later reloads; dismissed in the result
	 * callback only if it is showing.
	 */
	Dialog mDialog;
	private ParkDetailsAdapter mAdapter;
	private ImageButton search_right_message_ib;
	private LEBOMessagePrompt mLeboMessageText;
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All views looked up below must exist in this layout, including the search box and the
		// empty-state prompt.
		setContentView(R.layout.activity_my_coupons);
		mAdapter = new ParkDetailsAdapter();
		mListView = (ListView) findViewById(R.id.coupons_lv);
		mLeboMessageText = (LEBOMessagePrompt) findViewById(R.id.LeboMessageText);
		search_right_message_ib = (ImageButton) findViewById(R.id.search_right_message_ib);
		mLeboMessageText.setMessageText(R.string.no_park);
		mLeboMessageText.setMessageImage(R.mipmap.no_park);
		mListView.setAdapter(mAdapter);
		mEditSearch = (EditText) findViewById(R.id.search_stall_et);
		mEditSearch.addTextChangedListener(new SearchWatcher());
		initListener();
	}

	/**
	 * 事件
	 */
	private void initListener() {
		// 返回
		findViewById(R.id.search_back_btn).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
		// 清除搜索内容
		search_right_message_ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text triggers SearchWatcher, which shows the full list again and
				// hides this clear button.
				mEditSearch.setText("");
			}
		});
		// 点击Item
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					//跳转列表结果
				Intent intent = new Intent(SelectParkOrderStallActivity.this,
						RentListActivity.class);
				// The adapter's current list is used, so with a search active the position refers
				// to the filtered results.
				intent.putExtra("id", mAdapter.getmParklotsInfos().get(position).id);
				intent.putExtra("name", mAdapter.getmParklotsInfos().get(position).name);
				// Whether this screen closes afterwards depends only on the result code checked in
				// onActivityResult.
				startActivityForResult(intent, RETURN_CODE_REFRESH_MONC);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The scan service is stopped each time this screen comes to the front, before the list is
		// reloaded.
		stopService(new Intent(this, DeviceScanService.class));
		MobclickAgent.onPageStart(TAG);
		// Each resume fetches again, and a successful response replaces the adapter list with the
		// full list even if search text remains.
		initdata();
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

	public class SearchWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
			// Text typed before the first successful load has no effect, because there is no list
			// to filter yet.
			if (data_pname != null) {
				String name = s.toString();
				search_data = new ArrayList<ParklotsInfoUtil.ParklotsInfo>();
				if (TextUtils.isEmpty(name)) {
					search_right_message_ib.setVisibility(View.GONE);
					mAdapter.setmParklotsInfos(data_pname);
					mAdapter.notifyDataSetChanged();
				} else {
					search_right_message_ib.setVisibility(View.VISIBLE);
					for (int i = 0; i < data_pname.size(); i++) {
						// Case-sensitive substring test: searching "Lot" matches "North Lot" but
						// not "north lot"; an empty query never reaches here.
						if (data_pname.get(i).name.indexOf(name) != -1) {
							search_data.add(data_pname.get(i));
						}
					}
					mAdapter.setmParklotsInfos(search_data);
					mAdapter.notifyDataSetChanged();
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

	public static final int RETURN_CODE_REFRESH_MONC = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result of 1 from any child closes this screen; requestCode is not checked.
		if (resultCode == RETURN_CODE_REFRESH_MONC) {
			finish();
		}
	}

	public class ParkDetailsAdapter extends BaseAdapter {
		List<ParklotsInfoUtil.ParklotsInfo> mParklotsInfos;

		public List<ParklotsInfoUtil.ParklotsInfo> getmParklotsInfos() {
			return mParklotsInfos;
		}

		public void setmParklotsInfos(List<ParklotsInfoUtil.ParklotsInfo> mParklotsInfos) {
			this.mParklotsInfos = mParklotsInfos;
		}

		@Override
		public int getCount() {
			// A null list is reported as zero rows, so the ListView can bind before any data
			// arrives.
			return mParklotsInfos == null ? 0 : mParklotsInfos.size();
		}

		@Override
		public Object getItem(int position) {
			// Out-of-range positions and a null list both yield null instead of throwing.
			return mParklotsInfos != null && position >= 0
					&& position < mParklotsInfos.size() ? mParklotsInfos
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			private LinearLayout ll;
			private TextView item_text_tv;
			private TextView item_adr_tv;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Views are inflated and cached in a ViewHolder tag only for new rows; recycled rows
			// reuse the tag's views and are just rebound.
			if (convertView == null) {
				convertView = LayoutInflater.from(
						SelectParkOrderStallActivity.this
						.getApplicationContext()).inflate(
						R.layout.item_text, null);
				holder = new ViewHolder();
				holder.ll = (LinearLayout) convertView
						.findViewById(R.id.ll_visitpark);
				holder.item_text_tv = (TextView) convertView
						.findViewById(R.id.item_text_tv);
				holder.item_adr_tv = (TextView) convertView
						.findViewById(R.id.item_adr_tv);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.ll.setBackgroundResource(R.drawable.selector_layout);
			LogTool.d(TAG, " pname = " + mParklotsInfos.get(position).name);
			holder.item_adr_tv.setText(mParklotsInfos.get(position).addr);
			holder.item_text_tv.setText(mParklotsInfos.get(position).name);
			return convertView;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			// An empty or null list hides the ListView and shows the no-park prompt; a non-empty
			// one does the opposite.
			if (mParklotsInfos == null || mParklotsInfos.size() == 0) {
				mListView.setVisibility(View.GONE);
				mLeboMessageText.setVisibility(View.VISIBLE);
			} else {
				mListView.setVisibility(View.VISIBLE);
				mLeboMessageText.setVisibility(View.GONE);
			}
		}
	}

	private void initdata() {
		// The listener's start callback shows the progress dialog and its result callback hides it
		// and, on success, fills the list.
		new ParkinglotsManager(getApplicationContext()).getBookableParkinglots(
				new ParkinglotsManager.OnParklotsInfoResultListener<ParkinglotsManager.ResultParklots>() {
					@Override
					public void onParklotsInfoResult(ParkinglotsManager.ResultParklots result) {
						// The dialog is null when the start callback did not run first, hence the
						// null check.
						if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
						}
						// Any retCode other than 0 leaves both data_pname and the shown list as
						// they were.
						if (result.retCode == 0) {
							data_pname = result.data;
							mAdapter.setmParklotsInfos(result.data);
							mAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onParklotsInfoStart() {
						// The dialog is made only on the first reload; later reloads show the same
						// instance.
						if (mDialog == null) {
							mDialog = ProgressDialog
									.getDefaultProgressDialog(
											SelectParkOrderStallActivity.this,
											"");
						}
						mDialog.show();
					}
				});
	}
}
