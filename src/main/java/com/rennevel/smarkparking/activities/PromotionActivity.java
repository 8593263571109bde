/*
 * Shows a paged list of promotions in an XListView and opens an item's address in an external
 * viewer when tapped. getActivityHttp(page) requests limit items at offset page × limit and
 * appends any returned items to the adapter's list. It records the page index in start and turns
 * load-more on or off from the reported total. Pull-to-refresh clears the list and loads page 0,
 * and load-more requests page start + 1. The LlnoBR view replaces the list when a response leaves
 * no items loaded.
 */
package com.rennevel.smarkparking.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rennevel.sdk.datas.MoveableUtil;
import com.rennevel.sdk.managers.MoveableManager;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.LEBOTittleBar;

import java.util.List;

import org.com.cctest.view.XListView;

public class PromotionActivity extends BaseActivity{
	private XListView xListView ;
	/**
	 * Index of the last page that returned items. It changes only inside a successful, non-empty
	 * response.
	 */
	private int start = 0 ;
	/**
	 * Page size. Page n starts at item n × 20.
	 */
	private int limit = 20 ;
	private PromotionAdapter adapter ;
	private LinearLayout LlnoBR   ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promotion);
		LEBOTittleBar lb = (LEBOTittleBar) findViewById(R.id.LEBOTitle);
		lb.setTittle("活动中心");
		lb.setLeftBtnImgResource(R.mipmap.back);
		lb.setLeftBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		xListView = (XListView)findViewById(R.id.xlistview);
		xListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				if(adapter.getData() != null){
					// Clears the existing list in place rather than dropping it. The next response
					// then appends to this same list instance.
					adapter.getData().clear();
				}
				adapter.notifyDataSetChanged();
				getActivityHttp(0);
			}

			@Override
			public void onLoadMore() {
				// After page 1 has loaded, this asks for page 2, which starts at offset 40.
				getActivityHttp(start + 1);
			}
		});
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				List<MoveableUtil> data =adapter.getData() ;
				// Click positions are one ahead of the adapter's list, so position 1 maps to item
				// 0. An item whose address is empty is not opened.
				if(!data.get(position - 1).address.equals("")){
					Intent intent = new Intent();
					// A VIEW intent lets the system choose the app that handles the address. The
					// new-task flag starts it in its own task.
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(adapter.getData().get(position - 1).address);
					intent.setData(content_url);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
		});
		LlnoBR = (LinearLayout) findViewById(R.id.LlnoBR);
		adapter = new PromotionAdapter();
		xListView.setAdapter(adapter);
		getActivityHttp(0);
	}

	@Override
	public void handleMessege(Message msg) {

	}

	@Override
	public EditText[] getHideInputEditTexts() {
		return new EditText[0];
	}


	public void getActivityHttp(final int startSize){

		MoveableManager activityService = new MoveableManager(this);

		activityService.getMoveableList(startSize * limit, limit, new MoveableManager.OnMoveableResultListener<MoveableManager.ResulMoveable>() {
			@Override
			public void onMoveableStart() {
			}

			@Override
			public void onMoveableResult(MoveableManager.ResulMoveable s) {
				// Both indicators stop on every response, success or failure, so neither spinner
				// is left running.
				xListView.stopRefresh();
				xListView.stopLoadMore();
				if(s.retCode == 0){
					if(s.data.size() > 0){
						start = startSize ;
						// Load-more stays on while more than one page remains past the current
						// one. With a total of 45: page 0 gives 45 > 20 (on), page 1 gives 25 > 20
						// (on), page 2 gives 5 (off).
						xListView.setPullLoadEnable(s.total - limit * start > limit);
						// The first non-empty page becomes the adapter's list. Later pages are
						// appended to it.
						if(adapter.getData() == null){
							adapter.setData(s.data);
						}else{
							adapter.getData().addAll(s.data);
						}
						adapter.notifyDataSetChanged();
						LlnoBR.setVisibility(View.GONE);
						xListView.setVisibility(View.VISIBLE);
					}else{
						// An empty page hides the list and shows LlnoBR only when no items are
						// loaded.
						if(adapter.getData() == null || adapter.getData().isEmpty()){
							LlnoBR.setVisibility(View.VISIBLE);
							xListView.setVisibility(View.GONE);
						}
					}

				}else{
					// On failure, already-loaded items stay on screen. The placeholder only
					// replaces an empty list.
					if(adapter.getData() == null || adapter.getData().isEmpty()){
						LlnoBR.setVisibility(View.VISIBLE);
						xListView.setVisibility(View.GONE);
					}
					Toast.makeText(PromotionActivity.this,s.message,Toast.LENGTH_LONG).show();
				}
			}
		});
	}


	public  class  PromotionAdapter extends   BaseAdapter {

		public  void  setData(List<MoveableUtil> data ){
			this.data = data ;
		}

		public  List<MoveableUtil> getData(){
			return  data ;
		}

		/**
		 * Null until the first non-empty page arrives. getCount reports 0 and getItem returns null
		 * until then.
		 */
		public List<MoveableUtil> data ;
		@Override
		public int getCount() {
			return data ==null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return data ==null ? null : data.get(position) ;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so the click handler uses the position rather than the id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHodler hodler = null ;
			if(convertView == null){
				convertView = LayoutInflater.from(PromotionActivity.this).inflate(R.layout.adapter_promotion,null);
				hodler = new  ViewHodler();
				hodler.name = (TextView) convertView.findViewById(R.id.name);
				hodler.morePromotion = (TextView) convertView.findViewById(R.id.fg_home_morePromotion);
				hodler.imgPromotion = (SimpleDraweeView) convertView.findViewById(R.id.fg_home_imgPromotion);
				// Hidden once when the row is inflated. Recycled rows keep it hidden, so getView
				// does not set it again.
				hodler.morePromotion.setVisibility(View.GONE);
				convertView.setTag(hodler);
			}else{
				hodler = (ViewHodler) convertView.getTag();
			}
			hodler.name.setText(data.get(position).name);

			// Only the first URL in the item's image list is displayed.
			hodler.imgPromotion.setImageURI(Uri.parse(data.get(position).image.get(0)));

			return convertView;
		}

		/**
		 * Attached to each inflated row as its tag, so a recycled row reuses its looked-up views
		 * instead of searching again.
		 */
		class  ViewHodler {
			TextView name ;
			TextView morePromotion ;
			SimpleDraweeView imgPromotion ;
		}

	}
}
