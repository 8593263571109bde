/*
 * Shows the signed-in user's saved parking spaces, fetched from
 * ParkingShareManager.getColletByUserId into an XListView in pages of 20 rows. start holds the row
 * offset: refresh and every reload reset it to 0, and load-more adds 20. The callback then either
 * replaces or appends the adapter's list and turns load-more on or off. Reloads are also triggered
 * by an EventBus EventcancelCollectPark event while the activity is registered, and by a
 * successful delete from the outdated-entry dialog. Tapping a row either opens
 * ParkCarDetailsActivity or, for an entry whose place is null, shows that dialog, which deletes
 * the entry once dismissed.
 */
package com.rennevel.smarkparking.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.managers.ParkingShareManager;
import com.rennevel.sdk.models.ModelProjectUID;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.tools.TransUtils;
import com.ypy.eventbus.EventBus;

import java.util.List;

import org.com.cctest.view.XListView;

public class MyEnshrineActivity extends BaseActivity {
    /**
     * Row offset sent with each request. It moves in steps of 20, matching the page size that the
     * load-more check assumes.
     */
    private int start;
    private XListView xlistview;
    LinearLayout LlnoBR;
    MyEnshrineAdapter adapter;
    private ViewGroup contentView;
    private FrameLayout.LayoutParams params;
    private View nonetworkView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myenshrine);
        // Registered here and unregistered in onDestroy, so onEventMainThread fires only between
        // those two calls.
        EventBus.getDefault().register(this);
        initView();
    }
    public void initView(){
        LEBOTittleBar mBLEBOTittleBar=(LEBOTittleBar)findViewById(R.id.LEBOTitle);
        mBLEBOTittleBar.setTittle("我的收藏");
        mBLEBOTittleBar.setLeftBtnImgResource(R.mipmap.back);
        mBLEBOTittleBar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        xlistview=(XListView)findViewById( R.id.xlistview);
        LlnoBR=(LinearLayout)findViewById(R.id.LlnoBR);
         adapter=new MyEnshrineAdapter();
        xlistview.setAdapter(adapter);
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh resets the offset to 0, so the callback replaces the list instead of
                // appending to it.
                start = 0;
                 getColletByUserId();
            }

            @Override
            public void onLoadMore() {
                // Load-more moves the offset forward by one page of 20 rows, for example from 20
                // to 40.
                start += 20;
                 getColletByUserId();
            }
        });
        getColletByUserId();
    }
    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Runs on the main thread when an EventcancelCollectPark is posted. The list is emptied at
     * once, so the old rows disappear before the new first page arrives.
     */
    public void onEventMainThread(EventcancelCollectPark event){//删除停车场收藏成功
        start=0;
        if(adapter.getData().size()>0) {
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
        }
        getColletByUserId();
    }

    public void getColletByUserId(){
        ParkingShareManager mParkingShareManager=new ParkingShareManager(this);
        // Sends the user id from AppApplication.getUserId_2 and the current start offset. No page
        // size is passed, while the callback assumes 20 rows per page.
        mParkingShareManager.getColletByUserId(AppApplication.getUserId_2(), start, new ParkingShareManager.OnPrakingShareResultListener<ParkingShareManager.ColletByUserIdResult>() {
            @Override
            public void onParkingShareResult(ParkingShareManager.ColletByUserIdResult colletByUserIdResult) {
                // Both spinners are stopped on every response, before the result is inspected.
                xlistview.stopLoadMore();
                xlistview.stopRefresh();
                if(colletByUserIdResult.retCode==0){
                    if(nonetworkView!=null) {
                        nonetworkView.setVisibility(View.GONE);
                    }
                    // start is a row offset. Load-more stays on while rows remain past start + 20.
                    // With total 25 and start 0, 25 - 20 = 5 > 0, so it stays on.
                    if(colletByUserIdResult.total-(start+20)>0){
                        xlistview.setPullLoadEnable(true);
                    }else{
                        xlistview.setPullLoadEnable(false);
                    }
                    // An empty first page hides the list and shows the empty panel.
                    if(colletByUserIdResult.data.size()>0){
                        LlnoBR.setVisibility(View.GONE);
                        xlistview.setVisibility(View.VISIBLE);
                        // The first page replaces the adapter list; later pages are appended.
                        if (start == 0 || adapter.getData() == null) {
                            adapter.setData(colletByUserIdResult.data);
                        } else {
                            adapter.getData().addAll(colletByUserIdResult.data);
                        }
                        adapter.notifyDataSetChanged();
                    }else if(start==0){
                        LlnoBR.setVisibility(View.VISIBLE);
                        xlistview.setVisibility(View.GONE);
                    }
                }else{
                    // Response code -33 shows the no-network overlay. Other errors hide that
                    // overlay, show the empty panel when on the first page, and toast the server
                    // message.
                    if(colletByUserIdResult.origin.responseCode==-33){
                        initNoNetwork();
                    }else {
                        if(nonetworkView!=null) {
                            nonetworkView.setVisibility(View.GONE);
                        }
                        if(start==0) {
                            LlnoBR.setVisibility(View.VISIBLE);
                            xlistview.setVisibility(View.GONE);
                        }
                        Toast.makeText(MyEnshrineActivity.this, colletByUserIdResult.message, Toast.LENGTH_LONG).show();
                    }
                }
            }
            @Override
            public void onPrakingShareStart() {

            }
        });
    }
    /**
     * Builds the overlay once and places it 1dp plus the title bar height below the top of the
     * content root. Later calls only show it again, and a successful response hides it.
     */
    public void initNoNetwork() {
        if (contentView == null) {
            contentView = (ViewGroup) findViewById(android.R.id.content);
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.topMargin = TransUtils.dip2px(this, 1) + getResources().getDimensionPixelOffset(R.dimen.lebo_title_height);
            nonetworkView = LayoutInflater.from(this).inflate(R.layout.item_nonetwork, null);
            nonetworkView.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Retry reloads with whatever start offset is current.
                    getColletByUserId();
                }

            });
            contentView.addView(nonetworkView, params);
        } else {
            nonetworkView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Empty marker class posted through EventBus. Receiving one makes this activity reload from
     * offset 0.
     */
    public static class EventcancelCollectPark{

    }
    @Override
    public EditText[] getHideInputEditTexts() {
        return new EditText[0];
    }

    @Override
    public void handleMessege(Message msg) {

    }
    /**
     * Tells the user the space's information has changed. The confirm button does nothing itself,
     * and any dismissal of the dialog deletes the favourite with this id.
     */
    public void DeleteCollectParkPlaceDialog(final String  id){
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("该车位信息已更新").create();
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // The delete runs from the dismiss listener, so closing the dialog any other way, such as
        // with the back key, also triggers it.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ParkingShareManager mParkingShareManager=new ParkingShareManager(MyEnshrineActivity.this);
                mParkingShareManager.DeleteCollectParkPlace(id, new ParkingShareManager.OnPrakingShareResultListener<Result>() {
                    @Override
                    public void onParkingShareResult(Result result) {
                        // Only a successful delete reloads from offset 0. On failure the list is
                        // left as it was.
                        if(result.retCode==0) {
                            start = 0;
                            if (adapter.getData().size() > 0) {
                                adapter.getData().clear();
                                adapter.notifyDataSetChanged();
                            }
                            getColletByUserId();
                        }
                    }

                    @Override
                    public void onPrakingShareStart() {

                    }
                });
            }
        });
        dialog.show();
    }
    /**
     * Adapter over the favourites list. The list object comes from the first page of a response,
     * and later pages are appended into it.
     */
    public class MyEnshrineAdapter extends BaseAdapter{
        private List<ModelProjectUID.ColletByUserId> data;
        public void setData(List<ModelProjectUID.ColletByUserId> data) {
            this.data = data;
        }

        public List<ModelProjectUID.ColletByUserId> getData() {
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
            // A new row and a new holder are built on every call and convertView is not used, so
            // the tag is never read back.
            View itemview=LayoutInflater.from( MyEnshrineActivity.this).inflate(R.layout.adapter_myenshrine,null);
            ViewHodler viewHodler=new ViewHodler();
            viewHodler.name=(TextView)itemview.findViewById(R.id.ad_myenshrine_name);
            viewHodler.describe=(TextView)itemview.findViewById(R.id.ad_myenshrine_describe);
            viewHodler.relative=(RelativeLayout)itemview.findViewById(R.id.ad_myenshrine_relative);
            itemview.setTag(viewHodler);
            //车位名 
            viewHodler.name.setText("车位号："+data.get(position).parkplace);
            //停车场
            viewHodler.describe.setText("停车场："+data.get(position).pname);
            // The click listener is set on the inner RelativeLayout rather than on the list, and
            // it captures this call's position.
            viewHodler.relative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A null place marks an entry that needs updating and opens the delete dialog
                    // with the favourite's own id. A normal entry opens the detail screen with
                    // parkplaceid.
                    if(data.get(position).place==null){  
                        //需要更新            
                        DeleteCollectParkPlaceDialog(data.get(position).id);
                    }else{
                        Intent  intent =new Intent();
                        intent.setClass(MyEnshrineActivity.this,ParkCarDetailsActivity.class);  
                        intent.putExtra("id",data.get(position).parkplaceid);
                        // Sets the static isLongren to 3 before launch, where MoreParkActivity
                        // uses 2.
                        ParkCarDetailsActivity.isLongren=3;  
                        startActivity(intent);
                    }
                }
            });
            return itemview;
        }
        class ViewHodler{
            TextView name;
            TextView describe;
            RelativeLayout relative;
        }
    }
}
