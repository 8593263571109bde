// Stand-in for ChannelDataHelepr of the channel library (com.trs.channellib, in the four-argument
// form the app uses): keeps which channels the user shows, and in what order, in
// SharedPreferences. getShowChannels picks them out of the full list (before any edit: those with
// isSubscrible or isFix set to 1, read through their getters). A tap on the switch view opens the
// channel editor below the anchor view: a tap on one of "我的频道" opens it (ItemOnclick), or in
// edit mode removes it (fixed channels stay); a tap on one of "更多频道" adds it. When the editor
// closes after a change, the order is saved and the refresh listener's updateData() is called.
package com.trs.channellib.channel.channel.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.trs.channellib.channel.channel.ChannelAdapter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChannelDataHelepr<T> {

    private static final String PREFS = "channel_data_helper";
    private static final String KEY_SHOWN = "shown_titles";
    private static final int COLUMNS = 4;

    private final Context context;
    private final ChannelDataRefreshListenter refreshListener;
    private final View anchor;
    private final ChannelAdapter.ItemOnclick itemOnclick;
    private onPopWindowListener popWindowListener;
    private View switchView;

    private volatile List<T> allChannels = new ArrayList<>();
    private final List<String> shown = new ArrayList<>();
    private final List<String> more = new ArrayList<>();
    private final Set<String> fixed = new HashSet<>();
    private boolean editing;
    private boolean changed;
    private PopupWindow window;

    public ChannelDataHelepr(Context context, ChannelDataRefreshListenter refreshListener,
                             View anchor, ChannelAdapter.ItemOnclick itemOnclick) {
        this.context = context;
        this.refreshListener = refreshListener;
        this.anchor = anchor;
        this.itemOnclick = itemOnclick;
    }

    public void setmOnPopWindowListener(onPopWindowListener listener) {
        popWindowListener = listener;
    }

    /** The view whose tap opens the channel editor. */
    public void setSwitchView(View view) {
        switchView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditor();
            }
        });
    }

    /** The channels to show, in the user's order, picked out of all channels. */
    public List<T> getShowChannels(List<T> channels) {
        List<T> all = channels == null ? new ArrayList<T>() : new ArrayList<T>(channels);
        allChannels = all;
        List<String> saved = savedTitles();
        List<T> result = new ArrayList<>();
        if (saved != null) {
            for (String title : saved) {
                for (T channel : all) {
                    if (title.equals(titleOf(channel))) {
                        result.add(channel);
                        break;
                    }
                }
            }
            // A fixed channel is shown even if the saved order lacks it.
            for (T channel : all) {
                if (flag(channel, "getIsFix") && !result.contains(channel)) {
                    result.add(channel);
                }
            }
        } else {
            for (T channel : all) {
                if (flag(channel, "getIsSubscrible") || flag(channel, "getIsFix")) {
                    result.add(channel);
                }
            }
        }
        return result;
    }

    private List<String> savedTitles() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String value = prefs.getString(KEY_SHOWN, null);
        if (value == null) {
            return null;
        }
        return value.isEmpty() ? new ArrayList<String>() : Arrays.asList(value.split("\n"));
    }

    private static String titleOf(Object channel) {
        Object title = property(channel, "getTitle");
        return title == null ? "" : title.toString();
    }

    private static boolean flag(Object channel, String getter) {
        Object value = property(channel, getter);
        return value instanceof Number && ((Number) value).intValue() == 1;
    }

    private static Object property(Object channel, String getter) {
        try {
            Method m = channel.getClass().getMethod(getter);
            return m.invoke(channel);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    private void openEditor() {
        if (window != null && window.isShowing()) {
            return;
        }
        shown.clear();
        more.clear();
        fixed.clear();
        for (T channel : getShowChannels(allChannels)) {
            shown.add(titleOf(channel));
        }
        for (T channel : allChannels) {
            String title = titleOf(channel);
            if (flag(channel, "getIsFix")) {
                fixed.add(title);
            }
            if (!shown.contains(title)) {
                more.add(title);
            }
        }
        editing = false;
        changed = false;

        final LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        fillEditor(root);

        window = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setOutsideTouchable(true);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (changed) {
                    context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                            .putString(KEY_SHOWN, TextUtils.join("\n", shown)).apply();
                    if (refreshListener != null) {
                        refreshListener.updateData();
                    }
                }
                if (popWindowListener != null) {
                    popWindowListener.onOpen(false);
                }
            }
        });
        View at = anchor != null ? anchor : switchView;
        window.showAsDropDown(at);
        if (popWindowListener != null) {
            popWindowListener.onOpen(true);
        }
    }

    private void fillEditor(final LinearLayout root) {
        root.removeAllViews();
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView mine = new TextView(context);
        mine.setText("我的频道");
        mine.setPadding(pad, pad, pad, pad);
        TextView edit = new TextView(context);
        edit.setText(editing ? "完成" : "编辑");
        edit.setPadding(pad, pad, pad, pad);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editing = !editing;
                fillEditor(root);
            }
        });
        bar.addView(mine, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(edit);
        root.addView(bar);

        root.addView(grid(shown, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String title = shown.get(position);
                if (editing) {
                    if (!fixed.contains(title)) {
                        shown.remove(position);
                        more.add(0, title);
                        changed = true;
                        if (refreshListener != null) {
                            refreshListener.onChannelSeleted(false, position);
                        }
                        fillEditor(root);
                    }
                } else {
                    window.dismiss();
                    if (itemOnclick != null) {
                        itemOnclick.OnClick(title);
                    }
                }
            }
        }));

        TextView others = new TextView(context);
        others.setText("更多频道");
        others.setPadding(pad, pad, pad, pad);
        root.addView(others);
        root.addView(grid(more, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String title = more.remove(position);
                shown.add(title);
                changed = true;
                if (refreshListener != null) {
                    refreshListener.onChannelSeleted(true, shown.size() - 1);
                }
                fillEditor(root);
            }
        }));
    }

    private GridView grid(List<String> titles, AdapterView.OnItemClickListener onClick) {
        float density = context.getResources().getDisplayMetrics().density;
        int gap = (int) (8 * density);
        GridView grid = new GridView(context);
        grid.setNumColumns(COLUMNS);
        grid.setHorizontalSpacing(gap);
        grid.setVerticalSpacing(gap);
        grid.setPadding(gap, 0, gap, gap);
        grid.setAdapter(new ChannelAdapter(context, titles, fixed));
        grid.setOnItemClickListener(onClick);
        // Tall enough for every row, as the editor does not scroll.
        int rows = (titles.size() + COLUMNS - 1) / COLUMNS;
        int height = rows * ((int) (40 * density) + gap) + gap;
        grid.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return grid;
    }

    /** Told when the shown channels change. */
    public interface ChannelDataRefreshListenter {
        void updateData();

        void onChannelSeleted(boolean isSelected, int pos);
    }

    /** Told when the channel editor opens or closes. */
    public interface onPopWindowListener {
        void onOpen(boolean open);
    }
}
