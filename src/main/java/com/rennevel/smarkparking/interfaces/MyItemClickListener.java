/*
 * Callback that reports a clicked item view, its position and two totals.
 */
package com.rennevel.smarkparking.interfaces;

import android.view.View;

/**
 * 功能： item点击事件的回调接口
 */
public interface MyItemClickListener {
	public void onItemClick(View v, int position, int totalPriveSum, String totalPrive);
}
