/*
 * Lets the user search parking places by keyword within one city and pick one for the map. Each
 * text change fires a city POI search, and mGetListner turns the returned POIs into SearchRecord
 * rows in searchAdapter. An empty box switches the list back to historyAdapter, reloaded from the
 * database newest first. Picking a row posts its LatLng on the default EventBus and finishes the
 * activity. A pick from search results is also saved to history when no stored record has the same
 * lat and lon, and the footer's visibility tells the two modes apart.
 */
package com.rennevel.smarkparking.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.gc.materialdesign.views.ButtonIconSquare;
import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.datas.SearchRecord;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.dao.DataBaseHelper;
import com.rennevel.smarkparking.dao.SearchRecordDao;
import com.rennevel.smarkparking.tools.TimeUtils;
import com.umeng.analytics.MobclickAgent;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchStallActivity extends BaseActivity {
    private static final String TAG="SearchStallActivity";
    /**
     * 停车场名称
     */
    private EditText search_stall_et;
    /**
     * 搜索停车场返回按钮
     */
    private ButtonIconSquare search_back_btn;
    /**
     * 停车场列表ListView
     */
    private ListView search_stall_lv;
    /**
     * Spinner beside the search box; it is hidden together with the clear button whenever the box
     * becomes empty.
     */
    ProgressBar search_right_message_pro;
    /**
     * Clearing the box here goes through the watcher's empty-text path, which restores the history
     * list.
     */
    ImageButton search_right_message_ib;
    ProgressDialog mDialog;

    /**
     * Holds the current search results; the result listener clears and refills its list in place
     * instead of replacing the adapter.
     */
    private SearchAdapter searchAdapter;
    /**
     * Holds stored history; refHistoryAdapter swaps its list on every refresh.
     */
    private SearchAdapter historyAdapter;
    /**
     * Shared message view that shows the no-history text when history is empty and is hidden once
     * a search returns rows.
     */
    TextView tvNotify;

    /**
     * Results come back asynchronously through mGetListner, set right after the instance is
     * created.
     */
    private PoiSearch mPoiSearch;

    /**
     * City the search is limited to, taken from the "city" intent extra; null is replaced so the
     * search option is never given null.
     */
    String city;

    /**
     * Added to the list once, so it stays under whichever adapter is set; it is VISIBLE in history
     * mode and INVISIBLE once the box has text.
     */
    private View footerView;
    private Button btnFooter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_stall);

        search_stall_et = (EditText) findViewById(R.id.search_stall_et);
        search_back_btn = (ButtonIconSquare) findViewById(R.id.search_back_btn);
        search_stall_lv = (ListView) findViewById(R.id.search_stall_lv);
        search_right_message_ib=(ImageButton)findViewById(R.id.search_right_message_ib);
        search_right_message_pro=(ProgressBar)findViewById(R.id.search_right_message_pro);
        tvNotify = (TextView) findViewById(R.id.tvNoRecords);


        // Added before any adapter is set, which older platform releases require for footers.
        footerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_history_search, null);
        search_stall_lv.addFooterView(footerView, null, true);

        // Starts empty; initHistory at the end of onCreate fills it.
        historyAdapter = new SearchAdapter(new ArrayList<SearchRecord>(), getApplicationContext());

        btnFooter = (Button) footerView.findViewById(R.id.item_search_btn);

        city = getIntent().getStringExtra("city");

        if (city == null) {
            city = "";
        }

        mDialog = new ProgressDialog(this);

        // The listener is attached before any search can start, since only the text watcher
        // installed later issues searches.
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(mGetListner);

        // Order matters: the watcher calls mPoiSearch, and initHistory needs historyAdapter,
        // footerView and btnFooter from above.
        initEditText();
        initListView();
        initHistory();
    }

    /**
     * A null or not-found result leaves the shown list unchanged, and results with any error other
     * than NO_ERROR change nothing either.
     */
    private OnGetPoiSearchResultListener mGetListner = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            Log.d(TAG, "onGetPoiResult !");
            if (poiResult == null
                    || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                return;
            }
            if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
                if (searchAdapter == null) {
                    // searchAdapter is already built in initListView, so a new one is only made if
                    // it is null.
                    searchAdapter = new SearchAdapter(new ArrayList<>(), getApplicationContext());
                }
                // Earlier results are replaced, never merged, because the same list is cleared
                // before refilling.
                searchAdapter.getData().clear();
                for (PoiInfo poi : poiResult.getAllPoi()) {
                    SearchRecord sr = new SearchRecord();
                    sr.name = poi.name;
                    sr.addr = poi.address;
                    sr.lat = poi.location.latitude;
                    sr.lon = poi.location.longitude;
                    // Search rows get a blank create_time; a real timestamp is only stamped when a
                    // row is saved to history.
                    sr.create_time = "";

                    searchAdapter.getData().add(sr);
                }
                // tvNotify is only ever hidden here; an empty result leaves it as it was.
                if (searchAdapter.getData().size() > 0) {
                    tvNotify.setVisibility(View.GONE);
                }
                // Setting this adapter is what switches the list from history to search results.
                search_stall_lv.setAdapter(searchAdapter);
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

        }
    };

    /**
     * Builds an empty results adapter, shows history first, and wires the clear-history button and
     * row clicks.
     */
    private void initListView() {
        searchAdapter = new SearchAdapter(new ArrayList<SearchRecord>(), getApplicationContext());
        search_stall_lv.setAdapter(historyAdapter);
        btnFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogTool.d(TAG, "btnFooterClick");
                // On success refHistoryAdapter(null) hides the button and shows the no-history
                // text; on failure the list stays as it is and a toast appears.
                SearchRecordDao recordDao = new SearchRecordDao(DataBaseHelper.getDefault(getApplicationContext()));
                if (recordDao.deleteAll()) {
                    refHistoryAdapter(null);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.clear_history_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });
        //点击当前搜索到的列表，返回地图显示并聚焦
        search_stall_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogTool.d("zhangyu", "onItemClick");
                LogTool.d("zhangyu", "search_stall_lv.getAdapter() = " + search_stall_lv.getAdapter());
                LogTool.d("zhangyu", "searchAdapter = " + searchAdapter);
                // Positions at or past the records (the footer row) are ignored rather than cast to
                // a record.
                if (position >= search_stall_lv.getCount() - search_stall_lv.getFooterViewsCount()) {
                    return;
                }
                // With a footer present the ListView wraps the adapter, and the wrapper's getItem
                // maps the position to the adapter currently set, history or results.
                SearchRecord sr = (SearchRecord) search_stall_lv.getAdapter().getItem(position);
                // The place reaches subscribers as a LatLng before finish; the history save below
                // still runs in this call because finish only schedules the close.
                LatLng latLng = new LatLng(sr.lat,sr.lon);
                EventBus.getDefault().post(latLng);
                finish();

                // The footer's visibility doubles as the mode flag. It is INVISIBLE while the
                // search box holds text, and the picked row must also be the search result at that
                // position, so only picks from search results are saved to history and tapping a
                // history entry never inserts it again.
                if (footerView.getVisibility() == View.INVISIBLE
                        && position < searchAdapter.getData().size()
                        && searchAdapter.getData().get(position) == sr) {
                    LogTool.d("zhangyu", "try query !");
                    SearchRecordDao recordDao = new SearchRecordDao(DataBaseHelper.getDefault(getApplicationContext()));
                    // Duplicates are matched on the text of lat and lon; for example, a pick at
                    // 31.2, 121.4 is not inserted if a row with lat "31.2" and lon "121.4" exists.
                    SearchRecord sameRecord = recordDao.queryFirst("lat=? and lon=?",
                            new String[]{"" + searchAdapter.getData().get(position).lat, "" + searchAdapter.getData().get(position).lon});
                    if (sameRecord == null) {
                        LogTool.d("zhangyu", "insert");
                        SearchRecord record = new SearchRecord();
                        record.addr = searchAdapter.getData().get(position).addr;
                        record.lat = searchAdapter.getData().get(position).lat;
                        record.lon = searchAdapter.getData().get(position).lon;
                        record.name = searchAdapter.getData().get(position).name;
                        // This timestamp is the text initHistory sorts on.
                        record.create_time = TimeUtils.getTodayDateAndTime();

                        // A failed insert is only logged; the user sees nothing.
                        if (recordDao.insert(record)) {
                            LogTool.d(TAG, "生成搜索历史成功");
                        } else {
                            LogTool.d(TAG, "生成搜索历史失败");
                        }
                    }
                }
            }
        });

    }

    /**
     * Wires the back button, the clear button and the watcher that drives searching and mode
     * switching.
     */
    private void initEditText() {
        // 返回键
        search_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //全部清除edittext
        search_right_message_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_stall_et.setText("");
            }
        });
        search_stall_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // A search is issued on every change, including the one that empties the box;
            // pageNum(0) asks for the first page of results only.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // 执行搜索
                mPoiSearch.searchInCity((new PoiCitySearchOption()).city(city).keyword(
                        s.toString()).pageNum(0));

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty box: the history adapter is set back, initHistory reloads it and makes the
                // footer visible, and the spinner and clear button are hidden. Non-empty: only the
                // footer goes INVISIBLE, which marks search mode for item clicks, and the list
                // keeps showing history until results arrive.
                if (search_stall_et.getText().toString().length() == 0) {
                    search_stall_lv.setAdapter(historyAdapter);
                    initHistory();
                    search_right_message_pro.setVisibility(View.GONE);
                    search_right_message_ib.setVisibility(View.GONE);
                } else {
                    footerView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Loads every stored record, since queryToList gets no selection, then hands the list to
     * refHistoryAdapter.
     */
    private void initHistory() {
        SearchRecordDao recordDao = new SearchRecordDao(DataBaseHelper.getDefault(getApplicationContext()));
        List<SearchRecord> sourceList = recordDao.queryToList("", null);

        // Null or one-element lists need no sorting; a null list is treated as empty by
        // refHistoryAdapter.
        if (null != sourceList && sourceList.size() >= 2) {
            Collections.sort(sourceList, new Comparator<SearchRecord>() {
                @Override
                public int compare(SearchRecord lhs, SearchRecord rhs) {
                    String lCreateTime = lhs.create_time;
                    String rCreateTime = rhs.create_time;
                    // Negating compareTo reverses text order, so the record whose create_time text
                    // sorts later comes first.
                    return -lCreateTime.compareTo(rCreateTime);
                }
            });
        }

        refHistoryAdapter(sourceList);
    }

    /**
     * Also resets the footer to VISIBLE, so every history refresh returns the screen to history
     * mode.
     */
    private void refHistoryAdapter(List<SearchRecord> source) {
        historyAdapter.setData(source);
        historyAdapter.notifyDataSetChanged();
        footerView.setVisibility(View.VISIBLE);
        // Null and empty lists both hide and disable the clear button and show the no-history
        // text.
        if (null == source || source.size() == 0) {
            btnFooter.setVisibility(View.GONE);
            btnFooter.setClickable(false);

            tvNotify.setText(R.string.no_history);
            tvNotify.setVisibility(View.VISIBLE);
        } else {
            btnFooter.setVisibility(View.VISIBLE);
            btnFooter.setText(R.string.clear_history);
            btnFooter.setClickable(true);

            tvNotify.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Start and end are paired across onResume and onPause so analytics times the page only
        // while it is in front.
        MobclickAgent.onPageStart("SearchStallActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("SearchStallActivity");
    }

    @Override
    public EditText[] getHideInputEditTexts() {
        return new EditText[]{search_stall_et};
    }

    @Override
    public void handleMessege(Message msg) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Adapter over a SearchRecord list kept by reference, so changes made through getData() show
     * after the adapter is set or notified; a null list counts as zero rows.
     */
    class SearchAdapter extends BaseAdapter {

        List<SearchRecord> mData;
        Context mContext;

        public SearchAdapter(List<SearchRecord> data, Context context) {
            this.mData = data;
            this.mContext = context;
        }

        public List<SearchRecord> getData() {
            return mData;
        }

        public void setData(List<SearchRecord> data) {
            mData = data;
        }

        @Override
        public int getCount() {
            return mData == null ? 0 : mData.size();
        }

        @Override
        public Object getItem(int position) {
            // A null list returns null here instead of throwing.
            return mData == null ? null : mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions; rows have no stable ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewholder = null;
            // Each row is inflated once and its views cached in a ViewHolder tag; recycled rows
            // reuse it and only the name and address are rebound.
            if (convertView == null) {
                convertView = LayoutInflater
                        .from(SearchStallActivity.this)
                        .inflate(R.layout.item_search_stall_list, null);

                viewholder = new ViewHolder();

                viewholder.search_stall_img = (ImageView) convertView
                        .findViewById(R.id.search_stall_img);
                viewholder.search_stall_name_tv = (TextView) convertView
                        .findViewById(R.id.search_stall_name_tv);
                viewholder.search_stall_address_tv = (TextView) convertView
                        .findViewById(R.id.search_stall_address_tv);
                viewholder.item_search_ll=(LinearLayout)convertView
                        .findViewById(R.id.item_search_ll);

                convertView.setTag(viewholder);
            }
            else {
                viewholder = (ViewHolder) convertView.getTag();
            }

            viewholder.search_stall_name_tv.setText(mData.get(position).name);
            viewholder.search_stall_address_tv.setText(mData.get(position).addr);

            return convertView;
        }

        class ViewHolder {
            public ImageView search_stall_img;
            public TextView search_stall_name_tv;
            public TextView search_stall_address_tv;
            public LinearLayout item_search_ll;
        }
    }
}
