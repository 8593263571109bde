/*
 * Two-step request callback: onStart first, then onResult with a Result subtype.
 */
package com.rennevel.sdk.managers.interfaces;

import com.rennevel.sdk.datas.Result;

/**
 * 网络请求拓展接口
 * 
 * @param <T>
 */
public interface ResultListener<T extends Result> {
	public void onStart();

	public void onResult(T result);
}
