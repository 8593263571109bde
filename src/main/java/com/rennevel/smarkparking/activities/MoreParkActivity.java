/*
 * Lists parking spaces from BuyCarManager's recommended-parkplace query in a paged XListView, and
 * the search box in the title bar filters them by the typed text. Search, pull-to-refresh and the
 * no-network retry button each clear the adapter's list and request page 0, while load-more
 * requests the page after start. getRecommendedParkplaceHttp turns a page index into a row offset.
 * Its callback appends rows, updates start, decides whether load-more stays on, and switches
 * between the list, the empty panel and a no-network overlay. A progress dialog is shown when a
 * request starts and dismissed when its result arrives, and tapping a row opens
 * ParkCarDetailsActivity with that row's id.
 */
package com.rennevel.smarkparking.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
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
import com.rennevel.smarkparking.components.LEBOEditTittleBar;
import com.rennevel.smarkparking.dialogs.ProgressDialog;
import com.rennevel.smarkparking.tools.ImageUtils;
import com.rennevel.smarkparking.tools.TransUtils;

import java.text.NumberFormat;
import java.util.List;

import org.com.cctest.view.XListView;

public class MoreParkActivity extends BaseActivity {
    private XListView xlistview;
    private EditText mEdittext;
    /**
     * Index of the last page that came back with rows, not a row offset. It is multiplied by limit
     * when a request is built and is updated only after a successful, non-empty page.
     */
    private int start = 0;//起始
    /**
     * Page size. It is the row count sent with each request and also the step used to turn a page
     * index into an offset.
     */
    private int limit = 20;//每页显示
    private LinearLayout LlnoBR;//没有数据
    /**
     * Created lazily by initNoNetwork the first time a request fails with response code -33. It
     * stays null until then, which is why the success path checks it before hiding it.
     */
    private View nonetworkView;
    private ViewGroup contentView;
    private FrameLayout.LayoutParams params;
    private MoreParkAdapter adapter;
    private Dialog dlg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_morepark);
        LEBOEditTittleBar mBLEBOTittleBar = (LEBOEditTittleBar) findViewById(R.id.LEBOTitle);
        dlg=ProgressDialog.getDefaultProgressDialog(this,"加载中...");
        mBLEBOTittleBar.setLeftBtnImgResource(R.mipmap.back);
        mBLEBOTittleBar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mEdittext=(EditText)mBLEBOTittleBar.findViewById(R.id.txt_tittle_center);
        mEdittext.setHint("搜索车位编号或区域");
        mEdittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Only the search IME action runs a query. Returning false leaves the editor's
                // default handling of the action in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Old results are cleared before the new query so the callback's addAll starts
                    // from an empty list. getData is null until the first page arrives.
                    if (adapter.getData() != null) {
                        adapter.getData().clear();
                    }
                    adapter.notifyDataSetChanged();
                  getRecommendedParkplaceHttp(0);
                }
                return false;
            }
        });
        LlnoBR=(LinearLayout)findViewById(R.id.LlnoBR);
        xlistview=(XListView)findViewById(R.id.xlistview);
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                if (adapter.getData() != null) {
                    adapter.getData().clear();
                }
                adapter.notifyDataSetChanged();
               // Refresh reloads from page 0, but start keeps its old value until a response comes
               // back with rows.
               getRecommendedParkplaceHttp(0);
            }
            @Override
            public void onLoadMore() {
                // Asks for the page after the last one that returned rows. For example, with start
                // 1 and limit 20 the request offset is 40.
                getRecommendedParkplaceHttp(start + 1);
            }
        });
        xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent();
                intent.setClass(MoreParkActivity.this,ParkCarDetailsActivity.class);
                // Reads the row at position-1, which treats the list's click position as one ahead
                // of the adapter index.
                intent.putExtra("id", adapter.getData().get(position-1).id);
                // Sets the static isLongren on the detail activity to 2 before launch. The
                // favourites screen sets 3 on the same path.
                ParkCarDetailsActivity.isLongren=2;
                startActivity(intent); 
            }
        });
        // Load-more stays off until a response shows there are rows beyond the current page.
        xlistview.setPullLoadEnable(false);
        adapter=new MoreParkAdapter();
        xlistview.setAdapter(adapter);
       getRecommendedParkplaceHttp(0);
    }
    /**
     * _start is a page index and the offset sent is _start*limit, so page 2 with limit 20 asks for
     * rows 40 to 59. The trimmed search text goes with every request, so paging keeps the current
     * filter.
     */
    public void getRecommendedParkplaceHttp(final int _start){
        BuyCarManager mBuyCarManager=new BuyCarManager(this);
        mBuyCarManager.getRecommendedParkplace(mEdittext.getText().toString().trim(), _start * limit, limit, "", new BuyCarManager.OnBuyCarResultListener<BuyCarManager.RecommenResult>() {
            @Override
            public void onBuyCarResult(BuyCarManager.RecommenResult recommenResult) {
                // Both spinners are stopped first on every result, so the list does not stay in a
                // refresh or load-more state.
                xlistview.stopRefresh();
                xlistview.stopLoadMore();  
                if(recommenResult.retCode==0){
                    if(nonetworkView!=null) {
                        nonetworkView.setVisibility(View.GONE);
                    }
                    if(recommenResult.data.size()>0){
                        // start advances only here. A page that fails or comes back empty leaves
                        // the next load-more asking for the same page again.
                        MoreParkActivity.this.start = _start;
                        // Load-more stays on while more than one page of rows remains from the
                        // current offset. With total 45 and limit 20, page 1 gives 45-20=25>20, so
                        // it stays on. Page 2 gives 45-40=5<=20, so it turns off.
                        xlistview.setPullLoadEnable(!(recommenResult.total - start * limit <= limit));
                        // A null list means no page has been stored yet, so the result list itself
                        // becomes the adapter's list. Otherwise the new rows are appended after
                        // the earlier pages.
                        if(adapter.getData() == null){
                            adapter.setData(recommenResult.data);
                        }else{
                            adapter.getData().addAll(recommenResult.data);
                        }
                        adapter.notifyDataSetChanged();
                        LlnoBR.setVisibility(View.GONE);
                        xlistview.setVisibility(View.VISIBLE);
                    }else{
                        LlnoBR.setVisibility(View.VISIBLE);
                        xlistview.setVisibility(View.GONE);
                    }
                }else{
                    // Response code -33 goes to the no-network overlay. Any other error shows the
                    // empty panel and toasts the server message.
                    if (recommenResult.origin.responseCode == -33) {
                        initNoNetwork();
                    } else {
                        LlnoBR.setVisibility(View.VISIBLE);
                        xlistview.setVisibility(View.GONE);
                        Toast.makeText(MoreParkActivity.this, recommenResult.message, Toast.LENGTH_LONG).show();
                    }
                }
                // Dismissed on every result path, which pairs it with the show in onBuyCarStart.
                dlg.dismiss();
            }

            @Override
            public void onBuyCarStart() {
                dlg.show();
            }
        });
    }
    /**
     * Builds the overlay once and adds it to the window's content root below the title bar. Later
     * calls only make it visible again, and a successful response hides it.
     */
    public void initNoNetwork() {
        if (contentView == null) {
            contentView = (ViewGroup) findViewById(android.R.id.content);
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // The top margin is the title bar height plus 1dp, so the title bar and its back
            // button stay uncovered.
            params.topMargin = TransUtils.dip2px(this, 1) + getResources().getDimensionPixelOffset(R.dimen.lebo_title_height);
            nonetworkView = LayoutInflater.from(this).inflate(R.layout.item_nonetwork, null);
            nonetworkView.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The retry button follows the same clear-and-reload-page-0 path as
                    // pull-to-refresh.
                    if (adapter.getData() != null) {
                        adapter.getData().clear();
                    }
                    adapter.notifyDataSetChanged();
                   getRecommendedParkplaceHttp(0);
                }
            });
            contentView.addView(nonetworkView, params);
        } else {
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
    /**
     * Holds the list handed over by the first successful page. Later pages are appended into that
     * same list object, and callers clear it in place.
     */
    class MoreParkAdapter extends BaseAdapter {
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
        public Object getItem(int position) {
            return data == null ? null : data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View item_view;
            ViewHolder viewHolder;
            // Rows are inflated once and their child views are cached in a ViewHolder tag.
            // Recycled rows reuse the holder, so every field must be set again on each call.
            if (convertView == null) {
                item_view = LayoutInflater.from(MoreParkActivity.this).inflate(R.layout.adapter_morepark, null);
                viewHolder = new ViewHolder();
                viewHolder.simpleDraweeView=(SimpleDraweeView)item_view.findViewById(R.id.ad_more_simple);
                viewHolder. tvAddress=(TextView)item_view.findViewById(R.id.ad_more_tvAddress);
                viewHolder. tvApprove=(TextView)item_view.findViewById(R.id.ad_more_tvApprove);
                viewHolder.tvMoney=(TextView)item_view.findViewById(R.id.ad_more_tvMoney);
                viewHolder. tvName=(TextView)item_view.findViewById(R.id.ad_more_tvName);
                viewHolder. tvParkName=(TextView)item_view.findViewById(R.id.ad_more_tvParkName);
                viewHolder.tvPlot=(TextView)item_view.findViewById(R.id.ad_more_tvPlot);
                viewHolder.imgTJ=(ImageView)item_view.findViewById(R.id.imgTJ);
                item_view.setTag(viewHolder);
            } else {
                item_view = convertView;
                viewHolder = (ViewHolder) item_view.getTag();
            }
            // Shows the first picture. A row without pictures clears the image so a recycled row
            // does not keep an earlier row's picture.
            if(data.get(position).pimg.size()>0){
                ImageUtils mImageUtils=new ImageUtils(MoreParkActivity.this);
                mImageUtils.setImg(viewHolder.simpleDraweeView,data.get(position).pimg.get(0));
            }else{
                viewHolder.simpleDraweeView.setImageURI(null);
            }
            //地址
            if(data.get(position).address.equals("")){
                viewHolder. tvAddress.setVisibility(View.GONE);
            }else{
                viewHolder. tvAddress.setVisibility(View.VISIBLE);
            }
            viewHolder. tvAddress.setText(data.get(position).address);
            //车位
            viewHolder.tvName.setText(data.get(position).name);
            //是否认证
            viewHolder. tvApprove.setText(data.get(position).authstatus == 1 ? "已认证" : "未认证");
            viewHolder. tvApprove.setBackgroundResource(data.get(position).authstatus == 1 ? R.drawable.shape_round_fee3bb : R.drawable.shape_round_grey);
            viewHolder.  tvApprove.setTextColor(MoreParkActivity.this.getResources().getColor(data.get(position).authstatus == 1 ? R.color.barColor : R.color.white));
            //停车场
            viewHolder.  tvParkName.setText(data.get(position).pname+"/"+data.get(position).areaname);
            //单价
            double charge=data.get(position).charge/10000;
            NumberFormat nf = NumberFormat.getInstance();
            nf.setGroupingUsed(false);
            nf.setMaximumFractionDigits(10);
            //   数值
            viewHolder.tvMoney.setText(data.get(position).charge==0?"售价待定":(data.get(position).charge>=10000?(charge%1==0?(int)charge+"万":nf.format(charge)+"万"):data.get(position).charge+"元"));
            //推荐标签
            if(data.get(position).recommended==1){
                viewHolder. imgTJ.setVisibility(View.VISIBLE);    
            }else{
                viewHolder. imgTJ.setVisibility(View.INVISIBLE);  
            }
            return item_view;
        }
        class ViewHolder {
            SimpleDraweeView simpleDraweeView;
            private TextView tvAddress;
            private TextView tvApprove;
            private TextView tvMoney;
            private TextView tvName;
            private TextView tvParkName;
            private TextView tvPlot;

            ImageView imgTJ;
        }
    }
}
