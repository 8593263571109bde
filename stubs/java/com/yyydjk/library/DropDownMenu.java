// Stand-in for DropDownMenu (com.yyydjk.library): a row of tabs over a content view; a tap on a
// tab opens that tab's menu view over the content, under a dimmed mask (a tap on the mask or on
// the open tab closes it, a tap on another tab switches to its menu). setTabText renames the
// tab whose menu is open.
package com.yyydjk.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class DropDownMenu extends LinearLayout {

    private static final int TEXT_SELECTED = 0xFF3F9DFF;
    private static final int TEXT_NORMAL = 0xFF111111;

    private final LinearLayout tabBar;
    private final FrameLayout container;
    private final View mask;
    private final FrameLayout menuBox;
    /** Index of the tab whose menu is open, or -1. */
    private int current = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        // Attributes from attrs are ignored, so the colours, text size and mask colour stay fixed
        // in this stub, whereas the library's DropDownMenu reads them from its own styled
        // attributes.
        super(context, attrs);
        setOrientation(VERTICAL);
        tabBar = new LinearLayout(context);
        tabBar.setOrientation(HORIZONTAL);
        tabBar.setBackgroundColor(Color.WHITE);
        addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        View line = new View(context);
        line.setBackgroundColor(0xFFDDDDDD);
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        container = new FrameLayout(context);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        mask = new View(context);
        mask.setBackgroundColor(0x88888888);
        mask.setVisibility(GONE);
        mask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        menuBox = new FrameLayout(context);
        menuBox.setVisibility(GONE);
    }

    /** One tab per text, each opening the menu view at the same index, over the content. */
    public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentView) {
        if (tabTexts.size() != popupViews.size()) {
            throw new IllegalArgumentException("one menu view is needed per tab");
        }
        tabBar.removeAllViews();
        container.removeAllViews();
        menuBox.removeAllViews();
        current = -1;
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < tabTexts.size(); i++) {
            // Tabs here carry no arrow icon and have no divider between them, unlike the library,
            // which puts a selected/unselected icon beside each tab's text and a divider line
            // between tabs.
            TextView tab = new TextView(getContext());
            tab.setText(tabTexts.get(i));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setTextColor(TEXT_NORMAL);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, pad, 0, pad);
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchMenu(index);
                }
            });
            tabBar.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

            View menu = popupViews.get(i);
            if (menu.getParent() instanceof ViewGroup) {
                ((ViewGroup) menu.getParent()).removeView(menu);
            }
            menu.setVisibility(GONE);
            menuBox.addView(menu, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        container.addView(contentView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        container.addView(mask, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        container.addView(menuBox, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    private void switchMenu(int index) {
        if (index == current) {
            closeMenu();
            return;
        }
        current = index;
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            ((TextView) tabBar.getChildAt(i)).setTextColor(i == index ? TEXT_SELECTED : TEXT_NORMAL);
            menuBox.getChildAt(i).setVisibility(i == index ? VISIBLE : GONE);
        }
        // Mask and menu appear at once with no animation, unlike the library, which animates them
        // in here and out again on closing.
        mask.setVisibility(VISIBLE);
        menuBox.setVisibility(VISIBLE);
    }

    public void setTabText(String text) {
        if (current != -1) {
            ((TextView) tabBar.getChildAt(current)).setText(text);
        }
    }

    public void closeMenu() {
        if (current == -1) {
            return;
        }
        ((TextView) tabBar.getChildAt(current)).setTextColor(TEXT_NORMAL);
        menuBox.getChildAt(current).setVisibility(GONE);
        menuBox.setVisibility(GONE);
        mask.setVisibility(GONE);
        current = -1;
    }

    public boolean isShowing() {
        return current != -1;
    }
}
