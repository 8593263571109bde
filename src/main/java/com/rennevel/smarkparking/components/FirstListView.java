package com.rennevel.smarkparking.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.activities.BuyParkCarActvity;
import com.rennevel.smarkparking.interfaces.MyItemClickListener;

import java.util.List;

/**
 * The list form of FirstGridView: not a View. It builds a list of strings with one highlighted
 * position, which starts at 0, and forwards taps with the item value and the tapped text.
 */
public class FirstListView {

    private Context context;

    private List<String> data;

    private int item;

    private ItemAdapter adapter;

    private MyItemClickListener listener;

    public FirstListView(Context c, int item, List<String> d) {

        this.context = c;

        this.item = item;

        this.data = d;
    }

    /**
     * Must be set before the first tap, because the click handler calls the listener directly.
     */
    public void setListener(BuyParkCarActvity listener) {
        this.listener = listener;
    }

    /**
     * Each call builds a new adapter, and setPosition affects only the newest one. Call this
     * before setPosition.
     */
    public View firstView() {

        ListView list = new ListView(context);


        adapter = new ItemAdapter(data);

        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                TextView textView = (TextView) view.findViewById(R.id.btn_one);

                // Passes the constructor's item value unchanged, together with the tapped
                // position.
                listener.onItemClick(view, item, position, textView.getText().toString());
            }
        });


        return list;

    }

    public void setPosition(int p) {
        adapter.setP(p);
        adapter.notifyDataSetChanged();
    }

    class ItemAdapter extends BaseAdapter {

        private List<String> data;

        /**
         * Index of the highlighted cell. A value outside 0..count-1 highlights no cell.
         */
        private int p = 0;

        public ItemAdapter(List<String> d) {
            this.data = d;
        }

        public void setP(int p) {
            this.p = p;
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
            // Every item reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh cell is inflated each time instead of reusing convertView, so no cell keeps
            // a stale background or color.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_firstview, null);

            TextView tv = (TextView) convertView.findViewById(R.id.btn_one);
            tv.setText(data.get(position));

            if (p == position) {
                tv.setBackgroundResource(R.drawable.shape_item_but);
                tv.setTextColor(context.getResources().getColor(R.color.barColor));
            } else {
                tv.setBackgroundResource(R.drawable.shape_item_nobut);
                tv.setTextColor(context.getResources().getColor(R.color.textColor));
            }


            return convertView;
        }
    }


}
