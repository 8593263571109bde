/*
 * Lists the parking places that can be booked for the "pid" intent extra and lets the user filter
 * and pick one. Each onResume asks BookManager for the list: onBookStart shows the loading dialog,
 * and the result hides it and, on retCode 0, builds mAdapter or shows the empty prompt. Typing
 * builds a filtered SortAdapter2 of places whose areaname starts with the text. The letter side
 * bar jumps within whichever list is shown. An EventListClick received on the bus is answered by
 * posting the Parkplace at that position in the shown list.
 */
package com.rennevel.smarkparking.activities;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sortlistview.SideBar;
import com.example.sortlistview.SortAdapter2;
import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.datas.ParkplaceUtil;
import com.rennevel.sdk.managers.BookManager;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.LEBOMessagePrompt;
import com.rennevel.smarkparking.dialogs.ProgressDialog;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/*
 * 字母列表查找界面
 */
public class SelectBookableParkplaceActivity extends BaseActivity {
    private static final String TAG = "SelectBookableParkplaceActivity";
    /**
     * mAdapter holds the full server list; mSearchAdapter is rebuilt on each non-empty filter and
     * stays null until the first one.
     */
    private SortAdapter2 mAdapter, mSearchAdapter; //listView列表的数据适配器
    private ListView mListView;
    private EditText editBrand;//edittext
    private View mFootView;
    private TextView tv;
    /**
     * Empty-state prompt shown instead of the list when no places come back.
     */
    private LEBOMessagePrompt LeboVisitMessageText;
    /**
     * Shown by onBookStart and hidden when the result arrives.
     */
    AlertDialog dlg;

    /**
     * Bus event carrying a row position; onEventMainThread resolves it against the adapter shown
     * at that moment.
     */
    public static class EventListClick {
        int position;

        public EventListClick(int position) {
            this.position = position;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * Filters the list as the search text changes, using only afterTextChanged.
     */
    public class CarBrandWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            LogTool.d("zhangyu","afterTextChanged s "+s.toString());
            // Nothing can be filtered until the first server result has built mAdapter.
            if (mAdapter == null || mAdapter.getData() == null) {
                return;
            }
            // Empty text puts the full adapter back; mSearchAdapter keeps its last filter.
            if (TextUtils.isEmpty(s.toString())) {
                mListView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            } else {
                List<ParkplaceUtil.Parkplace> data = new ArrayList<>();
                for (ParkplaceUtil.Parkplace dt:mAdapter.getData()) {
                    // A case-sensitive prefix match on areaname; for example, text "A" keeps "A1"
                    // and "AB" but drops "BA1".
                    if (dt.areaname.startsWith(s.toString())) {
                        LogTool.d("zhangyu","data name = "+dt);
                        data.add(dt);
                    }
                }

                // A new adapter is made per change, and matches keep the full list's order because
                // they are added as iterated.
                mSearchAdapter = new SortAdapter2(SelectBookableParkplaceActivity.this, data);
                mListView.setAdapter(mSearchAdapter);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration here pairs with unregistering in onDestroy, so events arrive for the
        // activity's whole life, including while paused.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carbrand_list);
        LeboVisitMessageText=(LEBOMessagePrompt)findViewById(R.id.LeboVisitMessageText);
        LeboVisitMessageText.setMessageText(getString(R.string.no_order_stall));
        LeboVisitMessageText.setMessageImage(R.mipmap.no_parking_history);
        dlg = ProgressDialog.getDefaultProgressDialog(SelectBookableParkplaceActivity.this, getString(R.string.loading));

        // Footer row built from the brand item layout: its catalog letter reads "#" and its label
        // is the "other" string.
        mFootView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_car_brand, null);

        tv = (TextView) mFootView.findViewById(R.id.catalog);
        tv.setVisibility(View.VISIBLE);
        tv.setText("#");

        // tv is reassigned to the label, which the footer click below reads.
        tv = (TextView) mFootView.findViewById(R.id.tvBrand);
        tv.setText(R.string.other);

        //返回 ImageButton
        findViewById(R.id.btn_tittle_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 其他品牌
        mFootView.findViewById(R.id.icRl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The footer label is posted as an AddCarActivity.EventCarBrand, then the screen
                // closes.
                EventBus.getDefault().post(new AddCarActivity.EventCarBrand(tv.getText().toString()));
                finish();
            }
        });

        mListView = (ListView) findViewById(R.id.list_students);

        final SideBar bar = (SideBar) findViewById(R.id.sidrbar);
        final TextView dialog = (TextView) findViewById(R.id.dialog);

        editBrand = (EditText) findViewById(R.id.search_student);
        editBrand.setHint(getString(R.string.search_stall));
        editBrand.addTextChangedListener(new CarBrandWatcher());

        // The side bar shows the touched letter in this text view while the finger moves.
        bar.setTextView(dialog);
        bar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Sections are looked up in the list shown. -1 means no entry starts with that
                // letter, and then the list does not move.
                SortAdapter2 shown = TextUtils.isEmpty(editBrand.getText()) ? mAdapter : mSearchAdapter;
                int position = shown.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mListView.setSelection(position);
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Data is reloaded on every resume, so coming back replaces mAdapter and shows the full
        // list again.
        initData();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initData() {
        BookManager bookManager = new BookManager(getApplicationContext());

        bookManager.getBookableParkload(getIntent().getStringExtra("pid"), new BookManager.OnBookResultListener<BookManager.ResultParkplace>() {
            @Override
            public void onBookResult(BookManager.ResultParkplace rs) {
                dlg.hide();
                // Only retCode 0 changes the list; any other code just hides the dialog.
                if (rs.retCode == 0) {
                    LogTool.d(TAG, "getBookableParkload size = " + (rs.data == null ? 0 : rs.data.size()));
                        mAdapter = new SortAdapter2(SelectBookableParkplaceActivity.this, rs.data);
                        mListView.setAdapter(mAdapter);

                        // Null or empty data hides the list and shows the prompt instead.
                        if (rs.data == null || rs.data.size() == 0) {
                            LeboVisitMessageText.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        } else {
                            mListView.setVisibility(View.VISIBLE);
                            LeboVisitMessageText.setVisibility(View.GONE);
                        }
                }
            }

            @Override
            public void onBookStart() {
                dlg.show();
            }
        });
    }

    /**
     * The EventBus naming convention delivers this handler on the main thread.
     */
    public void onEventMainThread(SelectBookableParkplaceActivity.EventListClick event) {
        LogTool.d(TAG, "onEventMainThread pos = " + event.getPosition());
        // The event position is resolved against the list shown, the full or the filtered one.
        EventBus.getDefault().post(((SortAdapter2) mListView.getAdapter()).getData().get(event.getPosition()));
    }

    @Override
    public EditText[] getHideInputEditTexts() {
        return null;
    }

    @Override
    public void handleMessege(Message msg) {

    }
}
