/*
 * Shows the rentable parking spots of one lot, whose id arrives in the launching intent, under two
 * tabs: tab 0 lists short-term shares for the time range shown in tvTime, and tab 1 lists
 * long-term places. Each fetch goes through ParkingShareManager, and its callback first empties
 * the list with dataClear and then fills the one shared RentListAdapter, whose isShareInfo flag
 * decides which of its two lists is drawn. tabPosition records the current tab, so that
 * pull-to-refresh and the no-network retry button repeat the right fetch. A new time range comes
 * back from TimeSelectionPopuWindow through onActivityResult, and tapping a row opens a details
 * screen.
 */
package com.rennevel.smarkparking.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gc.materialdesign.views.ButtonIconSquare;
import com.rennevel.sdk.datas.ParkingShareUtil;
import com.rennevel.sdk.datas.RecommenUtil;
import com.rennevel.sdk.managers.BuyCarManager;
import com.rennevel.sdk.managers.ParkingShareManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.TimeSelectionPopuWindow;
import com.rennevel.smarkparking.tools.ImageUtils;
import com.rennevel.smarkparking.tools.LockPayFinshReceiver;
import com.rennevel.smarkparking.tools.TimeUtils;
import com.rennevel.smarkparking.tools.TransUtils;
import com.rennevel.smarkparking.wxapi.WXPayEntryActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.com.cctest.view.XListView;
import org.json.JSONException;

public class RentListActivity extends BaseActivity {


    private XListView listView;
    private RentListAdapter adapter;
    private TextView tvTime;
    /**
     * Request code for the time picker, checked again in onActivityResult so that only that
     * picker's result changes the range.
     */
    private int CODE=1001;
    private TabLayout tabTitle;
    /**
     * 0 means the short-term tab and 1 means the long-term tab, matching the order in which the
     * tabs are added. The refresh listener and the retry button both read it.
     */
    private int tabPosition=0;
    /**
     * Lot id taken from the intent extra "id" and sent with both fetches.
     */
    private String id;
    private RelativeLayout rl1;
    private LinearLayout LlnoBR;
    /**
     * Stays null until the first fetch fails with responseCode -33, when initNoNetwork builds it.
     * A later successful fetch hides it.
     */
    private View nonetworkView;
    private FrameLayout.LayoutParams params;
    private ViewGroup contentView;
    private String lockName;
    private LockPayFinshReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rentlist);
        id=getIntent().getStringExtra("id");
        lockName = getIntent().getStringExtra("name");
        receiver = new LockPayFinshReceiver();
        // The receiver is handed this activity here, and onDestroy passes the same instance to
        // unregisterReceiver, so the two must stay paired.
        receiver.acceptReceiver(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    public void initView()
    {
        rl1 = (RelativeLayout) findViewById(R.id.rl1);
        rl1.setVisibility(View.VISIBLE);
        LlnoBR=(LinearLayout)findViewById(R.id.LlnoBR);
       SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        tvTime= (TextView) findViewById(R.id.tvTime);
        // The text takes the form "start 至 end", with the start now formatted as yyyy-MM-dd HH:mm.
        // getShareInfoHttp splits this text on "至", so any text written to tvTime must keep
        // exactly that one separator.
        tvTime.setText(sdf.format(new Date())+" 至 "+ TimeUtils.TimeDifference(1));
        listView= (XListView) findViewById(R.id.listview);
        // onLoadMore below does nothing, so pull-to-refresh is the only gesture that triggers a
        // fetch.
        listView.setPullLoadEnable(false); //关闭上拉加载
        adapter=new RentListAdapter();
        listView.setAdapter(adapter);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh repeats the fetch for the tab that is currently selected rather than
                // always reloading the short-term list.
                if (tabPosition == 0){
                    getShareInfoHttp();
                }else{
                    getParkPlaceByPidHttp();
                }
            }
            @Override
            public void onLoadMore() {
            }
        });
        findViewById(R.id.ac_rentlist_imgTime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(RentListActivity.this, TimeSelectionPopuWindow.class);
                // The picker's result returns through onActivityResult, matched by CODE. The
                // "date" extra is false here.
                intent.putExtra("date",false);
                startActivityForResult(intent,CODE);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent();
                // Both details flows read these static flags, so they are set to 1 before either
                // screen is opened.
                PaySuccessActivity.isMain = 1;
                WXPayEntryActivity.isMain = 1;
                // The list puts a header row before the data, so position is one higher than the
                // data index. Tapping the first data row gives position 1, which reads element 0.
                // adapter.isShareInfo tells which list the rows came from.
                if (adapter.isShareInfo) {
                    intent.setClass(RentListActivity.this, ParkingLockDetailsActivity.class);
                    intent.putExtra("time",adapter.getDataShareInfo().get(position-1).daterange);
                    intent.putExtra("number",adapter.getDataShareInfo().get(position-1).parknumber);
                    intent.putExtra("pid",adapter.getDataShareInfo().get(position-1).pid);
                    intent.putExtra("id",adapter.getDataShareInfo().get(position-1).id);
                    intent.putExtra("pname",adapter.getDataShareInfo().get(position-1).pname);
                    intent.putExtra("pfloor",adapter.getDataShareInfo().get(position-1).pfloor);
                    intent.putExtra("contents",adapter.getDataShareInfo().get(position-1).contents);
                    intent.putExtra("mapid",adapter.getDataShareInfo().get(position-1).mapid);
                    intent.putExtra("name",adapter.getDataShareInfo().get(position-1).parkname);
                    intent.putExtra("themeid",adapter.getDataShareInfo().get(position-1).themeid);
                }
                else {
                    intent.setClass(RentListActivity.this,ParkCarDetailsActivity.class);
                    intent.putExtra("id",adapter.getDataLongTerm().get(position-1).id);
                    // Static flag on the long-term details screen, reset to 0 before each launch
                    // from this list.
                    ParkCarDetailsActivity.isLongren=0;
                }
                startActivity(intent);
            }
        });
        tabTitle= (TabLayout) findViewById(R.id.tabTitle);
        tabTitle.setTabMode(TabLayout.MODE_FIXED);
        // Tabs are added in this order so that index 0 is the short-term tab and index 1 the
        // long-term tab, as tabPosition expects.
        tabTitle.addTab(tabTitle.newTab().setText("临租"));
        tabTitle.addTab(tabTitle.newTab().setText("长租"));
        tabTitle.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // tabPosition is stored before fetching, so later refresh and retry use the newly
                // selected tab.
                tabPosition = tab.getPosition();
                if (tab.getPosition()==0){
                    getShareInfoHttp();
                    // The time bar rl1 is shown only on the short-term tab, because only
                    // getShareInfoHttp sends a time range.
                    rl1.setVisibility(View.VISIBLE);
                }
                else{
                    getParkPlaceByPidHttp();
                    rl1.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        ButtonIconSquare btn_left= (ButtonIconSquare) findViewById(R.id.btn_tittle_left);
        btn_left.setDrawableIcon(getResources().getDrawable(R.mipmap.back));
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RentListActivity.this.finish();
            }
        });
        // The first load fetches the short-term list, matching tabPosition starting at 0 and the
        // short-term tab being selected first.
        getShareInfoHttp();
    }
    //获取临租
    public void getShareInfoHttp()
    {
        // Requires tvTime to hold text on both sides of "至". Without the separator, time has one
        // element and time[1] throws. Each half is trimmed, so "a 至 b" gives "a" and "b".
        String [] time=tvTime.getText().toString().split("至");
        String startTime=time[0].trim();
        String endTime=time[1].trim();
        ParkingShareManager parkingShareManager=new ParkingShareManager(RentListActivity.this);
        // Sends the lot id, the current user id and the trimmed start and end, followed by two
        // empty strings.
        parkingShareManager.getShareInfoNewObj(id, AppApplication.getUserId_2(),startTime,endTime,"","",new ParkingShareManager.OnPrakingShareResultListener<ParkingShareManager.ShareInfoResult>() {
            @Override
            public void onPrakingShareStart() {
            }

            @Override
            public void onParkingShareResult(ParkingShareManager.ShareInfoResult result) {
                // Runs before the result code is checked, so the pull-to-refresh spinner stops and
                // old rows are removed even when the fetch fails.
                dataClear();
                if (result.retCode==0)
                {
                    if (nonetworkView != null) {
                        nonetworkView.setVisibility(View.GONE);
                    }
                    if (result.data.size()>0)
                    {
                        LlnoBR.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        // Passing true switches the adapter into short-term mode. Re-attaching the
                        // adapter and notifying it makes the list redraw from the new data.
                        adapter.setDataShareInfo(result.data,true);
                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }else
                    {
                        LlnoBR.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }

                }else{
                    // Code -33 puts up the no-network overlay. Any other failure shows the empty
                    // view LlnoBR, the same view used for an empty result.
                    if(result.origin.responseCode==-33){
                        //没有网络
                        initNoNetwork();
                    }else {
                        LlnoBR.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }
    //获取长租
    public void getParkPlaceByPidHttp()
    {
        ParkingShareManager parkingShareManager=new ParkingShareManager(RentListActivity.this);
        // Sends only the lot id and "1", with no time range, so changing tvTime does not affect
        // this list.
        parkingShareManager.getParkPlaceByPid(id,"1",new ParkingShareManager.OnPrakingShareResultListener<BuyCarManager.RecommenResult>() {
            @Override
            public void onPrakingShareStart() {

            }

            @Override
            public void onParkingShareResult(BuyCarManager.RecommenResult result) {
                dataClear();
                if (result.retCode==0)
                {
                    if (nonetworkView != null) {
                        nonetworkView.setVisibility(View.GONE);
                    }
                    if (result.data.size()>0)
                    {
                        LlnoBR.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        // Passing false switches the adapter to the long-term list for count,
                        // items and row drawing.
                        adapter.setDataLongTerm(result.data, false);
                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }else
                    {
                        LlnoBR.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }


                }else{
                    if(result.origin.responseCode==-33){
                        //没有网络
                        initNoNetwork();
                    }else {
                        LlnoBR.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }
    /**
     * The first call builds the overlay once and adds it on top of the whole content view. Its top
     * margin is the title height plus 1dp, so the title bar and back button stay usable. Later
     * calls only make the same view visible again.
     */
    public void initNoNetwork() {
        if (contentView == null) {
            contentView = (ViewGroup) findViewById(android.R.id.content);
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.topMargin = TransUtils.dip2px(this, 1) + getResources().getDimensionPixelOffset(R.dimen.lebo_title_height);
            nonetworkView = LayoutInflater.from(this).inflate(R.layout.item_nonetwork, null);
            nonetworkView.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry repeats the fetch for the current tab and restores the time bar to
                    // match that tab.
                    if (tabPosition == 0){
                        getShareInfoHttp();
                        rl1.setVisibility(View.VISIBLE);
                    }else{
                        getParkPlaceByPidHttp();
                        rl1.setVisibility(View.GONE);}


                }
            });
            contentView.addView(nonetworkView, params);
        } else {
            nonetworkView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Clears the adapter's lists in place. These are the lists that arrived with earlier results,
     * so both kinds are emptied whichever tab is active. Each list is null until the first load of
     * its kind, hence the checks.
     */
    public void dataClear()
    {
        listView.stopRefresh();
        if (adapter.getDataLongTerm()!=null)adapter.getDataLongTerm().clear();
        if (adapter.getDataShareInfo()!=null)adapter.getDataShareInfo().clear();
        adapter.notifyDataSetChanged();

    }
    /**
     * Holds both lists at once. isShareInfo decides which one supplies the count, the items and
     * the rows, and it changes only through the two setters.
     */
    class RentListAdapter extends BaseAdapter
    {
        List<ParkingShareUtil.ShareInfo> dataShareInfo;
        List<RecommenUtil> dataLongTerm;
        boolean isShareInfo=true;
        public void setDataShareInfo(List<ParkingShareUtil.ShareInfo> data,boolean isShareInfo){
            dataShareInfo=data;
            this.isShareInfo=isShareInfo;
        }
        public List<ParkingShareUtil.ShareInfo> getDataShareInfo(){
            return dataShareInfo;
        }
        public void setDataLongTerm(List<RecommenUtil> data,boolean isShareInfo){
            dataLongTerm=data;
            this.isShareInfo=isShareInfo;
        }
        public List<RecommenUtil> getDataLongTerm(){
            return dataLongTerm;
        }
        public RentListAdapter()
        {

        }
        @Override
        public int getCount() {
            // Returns 0 when the active list has not been loaded yet, so the list can be drawn
            // before any fetch completes.
            return isShareInfo?(dataShareInfo==null?0:dataShareInfo.size()):(dataLongTerm==null?0:dataLongTerm.size());
        }

        @Override
        public Object getItem(int position) {
            return isShareInfo?(dataShareInfo==null?null:dataShareInfo.get(position)):(dataLongTerm==null?null:dataLongTerm.get(position));
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the click handler relies on the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHodler viewHodler=null;
            // Inflates a row only when the list gives no recycled view, and keeps the found child
            // views in the tag so recycled rows skip findViewById.
            if (convertView==null)
            {
                viewHodler=new ViewHodler();
                convertView= LayoutInflater.from(RentListActivity.this).inflate(R.layout.adapter_rentlist,null);
                viewHodler.name= (TextView) convertView.findViewById(R.id.name);
                viewHodler.nuber= (TextView) convertView.findViewById(R.id.nuber);
                viewHodler.tvApprove = (TextView) convertView.findViewById(R.id.tvApprove);
                viewHodler.simple= (SimpleDraweeView) convertView.findViewById(R.id.simple);
                viewHodler.state= (ImageView) convertView.findViewById(R.id.state);
                convertView.setTag(viewHodler);
            }else
            {
                viewHodler= (ViewHodler) convertView.getTag();
            }
            if (isShareInfo) {
                viewHodler.name.setText(dataShareInfo.get(position).pname + "/" + dataShareInfo.get(position).areaname);
                viewHodler.nuber.setText(dataShareInfo.get(position).parkname);
                // Only authstatus 1 gets the first label with the highlighted background and bar
                // colour. Every other value gets the second label in white on grey.
                viewHodler.tvApprove.setText(dataShareInfo.get(position).authstatus == 1 ? "已认证" : "未认证");
                viewHodler.tvApprove.setBackgroundResource(dataShareInfo.get(position).authstatus == 1 ? R.drawable.shape_round_fee3bb : R.drawable.shape_round_grey);
                viewHodler.tvApprove.setTextColor(getResources().getColor(dataShareInfo.get(position).authstatus == 1 ? R.color.barColor : R.color.white));
                viewHodler.state.setImageResource(R.mipmap.renting);
                // Here pimg is a JSON array, read with length() and get(), which is why
                // JSONException is caught. Only its first element is shown.
                if (dataShareInfo.get(position).pimg.length() > 0) {
                    try {
                        ImageUtils imageUtils = new ImageUtils(RentListActivity.this);
                        imageUtils.setImg(viewHodler.simple, dataShareInfo.get(position).pimg.get(0).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Clearing the image matters because a recycled row would otherwise keep the
                    // picture of the spot it showed before.
                    viewHodler.simple.setImageURI(null);
                }
            }else{
                viewHodler.name.setText(dataLongTerm.get(position).pname+"/"+dataLongTerm.get(position).areaname);
                viewHodler.nuber.setText(dataLongTerm.get(position).parkname);
                viewHodler.tvApprove.setText(dataLongTerm.get(position).authstatus == 1 ? "已认证" : "未认证");
                viewHodler.tvApprove.setBackgroundResource(dataLongTerm.get(position).authstatus == 1 ? R.drawable.shape_round_fee3bb : R.drawable.shape_round_grey);
                viewHodler.tvApprove.setTextColor(getResources().getColor(dataLongTerm.get(position).authstatus == 1 ? R.color.barColor : R.color.white));
                viewHodler.state.setImageResource(R.mipmap.long_renting);
                // Long-term pimg is a plain list of strings, so no JSON exception can occur. The
                // first entry is shown, and an empty list clears the recycled image.
                if (dataLongTerm.get(position).pimg.size()>0){
                    ImageUtils imageUtils = new ImageUtils(RentListActivity.this);
                    imageUtils.setImg(viewHodler.simple,dataLongTerm.get(position).pimg.get(0));
                }else
                {
                    viewHodler.simple.setImageURI(null);
                }
            } return convertView;
        }

        /**
         * Cached child views of one row, stored as the row's tag.
         */
        class ViewHodler
        {
            TextView name,nuber;
            TextView tvApprove;
            SimpleDraweeView simple;
            ImageView state;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and a non-null intent are checked, not the result code, so any
        // result that carries data is handled.
        if (requestCode == CODE && data != null) {
            // An empty "time" keeps the current range. A new range is written to tvTime in the
            // same "start 至 end" form and always refetches the short-term list.
            if (!"".equals(data.getStringExtra("time"))) {
                tvTime.setText(data.getStringExtra("time"));
                getShareInfoHttp();
            }
        }
    }

    @Override
    public EditText[] getHideInputEditTexts() {
        // This screen supplies no input fields to the base activity's keyboard hiding.
        return new EditText[0];
    }

    @Override
    public void handleMessege(Message msg) {

    }
}
