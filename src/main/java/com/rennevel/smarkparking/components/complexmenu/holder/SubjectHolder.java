/*
 * Same string-list menu as SelectHolder under its own type; it adds no behaviour.
 */
package com.rennevel.smarkparking.components.complexmenu.holder;

import android.content.Context;

/**
 * 主题菜单内容：与 SelectHolder 相同的字符串列表
 */
public class SubjectHolder extends SelectHolder {

    public SubjectHolder(Context context) {
        super(context);
    }
}
