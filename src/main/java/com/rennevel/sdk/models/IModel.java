package com.rennevel.sdk.models;

/**
 * 数据层父接口
 * 
 * @param <T>
 */

public interface IModel<T>{
	
}
