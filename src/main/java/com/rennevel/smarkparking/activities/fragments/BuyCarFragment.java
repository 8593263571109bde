/*
 * Shows a searchable, paged list of parking lots with spaces for sale, fetched through
 * BuyCarManager, and opens a lot's details when a row is tapped. Each fetch, whether from resume,
 * search, pull-to-refresh or load-more, goes through getParklotSaleListHttp, which either replaces
 * or appends to the adapter's list and switches between the list and the empty-result layout. The
 * fields start and limit carry the paging state between fetches. A location label is updated from
 * address events posted on EventBus, with registration in onCreateView paired with unregistration
 * in onDestroy.
 */
package com.rennevel.smarkparking.activities.fragments;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.datas.RecommenUtil;
import com.rennevel.sdk.managers.BuyCarManager;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.activities.ParkingLotDetailsActivity;
import com.rennevel.smarkparking.dialogs.ProgressDialog;
import com.rennevel.smarkparking.tools.ImageUtils;
import com.ypy.eventbus.EventBus;

import java.util.List;

import org.com.cctest.view.XListView;

public class BuyCarFragment extends Fragment {
    private BuyCarAdapter adapter;
    private XListView xlistview;
    /**
     * Page index of the last fetch that returned rows; load-more requests start + 1.
     */
    private int start = 0;
    /**
     * Page size; also used to turn a page index into a row offset.
     */
    private int limit = 20;
    private View view;
    private TextView tvLoc;
    private LinearLayout LlnoBR;
    private Dialog dlg;
    private EditText edSeek;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_buycar, null);
        // The guard keeps a recreated view from registering the same instance a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        dlg = ProgressDialog.getDefaultProgressDialog(getActivity(), "加载中...");
        initView();
        return view;
    }

    public void initView() {
        edSeek = (EditText) view.findViewById(R.id.fg_buycar_edSeek);
        edSeek.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search from the keyboard restarts at page 0 with the current text; returning
                // false leaves the editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    getParklotSaleListHttp(0);
                }
                return false;
            }
        });
        xlistview = (XListView) view.findViewById(R.id.xlistview);
        // Load-more stays off until a successful fetch shows more rows remain.
        xlistview.setPullLoadEnable(false);
        adapter = new BuyCarAdapter();
        xlistview.setAdapter(adapter);
        xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ParkingLotDetailsActivity.class);
                // The click position is reduced by one before indexing the data, so clicked
                // position 1 reads data index 0.
                intent.putExtra("name", adapter.getData().get(position - 1).name);
                intent.putExtra("parklotId", adapter.getData().get(position - 1).id);
                // The extra is true only when the lot has zero spaces for sale.
                intent.putExtra("forsaledock", adapter.getData().get(position - 1).forsaledock == 0 ? true : false);
                getActivity().startActivity(intent);
            }
        });
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getParklotSaleListHttp(0);
            }

            @Override
            public void onLoadMore() {
                getParklotSaleListHttp(start + 1);
            }
        });
        tvLoc = (TextView) view.findViewById(R.id.tvLoc);
        LlnoBR = (LinearLayout) view.findViewById(R.id.LlnoBR);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from the first page, dropping rows loaded by earlier load-more
        // calls.
        getParklotSaleListHttp(0);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            LogTool.e("123", "------------------2");
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * EventBus calls this on the main thread for each posted EventAddress, so the label can be set
     * directly.
     */
    public void onEventMainThread(HomeFragment.EventAddress event) {
        tvLoc.setText(event.getAddress());
    }

    /**
     * startSize is a page index, converted to a row offset: page 2 with limit 20 requests rows
     * from offset 40.
     */
    public void getParklotSaleListHttp(final int startSize) {
        new BuyCarManager(getActivity()).getParklotSaleList(edSeek.getText().toString(), startSize * limit,
                limit, new BuyCarManager.OnBuyCarResultListener<BuyCarManager.ParklotSaleListResult>() {
                    @Override
                    public void onBuyCarStart() {
                        // The progress dialog is shown at request start and dismissed at the end
                        // of every result, success or failure.
                        dlg.show();
                    }

                    @Override
                    public void onBuyCarResult(BuyCarManager.ParklotSaleListResult result) {
                        // Both indicators are stopped because the same callback serves refresh and
                        // load-more.
                        xlistview.stopLoadMore();
                        xlistview.stopRefresh();
                        if (result.retCode == 0) {
                            // Page 0 replaces the list, so old rows are cleared before the new
                            // ones are appended.
                            if (startSize == 0) {
                                if (adapter.getData() != null) {
                                    adapter.getData().clear();
                                }
                            }
                            if (result.data.size() > 0) {
                                // start only advances when the page had rows, so an empty page
                                // leaves the next load-more at the same index.
                                start = startSize;
                                // Load-more stays on while more than one page remains past the
                                // current offset: with total 45, page 0 gives 45 > 20 and page 1
                                // gives 25 > 20, so both enable it, while page 2 gives 5 and
                                // disables it.
                                xlistview.setPullLoadEnable(result.total - limit * start > limit ? true : false);
                                if (adapter.getData() == null) {
                                    // The first successful result hands its own list to the
                                    // adapter; later pages are added into that same list.
                                    adapter.setData(result.data);
                                } else {
                                    adapter.getData().addAll(result.data);
                                }

                                adapter.notifyDataSetChanged();
                                LlnoBR.setVisibility(View.GONE);
                                xlistview.setVisibility(View.VISIBLE);
                            } else {
                                // An empty result hides the list and shows the no-result layout,
                                // even when appending.
                                LlnoBR.setVisibility(View.VISIBLE);
                                xlistview.setVisibility(View.GONE);
                            }
                        }
                        else{
                            LlnoBR.setVisibility(View.VISIBLE);
                            xlistview.setVisibility(View.GONE);
                            // On a nonzero retCode the server's message is shown and the list is
                            // hidden.
                            Toast.makeText(getActivity(), result.message, Toast.LENGTH_LONG).show();
                        }
                        dlg.dismiss();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreateView so the bus no longer delivers address events to
        // this instance.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Rows are kept as a nullable list: getCount reports 0 and getItem returns null until setData
     * is called.
     */
    class BuyCarAdapter extends BaseAdapter {

        private List<RecommenUtil.ParklotUtil> data;

        public void setData(List<RecommenUtil.ParklotUtil> data) {
            this.data = data;
        }

        public List<RecommenUtil.ParklotUtil> getData() {
            return data;
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return data == null ? null : data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so clicks rely on position, not id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New row views get their children looked up once and cached in a ViewHolder tag;
            // recycled views reuse that holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_home_buycar, null);
                holder = new ViewHolder();
                holder.simpleDraweeView = (SimpleDraweeView) convertView.findViewById(R.id.ad_buycar_simple);
                holder.tvAddress = (TextView) convertView.findViewById(R.id.ad_buycar_tvAddr);
                holder.tvMoney = (TextView) convertView.findViewById(R.id.ad_buycar_tvMoney);
                holder.tvCarsize = (TextView) convertView.findViewById(R.id.ad_buycar_tvCarsize);
                holder.tvName = (TextView) convertView.findViewById(R.id.ad_buycar_tvName);
                holder.tvRegion = (TextView) convertView.findViewById(R.id.ad_buycar_tvRegion);
                holder.tvCity = (TextView) convertView.findViewById(R.id.ad_buycar_tvCity);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Only the first cover image is shown; with none, the image is cleared so a recycled
            // row does not keep a previous lot's picture.
            if (data.get(position).coverimg.size() > 0) {
                ImageUtils utils = new ImageUtils(getActivity());
                utils.setImg(holder.simpleDraweeView, data.get(position).coverimg.get(0));
            } else {
                holder.simpleDraweeView.setImageURI(null);
            }
            // Visibility is reset in both branches because the row view may be recycled from a lot
            // with a different address state.
            if (data.get(position).addr == null) {
                holder.tvAddress.setVisibility(View.GONE);
            } else {
                holder.tvAddress.setVisibility(View.VISIBLE);
            }
            holder.tvAddress.setText(data.get(position).addr);
            // An average of 0 shows a fixed placeholder string; otherwise whole numbers lose their
            // decimal part, so 150.0 shows as 150 and 150.5 as 150.5, both followed by the unit
            // suffix.
            holder.tvMoney.setText(data.get(position).average == 0 ? "售价待定" : (data.get(position).average % 1 == 0 ? (int) data.get(position).average + "" : (data.get(position).average + "")) + "万");
            holder.tvCarsize.setText(data.get(position).forsaledock + "个在售车位");
            // The for-sale count is hidden when it is zero.
            holder.tvCarsize.setVisibility(data.get(position).forsaledock == 0 ? View.GONE : View.VISIBLE);
            holder.tvName.setText(data.get(position).name);
            holder.tvCity.setText(data.get(position).parklot.city);
            holder.tvRegion.setText(data.get(position).parklot.area);
            holder.tvRegion.setVisibility(View.VISIBLE);
            return convertView;
        }

        class ViewHolder {
            SimpleDraweeView simpleDraweeView;
            private TextView tvAddress;
            private TextView tvMoney;
            private TextView tvCarsize;
            private TextView tvName;
            private TextView tvRegion;
            private TextView tvCity;
        }
    }

}
