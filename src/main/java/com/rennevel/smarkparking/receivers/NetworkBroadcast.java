/*
 * Reacts to connectivity broadcasts. When mobile data or Wi‑Fi is connected, it reads the app's
 * version name and asks BannerManager for a system message. If the first returned entry has its
 * repair flag set to 1, it opens MaintainMessageActivity in a fresh task and passes along the
 * repair text.
 */
package com.rennevel.smarkparking.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.managers.BannerManager;
import com.rennevel.smarkparking.activities.MaintainMessageActivity;
import com.rennevel.smarkparking.tools.ActivityIntent;

public class NetworkBroadcast extends BroadcastReceiver
{
	/**
	 * Set on every broadcast so that getsystem and its asynchronous callback can use the receiving
	 * context.
	 */
	Context cont;
	String version;
	private static final String TAG = "NetworkBroadcast";
	@Override
	public void onReceive(Context context, Intent intent)
	{
		   cont=context;
		   ConnectivityManager connectivityManager 

           = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  

       NetworkInfo wifiInfo=connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
       NetworkInfo.State wifi=wifiInfo!=null?wifiInfo.getState():null;

       NetworkInfo mobileInfo=connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
       NetworkInfo.State mobile=mobileInfo!=null?mobileInfo.getState():null;  

       // Taken only when mobile is connected and Wi‑Fi is not. For example, Wi‑Fi DISCONNECTED
       // with mobile CONNECTED lands here.
       if(wifi!=null&&mobile!=null&&NetworkInfo.State.CONNECTED != wifi&&NetworkInfo.State.CONNECTED== mobile)//手机网络
       {
    	   LogTool.d(TAG, "1");
    	   getsystem();  
       }
       else if (wifi==null|| mobile==null|| NetworkInfo.State.CONNECTED== wifi|| NetworkInfo.State.CONNECTED== mobile) 
       {
    	   if(wifi!=null&& NetworkInfo.State.CONNECTED== wifi)//wifi网络
    	   {    		   
    		   LogTool.d(TAG, "2");
    		   getsystem(); 
    	   }
       }
	}
	
	private void getsystem()
	{
		PackageManager manager = cont.getPackageManager();
	        try {
			PackageInfo info = manager.getPackageInfo(cont.getPackageName(), 0);
			// If the package lookup fails, version keeps its previous value, which is null on a
			// new receiver, and the request is still sent.
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
		}
	  	  BannerManager bm = new BannerManager(cont);
	 	  bm.getSystemMessage(version,"1","1",new BannerManager.OnBannersResultListener<BannerManager.ResultUpdate>() 
			  {	
				@Override
				public void onBannersStart() {}
				
				@Override
				public void onBannersResult(BannerManager.ResultUpdate result) 
				{
					// Only the first entry of the result is examined. An empty or null list does
					// nothing.
					if(result.data!=null&&result.data.size()>0)
					{
						String repairmsg = result.data.get(0).getRepairmsg();
						int isRepair = result.data.get(0).getIsrepair();
						if(isRepair == 1)
						{
							ActivityIntent maintianIntent = new ActivityIntent(cont, MaintainMessageActivity.class);
		                	maintianIntent.putExtra("repairmsg", repairmsg);
		                	//清除所有的activity再在新任务中打开MaintainMessageActivity
		                	maintianIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		                	cont.startActivity(maintianIntent);
						}
								
					}
					
					
				}
			  });

		
	}
}
