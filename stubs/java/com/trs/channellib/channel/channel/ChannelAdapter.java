// Stand-in for ChannelAdapter of the channel library (com.trs.channellib, as the app uses it): the
// tiles of one section of the channel editor opened by ChannelDataHelepr, and the callback told
// which channel the user opened.
package com.trs.channellib.channel.channel;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Set;

public class ChannelAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> titles;
    private final Set<String> fixed;

    /** Tiles for the titles; fixed channels are shown greyed. */
    public ChannelAdapter(Context context, List<String> titles, Set<String> fixed) {
        this.context = context;
        this.titles = titles;
        this.fixed = fixed;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public String getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tile = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int height = (int) (40 * context.getResources().getDisplayMetrics().density);
        tile.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        tile.setGravity(Gravity.CENTER);
        tile.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tile.setBackgroundColor(0xFFF2F2F2);
        String title = titles.get(position);
        tile.setText(title);
        tile.setTextColor(fixed.contains(title) ? Color.GRAY : Color.BLACK);
        return tile;
    }

    /** Told the title of the channel the user opened. */
    public interface ItemOnclick {
        void OnClick(String name);
    }
}
