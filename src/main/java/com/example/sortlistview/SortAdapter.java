/*
 * Presents CarBrand rows grouped under first-letter headers. The constructor copies the input and
 * sorts it by getSortLetter and compareLetters, so each letter forms one contiguous run with '#'
 * last. getView shows a header only on the row that getPositionForSection reports as the first of
 * its letter. The two static helpers and ViewHolder are shared with SortAdapter2. Clicking a row
 * posts the brand name on the default EventBus and finishes the hosting Activity.
 */
package com.example.sortlistview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.activities.AddCarActivity;
import com.ypy.eventbus.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 按首字母分组排序的车辆品牌列表：每组第一行显示字母；点击一行把品牌名以
 * AddCarActivity.EventCarBrand 发出并关闭当前界面。
 */
public class SortAdapter extends BaseAdapter {

    /** GB2312 一级汉字按拼音排序，各首字母开始的区位码 */
    private static final int[] SEC_POS_VALUE = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787,
            3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    /**
     * FIRST_LETTER[i] is returned for codes from SEC_POS_VALUE[i] up to but not including
     * SEC_POS_VALUE[i + 1], so this array has one entry fewer than SEC_POS_VALUE.
     */
    private static final char[] FIRST_LETTER = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L',
            'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z'};

    private final Context mContext;
    /**
     * This is a private sorted copy, and the caller's list is never reordered.
     */
    private final List<CarBrand> list;

    public SortAdapter(Context context, List<CarBrand> list) {
        this.mContext = context;
        this.list = new ArrayList<CarBrand>();
        if (list != null) {
            this.list.addAll(list);
        }
        // Collections.sort is stable, so brands that share a letter keep their input order.
        Collections.sort(this.list, new Comparator<CarBrand>() {
            @Override
            public int compare(CarBrand o1, CarBrand o2) {
                return compareLetters(getSortLetter(o1.getBrandName()), getSortLetter(o2.getBrandName()));
            }
        });
    }

    public List<CarBrand> getData() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_car_brand, null);
            holder = new ViewHolder();
            holder.tvLetter = (TextView) view.findViewById(R.id.catalog);
            holder.tvTitle = (TextView) view.findViewById(R.id.tvBrand);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final CarBrand brand = list.get(position);
        char section = getSortLetter(brand.getBrandName());
        // The header appears only on the first row of its letter run, which relies on the
        // constructor's sort keeping each letter contiguous. Because getPositionForSection scans
        // from the top, each bind costs time in proportion to the row index.
        if (position == getPositionForSection(section)) {
            holder.tvLetter.setVisibility(View.VISIBLE);
            holder.tvLetter.setText(String.valueOf(section));
        } else {
            holder.tvLetter.setVisibility(View.GONE);
        }
        holder.tvTitle.setText(brand.getBrandName());
        // The listener is replaced on every bind, so a recycled row always reports the brand
        // currently bound to it.
        view.findViewById(R.id.icRl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new AddCarActivity.EventCarBrand(brand.getBrandName()));
                // With a context that is not an Activity, the event is still posted but no screen
                // is closed.
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            }
        });
        return view;
    }

    /**
     * 首字母为 section 的第一行的位置，没有时返回 -1
     */
    public int getPositionForSection(int section) {
        // Compares section with the letter of each row in sorted order. For example, 'B' finds the
        // first brand that starts with B, or with a Chinese character whose pinyin starts with B.
        for (int i = 0; i < getCount(); i++) {
            if (getSortLetter(list.get(i).getBrandName()) == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 名称的首字母（大写）：英文取首字母，汉字取拼音首字母，其他为 '#'
     */
    static char getSortLetter(String name) {
        if (name == null || name.trim().length() == 0) {
            return '#';
        }
        // Leading spaces are ignored, so " abc" sorts under A.
        char c = name.trim().charAt(0);
        if (c >= 'a' && c <= 'z') {
            // Lower-case ASCII letters are shifted to upper case. Any other character goes to the
            // GB2312 lookup.
            return (char) (c - 'a' + 'A');
        }
        if (c >= 'A' && c <= 'Z') {
            return c;
        }
        try {
            // Only a two-byte encoding is looked up. Digits, ASCII punctuation and characters
            // without a two-byte GB2312 form end as '#'.
            byte[] bytes = String.valueOf(c).getBytes("GB2312");
            if (bytes.length == 2) {
                // Turns the two bytes into one number as (first - 160) * 100 + (second - 160); for
                // example, bytes 0xC1 and 0xA5 give 33 * 100 + 5 = 3305.
                int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
                for (int i = 0; i < FIRST_LETTER.length; i++) {
                    // Finds the half-open range that holds code. Codes below the first start, or
                    // at or above the last value, match nothing and return '#'.
                    if (code >= SEC_POS_VALUE[i] && code < SEC_POS_VALUE[i + 1]) {
                        return FIRST_LETTER[i];
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return '#';
    }

    /**
     * 字母在前按字母序，'#' 排最后
     */
    static int compareLetters(char a, char b) {
        if (a == b) {
            return 0;
        }
        // '#' sorts after every letter, so compareLetters('#', 'Z') is 1 and compareLetters('Z',
        // '#') is -1.
        if (a == '#') {
            return 1;
        }
        if (b == '#') {
            return -1;
        }
        // For two letters the difference orders them alphabetically; for example, 'C' against 'A'
        // gives 2.
        return a - b;
    }

    /**
     * Package-private so that SortAdapter2 can reuse it; it holds the header and title views of
     * one inflated row.
     */
    static class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
    }
}
