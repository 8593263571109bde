/*
 * Date picker dialog built in code, with year, month and day wheels under a cancel/confirm bar.
 * Each wheel's index maps to a value by offset: year index 0 is MIN_YEAR, and month and day index
 * 0 are 1. A change on the year or month wheel recomputes the day count, and the day wheel clamps
 * its selection when the count shrinks. Confirm reports the three values as decimal strings and
 * then dismisses.
 */
package com.rennevel.dialog.pickaddress;

import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennevel.dialog.adapters.WheelViewAdapter;
import com.rennevel.dialog.views.OnWheelChangedListener;
import com.rennevel.dialog.views.WheelView;

import java.util.Calendar;

/**
 * 生日选择：年、月、日三个滚轮，确定后以数字字符串回调 OnBirthListener
 */
public class ChangeBirthDialog extends Dialog {

    private static final int MIN_YEAR = 1950;

    private final int maxYear;
    private WheelView wvYear;
    private WheelView wvMonth;
    private WheelView wvDay;
    private NumberAdapter dayAdapter;
    private OnBirthListener onBirthListener;

    public ChangeBirthDialog(Context context) {
        super(context);
        // Fixed when the dialog is created. The year wheel runs from MIN_YEAR up to this year
        // inclusive.
        maxYear = Calendar.getInstance().get(Calendar.YEAR);
        initView();
    }

    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.addView(newButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(newButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBirthListener != null) {
                    // Indices become values by offset: indices 74, 1 and 28 give "2024", "2" and
                    // "29", with no zero padding.
                    onBirthListener.onClick(String.valueOf(MIN_YEAR + wvYear.getCurrentItem()),
                            String.valueOf(1 + wvMonth.getCurrentItem()),
                            String.valueOf(1 + wvDay.getCurrentItem()));
                }
                dismiss();
            }
        }), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wvYear = new WheelView(context);
        wvMonth = new WheelView(context);
        wvDay = new WheelView(context);
        for (WheelView wheel : new WheelView[]{wvYear, wvMonth, wvDay}) {
            // The wheels get layout params here, before any adapter is set, so WheelView can size
            // its height from the first measured row.
            wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(wheels);
        setContentView(root);

        wvYear.setViewAdapter(new NumberAdapter(context, MIN_YEAR, maxYear, "年"));
        wvMonth.setViewAdapter(new NumberAdapter(context, 1, 12, "月"));
        // Kept so updateDays can change its upper bound. It starts at 31, which matches the
        // initial January 1950.
        dayAdapter = new NumberAdapter(context, 1, 31, "日");
        wvDay.setViewAdapter(dayAdapter);

        OnWheelChangedListener updateDays = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        // The day wheel needs no listener of its own because its count depends only on year and
        // month.
        wvYear.addChangingListener(updateDays);
        wvMonth.addChangingListener(updateDays);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
    }

    private TextView newButton(String text, View.OnClickListener listener) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padding = (int) (12 * getContext().getResources().getDisplayMetrics().density);
        tv.setPadding(padding, padding, padding, padding);
        tv.setOnClickListener(listener);
        return tv;
    }

    /**
     * Calendar months are 0-based like the month wheel index, so the index goes in directly.
     * Example: year 2024 with month index 1 gives 29. setMax then notifies the day wheel, which
     * rebuilds and moves any selection past 29 days back to index 28.
     */
    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, MIN_YEAR + wvYear.getCurrentItem());
        calendar.set(Calendar.MONTH, wvMonth.getCurrentItem());
        dayAdapter.setMax(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /**
     * 设置初始日期
     *
     * @param year  年
     * @param month 月（1-12）
     * @param day   日
     */
    public void setDate(int year, int month, int day) {
        // Only the year is clamped here; month and day rely on each wheel clamping to its own
        // count.
        year = Math.max(MIN_YEAR, Math.min(maxYear, year));
        wvYear.setCurrentItem(year - MIN_YEAR);
        wvMonth.setCurrentItem(month - 1);
        // Called explicitly because the listener fires only when an index actually changes. When
        // the year changes, that listener also runs before the month is set. The day is set last
        // so it clamps against the final count; for example, setDate(2023, 2, 30) leaves day index
        // 27, the 28th.
        updateDays();
        wvDay.setCurrentItem(day - 1);
    }

    public void setBirthdayListener(OnBirthListener onBirthListener) {
        this.onBirthListener = onBirthListener;
    }

    public interface OnBirthListener {
        void onClick(String year, String month, String day);
    }

    /**
     * min 到 max 的数字，带单位
     */
    private static class NumberAdapter implements WheelViewAdapter {

        private final Context context;
        private final int min;
        private int max;
        private final String unit;
        private final DataSetObservable observable = new DataSetObservable();

        NumberAdapter(Context context, int min, int max, String unit) {
            this.context = context;
            this.min = min;
            this.max = max;
            this.unit = unit;
        }

        /**
         * Notifies only on a real change, so setting the same month length twice skips a wheel
         * rebuild.
         */
        void setMax(int max) {
            if (this.max != max) {
                this.max = max;
                observable.notifyChanged();
            }
        }

        @Override
        public View getItem(int position, View convertView, ViewGroup parent) {
            TextView tv = newText();
            // Text is min plus the position; min 1950 with position 74 gives 2024年. convertView is
            // ignored and a new view is made each time.
            tv.setText((min + position) + unit);
            return tv;
        }

        @Override
        public int getItemsCount() {
            return max - min + 1;
        }

        @Override
        public View getEmptyItem(View convertView, ViewGroup parent) {
            // Padding rows use the same text style so their height matches the real rows.
            TextView tv = newText();
            tv.setText("");
            return tv;
        }

        private TextView newText() {
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
            tv.setPadding(0, padding, 0, padding);
            return tv;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            observable.registerObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            observable.unregisterObserver(observer);
        }
    }
}
