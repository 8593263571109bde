/*
 * Shows a paged list of visit records for the current user, fetched through VisitManager with the
 * flag "1", and opens a detail screen for a tapped record. onCreate builds the title bar and the
 * list. initListView installs the adapter and the pull-to-refresh and load-more callbacks, and
 * getDatas requests one page at offset page * COUNT and appends the reply. The page counter and
 * the adapter's list are the state these callbacks share: refresh clears the list and resets page
 * to 0, load-more advances page, and the result handler may step page back.
 */
package com.rennevel.smarkparking.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennevel.sdk.datas.VisitInfoUtil;
import com.rennevel.sdk.managers.VisitManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.dialogs.ProgressDialog;
import com.rennevel.smarkparking.tools.TimeUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.com.cctest.view.XListView;

/**
 * 来访信息
 */
public class VisitAppointmentHistoryActivity extends BaseActivity {
    LEBOTittleBar mBar;
    Dialog mDialog;
    private OngoingBaseAdapter mAdapter;
    private XListView mListView;
    private TextView tvNoPkHis;
    /**
     * Zero-based page index; getDatas requests offset page * COUNT, so page 2 asks for records
     * from offset 40.
     */
    public int page;
    /**
     * Page size in records; it is also used to judge whether a further page may exist.
     */
    public static final int COUNT = 20;
    protected static final String TAG = "VisitAppoinHisActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_history);
        mBar = (LEBOTittleBar) findViewById(R.id.LEBOTitleAppHistory);
        tvNoPkHis = (TextView) findViewById(R.id.tvNoPkHis);
        mListView = (XListView) findViewById(R.id.lv_Ongoing);
        // This adapter has no list and is replaced in initListView, so it only serves until that
        // call.
        mAdapter = new OngoingBaseAdapter(null, this);
        mListView.setAdapter(mAdapter);
        mBar.setTittle(R.string.visit_history);
        mBar.setLeftBtnImgResource(R.mipmap.back);
        mBar.setRightText(R.string.overdue);
        mBar.setRightTextColor(R.color.white);
        // Created with an empty message; onVisitManageStart shows it and the result callback
        // dismisses it.
        mDialog = ProgressDialog.getDefaultProgressDialog(this, "");
        initListener();
        page = 0;
        // Both gestures stay off until the first successful reply turns them on, so no refresh or
        // load-more can start while the initial page is in flight.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
        initListView();
        // Must run after initListView so the reply is appended into the empty list that adapter
        // holds.
        getDatas();
    }

    private void initListView() {
        // Replaces the onCreate adapter with one over an empty ArrayList, so getData() is non-null
        // when refresh clears it or a reply is appended; rows are inflated with the application
        // context.
        mAdapter = new OngoingBaseAdapter(new ArrayList<VisitInfoUtil.VisitHistory>(), getApplicationContext());
        mListView.setAdapter(mAdapter);
        mListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Clearing before the fetch makes the reply start at index 0, and notifying at
                // once empties the visible rows.
                mAdapter.getData().clear();
                mAdapter.notifyDataSetChanged();
                VisitAppointmentHistoryActivity.this.page = 0;
                getDatas();
            }

            @Override
            public void onLoadMore() {
                // Moves to the next offset; if that page comes back empty, the result handler
                // decrements page again.
                VisitAppointmentHistoryActivity.this.page++;
                getDatas();
            }
        });
    }

    @Override
    public EditText[] getHideInputEditTexts() {
        return null;
    }

    @Override
    public void handleMessege(Message msg) {

    }

    public void initListener() {
        mBar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mBar.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right-hand title text opens VisitCompletedActivity.
                startActivity(new Intent(VisitAppointmentHistoryActivity.this, VisitCompletedActivity.class));
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(VisitAppointmentHistoryActivity.this, VisitAppointmentDetailsActivity.class);

                List<VisitInfoUtil.VisitHistory> data = mAdapter.getData();
                // Positions from the list are one ahead of the data index, so a tap reported at
                // position 3 reads record 2.
                int pos = position - 1;
                // Every extra is read from that same record; date is edate formatted by
                // TimeUtils.UTCTimeTransDate, and the photo extras pass only the thumb of
                // inpicpath and outpicpath.
                intent.putExtra("id", data.get(pos).id);
                intent.putExtra("date", TimeUtils.UTCTimeTransDate(mAdapter.getData().get(pos).edate));
                intent.putExtra("VisitNo", mAdapter.getData().get(pos).vno);
                intent.putExtra("name", mAdapter.getData().get(pos).pklot.name);
                intent.putExtra("isnote", mAdapter.getData().get(pos).isnote);
                intent.putExtra("isgreetin", mAdapter.getData().get(pos).isgreetin);
                intent.putExtra("greetinstr", mAdapter.getData().get(pos).greetinstr);
                intent.putExtra("isgreetout", mAdapter.getData().get(pos).isgreetout);
                intent.putExtra("greetoutstr", mAdapter.getData().get(pos).greetoutstr);
                intent.putExtra("inpicpath", mAdapter.getData().get(pos).inpicpath.thumb);
                intent.putExtra("outpicpath", mAdapter.getData()
                        .get(pos).outpicpath.thumb);
                intent.putExtra("inpicname", mAdapter.getData()
                        .get(pos).inpicname);
                intent.putExtra("outpicname", mAdapter.getData()
                        .get(pos).outpicname);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same TAG, so Umeng analytics can time this
        // page.
        MobclickAgent.onPageStart(TAG); //统计页面
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    /**
     * onVisitManageStart runs before the request and onVisitManageResult handles the reply; both
     * read the shared page field.
     */
    private void getDatas() {
        VisitManager manager = new VisitManager(this);
        manager.getVisithistory(AppApplication.getUserId_2(), "1", page * COUNT, new VisitManager.OnVisitManageResultListener<VisitManager.ResultVisitHistory>() {
            @Override
            public void onVisitManageResult(VisitManager.ResultVisitHistory result) {
                // The check skips a dialog that is absent or already closed.
                if (mDialog != null && mDialog.isShowing())
                    mDialog.dismiss();
                if (result.retCode == 0) {
                    // On success both gestures are re-enabled and any running refresh or load-more
                    // indicator is stopped; the branches below then narrow what stays enabled.
                    mListView.setVisibility(View.VISIBLE);
                    mListView.setPullRefreshEnable(true);
                    mListView.setPullLoadEnable(true);
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    // The list may have been replaced through setData; a null list is swapped for
                    // an empty one so the size checks and addAll below work.
                    if (mAdapter.getData() == null) {
                        mAdapter.setData(new ArrayList<VisitInfoUtil.VisitHistory>());
                    }
                    if (result.data == null || result.data.size() == 0) {
                        // An empty reply with no rows at all hides the list and shows the
                        // no-records text, leaving only pull-to-refresh.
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
                            // An empty reply on a later page undoes the onLoadMore increment, so
                            // page again names the last page that had records. For example, page 3
                            // returns nothing, page becomes 2, and the next load-more asks for
                            // offset 60 again.
                            page--;
                        }
                    } else {
                        tvNoPkHis.setVisibility(View.GONE);
                        // Load-more stays on only for a full page that does not end exactly at
                        // result.count. For example, page 1 with 20 records and a count of 60
                        // gives 40 != 60, so it is enabled, while page 2 gives 60 == 60, so it is
                        // disabled.
                        if (result.data.size() >= COUNT && page * COUNT + COUNT != result.count) {
                            mListView.setPullLoadEnable(true);
                        } else {
                            mListView.setPullLoadEnable(false);
                        }
                        // Appending at the current size keeps earlier pages in order above the new
                        // records.
                        mAdapter.getData().addAll(mAdapter.getData().size(), result.data);
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // On a non-zero retCode the indicators stop and only refresh is offered; page
                    // keeps its value and no rows change.
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    mListView.setPullRefreshEnable(true);
                    mListView.setPullLoadEnable(false);
                    tvNoPkHis.setVisibility(View.GONE);
                }
            }

            @Override
            public void onVisitManageStart() {
                // During a first-page request load-more is switched off, so it cannot start while
                // the initial page is still loading.
                if (page == 0) {
                    mListView.setPullLoadEnable(false);
                }
                // The dialog is rebuilt if it is missing before being shown for this request.
                if (mDialog == null)
                    mDialog = ProgressDialog.getDefaultProgressDialog(VisitAppointmentHistoryActivity.this, "");
                mDialog.show();
            }
        });
    }

    /**
     * The adapter holds the activity's record list by reference, so callers of getData() change
     * the same list it draws from, and notifyDataSetChanged must follow each change.
     */
    private class OngoingBaseAdapter extends BaseAdapter {
        List<VisitInfoUtil.VisitHistory> mData;
        Context mContext;

        public OngoingBaseAdapter(List<VisitInfoUtil.VisitHistory> data, Context ctx) {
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
            // A null list counts as empty, so the list view can draw before any data exists.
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
            // Rows are recycled through the view tag: a new row is inflated once and its views are
            // cached in a ViewHolder, and a reused row fetches that holder back.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_elv_grounp_text, null);
                holder = new ViewHolder();
                holder.tv_park = (TextView) convertView.findViewById(R.id.item_text_park);
                holder.tv_no = (TextView) convertView.findViewById(R.id.item_text_no);
                holder.tv_time = (TextView) convertView.findViewById(R.id.item_text_time);
                holder.ll1 = (RelativeLayout) convertView.findViewById(R.id.ll1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The selector background is reapplied on every bind, whether the row is new or
            // recycled.
            holder.ll1.setBackgroundResource(R.drawable.selector_layout);
            // Each row shows the lot name, the vno and edate formatted by
            // TimeUtils.UTCTimeTransDate.
            String date = TimeUtils.UTCTimeTransDate(mData.get(position).edate);
            holder.tv_park.setText(mData.get(position).pklot.name);
            holder.tv_no.setText(mData.get(position).vno);
            holder.tv_time.setText(date);
            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        class ViewHolder {
            private RelativeLayout ll1;
            private TextView tv_park, tv_no, tv_time;
        }
    }
}
