/*
 * Lists ParkplaceUtil.Parkplace entries grouped by the first letter of areaname, reusing
 * SortAdapter's getSortLetter, compareLetters, ViewHolder and row layout. The constructor copies
 * the input and stably sorts it. getView puts a letter header on the first row of each run, as
 * found by getPositionForSection, and shows areaname and name joined by a dash. A click posts the
 * row position on the default EventBus and finishes the hosting Activity.
 */
package com.example.sortlistview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennevel.sdk.datas.ParkplaceUtil;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.activities.SelectBookableParkplaceActivity;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 按区域名首字母分组排序的车位列表：每组第一行显示字母；点击一行发出
 * SelectBookableParkplaceActivity.EventListClick（该行位置）并关闭当前界面。
 */
public class SortAdapter2 extends BaseAdapter {

    private final Context mContext;
    private final List<ParkplaceUtil.Parkplace> list;

    public SortAdapter2(Context context, List<ParkplaceUtil.Parkplace> list) {
        this.mContext = context;
        // This is a sorted private copy, and the caller's list keeps its order.
        this.list = new ArrayList<ParkplaceUtil.Parkplace>();
        if (list != null) {
            this.list.addAll(list);
        }
        // Only areaname decides the order; a null or blank areaname sorts as '#' at the end, and
        // entries sharing a letter keep their input order.
        Collections.sort(this.list, new Comparator<ParkplaceUtil.Parkplace>() {
            @Override
            public int compare(ParkplaceUtil.Parkplace o1, ParkplaceUtil.Parkplace o2) {
                return SortAdapter.compareLetters(SortAdapter.getSortLetter(o1.areaname),
                        SortAdapter.getSortLetter(o2.areaname));
            }
        });
    }

    public List<ParkplaceUtil.Parkplace> getData() {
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
        SortAdapter.ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_car_brand, null);
            holder = new SortAdapter.ViewHolder();
            holder.tvLetter = (TextView) view.findViewById(R.id.catalog);
            holder.tvTitle = (TextView) view.findViewById(R.id.tvBrand);
            view.setTag(holder);
        } else {
            holder = (SortAdapter.ViewHolder) view.getTag();
        }
        ParkplaceUtil.Parkplace place = list.get(position);
        char section = SortAdapter.getSortLetter(place.areaname);
        // Same header rule as SortAdapter: the letter shows only on the first row of its run.
        if (position == getPositionForSection(section)) {
            holder.tvLetter.setVisibility(View.VISIBLE);
            holder.tvLetter.setText(String.valueOf(section));
        } else {
            holder.tvLetter.setVisibility(View.GONE);
        }
        // For example, areaname "B" and name "12" show as "B-12". String concatenation turns a
        // null field into the text null.
        holder.tvTitle.setText(place.areaname + "-" + place.name);
        view.findViewById(R.id.icRl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The posted position indexes this adapter's sorted list, as returned by getData,
                // not the list given to the constructor.
                EventBus.getDefault().post(new SelectBookableParkplaceActivity.EventListClick(position));
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            }
        });
        return view;
    }

    /**
     * 区域名首字母为 section 的第一行的位置，没有时返回 -1
     */
    public int getPositionForSection(int section) {
        // Compares by areaname; returns -1 when no row has that letter.
        for (int i = 0; i < getCount(); i++) {
            if (SortAdapter.getSortLetter(list.get(i).areaname) == section) {
                return i;
            }
        }
        return -1;
    }
}
