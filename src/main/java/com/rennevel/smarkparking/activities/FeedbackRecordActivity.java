/*
 * Shows the current user's submitted feedback as a pull-to-refresh list, each entry with its text
 * and a handled or unhandled badge. The list is reloaded from the server on every resume and on
 * each pull-down refresh. The response decides which view is shown: the list, an empty
 * placeholder, or a full-screen no-network overlay laid over the content frame below the title
 * bar. The title bar's right button opens the feedback form, and its left button closes the
 * screen.
 */
package com.rennevel.smarkparking.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennevel.sdk.datas.ParkingShareUtil;
import com.rennevel.sdk.managers.ParkingShareManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.tools.TransUtils;

import java.util.List;

import org.com.cctest.view.XListView;

public class FeedbackRecordActivity extends BaseActivity {
	private LEBOTittleBar mBar;
	private XListView xListView;
	private FeedbackRecordAdapter adapter;
	/**
	 * Placeholder shown instead of the list when the server returns no entries or an error other
	 * than the no-network code.
	 */
	private LinearLayout LlnoBR;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedbackrecord);
		initView();
	}

	public void initView() {
		mBar = (LEBOTittleBar) findViewById(R.id.LEBOTitleRentedPark);
		mBar.setTittle("反馈记录");
		mBar.setLeftBtnImgResource(R.mipmap.back);
		mBar.setLeftBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		mBar.setRightBtnImgResource(R.mipmap.addparkcar);
		// Opens the feedback form with isLock set to true; a newly submitted entry appears on
		// return because onResume reloads the list.
		mBar.setRightBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(FeedbackRecordActivity.this,
						FeedbackActivity.class);
				intent.putExtra("isLock", true);
				startActivity(intent);
			}
		});
		xListView = (XListView) findViewById(R.id.xlistview);
		LlnoBR = (LinearLayout) findViewById(R.id.LlnoBR);
		adapter = new FeedbackRecordAdapter(FeedbackRecordActivity.this);
		xListView.setAdapter(adapter);
		// Load-more is turned off, so each refresh fetches the whole list in one request.
		xListView.setPullLoadEnable(false);
		xListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				getopinionlistHttp();
			}

			@Override
			public void onLoadMore() {

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here as well as on pull-down refreshes the list each time the user comes back,
		// including after submitting from the feedback form.
		getopinionlistHttp();
	}

	/**
	 * Requests this user's feedback, passing a fixed client string as the second argument, and
	 * routes the result into the list, the placeholder or the no-network overlay.
	 */
	public void getopinionlistHttp() {
		new ParkingShareManager(FeedbackRecordActivity.this)
				.getopinionlist(
						AppApplication.getUserName(),
						"车主端",
						new ParkingShareManager.OnPrakingShareResultListener<ParkingShareManager.opinionlistResult>() {

							@Override
							public void onPrakingShareStart() {

							}

							@Override
							public void onParkingShareResult(
									ParkingShareManager.opinionlistResult result) {
								// The refresh spinner is stopped first so that it ends on every
								// outcome, success or failure.
								xListView.stopRefresh();
								// nonetworkView stays null until the first no-network failure,
								// hence the null check; any response that arrives hides the
								// overlay before the branches below decide what to show.
								if(nonetworkView!=null){
									nonetworkView.setVisibility(View.GONE);
								}
								if (result.retCode == 0) {
									if (result.data.size() > 0) {
										if(nonetworkView!=null){
											nonetworkView.setVisibility(View.GONE);
										}
										// The previous list is emptied before the new one is set,
										// so the adapter holds only the latest response.
										if (adapter.getData() != null) {
											adapter.getData().clear();
										}
										// 8 and 0 are View.GONE and View.VISIBLE: the placeholder
										// hides and the list shows, and the else branch does the
										// reverse.
										LlnoBR.setVisibility(8);
										xListView.setVisibility(0);
										adapter.setData(result.data);
										xListView.setAdapter(adapter);
										adapter.notifyDataSetChanged();
									} else {
										LlnoBR.setVisibility(0);
										xListView.setVisibility(8);
									}
								} else {
									// On the no-network code only the overlay is shown; the list
									// and placeholder keep their current visibility and no toast
									// appears.
									if(result.origin.responseCode==-33){ // 没网络
										initNoNetwork();
									}else{
										LlnoBR.setVisibility(0);
										xListView.setVisibility(8);
										Toast.makeText(FeedbackRecordActivity.this,
												result.message, Toast.LENGTH_LONG)
												.show();
									}
								}
							}
						});
	}

	/**
	 * data stays null until the first successful response, and getCount returns 0 in that case so
	 * the list renders empty without error.
	 */
	class FeedbackRecordAdapter extends BaseAdapter {
		private Context context;
		private List<ParkingShareUtil.opinionlist> data;

		public FeedbackRecordAdapter(Context context) {
			this.context = context;
		}

		public void setData(List<ParkingShareUtil.opinionlist> data) {
			this.data = data;
		}

		public List<ParkingShareUtil.opinionlist> getData() {
			return data;
		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so row ids carry no meaning here.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is not reused.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_feedbackrecord, null);
			TextView et = (TextView) convertView.findViewById(R.id.tv);
			TextView ad_feed_tvstate = (TextView) convertView
					.findViewById(R.id.ad_feed_tvstate);
			et.setText(data.get(position).content);
			// state 1 gets the handled label and the dark orange badge; every other value,
			// including 0, gets the unhandled label and the lighter badge.
			if (data.get(position).state == 1) {
				ad_feed_tvstate.setText("已处理");
				ad_feed_tvstate.setBackgroundResource(R.drawable.shape_round_orange_dark);
			} else {
				ad_feed_tvstate.setText("未处理");
				ad_feed_tvstate.setBackgroundResource(R.drawable.shape_round_orange);
			}
			return convertView;
		}
	}
	private ViewGroup contentView;
	private FrameLayout.LayoutParams params;
	private View nonetworkView;
	/**
	 * The no-network overlay is inflated and added to the content frame once. Later calls only
	 * make it visible again, and any response other than a no-network failure hides it.
	 */
	public void initNoNetwork(){
		if(contentView==null){
			contentView = (ViewGroup) findViewById(android.R.id.content);
			params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			// The top margin is the title bar height plus 1dp, so the overlay covers the content
			// but leaves the title bar and its back button usable.
			params.topMargin=TransUtils.dip2px(FeedbackRecordActivity.this, 1) + FeedbackRecordActivity.this.getResources().getDimensionPixelOffset(R.dimen.lebo_title_height);
			nonetworkView = LayoutInflater.from(this).inflate(R.layout.item_nonetwork, null);
			// The overlay's refresh button reruns the same request; a response then hides the
			// overlay again unless it is another no-network failure.
			nonetworkView.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getopinionlistHttp();
				}
			});
			contentView.addView(nonetworkView, params);
		}else{
			nonetworkView.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public EditText[] getHideInputEditTexts() {
		return new EditText[0];
	}

	@Override
	public void handleMessege(Message msg) {

	}
}
