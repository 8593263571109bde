/*
 * Shows a list of image URLs full-screen in a ViewPager over black, with one SimpleDraweeView per
 * page. A label is kept in sync with the page through the page-change listener. The starting page
 * comes from the constructor and is clamped to a valid index. Tapping any image dismisses the
 * dialog.
 */
package com.rennevel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rennevel.smarkparking.tools.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏查看图片：左右滑动翻页，点击图片关闭，底部显示“当前/总数”
 */
public class ShowImagesDialog extends Dialog {

    private final List<String> mImgUrls;
    private final int mPosition;
    private TextView mIndexText;

    public ShowImagesDialog(Context context, List<String> imgUrls, int position) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // A null list becomes empty. A given list is stored as is rather than copied, and the
        // adapter reads its size live.
        mImgUrls = imgUrls == null ? new ArrayList<String>() : imgUrls;
        mPosition = position;
        // The whole view is built in the constructor, so the dialog is ready as soon as it is
        // created.
        initView();
    }

    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout root = new FrameLayout(getContext());
        root.setBackgroundColor(Color.BLACK);

        ViewPager pager = new ViewPager(getContext());
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mIndexText = new TextView(getContext());
        mIndexText.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // 24dp truncated to pixels; at density 1.5 that is 36.
        lp.bottomMargin = (int) (24 * getContext().getResources().getDisplayMetrics().density);
        root.addView(mIndexText, lp);
        setContentView(root);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // The Config sizes are used only when positive; otherwise the window fills its parent.
            params.width = Config.EXACT_SCREEN_WIDTH > 0 ? Config.EXACT_SCREEN_WIDTH : ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = Config.EXACT_SCREEN_HEIGHT > 0 ? Config.EXACT_SCREEN_HEIGHT : ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mImgUrls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself, so identity is the match.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                SimpleDraweeView image = new SimpleDraweeView(getContext());
                String url = mImgUrls.get(position);
                // A null URL entry is passed on as a null URI rather than parsed.
                image.setImageURI(url == null ? null : Uri.parse(url));
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the page view created in instantiateItem when the pager releases that
                // position.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // Out-of-range positions fall back to the first page. With three URLs and position 5, page
        // 0 shows with the label 1/3.
        int start = mPosition >= 0 && mPosition < mImgUrls.size() ? mPosition : 0;
        pager.setCurrentItem(start);
        // Called directly so the label is set for the start page even when no page-selected event
        // follows setCurrentItem.
        showIndex(start);
    }

    private void showIndex(int position) {
        // Positions are 0-based, so page 0 of 4 reads 1/4. With no images the label is empty.
        mIndexText.setText(mImgUrls.isEmpty() ? "" : (position + 1) + "/" + mImgUrls.size());
    }
}
