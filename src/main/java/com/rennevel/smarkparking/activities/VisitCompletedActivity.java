/*
 * Shows a paged list of the current user's visit records, fetched through VisitManager with the
 * flag "0". Each row shows the record's times, lot, vno and SMS setting. onCreate wires the title
 * bar and the list, initListView installs the adapter and the refresh and load-more callbacks, and
 * getDatas requests offset page * COUNT and appends the reply. The page counter and the adapter's
 * list carry state between those callbacks. Rows are display-only, because no item click handler
 * is set.
 */
package com.rennevel.smarkparking.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.rennevel.sdk.datas.VisitInfoUtil;
import com.rennevel.sdk.managers.VisitManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.tools.TimeUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.com.cctest.view.XListView;

/**
 * 逾期信息
 */
public class VisitCompletedActivity extends BaseActivity {
    LEBOTittleBar mBar;
    private CompletedBaseAdapter mAdapter;
    private XListView mListView;
    private TextView tvNoPkHis;
    /**
     * Zero-based page index; a request reads from offset page * COUNT, so page 1 starts at 20.
     */
    public int page;
    public static final int COUNT = 20;
    protected static final String TAG = "VisitCompletedActivity";
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_completed);
        mBar = (LEBOTittleBar) findViewById(R.id.LEBOTitleAppHistory);
        mListView = (XListView) findViewById(R.id.lv_Ongoing);
        tvNoPkHis = (TextView) findViewById(R.id.tvNoPkHis);
        // This adapter has no list and is replaced by the one built in initListView.
        mAdapter = new CompletedBaseAdapter(null, this);
        mListView.setAdapter(mAdapter);
        mBar.setTittle(R.string.overdue_visit);
        mBar.setLeftBtnImgResource(R.mipmap.back);
        mBar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // A platform ProgressDialog that onVisitManageStart shows and the result callback hides
        // rather than dismisses, so the same instance serves every request.
        mProgressDialog = new ProgressDialog(this);
        page = 0;
        // Both gestures stay off until the first successful reply enables them.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
        initListView();
        getDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG); //统计页面
    }

    private void initListView() {
        // The adapter over an empty ArrayList is the one whose list the fetch callback appends to
        // and refresh clears.
        mAdapter = new CompletedBaseAdapter(new ArrayList<VisitInfoUtil.VisitHistory>(), getApplicationContext());
        mListView.setAdapter(mAdapter);
        mListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Clearing first makes the refreshed reply start at index 0.
                mAdapter.getData().clear();
                mAdapter.notifyDataSetChanged();
                page = 0;
                getDatas();
            }

            @Override
            public void onLoadMore() {
                // Advances the offset; an empty reply steps page back in the result handler.
                page++;
                getDatas();
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public EditText[] getHideInputEditTexts() {
        return new EditText[0];
    }


    @Override
    public void handleMessege(Message msg) {

    }


    private void getDatas() {
        VisitManager manager = new VisitManager(this);
        // Same request as the history screen, except for the flag "0" passed here.
        manager.getVisithistory(AppApplication.getUserId_2(), "0", page * COUNT, new VisitManager.OnVisitManageResultListener<VisitManager.ResultVisitHistory>() {
            @Override
            public void onVisitManageResult(VisitManager.ResultVisitHistory result) {
                // The dialog is hidden whether or not the request succeeded.
                mProgressDialog.hide();
                if (result.retCode == 0) {
                    mListView.setVisibility(View.VISIBLE);
                    mListView.setPullRefreshEnable(true);
                    mListView.setPullLoadEnable(true);
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    // A list replaced with null through setData becomes an empty list before the
                    // size checks and addAll.
                    if (mAdapter.getData() == null) {
                        mAdapter.setData(new ArrayList<VisitInfoUtil.VisitHistory>());
                    }
                    if (result.data == null || result.data.size() == 0) {
                        // No rows at all: the list is hidden, the no-records text shows, and only
                        // refresh stays possible.
                        if (mAdapter.getData() == null || mAdapter.getData().size() == 0) {
                            mListView.setVisibility(View.INVISIBLE);
                            tvNoPkHis.setVisibility(View.VISIBLE);
                            mListView.setPullLoadEnable(false);
                            mListView.setPullRefreshEnable(true);
                        } else {
                            mListView.setVisibility(View.VISIBLE);
                            tvNoPkHis.setVisibility(View.GONE);
                            mListView.setPullRefreshEnable(true);
                            mListView.setPullLoadEnable(true);
                            // An empty later page undoes the increment, so the next load-more
                            // repeats the same offset. For example, page 2 returns nothing, page
                            // goes back to 1, and the next pull asks for offset 40 again.
                            page--;
                        }
                    } else {
                        tvNoPkHis.setVisibility(View.GONE);
                        // A full page enables load-more unless it ends exactly at result.count.
                        // For example, page 0 with 20 records and a count of 20 gives 20 == 20, so
                        // it is disabled; with a count of 35 it is enabled.
                        if (result.data.size() >= COUNT && page * COUNT + COUNT != result.count) {
                            mListView.setPullLoadEnable(true);
                        } else {
                            mListView.setPullLoadEnable(false);
                        }
                        // New records are added after those already shown, and the view is then
                        // told to redraw.
                        mAdapter.getData().addAll(mAdapter.getData().size(), result.data);
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A non-zero retCode stops the indicators and allows only refresh; page and
                    // rows stay as they were.
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    mListView.setPullRefreshEnable(true);
                    mListView.setPullLoadEnable(false);
                    tvNoPkHis.setVisibility(View.GONE);
                }
            }

            @Override
            public void onVisitManageStart() {
                // A first-page request blocks load-more until its reply decides whether more pages
                // exist.
                if (page == 0) {
                    mListView.setPullLoadEnable(false);
                }
                mProgressDialog.show();
            }
        });
    }

    /**
     * The adapter draws from the list it holds by reference, so changes through getData() appear
     * after notifyDataSetChanged.
     */
    private class CompletedBaseAdapter extends BaseAdapter {
        List<VisitInfoUtil.VisitHistory> mData;
        Context mContext;

        public CompletedBaseAdapter(List<VisitInfoUtil.VisitHistory> data, Context ctx) {
            mData = data;
            mContext = ctx;
        }

        public void setData(List<VisitInfoUtil.VisitHistory> data) {
            mData = data;
        }

        public List<VisitInfoUtil.VisitHistory> getData() {
            return mData;
        }

        @Override
        public int getCount() {
            return mData == null ? 0 : mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData == null ? null : mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows are inflated once and their TextViews cached in a ViewHolder on the tag;
            // recycled rows reuse it.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_visit_completed, null);
                holder = new ViewHolder();
                holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                holder.tvPark = (TextView) convertView.findViewById(R.id.tvPark);
                holder.tv_no = (TextView) convertView.findViewById(R.id.tv_no);
                holder.tvMtime = (TextView) convertView.findViewById(R.id.tvMtime);
                holder.tvPDuration = (TextView) convertView.findViewById(R.id.tvPDuration);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The heading uses adate through TimeUtils.MessageTime, while the visit-time label
            // uses edate through TimeUtils.UTCTimeTransDate.
            holder.tvTime.setText(TimeUtils.MessageTime(mData.get(position).adate));
            String date = TimeUtils.UTCTimeTransDate(mData.get(position).edate);
            holder.tvPark.setText("来访停车场：" + mData.get(position).pklot.name);
            holder.tv_no.setText("您的来访车辆" + mData.get(position).vno + "的来访信息");
            holder.tvMtime.setText("来访时间：" + date);
            // Only an isnote of exactly 1 shows the SMS setting as enabled; any other value shows
            // it as not enabled.
            if (mData.get(position).isnote == 1) {
                holder.tvPDuration.setText("来访短信：已开启");
            } else {
                holder.tvPDuration.setText("来访短信：未开启");
            }
            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        class ViewHolder {
            private TextView tvTime, tvPark, tv_no, tvMtime, tvPDuration;
        }
    }
}
