/*
 * Builds a bottom-anchored menu dialog in code. Setters collect the titles, cancel text, listener
 * and outside-touch flag, and showMenu turns the current state into a new Dialog. Item rows sit in
 * one white block separated by one-pixel lines, with the cancel row below after a margin. Tapping
 * a row dismisses the dialog and then reports the row's index; cancel only dismisses.
 */
package com.rennevel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 底部弹出的选项菜单：若干选项和一个取消按钮，点击选项回调其位置（从 0 开始）
 */
public class ActionSheet {

    private final Context mContext;
    /**
     * Titles accumulate across addItems calls and are never cleared, so their order gives the
     * callback positions.
     */
    private final List<String> items = new ArrayList<String>();
    private String cancelTitle = "取消";
    /**
     * Read only inside showMenu, so a change made afterwards affects the next dialog, not the one
     * already shown.
     */
    private boolean cancelableOnTouchOutside = true;
    /**
     * Read when a row is tapped, so setting it after showMenu still takes effect.
     */
    private MenuItemClickListener mListener;
    private Dialog mDialog;

    public ActionSheet(Context context) {
        mContext = context;
    }

    public void setCancelButtonTitle(String title) {
        cancelTitle = title;
    }

    public void addItems(String... titles) {
        if (titles != null) {
            items.addAll(Arrays.asList(titles));
        }
    }

    public void setItemClickListener(MenuItemClickListener listener) {
        mListener = listener;
    }

    public void setCancelableOnTouchMenuOutside(boolean cancelable) {
        cancelableOnTouchOutside = cancelable;
    }

    public void showMenu() {
        // Each call builds a fresh dialog and replaces the stored reference that the buttons
        // dismiss.
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        int margin = dp(8);
        root.setPadding(margin, margin, margin, margin);

        LinearLayout itemGroup = new LinearLayout(mContext);
        itemGroup.setOrientation(LinearLayout.VERTICAL);
        itemGroup.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < items.size(); i++) {
            // Copied into a final local so each anonymous listener keeps its own index.
            final int position = i;
            if (i > 0) {
                View line = new View(mContext);
                line.setBackgroundColor(Color.parseColor("#dddddd"));
                itemGroup.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            itemGroup.addView(newButton(items.get(i), Color.parseColor("#007aff"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    if (mListener != null) {
                        mListener.onItemClick(position);
                    }
                }
            }));
        }
        root.addView(itemGroup);

        TextView cancel = newButton(cancelTitle, Color.parseColor("#ff3b30"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        cancel.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = margin;
        root.addView(cancel, lp);

        mDialog.setContentView(root);
        mDialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
        Window window = mDialog.getWindow();
        if (window != null) {
            // The transparent window background lets the root's padding show as a gap around the
            // white blocks. Bottom gravity with match-parent width pins the dialog to the lower
            // edge of the screen.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
        mDialog.show();
    }

    private TextView newButton(String text, int color, View.OnClickListener listener) {
        TextView tv = new TextView(mContext);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, dp(12), 0, dp(12));
        tv.setOnClickListener(listener);
        return tv;
    }

    /**
     * Converts dp to pixels, rounding half up: at density 1.5, dp(12) is 18.5, which truncates to
     * 18.
     */
    private int dp(int value) {
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface MenuItemClickListener {
        void onItemClick(int itemPosition);
    }
}
