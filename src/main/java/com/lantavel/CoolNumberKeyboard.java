/*
 * Builds a plate-number keypad in code, inside a bottom-anchored Dialog, and keeps the typed text
 * in mNumber. show resets mNumber to the given number, builds the display and the key container,
 * then calls refresh. Every key press edits mNumber and calls refresh again, which redraws the
 * display and rebuilds all key rows, so the keys shown always follow the current length. Done
 * calls commit, which hands the text to the listener, posts it on EventBus and dismisses the
 * dialog. show must run first, because refresh and commit use the views and the dialog it creates.
 */
package com.lantavel;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennevel.smarkparking.activities.AddCarActivity;
import com.ypy.eventbus.EventBus;

/**
 * 车牌号键盘：底部弹出，先选省份简称，再输入字母和数字；点“完成”后把车牌交给
 * OnNumberCommitListener，并以 AddCarActivity.EventString 发到 EventBus。
 */
public class CoolNumberKeyboard {

    /**
     * Province keys come from this string in rows of eight; its 31 characters give rows of 8, 8, 8
     * and 7.
     */
    private static final String PROVINCES = "京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼";
    private static final String[] LETTER_ROWS = {"1234567890", "QWERTYUIOP", "ASDFGHJKL", "ZXCVBNM"};
    /** 新能源车牌 8 位 */
    private static final int MAX_LENGTH = 8;

    private final Activity mActivity;
    /** 是否以圆点代替显示输入的内容 */
    private final boolean mHideText;
    private Dialog mDialog;
    private TextView mTextView;
    private LinearLayout mKeys;
    /**
     * Typed text, shared by every key listener and reused across show calls.
     */
    private final StringBuilder mNumber = new StringBuilder();
    private OnNumberCommitListener mListener;

    public CoolNumberKeyboard(Activity activity, boolean hideText) {
        mActivity = activity;
        mHideText = hideText;
    }

    /**
     * 显示键盘
     *
     * @param activity 所在界面
     * @param number   初始车牌号
     * @param listener 完成时的回调
     */
    public void show(Activity activity, String number, OnNumberCommitListener listener) {
        mListener = listener;
        // Cleared first so that text from an earlier show does not carry over. An initial number
        // longer than MAX_LENGTH is kept whole, and keys then add nothing until characters are
        // deleted.
        mNumber.setLength(0);
        if (number != null) {
            mNumber.append(number);
        }
        // The dialog and the display use the activity passed here, while rows, keys and dp use the
        // one given to the constructor.
        mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#d1d5db"));
        mTextView = new TextView(activity);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        mTextView.setBackgroundColor(Color.WHITE);
        mTextView.setPadding(0, dp(10), 0, dp(10));
        root.addView(mTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mKeys = new LinearLayout(activity);
        mKeys.setOrientation(LinearLayout.VERTICAL);
        root.addView(mKeys);
        mDialog.setContentView(root);

        // Widening the window and pinning it to the bottom makes the dialog span the screen like a
        // soft keyboard. This is skipped if the dialog has no window.
        Window window = mDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
        refresh();
        mDialog.show();
    }

    private void refresh() {
        if (mHideText) {
            StringBuilder dots = new StringBuilder();
            for (int i = 0; i < mNumber.length(); i++) {
                dots.append('●');
            }
            mTextView.setText(dots.toString());
        } else {
            mTextView.setText(mNumber.toString());
        }
        mKeys.removeAllViews();
        // An empty plate shows only province keys, so the first character is always a province.
        // Any later position shows digits and letters, and deleting back to empty brings the
        // province keys back.
        if (mNumber.length() == 0) {
            // Math.min keeps the last row in range: the row that starts at 24 takes substring(24,
            // 31).
            for (int start = 0; start < PROVINCES.length(); start += 8) {
                addRow(PROVINCES.substring(start, Math.min(start + 8, PROVINCES.length())));
            }
        } else {
            for (String row : LETTER_ROWS) {
                addRow(row);
            }
        }
        LinearLayout actions = newRow();
        actions.addView(newKey("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting from an empty plate changes nothing, but the keyboard is still rebuilt.
                if (mNumber.length() > 0) {
                    mNumber.deleteCharAt(mNumber.length() - 1);
                }
                refresh();
            }
        }));
        actions.addView(newKey("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        }));
        mKeys.addView(actions);
    }

    private void addRow(String keys) {
        LinearLayout row = newRow();
        for (int i = 0; i < keys.length(); i++) {
            final String key = String.valueOf(keys.charAt(i));
            row.addView(newKey(key, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cap counts characters, so on a full plate further keys only trigger a
                    // refresh.
                    if (mNumber.length() < MAX_LENGTH) {
                        mNumber.append(key);
                    }
                    refresh();
                }
            }));
        }
        mKeys.addView(row);
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(mActivity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        return row;
    }

    private Button newKey(String text, View.OnClickListener listener) {
        Button button = new Button(mActivity);
        button.setText(text);
        button.setAllCaps(false);
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        button.setPadding(0, 0, 0, 0);
        button.setOnClickListener(listener);
        // Zero width with weight 1 splits a row evenly, so the keys in the 7-key row are wider
        // than those in the 10-key rows.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, dp(44), 1);
        lp.setMargins(dp(2), dp(2), dp(2), dp(2));
        button.setLayoutParams(lp);
        return button;
    }

    private void commit() {
        // Sends whatever has been typed, including an empty or partial plate; no format is
        // checked.
        String number = mNumber.toString();
        if (mListener != null) {
            mListener.onCommit(number);
        }
        // The listener runs before the event is posted, and the dialog is dismissed last.
        EventBus.getDefault().post(new AddCarActivity.EventString(number));
        mDialog.dismiss();
    }

    private int dp(int value) {
        // Converts dp to pixels with rounding; for example, at density 2.625, dp(44) is 115.5 +
        // 0.5, which gives 116.
        return (int) (value * mActivity.getResources().getDisplayMetrics().density + 0.5f);
    }
}
