/*
 * Lists the parks returned by MemberCardsManager.getMonthCardPark, lets the user narrow them by
 * typing part of a name, and opens AddMonthCardActivity with the chosen park's pid and pname. Each
 * onResume reloads the list. The result callback stores the full list in data_pname and hands it
 * to ParkDetailsAdapter, and SearchWatcher then swaps the adapter's list between data_pname and a
 * filtered copy. The adapter's notifyDataSetChanged switches between the list and an empty-state
 * prompt, so every list swap is followed by that call. When the opened screen returns result code
 * 1, this screen finishes too.
 */
package com.rennevel.smarkparking.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.LEBOMessagePrompt;
import com.rennevel.smarkparking.dialogs.ProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**月租车选择停车场
 */
public class SelectParkActivity extends BaseActivity {
	private static final String TAG = "SelectParkActivity";
	@Override
	public void handleMessege(Message msg) {	
	}
	@Override
	public EditText[] getHideInputEditTexts() {
		return null;
	}
	/**
	 * Full list from the last successful load; it stays null until then, and SearchWatcher does no
	 * filtering while it is null.
	 */
	private List<VUMonthCardUtil.MemberCards> data_pname;
	/**
	 * Rebuilt on every text change and holds only the parks whose pname contains the typed text.
	 */
	private List<VUMonthCardUtil.MemberCards> search_data;
	private EditText mEditSearch;
	/**
	 * Created on first use by onMemberCardStart and reused on later reloads; the result callback
	 * dismisses it if it is showing.
	 */
	Dialog mDialog;
	private ParkDetailsAdapter mAdapter;
	private ImageButton search_right_message_ib;
	private LEBOMessagePrompt mLeboMessageText;
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list, prompt, search box and buttons below are all looked up by id in this layout,
		// so those ids must exist in it.
		setContentView(R.layout.activity_my_coupons);
		mAdapter = new ParkDetailsAdapter();
		mListView = (ListView) findViewById(R.id.coupons_lv);
		mLeboMessageText = (LEBOMessagePrompt) findViewById(R.id.LeboMessageText);
		search_right_message_ib = (ImageButton) findViewById(R.id.search_right_message_ib);
		// This prompt is what notifyDataSetChanged shows in place of the list when there are no
		// parks.
		mLeboMessageText.setMessageText(R.string.no_park);
		mLeboMessageText.setMessageImage(R.mipmap.no_park);
		mListView.setAdapter(mAdapter);
		mEditSearch = (EditText) findViewById(R.id.search_stall_et);
		mEditSearch.addTextChangedListener(new SearchWatcher());
		initListener();
	}

	private void initListener() {
		findViewById(R.id.search_back_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
		search_right_message_ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires SearchWatcher, which restores the full list and hides
				// this button.
				mEditSearch.setText("");
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SelectParkActivity.this,
						AddMonthCardActivity.class);
				// position indexes the adapter's current list, so while a search is active it
				// picks from the filtered results, not from data_pname.
				Log.d(TAG, "pid = "+mAdapter.getmParklotsInfos().get(position).pid);
				intent.putExtra("pid", mAdapter.getmParklotsInfos()
						.get(position).pid);
				intent.putExtra("pname", mAdapter.getmParklotsInfos()
						.get(position).pname);
				// onActivityResult checks the returned result code, not this request code, to
				// decide whether to close.
				startActivityForResult(intent, RETURN_CODE_REFRESH_MONC);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		// Reloading on every resume replaces the adapter list with the full response, whatever
		// text is in the search box.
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
			// Until a load has succeeded there is nothing to filter, so text changes are ignored.
			if (data_pname != null) {
				String name = s.toString();
				search_data = new ArrayList<VUMonthCardUtil.MemberCards>();
				if (TextUtils.isEmpty(name)) {
					search_right_message_ib.setVisibility(View.GONE);
					mAdapter.setmParklotsInfos(data_pname);
					mAdapter.notifyDataSetChanged();
				} else {
					search_right_message_ib.setVisibility(View.VISIBLE);
					for (int i = 0; i < data_pname.size(); i++) {
						// This is a case-sensitive substring match: typing "Park" keeps "City
						// Park" but not "city park".
						if(data_pname.get(i).pname.indexOf(name)!=-1){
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
		// Any child result equal to 1 closes this screen as well, whatever the requestCode.
		if (resultCode == RETURN_CODE_REFRESH_MONC) {
			finish();
		}
	}

	public class ParkDetailsAdapter extends BaseAdapter {
		List<VUMonthCardUtil.MemberCards> mParklotsInfos;

		public List<VUMonthCardUtil.MemberCards> getmParklotsInfos() {
			return mParklotsInfos;
		}

		public void setmParklotsInfos(List<VUMonthCardUtil.MemberCards> mParklotsInfos) {
			this.mParklotsInfos = mParklotsInfos;
		}

		@Override
		public int getCount() {
			// A list that was never set counts as empty rather than throwing.
			return mParklotsInfos == null ? 0 : mParklotsInfos.size();
		}

		@Override
		public Object getItem(int position) {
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
			// A row is inflated and its views cached in a ViewHolder tag only when there is no
			// view to recycle; otherwise the cached views are reused and only their text is
			// rebound.
			if (convertView == null) {
				convertView = LayoutInflater
						.from(SelectParkActivity.this.getApplicationContext())
						.inflate(R.layout.item_text, null);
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
			LogTool.d(TAG, " pname = " + mParklotsInfos.get(position).pname);
			holder.item_adr_tv.setText(mParklotsInfos.get(position).addr);
			holder.item_text_tv.setText(mParklotsInfos.get(position).pname);
			return convertView;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			// A null or zero-size list hides the ListView and shows the no-park prompt; any other
			// list does the reverse.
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
		new MemberCardsManager(SelectParkActivity.this).getMonthCardPark(null,
				new MemberCardsManager.OnMemberCardResultListener<MemberCardsManager.ResultMemberCards>() {
					@Override
					public void onMemberCardResult(MemberCardsManager.ResultMemberCards result) {
						// The dialog is null if the start callback never ran, so it is checked
						// before dismissing.
						if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
						}
						// Only retCode 0 updates the data; any other code leaves the previous list
						// and its visibility unchanged.
						if (result.retCode == 0) {
							data_pname = result.data;
							mAdapter.setmParklotsInfos(result.data);
							mAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onMemberCardStart() {
						// The dialog is built once and shown again on later reloads.
						if (mDialog == null) {
							mDialog = ProgressDialog
									.getDefaultProgressDialog(
											SelectParkActivity.this, "");
						}
						mDialog.show();
					}
				});
	}
}
