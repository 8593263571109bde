/*
 * Base for menu content views: the root view is built once in the constructor through initView,
 * then filled again through refreshView with each new data value.
 */
package com.rennevel.smarkparking.components.complexmenu.holder;

import android.content.Context;
import android.view.View;

/**
 * 菜单内容的 Holder：构造时由 initView 建好根 View，refreshView 用数据刷新
 */
public abstract class BaseWidgetHolder<T> {

    protected Context mContext;
    protected View mRootView;

    public BaseWidgetHolder(Context context) {
        mContext = context;
        // This runs before any subclass field initializer or constructor body, so initView may
        // rely on mContext only.
        mRootView = initView();
    }

    public View getRootView() {
        return mRootView;
    }

    public abstract View initView();

    public abstract void refreshView(T data);
}
