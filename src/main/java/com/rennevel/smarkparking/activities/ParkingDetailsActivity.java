/*
 * Shows a parking lot's details from intent extras: name, address, total and free spaces, distance
 * from the user and a list of charges, and starts driving navigation. onCreate fills the views,
 * converts the lot's GPS position to Baidu coordinates, measures the distance with the Baidu
 * utilities and splits the charge text into rows for ChargeDesAdapter. The navigation button opens
 * the Baidu Map app through an intent URI when that app's data directory exists, and a web route
 * URL otherwise.
 */
package com.rennevel.smarkparking.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.rennevel.sdk.LogTool;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.ButtonRetangle2;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.tools.OpenLocalMapUtil;
import com.ypy.eventbus.EventBus;

import java.io.File;
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ParkingDetailsActivity extends BaseActivity {

	ButtonRetangle2 tvNav;// 导航
	TextView tvNdock;// 总车位数
	TextView tvRestDock;// 剩余车位
	TextView tvAddr;// 地址
	TextView tvPname;// 停车场名称;
	TextView tvDest;// 距离
	TextView tvChargeDes;// 收费标准
	LEBOTittleBar mBar;// 标题
	ListView lv;// 收费说明
	protected static final String TAG = "ParkingDetailsActivity";
	/**
	 * start is the user's position as passed in; temp holds the lot's position after conversion,
	 * and both feed the distance and the navigation route.
	 */
	LatLng start;// 我的位置
	LatLng temp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_park_details);
		mBar = (LEBOTittleBar) findViewById(R.id.LEBOTitleParkDetail);

		tvPname = (TextView) findViewById(R.id.tvPname);// 停车场名称
		tvAddr = (TextView) findViewById(R.id.tvAddr);// 地址
		tvDest = (TextView) findViewById(R.id.tvDest);// 距离
		tvChargeDes = (TextView) findViewById(R.id.tvChargeDes);// 收费标准
		lv = (ListView) findViewById(R.id.listCharge);
		this.tvNdock = (TextView) findViewById(R.id.tvNdock);// 总车位数
		this.tvRestDock = (TextView) findViewById(R.id.tvRestDock);// 剩余车位
		tvNav = (ButtonRetangle2) findViewById(R.id.tvNav);// 导航
		tvNav.setRippSpeed(tvNav.getRippSpeed() * 4);// 提高水纹扩散速度
		// A free-space count of -1 shows a fixed unknown label instead of a number; a missing
		// extra shows 0.
		tvRestDock
				.setText(getString(R.string.surplus_stall)
						+ (getIntent().getIntExtra("rdock", 0) == -1 ? "未知"
								: getIntent().getIntExtra("rdock", 0)));
		tvNdock.setText(getString(R.string.total_stall)
				+ +getIntent().getIntExtra("ndock", 0));
		tvAddr.setText(getIntent().getStringExtra("Addr"));
		tvPname.setText(getIntent().getStringExtra("Pname"));
		// 标题栏
		mBar.setTittle(getString(R.string.parking_lot_details));
		mBar.setLeftBtnImgResource(R.mipmap.back);
		mBar.setLeftBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});

		// 计算公里数
		Double ParkLati = getIntent().getDoubleExtra("ParkLatitude", 0.0);
		Double ParkLongi = getIntent().getDoubleExtra("ParkLongitude", 0.0);
		start = new LatLng(getIntent().getDoubleExtra("MyLatitude", 0.0),
				getIntent().getDoubleExtra("MyLongitude", 0.0));
		// Only the lot's coordinate is converted from GPS to Baidu coordinates; the user's
		// position is used exactly as given.
		CoordinateConverter converter = new CoordinateConverter();
		// CoordType.BD09LL 百度经纬度坐标
		// CoordType.COMMON 和谷歌、高德地标兼容的经纬度坐标(国测局加密)
		// CoordType.GPS 原生的GPS坐标也就是没有被加密的坐标
		converter.from(CoordinateConverter.CoordType.GPS);
		// sourceLatLng待转换坐标
		converter.coord(new LatLng(ParkLati, ParkLongi));
		temp = converter.convert();
		// The distance in meters is truncated to an int before the display rule below.
		int dis = (int) DistanceUtil.getDistance(start, temp);
		double real_dis;
		// Distances of 100 meters or less show as 0.1km; larger ones become kilometers with one
		// decimal, so 1234 m gives 1.234 and displays "1.2km".
		if (dis <= 100) { // 当距离小于100时显示为0.1
			real_dis = 0.1;
		} else { // 距离四舍五入保留一位小数
			real_dis = ((double) dis / (double) 1000);
		}
		DecimalFormat df = new DecimalFormat("######0.0");
		tvDest.setText(df.format(real_dis) + "km");
		List<String[]> chargelist = new ArrayList<String[]>();
		String charge = getIntent().getStringExtra("charge");

		if (!TextUtils.isEmpty(charge)) {
			// Full-width and ASCII semicolons both separate entries, and both kinds of comma
			// separate the parts of an entry, so "A,B;C" becomes the rows {A, B} and {C}.
			charge = charge.replaceAll("[\\；\\;]", ";");
			String[] chargeary = charge.split(";");
			if (chargeary.length > 0) {// 如果分割后的数组含有数据
				for (String chargeanddaly : chargeary) {
					chargeanddaly = chargeanddaly.replaceAll("[\\，\\,]", ",");

					// This local temp shadows the LatLng field, which keeps the converted
					// coordinate for navigation.
					String[] temp = chargeanddaly.split(",");
					if (temp.length > 0) {
						chargelist.add(temp);
					}
				}
			}
		}
		String[][] chargedes = null;
		// With at least one entry the rows become a String[][] for the adapter; otherwise the
		// adapter gets null and shows no rows.
		if (chargelist.size() > 0) {
			tvChargeDes.setText(R.string.charge_standard);
			chargedes = (String[][]) chargelist
					.toArray(new String[chargelist.size()][]);
			ChargeDesAdapter adapter = new ChargeDesAdapter(chargedes, this);
			lv.setAdapter(adapter);
		} else {
			tvChargeDes.setText(R.string.no_charge_standard);
			lv.setAdapter(new ChargeDesAdapter(null, this));
		}
		tvNav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (start == null || temp == null) {
					return;
				} else if (new File("/data/data/com.baidu.BaiduMap").exists()) { // 如果已经安装了百度地图的应用
					try {
						String urlString = "intent://map/direction?origin=latlng:"
								+ start.latitude
								+ ","
								+ start.longitude
								+ "|name:起点&destination=latlng:"
								+ temp.latitude
								+ ","
								+ temp.longitude
								+ "|name:"
								+ getIntent().getStringExtra("Pname")
								+ "&mode=driving&src=LeboSmartParking|com.rennevel.smarkparking&coord_type=bd09ll#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";

						LogTool.d(TAG, "baidu intent = " + urlString);
						Intent intent = Intent
								.getIntent(urlString);
						startActivity(intent); // 启动调用
					} catch (URISyntaxException e) {
						e.printStackTrace();
						Uri parse = Uri.parse(OpenLocalMapUtil.getWebBaiduMapUri(
								String.valueOf(start.latitude),
								String.valueOf(start.longitude),
								"起点",
								String.valueOf(temp.latitude),
								String.valueOf(temp.longitude),
								getIntent().getStringExtra("Pname"), "长沙市",
								"乐泊停车"));
						Intent intent = new Intent(
								Intent.ACTION_VIEW, parse);
						startActivity(intent);
					}
				} else {
					// 未安装百度地图客户端时使用网页版
					Uri parse = Uri.parse(OpenLocalMapUtil.getWebBaiduMapUri(
							String.valueOf(start.latitude),
							String.valueOf(start.longitude),
							"起点",
							String.valueOf(temp.latitude),
							String.valueOf(temp.longitude),
							getIntent().getStringExtra("Pname"), "长沙市",
							"乐泊停车"));
					Intent intent = new Intent(
							Intent.ACTION_VIEW, parse);
					startActivity(intent);
				}

			}
		});
	}

	/**
	 * Holds one String[] per charge entry; null data gives zero rows, so getView is never asked
	 * for a row of null data.
	 */
	static class ChargeDesAdapter extends BaseAdapter {
		String[][] mData;
		Context mContext;

		public String[][] getData() {
			return mData;
		}

		public void setData(String[][] mData) {
			this.mData = mData;
		}

		public ChargeDesAdapter(String[][] data, Context context) {
			mData = data;
			mContext = context;
		}

		@Override
		public int getCount() {
			return mData == null ? 0 : mData.length;
		}

		@Override
		public Object getItem(int position) {
			return mData == null ? null : mData[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemview = null;
			ViewHolder vh;
			// Inflated rows keep a ViewHolder in their tag, so recycled rows skip the findViewById
			// lookups.
			if (convertView == null) {
				vh = new ViewHolder();
				itemview = LayoutInflater.from(mContext).inflate(
						R.layout.item_charge_des, null);
				vh.tvDes1 = (TextView) itemview.findViewById(R.id.tvChargeDes1);
				vh.tvDes2 = (TextView) itemview.findViewById(R.id.tvChargeDes2);
				vh.centerLine = itemview.findViewById(R.id.lineCenter);
				itemview.setTag(vh);
			} else {
				itemview = convertView;
				vh = (ViewHolder) itemview.getTag();
			}
			// Entries with two or more parts fill both columns and the divider, and parts beyond
			// the second are not shown; visibility is set in both branches because a recycled row
			// may carry the other layout.
			if (mData[position].length >= 2) {
				vh.tvDes2.setVisibility(View.VISIBLE);
				vh.centerLine.setVisibility(View.VISIBLE);
				vh.tvDes1.setText(mData[position][0]);
				vh.tvDes2.setText(mData[position][1]);
			} else {
				vh.tvDes2.setVisibility(View.GONE);
				vh.centerLine.setVisibility(View.GONE);
				vh.tvDes1.setText(mData[position][0]);
			}
			return itemview;
		}

		public class ViewHolder {
			public TextView tvDes1;
			public TextView tvDes2;
			public View centerLine;
		}
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public EditText[] getHideInputEditTexts() {
		return new EditText[0];
	}

	@Override
	public void handleMessege(Message msg) {

	}
}
