/*
 * Lists the parking lots held by DataUtil, nearest first, and hands the tapped lot to Baidu Maps
 * for driving directions. The user's position comes from the latitude and longitude intent extras.
 * onCreate sorts the lot list in place by distance from that position before giving it to
 * NearbyParkAdapter. For both the sort and each row's distance, lot coordinates are converted from
 * GPS to Baidu coordinates before DistanceUtil measures them. A tap opens the Baidu Map app
 * through an intent URI if the app's data directory exists, and otherwise opens a web map URI
 * built by OpenLocalMapUtil.
 */
package com.rennevel.smarkparking.activities;

import android.content.Context;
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
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.datas.DataUtil;
import com.rennevel.sdk.datas.ParklotsInfoUtil;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.tools.OpenLocalMapUtil;

import java.io.File;
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 周边车位
 * @Description 显示周边车位
 *
 */
public class NearbyParkActivity extends BaseActivity {

    protected static final String TAG = "NearbyParkActivity";
    LEBOTittleBar mBar;
    ListView mListView;
    NearbyParkAdapter mAdapter;
    /**
     * The user's position as read from the intent; it is used without conversion as the origin for
     * every distance and route.
     */
    double latitude;
    double longitude;
    /**
     * temp is the tapped lot in Baidu coordinates and serves as the route destination; start is
     * set to the user position on each tap.
     */
    private LatLng temp;
    private LatLng start;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearbypark);

        mBar = (LEBOTittleBar) findViewById(R.id.LEBOTittleBarNearPark);
        mListView = (ListView) findViewById(R.id.NearbyParkList);
        mBar.setTittle(getString(R.string.nearby_park));
        mBar.setLeftBtnImgResource(R.mipmap.back);

        // The returned list is sorted in place below and the same list object goes to the adapter,
        // so row positions follow the sorted order.
        List<ParklotsInfoUtil.ParklotsInfo> mData = DataUtil.getDefault()
                .getParkLotsInfo();

        // Missing extras default to 0, so distances are then measured from latitude 0, longitude
        // 0.
        latitude = getIntent().getDoubleExtra("latitude", 0);
        longitude = getIntent().getDoubleExtra("longitude", 0);

        // 列表排序--根据距离
        Collections.sort(mData, new Comparator<ParklotsInfoUtil.ParklotsInfo>() {
            @Override
            public int compare(ParklotsInfoUtil.ParklotsInfo parklotsInfo, ParklotsInfoUtil.ParklotsInfo t1) {
                // Each comparison converts both lots from GPS to Baidu coordinates, measures from
                // the unconverted user point, and truncates the result to whole metres.
                Double pit_lat_o1 = parklotsInfo.loc.coordinates.lat;// 纬度
                Double pit_lon_o1 = parklotsInfo.loc.coordinates.lon;// 经度

                LatLng gps = new LatLng(latitude, longitude);

                CoordinateConverter converter = new CoordinateConverter();
                converter.from(CoordinateConverter.CoordType.GPS);
                converter.coord(new LatLng(pit_lat_o1, pit_lon_o1));
                int dis1 = (int) DistanceUtil.getDistance(gps, converter.convert());


                Double pit_lat_o2 = t1.loc.coordinates.lat;// 纬度
                Double pit_lon_o2 = t1.loc.coordinates.lon;// 经度

                converter = new CoordinateConverter();
                converter.from(CoordinateConverter.CoordType.GPS);
                converter.coord(new LatLng(pit_lat_o2, pit_lon_o2));
                int dis2 = (int) DistanceUtil.getDistance(gps, converter.convert());

                // Returns -1 when the first lot is closer, so the list runs nearest first; e.g.
                // lots at 350 m and 1200 m sort with the 350 m lot first, and lots with equal
                // truncated distances compare as equal.
                return dis2 > dis1 ? -1 : dis2 == dis1 ? 0 : 1;
            }
        });

        mAdapter = new NearbyParkAdapter(mData, this);
        mListView.setAdapter(mAdapter);

        initListener();
    }

    public void initListener() {
        mBar.setLeftBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                  @Override
                                                  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                      // The tapped lot is converted the same way as in the
                                                      // sort and the rows, so the destination matches the
                                                      // distance shown.
                                                      CoordinateConverter converter = new CoordinateConverter();
                                                      converter.from(CoordinateConverter.CoordType.GPS);
                                                      converter.coord(new LatLng(mAdapter.getData().get(position).loc.coordinates.lat, mAdapter.getData().get(position).loc.coordinates.lon));
                                                      temp = converter.convert();
                                                      start = new LatLng(latitude, longitude);
                                                      // The presence of the Baidu Map app's data directory
                                                      // is taken to mean the app is installed.
                                                      if (new File("/data/data/" + "com.baidu.BaiduMap").exists()) {
                                                          //唤醒客户端
                                                          try {
                                                              // Builds a driving-route intent URI for package
                                                              // com.baidu.BaiduMap, from the user point labeled as
                                                              // the start to the converted lot labeled with its
                                                              // name.
                                                              String uri = "intent://map/direction?" +
                                                                      "origin=latlng:" +latitude+","+longitude + "|name:起点&" +
                                                                      "destination=latlng:" + temp.latitude + "," + temp.longitude + "|name:"+ mAdapter.getData().get(position).name +"&" +
                                                                      "mode=driving&" +
                                                                      "src=" + "LeboSmartParking|com.rennevel.smarkparking" + "&coord_type=bd09ll#Intent;" +
                                                                      "scheme=bdapp;package=com.baidu.BaiduMap;end";
                                                              LogTool.d(TAG, "baidu intent = " + uri);
                                                              // Intent.getIntent parses the intent: URI; if the
                                                              // URI is malformed, the catch falls back to the same
                                                              // web map used when the app is absent.
                                                              final Intent intent = Intent.getIntent(uri);
                                                              startActivity(intent);
                                                          } catch (URISyntaxException e) {
                                                              e.printStackTrace();
                                                              // The web URI gets the same start and end points and
                                                              // names, plus a fixed city and app label.
                                                              Uri uri = Uri.parse(OpenLocalMapUtil.getWebBaiduMapUri(String.valueOf(latitude), String.valueOf(longitude), "起点", String.valueOf(temp.latitude), String.valueOf(temp.longitude),mAdapter.getData().get(position).name, "长沙市", "乐泊停车"));
                                                              Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                                              startActivity(intent);
                                                          }
                                                      }else {
                                                          //如果客户端不存在,加载wap页面
                                                          LogTool.d(TAG,"11111111111111111111");
                                                          Uri uri = Uri.parse(OpenLocalMapUtil.getWebBaiduMapUri(String.valueOf(latitude), String.valueOf(longitude), "起点", String.valueOf(temp.latitude), String.valueOf(temp.longitude),mAdapter.getData().get(position).name, "长沙市", "乐泊停车"));
                                                          Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                                          startActivity(intent);
                                                      }
                                                  }
                                              }
        );

    }

    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * This screen handles no messages.
     */
    @Override
    public void handleMessege(Message msg) {

    }

    @Override
    public EditText[] getHideInputEditTexts() {
        // This screen has no EditText inputs, so the array is empty.
        return new EditText[0];
    }

    /**
     * @Description 显示周边车位的ListView的 adapter
     */
    private class NearbyParkAdapter extends BaseAdapter {
        /**
         * The same list object sorted in onCreate; the item click listener reads it by position
         * through getData.
         */
        List<ParklotsInfoUtil.ParklotsInfo> mData;
        Context mContext;

        public NearbyParkAdapter(List<ParklotsInfoUtil.ParklotsInfo> mData, Context context) {
            this.mData = mData;
            this.mContext = context;
        }

        public void setData(List<ParklotsInfoUtil.ParklotsInfo> data) {
            this.mData = data;
        }

        public List<ParklotsInfoUtil.ParklotsInfo> getData() {
            return mData;
        }

        @Override
        public int getCount() {

            // Null data gives 0 rows.
            return mData == null ? 0 : mData.size();
        }

        @Override
        public Object getItem(int position) {

            return mData == null ? null : mData.get(position);
        }

        @Override
        public long getItemId(int position) {

            // A row's id is simply its position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;

            // Inflates the row and looks up its child views only when no recycled view is given;
            // recycled rows reuse the ViewHolder stored in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_nearby_park, null);
                viewHolder = new ViewHolder();
                viewHolder.ll = (LinearLayout) convertView.findViewById(R.id.ll_visitpark);
                viewHolder.tvAdrss = (TextView) convertView.findViewById(R.id.item_adr_tv);
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.item_text_tv);
                viewHolder.tvDistance = (TextView) convertView.findViewById(R.id.tvDistance);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The background is set on every bind, for new and recycled rows alike.
            viewHolder.ll.setBackgroundResource(R.drawable.selector_layout);

            viewHolder.tvAdrss.setText(mData.get(position).addr);
            viewHolder.tvName.setText(mData.get(position).name);


            Double pit_lat = mData.get(position).loc.coordinates.lat;// 纬度
            Double pit_lon = mData.get(position).loc.coordinates.lon;// 经度

            LatLng gps = new LatLng(latitude, longitude);

            CoordinateConverter converter = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.GPS);
            converter.coord(new LatLng(pit_lat, pit_lon));
            // The distance is truncated to whole metres, measured like the sort comparator does.
            int distance = (int) DistanceUtil.getDistance(gps,
                    converter.convert());

            // Distances up to 100 m show as 0.1 km; larger ones are metres divided by 1000 with
            // one decimal, e.g. 80 m gives "0.1km" and 2560 m gives 2.56, shown as "2.6km".
            double distanse = distance <= 100 ? 0.1
                    : (double) ((double) distance / 1000.0);
            DecimalFormat df = new DecimalFormat("######0.0");

            viewHolder.tvDistance.setText(df.format(distanse) + "km");

            return convertView;
        }
    }

    /**
     * Holds the child views of one row, stored in the row's tag by getView.
     */
    class ViewHolder {
        private LinearLayout ll;
        private TextView tvName;
        private TextView tvAdrss;
        private TextView tvDistance;
    }
}
