/*
 * Screen listing authenticated parking spaces, filtered by a city/area menu and a search term
 * taken from the title bar. On creation it loads the city list and builds a menu model. That model
 * puts a synthetic nationwide entry first and a whole-area entry at the head of each area list,
 * then the first page of spaces is requested. Menu changes, search taps and pull-to-refresh reset
 * start to 0 and reload. Load-more asks for page start+1, and start only advances once that page
 * arrives. Error responses with code -33 overlay a view whose refresh button restarts from the
 * city list.
 */
package com.rennevel.smarkparking.activities;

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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.datas.StallApproveUtil;
import com.rennevel.sdk.managers.StallApproveManager;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.LEBOEditTittleBar;
import com.rennevel.smarkparking.components.complexmenu.CitySelectMenuView;
import com.rennevel.smarkparking.tools.TransUtils;

import java.util.ArrayList;
import java.util.List;

import org.com.cctest.view.XListView;

public class StallApproveActivity extends BaseActivity {
	private LEBOEditTittleBar mLEBOTittle;
	private ProgressBar bar;
	private CitySelectMenuView selectMenuView;
	private XListView xlistview;
	private LinearLayout noDataLayout;
	private StallApproveAdapter adapter;
	/**
	 * The menu model. Index 0 is the synthetic nationwide entry; sortType1 indexes this list, and
	 * sortType2 indexes the chosen entry's area list.
	 */
	private List<StallApproveUtil.CityListModle> list;
	private View nonetworkView;
	private ViewGroup contentView;
	private FrameLayout.LayoutParams params;
	private int sortType1 = 0;
	private int sortType2 = 0;
	/**
	 * The number of the last page received. Request offsets are length * page, with 20 rows per
	 * page.
	 */
	private int start = 0;
	private int length = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stallapprove);
		initView();
	}

	@Override
	public EditText[] getHideInputEditTexts() {
		return new EditText[0];
	}

	@Override
	public void handleMessege(Message msg) {

	}

	public void initView() {
		mLEBOTittle = (LEBOEditTittleBar) findViewById(R.id.LEBOTittle);
		mLEBOTittle.setLeftBtnImgResource(R.mipmap.back);
		mLEBOTittle.setRightBtnImgResource(R.mipmap.white_mag);
		mLEBOTittle.setLeftBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bar=(ProgressBar)findViewById(R.id.bar1);
		bar.setVisibility(View.GONE);
		mLEBOTittle.setRightBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//搜索
				if (list == null) {
					return;
				}
				start=0;
				getAuthParkPlaceListHttp(start);

			}
		});
		selectMenuView = (CitySelectMenuView) findViewById(R.id.selectMenuView);
		selectMenuView.setOnMenuSelectDataChangedListener(new CitySelectMenuView.OnMenuSelectDataChangedListener() {
			@Override
			public void onSort1Changed(String sort1, int type) {
				// Choosing another city resets the area to index 0, its whole-area entry, and
				// rebuilds the second menu before reloading.
				sortType1 = type;
				sortType2 = 0;
				selectMenuView.setList2Data(sortType1,sortType2,list);
				start=0;
				getAuthParkPlaceListHttp(start);
			}

			@Override
			public void onSort2Changed(String sort2, int type) {
				sortType2 = type;
				start=0;
				LogTool.e("Stall",sortType2+"--------"+sort2);
				getAuthParkPlaceListHttp(start);
			}

			@Override
			public void onViewClicked(View view) {

			}
		});
		xlistview = (XListView) findViewById(R.id.xlistview);
		adapter = new StallApproveAdapter(this);
		xlistview.setAdapter(adapter);
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i=new Intent();
				i.setClass(StallApproveActivity.this, StallDetailsAtivity.class);
				// The clicked position minus one is used to index the adapter's data.
				i.putExtra("parkplaceid",adapter.getData().get(position-1).id);
				startActivity(i);
			}
		});
		noDataLayout = (LinearLayout) findViewById(R.id.LlnoBR);
		// The request is asynchronous. Until it returns, the list stays hidden and the empty
		// layout shows, as set at the end of initView.
		getCityListHttp();
		xlistview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				start=0;
				getAuthParkPlaceListHttp(start);
			}

			@Override
			public void onLoadMore() {
				// start is not changed here; the result handler increments it only when the
				// requested page comes back successfully.
				getAuthParkPlaceListHttp(start+1);
			}
		});
		xlistview.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.VISIBLE);
	}

	public void getCityListHttp() {
        new StallApproveManager(this).getCityList(new StallApproveManager.StallApproveResultListener<StallApproveManager.CityList>() {
			@Override
			public void onParkInfoStart() {

			}

			@Override
			public void onParkInfoResult(StallApproveManager.CityList ret) {
				if (ret.retCode == 0) {
					if (nonetworkView != null) {
						nonetworkView.setVisibility(View.GONE);
					}
					// The built list has one more entry than the response. For example, two cities
					// where the first has 3 areas give 3 menu entries, and the second entry has 4
					// areas including "全区".
					if (ret.data.size() > 0) {
						list = new ArrayList<>();
						for (int i = 0; i < ret.data.size() + 1; i++) {
							StallApproveUtil.CityListModle modle = new StallApproveUtil.CityListModle();
							if (i == 0) {
								modle.name = "全国";
								List<StallApproveUtil.areaModle> areaList = new ArrayList<StallApproveUtil.areaModle>();
								StallApproveUtil.areaModle areaList2 = new StallApproveUtil.areaModle();
								areaList2.name = "全区";
								areaList.add(areaList2);
								modle.area = areaList;
							} else {
								modle.name = ret.data.get(i - 1).name;
								List<StallApproveUtil.areaModle> areaList = new ArrayList<StallApproveUtil.areaModle>();
								for (int j = 0; j < ret.data.get(i - 1).area.size() + 1; j++) {
									StallApproveUtil.areaModle areaList2 = new StallApproveUtil.areaModle();
									if (j == 0) {
										areaList2.name = "全区";
									} else {
										areaList2.name = ret.data.get(i - 1).area.get(j - 1).name;
									}
									areaList.add(areaList2);
								}
								modle.area = areaList;
							}
							list.add(modle);
						}
						// Both menus are refilled with the current indices, then the first page is
						// requested for that selection.
						selectMenuView.setList1Data(sortType1, list);
						selectMenuView.setList2Data(sortType1,sortType2,list);
						start=0;
						getAuthParkPlaceListHttp(start);
					} else {
						xlistview.setVisibility(View.GONE);
						noDataLayout.setVisibility(View.VISIBLE);
					}
				} else {
					// Code -33 shows the overlay view; any other failure shows the server message
					// and the empty layout.
					if(ret.origin.responseCode==-33){
						initNoNetwork();
					}else{
						Toast.makeText(StallApproveActivity.this, ret.message, Toast.LENGTH_LONG).show();
						xlistview.setVisibility(View.GONE);
						noDataLayout.setVisibility(View.VISIBLE);
				 }
				}
			}
		});
	}

	/**
	 * The overlay is created once and added to the content root below the title bar (its height
	 * plus 1 dp); later calls only make it visible again. Its refresh button reloads the city
	 * list, and a successful response hides the overlay.
	 */
	public void initNoNetwork() {
		if (contentView == null) {
			contentView = (ViewGroup) this.findViewById(android.R.id.content);
			params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			params.topMargin = getResources().getDimensionPixelOffset(R.dimen.lebo_title_height) + TransUtils.dip2px(StallApproveActivity.this, 1);
			nonetworkView = LayoutInflater.from(this).inflate(R.layout.item_nonetwork, null);
			nonetworkView.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getCityListHttp();
				}
			});
			contentView.addView(nonetworkView, params);
		} else {
			nonetworkView.setVisibility(View.VISIBLE);
		}
	}

	public void getAuthParkPlaceListHttp(final int starts) {
        // The sentinel names "全国" and "全区" are sent as empty strings. The offset is length *
        // starts, so starts = 2 requests rows from offset 40, 20 at a time.
        new StallApproveManager(this).getAuthParkPlaceList(mLEBOTittle.getEditNmber(),list.get(sortType1).name.equals("全国")?"":list.get(sortType1).name, list.get(sortType1).area.get(sortType2).name.equals("全区")?"":list.get(sortType1).area.get(sortType2).name, length * starts, length, new StallApproveManager.StallApproveResultListener<StallApproveManager.ParkPlaceInfoAuthCar>() {
			@Override
			public void onParkInfoStart() {
				bar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onParkInfoResult(StallApproveManager.ParkPlaceInfoAuthCar ret) {
				xlistview.stopLoadMore();
				xlistview.stopRefresh();
				if (ret.retCode == 0) {
					if (nonetworkView != null) {
						nonetworkView.setVisibility(View.GONE);
					}
					// Page 0 clears the current rows first. Any other page increments start, so
					// start matches the page just received.
					if(starts==0){
						if(adapter.getData()!=null){
							adapter.getData().clear();
						}
					}else{
						start++;
					}
					if (ret.data.size() > 0) {
						// Load-more stays enabled while more than one page remains past start. For
						// example, totall 45 with start 1 gives 45 - 20 = 25 > 20, so it is
						// enabled; totall 35 gives 15, so it is disabled.
						if (ret.totall - start * length > length) {
							xlistview.setPullLoadEnable(true);
						} else {
							xlistview.setPullLoadEnable(false);
						}
						xlistview.setVisibility(View.VISIBLE);
						noDataLayout.setVisibility(View.GONE);
						// The first non-empty response list becomes the adapter's backing list,
						// and later pages are appended to it.
						if (adapter.getData() == null) {
							adapter.setData(ret.data);
						} else {
							adapter.getData().addAll(ret.data);
						}
						adapter.notifyDataSetChanged();
					} else {
						// An empty page hides the list and shows the empty layout, whichever page
						// was requested.
						xlistview.setVisibility(View.GONE);
						noDataLayout.setVisibility(View.VISIBLE);
					}

				} else {
					if(ret.origin.responseCode==-33){
						initNoNetwork();
					}else{
						Toast.makeText(StallApproveActivity.this, ret.message, Toast.LENGTH_LONG).show();
						xlistview.setVisibility(View.GONE);
						noDataLayout.setVisibility(View.VISIBLE);
					}
				}
				// The progress bar is hidden after every result, whether it succeeded or failed.
				bar.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Adapter over the parking-space rows. A null data list reports zero rows, so the list can be
	 * bound before any response arrives.
	 */
	public class StallApproveAdapter extends BaseAdapter {
		private Context context;
		private List<StallApproveUtil.ParkAuthCarModle> data;

		public StallApproveAdapter(Context context) {
			this.context=context;
		}

		public void setData(List<StallApproveUtil.ParkAuthCarModle> data) {
			this.data = data;
		}

		public List<StallApproveUtil.ParkAuthCarModle> getData() {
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler hodler;
			// New rows are inflated and their TextViews cached in a ViewHodler tag; recycled rows
			// reuse that tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_stallapprove, null);
				hodler = new ViewHodler();
				hodler.name = (TextView) convertView.findViewById(R.id.ad_stallapprove_name);
				hodler.approvecoding = (TextView) convertView.findViewById(R.id.ad_stallapprove_approvecoding);
				hodler.area = (TextView) convertView.findViewById(R.id.ad_stallapprove_area);
				hodler.stallcoding=(TextView)convertView.findViewById(R.id.ad_stallapprove_stallcoding);
				convertView.setTag(hodler);
			} else {
				hodler = (ViewHodler) convertView.getTag();
			}
			hodler.name.setText(data.get(position).districtName==null?"未知":data.get(position).districtName);
			// A null city shows "/", an empty city shows "未知", and any other value is shown as is;
			// a null districtName also shows "未知".
			hodler.area.setText(data.get(position).city==null?"/":data.get(position).city.length()==0?"未知":data.get(position).city);
			hodler.approvecoding.setText(data.get(position).authnum==null?"认证编码：未知":"认证编码："+data.get(position).authnum);
			hodler.stallcoding.setText(data.get(position).parkname==null?"车位编号：未知":"车位编号："+data.get(position).parkname);
			return convertView;

		}

		class ViewHodler {
			TextView name;
			TextView approvecoding;
			TextView area;
			TextView stallcoding;
		}
	}
}
