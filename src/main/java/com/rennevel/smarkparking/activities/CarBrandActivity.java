/*
 * Lets the user pick a car brand from a letter-sectioned list with a search box and an A-Z side
 * bar. Typing a prefix swaps in a new SortAdapter holding only the brands whose names start with
 * it, and clearing the text restores the full adapter. The side bar scrolls whichever of the two
 * adapters is shown. A footer row under a "#" section offers the other-brand choice, which posts
 * an AddCarActivity.EventCarBrand with that label on EventBus and closes the screen.
 */
package com.rennevel.smarkparking.activities;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sortlistview.CarBrand;
import com.example.sortlistview.CarBrandManager;
import com.example.sortlistview.SideBar;
import com.example.sortlistview.SortAdapter;
import com.rennevel.sdk.LogTool;
import com.rennevel.smarkparking.R;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆品牌选择
 */
public class CarBrandActivity extends BaseActivity {

    private TextView tv;
    private EditText editBrand;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carbrand_list);
        final List<CarBrand> carBrandList = CarBrandManager.getCarBrandList(getApplicationContext());

        mFootView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_car_brand, null);
        tv = (TextView) mFootView.findViewById(R.id.catalog);
        tv.setVisibility(View.VISIBLE);
        tv.setText("#");
        // tv is reused: from here on it holds the brand label, which is the text the footer click
        // reads.
        tv = (TextView) mFootView.findViewById(R.id.tvBrand);
        tv.setText(R.string.other);

        findViewById(R.id.btn_tittle_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mFootView.findViewById(R.id.icRl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new AddCarActivity.EventCarBrand(tv.getText().toString()));
                finish();
            }
        });

        mAdapter = new SortAdapter(CarBrandActivity.this, carBrandList);
        mListView = (ListView) findViewById(R.id.list_students);
        // The footer is selectable and is added before the first setAdapter call.
        mListView.addFooterView(mFootView, null, true);
        mListView.setAdapter(mAdapter);

        SideBar sb = (SideBar) findViewById(R.id.sidrbar);
        TextView dialog = (TextView) findViewById(R.id.dialog);
        editBrand = (EditText) findViewById(R.id.search_student);
        editBrand.addTextChangedListener(new CarBrandWatcher());
        sb.setTextView(dialog);

        //设置右侧[A-Z]快速导航栏触摸监听
        sb.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                SortAdapter shown = TextUtils.isEmpty(editBrand.getText()) ? mAdapter : mSearchAdapter;
                int position = shown.getPositionForSection(s.charAt(0));
                // -1 means the shown list has no entry for that letter, so the scroll position is
                // left unchanged.
                if (position != -1) {
                    mListView.setSelection(position);
                }
            }
        });
    }

    /**
     * mAdapter always holds the full brand list and is the source that CarBrandWatcher filters.
     * mSearchAdapter is rebuilt on each non-empty edit.
     */
    private SortAdapter mAdapter;
    private SortAdapter mSearchAdapter;
    private ListView mListView;
    private View mFootView;

    public class CarBrandWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            LogTool.d("devlog", "afterTextChanged s " + s.toString());
            if (TextUtils.isEmpty(s.toString())) {
                mListView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            } else {
                List<CarBrand> data = new ArrayList<>();
                for (CarBrand carBrand : mAdapter.getData()) {
                    // Case-sensitive prefix match against the full list in mAdapter, so deleting
                    // characters widens the result again; typing one character keeps only the
                    // brands that start with that exact character.
                    if (carBrand.getBrandName().startsWith(s.toString())) {
                        LogTool.d("devlog", "data name = " + carBrand.getBrandName());
                        data.add(carBrand);
                    }
                }
                mSearchAdapter = new SortAdapter(CarBrandActivity.this, data);
                mListView.setAdapter(mSearchAdapter);
            }
        }
    }


    @Override
    public void handleMessege(Message msg) {

    }

    @Override
    public EditText[] getHideInputEditTexts() {
        return null;
    }
}
