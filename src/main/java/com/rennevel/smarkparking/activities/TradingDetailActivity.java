/*
 * Shows the detail of one transaction. onCreate reads the id, order id, pay type and amount from
 * the launching intent, and initView fills the header, attaches the adapter and requests the
 * detail through TransactionsManager. The request callback shows the progress dialog when it
 * starts and dismisses it when it ends. On success the result list goes to the adapter, and when
 * the last entry carries JSON the header amount gives way to a total row showing its "fee". A
 * response code of -33 instead lays an overlay over the content, and its refresh button repeats
 * the same request.
 */
package com.rennevel.smarkparking.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennevel.sdk.datas.DataUtil;
import com.rennevel.sdk.managers.TransactionsManager;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.dialogs.ProgressDialog;
import com.rennevel.smarkparking.tools.TransUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TradingDetailActivity extends BaseActivity {

    private ViewGroup contentView;

    private View nonetworkView;

    private FrameLayout.LayoutParams params; // 无网络的布局
    TradingDetailAdapter adapter;
    ListView listview;
    /**
     * Created once in onCreate, shown when a request starts and dismissed at the end of every
     * result callback.
     */
    private Dialog dlg;
    /**
     * These four intent extras are passed unchanged into the request; paytype and money also fill
     * the header.
     */
    String id;
    String orderid;
    String paytype;
    String money;
    private TextView tvMoney;
    private TextView totalMoney;
    private RelativeLayout totalRelat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tradingdetail);
        dlg = ProgressDialog.getDefaultProgressDialog(this, "加载中...");
        id = getIntent().getStringExtra("id");
        orderid = getIntent().getStringExtra("orderid");
        paytype = getIntent().getStringExtra("paytype");
        money = getIntent().getStringExtra("money");
        initView();
    }

    public void initView() {

        LEBOTittleBar titleBar = (LEBOTittleBar) findViewById(R.id.LEBOTitle);
        titleBar.setTittle("交易详情");
        titleBar.setLeftBtnImgResource(R.mipmap.back);
        titleBar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tvType = (TextView) findViewById(R.id.ac_tradDeatail_tvName);
        tvType.setText(paytype);
        tvMoney = (TextView) findViewById(R.id.ac_tradDeatail_tvMoney);
        totalMoney = (TextView) findViewById(R.id.totalMoney);
        totalRelat = (RelativeLayout) findViewById(R.id.totalRelat);
        // The intent amount stays visible unless a successful result whose last entry is JSON
        // hides it in favour of totalRelat.
        tvMoney.setText(money + "元");
        listview = (ListView) findViewById(R.id.listview);
        adapter = new TradingDetailAdapter();
        listview.setAdapter(adapter);
        // The adapter is attached before the request, so the callback only has to feed it data.
        getTradingDetailHttp();
    }

    @Override
    public void handleMessege(Message msg) {
    }

    @Override
    public EditText[] getHideInputEditTexts() {
        return new EditText[0];
    }

    /**
     * 通讯模块
     */
    public void getTradingDetailHttp() {
        TransactionsManager manager = new TransactionsManager(this);
        manager.getTradingDetail(id, orderid, paytype, new TransactionsManager.OnTransactionsResultListener<TransactionsManager.ResultTradingDetail>() {

            @Override
            public void onTransactionsResult(TransactionsManager.ResultTradingDetail result) {
                // A return code of 0 means success; every other outcome leaves the adapter's data
                // unchanged.
                if (result.retCode == 0) {
                    // This hides an overlay left by an earlier failed attempt; it is still null if
                    // no failure has happened yet.
                    if (nonetworkView != null) nonetworkView.setVisibility(View.GONE);
                    // An empty list skips the update, so the previous rows (or none) stay on
                    // screen.
                    if (result.data.size() > 0) {
                        // Only the last entry decides the layout, and the adapter applies the same
                        // test.
                        if (result.data.get(result.data.size() - 1).isJson) {
                            tvMoney.setVisibility(View.INVISIBLE);
                            totalRelat.setVisibility(View.VISIBLE);
                            try {
                                // If "fee" is absent, the exception is printed and the total row
                                // keeps its previous text.
                                totalMoney.setText(result.data.get(result.data.size() - 1).json.getString("fee"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            tvMoney.setVisibility(View.VISIBLE);
                            totalRelat.setVisibility(View.INVISIBLE);
                        }
                        // setData must run before the refresh, because getCount depends on the key
                        // list that setData builds.
                        adapter.setData(result.data);
                        adapter.notifyDataSetChanged();
                    }
                } else if (result.origin.responseCode == -33) {
                    initNoNetwork(); //无网络
                } else {
                    Toast.makeText(TradingDetailActivity.this, result.message, Toast.LENGTH_LONG).show();
                }
                // The dialog is dismissed on every branch, whether the request succeeded, failed
                // or had no data.
                dlg.dismiss();
            }

            @Override
            public void onTransactionsStart() {
                dlg.show();
            }
        });
    }

    /**
     * 数据适配器
     */
    class TradingDetailAdapter extends BaseAdapter {
        /**
         * keys and values are parallel lists taken from the last entry's "data" object. They are
         * rebuilt only when that entry is JSON.
         */
        List<String> keys;
        List<String> values;
        List<DataUtil.TradingDetailUtil> data;

        public void setData(List<DataUtil.TradingDetailUtil> data) {
            this.data = data;

            // The caller only invokes this with a non-empty list, so the last index is valid.
            if (data.get(data.size() - 1).isJson) {
                try {
                    JSONObject jsonObject = data.get(data.size() - 1).json.getJSONObject("data");
                    Iterator<String> iterator = jsonObject.keys();
                    keys = new ArrayList<String>();
                    values = new ArrayList<String>();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // getString also converts non-string values such as numbers into text.
                        String value = jsonObject.getString(key);
                        keys.add(key);
                        values.add(value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse failure both lists are reset to empty, so no extra rows appear
                    // while the plain entries still show.
                    keys = new ArrayList<String>();
                    values = new ArrayList<String>();
                }
            }
        }

        @Override
        public int getCount() {
            // Example: 3 entries whose last is JSON with 2 keys give 5 rows. Positions 0 and 1 are
            // plain pairs, 2 is the title, and 3 and 4 are the extra pairs.
            if (data == null) return 0;
            else if (data.get(data.size() - 1).isJson) return data.size() + keys.size();
            else return data.size();
        }

        @Override
        public Object getItem(int position) {
            // Positions past the entry list, the extra JSON rows, all map to the last entry.
            if (data == null) return null;
            else
                return position < data.size() ? data.get(position) : data.get(data.size() - 1);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHodler holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(TradingDetailActivity.this).inflate(R.layout.adapter_tradingdateil, null);
                holder = new ViewHodler();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.nuber = (TextView) convertView.findViewById(R.id.nuber);
                holder.relat = (RelativeLayout) convertView.findViewById(R.id.relat);
                // The holder is stored on the view so recycled rows skip the findViewById lookups.
                convertView.setTag(holder);
            } else {
                holder = (ViewHodler) convertView.getTag();
            }

            if (data.get(data.size() - 1).isJson) {
                // Background and text colour are set on every row because a recycled view still
                // carries the styling of its previous row.
                if (position == data.size() - 1) {
                    holder.relat.setBackgroundResource(R.color.backgroundColor);
                    holder.name.setTextColor(getResources().getColor(R.color.textColor));
                } else {
                    holder.relat.setBackgroundResource(R.color.white);
                    holder.name.setTextColor(getResources().getColor(R.color.black));
                }
                if (position < data.size() - 1) {
                    holder.name.setText(data.get(position).key);
                    holder.nuber.setText(data.get(position).value);
                } else if (position == data.size() - 1) {
                    try {
                        holder.name.setText(data.get(position).json.getString("title"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Using the earlier example with data.size() of 3, position 3 reads keys and
                    // values at index 0.
                    holder.name.setText(keys.get(position - data.size()));
                    holder.nuber.setText(values.get(position - data.size()));
                }

            } else {
                // Without a JSON last entry the rows map one-to-one onto the entries.
                holder.name.setText(data.get(position).key);
                holder.nuber.setText(data.get(position).value);
            }

            return convertView;
        }

        class ViewHodler {
            TextView name, nuber;
            RelativeLayout relat;
        }

    }


    /**
     * 网络请求无响应
     */
    public void initNoNetwork() {
        // The first call builds and attaches the overlay; later calls only make it visible again.
        if (contentView == null) {
            contentView = (ViewGroup) this.findViewById(android.R.id.content);
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // The top margin is the title-bar height plus 1 dp, so the title bar and its back
            // button stay usable under the overlay.
            params.topMargin = TransUtils.dip2px(this, 1) + getResources().getDimensionPixelOffset(R.dimen.lebo_title_height);
            nonetworkView = LayoutInflater.from(this).inflate(
                    R.layout.item_nonetwork, null);
            nonetworkView.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Refresh repeats the request with the same intent values, and a successful
                    // reply hides this overlay.
                    getTradingDetailHttp();
                }
            });
            // The overlay is added to the window's content frame, so it sits above the activity
            // layout instead of replacing it.
            contentView.addView(nonetworkView, params);
        } else {
            nonetworkView.setVisibility(View.VISIBLE);
        }
    }

}
