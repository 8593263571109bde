/*
 * Lists the parking spaces of one parking lot that are for sale, filtered by four drop-down menus
 * and a search box, in a list that loads in pages. onCreate reads the lot id, then initView,
 * initData and initDropDownMenu build the search field, title bar, menus and list and fetch the
 * first page. Each filter pick, search, refresh or retry goes through getParkPlaceByPidHttp, which
 * sends the filter fields and a page index, then merges the reply into the adapter and switches
 * between the list, the empty view and a no-network overlay.
 */
package com.rennevel.smarkparking.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rennevel.sdk.datas.RecommenUtil;
import com.rennevel.sdk.managers.BuyCarManager;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.FirstGridView;
import com.rennevel.smarkparking.components.FirstListView;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.dialogs.ProgressDialog;
import com.rennevel.smarkparking.interfaces.MyItemClickListener;
import com.rennevel.smarkparking.tools.ImageUtils;
import com.rennevel.smarkparking.tools.TransUtils;
import com.yyydjk.library.DropDownMenu;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.com.cctest.view.XListView;

public class BuyParkCarActvity extends BaseActivity implements MyItemClickListener {

    DropDownMenu dropDownMenu;
    private String headers[] = {"排序", "价格", "类型", "认证"};
    private List<String> sortList = new ArrayList<>();
    private List<String> priceList = new ArrayList<>();
    private List<String> typeList = new ArrayList<>();
    private List<String> approveList = new ArrayList<>();
    private FirstListView list1;
    private FirstGridView firstGridViews;
    private FirstListView list2;
    private FirstListView list3;
    private LinearLayout LlnoBR;
    private List<View> popupViews = new ArrayList<>();
    private XListView xListView;
    private BuyParkCarAdapter adapter;
    private Dialog dlg;
    private String parklotId;
    /**
     * start is the index of the last page loaded and limit is the page size, so a request for page
     * n asks for rows from offset limit * n; page 2, for example, starts at row 40.
     */
    private int start = 0, limit = 20;
    /**
     * Current filters sent with every request. The default "1" equals what picking the first sort
     * entry stores, since onItemClick sends position + 1, and the empty strings are what the first
     * entry of the price and type menus sets.
     */
    private String sortText = "1", priceStartText = "", priceEndText = "", typeText = "";
    /**
     * -1 is set by the first certification entry, and 1 and 0 by the second and third, matching
     * the authstatus values the adapter reads.
     */
    private int approvetText = -1;
    EditText edSeek;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_buyparkcar);
        dlg = ProgressDialog.getDefaultProgressDialog(this, "加载中...");

        parklotId = getIntent().getStringExtra("parklotId");
        initView();
    }

    public void initView() {
        edSeek = (EditText) findViewById(R.id.ac_buyparkcar_edSeek);
        // The keyboard search action drops the loaded rows and reloads page 0 with the new search
        // text. The adapter is created later in initView, through initData, so it exists by the
        // time the user can press search.
        edSeek.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    if (adapter.getData() != null)
                        adapter.getData().clear();
                    adapter.notifyDataSetChanged();
                    getParkPlaceByPidHttp(0);
                }
                return false;
            }
        });

        dropDownMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);

        LEBOTittleBar tittleBar = (LEBOTittleBar) findViewById(R.id.LEBOTitle);
        View view = findViewById(R.id.view);
        view.setVisibility(View.GONE);
        tittleBar.setLeftBtnImgResource(R.mipmap.back);
        tittleBar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tittleBar.setTittle(getIntent().getStringExtra("name"));

        // Must run after edSeek is assigned, because initDropDownMenu ends with a request that
        // reads the search text.
        initData();

    }

    private ViewGroup contentView;
    private FrameLayout.LayoutParams params;
    private View nonetworkView;

    /**
     * Builds the no-network overlay on the first call and adds it over the window content. Later
     * calls only make the same view visible again, so it is never added twice.
     */
    public void initNoNetwork() {
        if (contentView == null) {
            contentView = (ViewGroup) findViewById(android.R.id.content);
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // A top margin of one title-bar height plus 1 dp leaves the title bar and its back
            // button uncovered.
            params.topMargin = TransUtils.dip2px(this, 1) + getResources().getDimensionPixelOffset(R.dimen.lebo_title_height);
            nonetworkView = LayoutInflater.from(this).inflate(R.layout.item_nonetwork, null);
            nonetworkView.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Retrying requests page 0; the overlay stays until a successful reply hides
                    // it.
                    getParkPlaceByPidHttp(0);
                }
            });
            contentView.addView(nonetworkView, params);
        } else {
            nonetworkView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the four filter popups with menu ids 1 to 4, which onItemClick uses to tell them
     * apart, in the same order as headers. It places them in the drop-down menu above the list,
     * wires refresh, paging and item taps, and then fetches the first page.
     */
    private void initDropDownMenu() {
        list1 = new FirstListView(this, 1, sortList);
        list1.setListener(this);
        popupViews.add(list1.firstView());

        firstGridViews = new FirstGridView(this, 2, priceList);
        firstGridViews.setListener(this);
        popupViews.add(firstGridViews.firstView());

        list2 = new FirstListView(this, 3, typeList);
        list2.setListener(this);
        popupViews.add(list2.firstView());

        list3 = new FirstListView(this, 4, approveList);
        list3.setListener(this);
        popupViews.add(list3.firstView());

        final View constellationView = LayoutInflater.from(this).inflate(R.layout.item_view, null);

        //init list view
        dropDownMenu.setDropDownMenu(Arrays.asList(headers), popupViews, constellationView);
        xListView = (XListView) constellationView.findViewById(R.id.xlistview);
        // Paging stays off until a reply shows that more rows remain; the result handler sets it.
        xListView.setPullLoadEnable(false);
        adapter = new BuyParkCarAdapter();
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // The rows are cleared first so the list is empty during the refresh, and the page
                // 0 reply refills it.
                if (adapter.getData() != null)
                    adapter.getData().clear();
                adapter.notifyDataSetChanged();
                getParkPlaceByPidHttp(0);
            }

            @Override
            public void onLoadMore() {

                // Asks for the page after the last one loaded; start moves forward only when that
                // page comes back with rows.
                getParkPlaceByPidHttp(start + 1);
            }
        });
        xListView.setAdapter(adapter);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                intent.setClass(BuyParkCarActvity.this, ParkCarDetailsActivity.class);
                // List positions are one above the adapter index, so tapping position 1 opens the
                // record at data index 0.
                intent.putExtra("id", adapter.getData().get(i - 1).id);
                ParkCarDetailsActivity.isLongren = 2;
                startActivity(intent);
            }
        });

        LlnoBR = (LinearLayout) constellationView.findViewById(R.id.LlnoBR);

        getParkPlaceByPidHttp(start);

    }

    public void initData() {
        sortList.add("最新发布");
        sortList.add("热销车位");
        sortList.add("价格最高");
        sortList.add("价格最低");

        priceList.add("不限");
        priceList.add("5万以下");
        priceList.add("5万-10万");
        priceList.add("10万-15万");
        priceList.add("15万-20万");
        priceList.add("20万以上");

        typeList.add("不限");
        typeList.add("标准车位");
        typeList.add("子母车位");
        typeList.add("残疾人车位");
        typeList.add("大型车位");

        approveList.add("不限");
        approveList.add("已认证");
        approveList.add("未认证");

        initDropDownMenu();
    }

    /**
     * Requests page starts for the current filters and search text, with offset limit * starts and
     * page size limit. On success with rows it records starts as the current page, replaces the
     * rows for page 0 or appends them otherwise, and enables paging while more than one page
     * remains past the last loaded one. An empty page shows the empty view. On failure, response
     * code -33 shows the no-network overlay, and any other code shows a toast and the empty view.
     * The dialog is shown when the request starts and dismissed after every reply.
     */
    public void getParkPlaceByPidHttp(final int starts) {
        new BuyCarManager(this)
                .getParkPlaceByPid(parklotId, sortText, priceStartText, priceEndText, typeText,
                        approvetText, edSeek.getText().toString().trim(), limit * starts, limit, 2, new BuyCarManager.OnBuyCarResultListener<BuyCarManager.RecommenResult>() {
                    @Override
                    public void onBuyCarStart() {
                        dlg.show();
                    }

                    @Override
                    public void onBuyCarResult(BuyCarManager.RecommenResult result) {
                        xListView.stopRefresh();
                        xListView.stopLoadMore();
                        if (result.retCode == 0) {
                            if (nonetworkView != null)
                                nonetworkView.setVisibility(View.GONE);
                            if (result.data.size() > 0) {
                                // Because start is updated only here, a failed load-more asks for
                                // the same page again next time.
                                start = starts;
                                // Example with total 45 and limit 20: on page 0, 45 - 0 = 45 > 20,
                                // so paging is on. On page 1, 45 - 20 = 25 > 20, still on. On page
                                // 2, 45 - 40 = 5, so paging is off.
                                xListView.setPullLoadEnable(result.total - limit * start > limit);
                                // Page 0 always replaces the rows, so a filter change that did not
                                // clear first still does not append to old results.
                                if (start == 0) {
                                    if (adapter.getData() != null)
                                        adapter.getData().clear();
                                }
                                if (adapter.getData() == null) {
                                    adapter.setData(result.data);
                                } else {
                                    adapter.getData().addAll(result.data);
                                }
                                adapter.notifyDataSetChanged();

                                xListView.setVisibility(View.VISIBLE);
                                LlnoBR.setVisibility(View.GONE);

                            } else {
                                xListView.setVisibility(View.GONE);
                                LlnoBR.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Response code -33 gets the overlay with its refresh button; every
                            // other failure shows the server message.
                            if (result.origin.responseCode == -33) {
                                initNoNetwork();
                            } else {
                                Toast.makeText(BuyParkCarActvity.this, result.message, Toast.LENGTH_LONG).show();
                                xListView.setVisibility(View.GONE);
                                LlnoBR.setVisibility(View.VISIBLE);
                            }
                        }
                        dlg.dismiss();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        if (dropDownMenu.isShowing()) {
            dropDownMenu.closeMenu();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public EditText[] getHideInputEditTexts() {
        return new EditText[0];
    }

    /**
     * Holds the RecommenUtil rows. data stays null until the first non-empty reply, which then
     * becomes the adapter's own list that later pages are appended to; getCount and getItem treat
     * null as empty.
     */
    class BuyParkCarAdapter extends BaseAdapter {
        private List<RecommenUtil> data;

        public void setData(List<RecommenUtil> data) {
            this.data = data;
        }

        public List<RecommenUtil> getData() {
            return data;
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int i) {
            return data == null ? null : data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Inflates a row once and keeps its views in a ViewHolder stored as the view's tag, so
         * recycled rows skip the lookups. Every field is set on every call because a recycled row
         * still shows the previous item.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View v = view;
            BuyParkCarAdapter.ViewHolder holder;
            if (v == null) {
                v = LayoutInflater.from(BuyParkCarActvity.this).inflate(R.layout.adapter_buycar, null);
                holder = new BuyParkCarAdapter.ViewHolder();
                holder.simpleDraweeView = (SimpleDraweeView) v.findViewById(R.id.ad_buycar_simple);
                holder.tvAddress = (TextView) v.findViewById(R.id.ad_buycar_tvAddr);
                holder.tvMoney = (TextView) v.findViewById(R.id.ad_buycar_tvMoney);
                holder.tvCarsize = (TextView) v.findViewById(R.id.ad_buycar_tvCarsize);
                holder.tvName = (TextView) v.findViewById(R.id.ad_buycar_tvName);
                holder.tvApprove = (TextView) v.findViewById(R.id.ad_buycar_tvApprove);
                holder.imgTj = (ImageView) v.findViewById(R.id.ad_buycar_imgTj);
                v.setTag(holder);
            } else {
                holder = (BuyParkCarAdapter.ViewHolder) v.getTag();
            }

            // Only the first picture is shown. With no picture the image is cleared, otherwise a
            // recycled row would keep the previous item's picture.
            if (data.get(i).pimg.size() > 0) {
                new ImageUtils(BuyParkCarActvity.this);
                ImageUtils.setImg(holder.simpleDraweeView, data.get(i).pimg.get(0));
            } else {
                holder.simpleDraweeView.setImageURI(null);
            }
            holder.imgTj.setVisibility(data.get(i).recommended == 1 ? View.VISIBLE : View.GONE);
            holder.tvAddress.setVisibility(View.GONE);
            // Price text: a charge of 0 shows the pending-price label. A charge of 10000 or more
            // is shown in units of 10000 (万), so 150000 gives "15万" and 125000 gives "12.5万". A
            // charge below 10000 is shown as is, with the 元 suffix.
            double temp = data.get(i).charge / 10000d;
            NumberFormat nf = NumberFormat.getInstance();
            // Grouping is off and up to 10 fraction digits are kept, so a value such as 12.5 is
            // printed in full instead of being cut to NumberFormat's default of three digits.
            nf.setGroupingUsed(false);
            nf.setMaximumFractionDigits(10);
            holder.tvMoney.setText(data.get(i).charge == 0 ? "售价待定" : data.get(i).charge >= 10000 ? temp % 1d == 0 ? (int) temp + "万" : nf.format(temp) + "万" : data.get(i).charge + "元");
            holder.tvCarsize.setText(TextUtils.isEmpty(data.get(i).pfloor) ? data.get(i).areaname : data.get(i).pfloor + "/" + data.get(i).areaname);
            holder.tvName.setText(data.get(i).name);
            holder.tvApprove.setVisibility(View.VISIBLE);
            //1已经认证，0未获得认证
            holder.tvApprove.setBackgroundResource(data.get(i).authstatus == 1 ? R.drawable.shape_round_fee3bb : R.drawable.shape_round_grey);
            holder.tvApprove.setTextColor(getResources().getColor(data.get(i).authstatus == 1 ? R.color.barColor : R.color.white));
            holder.tvApprove.setText(data.get(i).authstatus == 1 ? "已认证" : "未认证");

            return v;
        }

        class ViewHolder {
            SimpleDraweeView simpleDraweeView;
            private TextView tvAddress;
            private TextView tvMoney;
            private TextView tvCarsize;
            private TextView tvName;
            private TextView tvApprove;
            ImageView imgTj;
        }
    }

    /**
     * Handles a pick in any of the four menus. The chosen text becomes the tab title and the menu
     * closes. The field for that menu is then updated, and page 0 is requested with all current
     * filters.
     */
    @Override
    public void onItemClick(View v, int menuPosition, int position, String text) {
        dropDownMenu.setTabText(text);
        dropDownMenu.closeMenu();

        switch (menuPosition) {
            case 1:
                list1.setPosition(position);//设置被点击的位置
                // position is zero-based, so the first sort entry sends "1" and the fourth sends
                // "4".
                sortText = position + 1 + "";
                getParkPlaceByPidHttp(0);
                break;
            case 2:
                firstGridViews.setPosition(position);//设置被点击的位置
                // Price bounds are chosen by matching the label against priceList. The fourth
                // entry, for example, sets 100000 to 150000, and the last sets only a lower bound
                // of 200000.
                if (text.equals(priceList.get(0))) {
                    priceStartText = "";
                    priceEndText = "";
                } else if (text.equals(priceList.get(1))) {
                    priceStartText = "";
                    priceEndText = "50000";
                } else if (text.equals(priceList.get(2))) {
                    priceStartText = "50000";
                    priceEndText = "100000";
                } else if (text.equals(priceList.get(3))) {
                    priceStartText = "100000";
                    priceEndText = "150000";
                } else if (text.equals(priceList.get(4))) {
                    priceStartText = "150000";
                    priceEndText = "200000";
                } else if (text.equals(priceList.get(5))) {
                    priceStartText = "200000";
                    priceEndText = "";
                }
                getParkPlaceByPidHttp(0);
                break;
            case 3:
                list2.setPosition(position);//设置被点击的位置
                if (text.equals(typeList.get(0))) {
                    typeText = "";
                } else {
                    // The type filter sends the label text itself; the first entry clears it.
                    typeText = text;
                }
                getParkPlaceByPidHttp(0);
                break;
            case 4:
                list3.setPosition(position);//设置被点击的位置
                if (text.equals(approveList.get(0))) {
                    approvetText = -1;
                } else if (text.equals(approveList.get(1))) {
                    approvetText = 1;
                } else if (text.equals(approveList.get(2))) {
                    approvetText = 0;
                }
                getParkPlaceByPidHttp(0);
                break;
        }
    }

    @Override
    public void handleMessege(Message message) {

    }
}
