/*
 * Requests one page of activities: getMoveableList builds a GetClient for MoveableListService and
 * passes start and limit, in that order, to an Executer that reports through the given listener.
 */
package com.rennevel.sdk.models;

import android.content.Context;

import com.rennevel.sdk.Executer;
import com.rennevel.sdk.clients.GetClient;
import com.rennevel.sdk.managers.interfaces.ResultListener;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public class ModelMoveable {
	
	Context mContext;
	
	public ModelMoveable(Context ctx) {
		this.mContext = ctx;
		
	}
	
	public interface MoveableListService {
		@GET("vld/getActivity")
		Observable<Response<String>> get(@Query("start")Integer start, @Query("limit")Integer limit);
	}
	public void getMoveableList(int start, int limit, ResultListener onResultListener) {	
		Executer exe = new Executer(new GetClient<MoveableListService>(mContext, MoveableListService.class), mContext, onResultListener);
    	exe.execute(start, limit);
	}
}
