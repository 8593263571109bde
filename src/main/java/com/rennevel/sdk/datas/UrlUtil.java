/*
 * Builds server addresses from the asset file config.properties and keeps the access token in
 * SharedPreferences. Every URL method first loads the properties through loadFileConfig. It then
 * takes the host from the apiSvrs value in the doMain_Name preferences, falling back to host_base,
 * and appends its own suffix. The upload helpers build on getBaseUrlFromPropertie, and
 * getDownloadHeadPicFileUrl joins getPicBaseUrl with the token stored by saveTokenId.
 */
package com.rennevel.sdk.datas;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.rennevel.sdk.LogTool;

import java.io.InputStream;
import java.util.Properties;

public class UrlUtil {
	// 保存用户token_id的SharedPreferences键名
    public final static String SHP_TOKEN_NAME = "token_id";
	public static final String CONFIG_NAME = "config.properties";
	public static String HOST = "203.0.113.1";
	public static String PORT = "3007";
	public static String COLON = ":";
	public static String PROTOCOL = "http://";
	public static String SEPARATOR = "/";
	
	public static String postHeadPicUrl(Context context){
		String url = getBaseUrlFromPropertie(context, CONFIG_NAME);
		// If the config cannot be loaded, the base is empty and the result is just the relative
		// path vld/uploadUserLogo; the other upload helpers behave the same way.
		String api=url+"vld"+SEPARATOR+"uploadUserLogo";
		return api;
	}
	
	/**
	 * 得到下载图片地址url
	 * @return 仅在获取了TOKEN_ID的条件下有效
	 */
	public static String getDownloadHeadPicFileUrl(String result,Context context){
		if(TextUtils.isEmpty(result))
			return "";
		String logoUrl=result;
		String base = getPicBaseUrl(context,CONFIG_NAME);				
		
		// Example: base h/, result a.png and saved token t give h/a.png?access_token=t; with no
		// saved token the URL ends in access_token=.
		return base+logoUrl+"?access_token="+getTokenId(context);
	}
	public static String postDrivePicUrl(Context context){
		String url = getBaseUrlFromPropertie(context, CONFIG_NAME);
		String api=url+"vld"+SEPARATOR+"uploadVpic";
		return api;
	}

	/** 得到系统地址 */
	public static String getSystemUrl(Context context) {
		
		Properties prop = loadFileConfig(context, CONFIG_NAME);
		if (prop == null) {
			return "";
		}
		String url = "";
		url += prop.getProperty("url_system");
		return url;
	}
	public static String postOutlookPicUrl(Context context){
		String url = getBaseUrlFromPropertie(context, CONFIG_NAME);
		String api=url+"vld"+SEPARATOR+"uploadOutLookPic";
		return api;
	}
	public static String postuploadPicPubUrl(Context context){
		String url = getBaseUrlFromPropertie(context, CONFIG_NAME);
		String api=url+"unvld"+SEPARATOR+"uploadPicPub";
		return api;
	}
	/**读取配置文件，获取地址及路径信息*/
	public static String getPicBaseUrl(Context context,String configName) {		
		Properties prop = loadFileConfig(context, configName);
		if (prop == null) {
			return "";
		}
		String type = prop.getProperty("type");		
		String host_base = prop.getProperty("host_base");	
		String url = "";
			// A stored apiSvrs value, when present, replaces host_base, so a host saved at runtime
			// overrides the packaged config.
			url += context.getSharedPreferences("doMain_Name",
					Context.MODE_PRIVATE).getString(
					"apiSvrs", host_base);
		
		return url;
	}
	
	public static String getSocketioBaseUrl(Context context,String configName) {

		Properties prop = loadFileConfig(context, configName);
		if (prop == null) {
			return "";
		}
		String type = prop.getProperty("type");		
		String host_base = prop.getProperty("host_base");	
		String url = "";
			url += context.getSharedPreferences("doMain_Name",
					Context.MODE_PRIVATE).getString(
					"apiSvrs", host_base);
		String port_base = prop.getProperty("port_base");	
		// Example: host h and port_base p give h:p, with no protocol prefix added.
		url +=COLON+port_base;
		return url;
	}

	/** 获取项目接口的基本路径 */

	public static String getBaseUrlFromPropertie(Context context,
			String configName) {
		Properties prop = loadFileConfig(context, configName);
		if (prop == null) {
			return "";
		}
		String host_base = prop.getProperty("host_base");
		String url = context.getSharedPreferences("doMain_Name",
				Context.MODE_PRIVATE).getString(
				"apiSvrs", host_base);
		String protocol =   prop.getProperty("protocol");
		String lbrest = prop.getProperty("lbrest");
		String api = prop.getProperty("api");
		// Example: host h, api a and lbrest r give h/a/r/. The result always ends in a separator,
		// so callers append a path directly.
		url += SEPARATOR+api+SEPARATOR+lbrest+SEPARATOR;
		return url;
	}

	/** 获取通知服务器基本路径 */
	public static String getNotifyZFBBaseUrl(Context context, String configName) {
		Properties prop = loadFileConfig(context, configName);
		if (prop == null) {
			return "";
		}
		String host_base = prop.getProperty("host_base");
		String url = context.getSharedPreferences("doMain_Name",
				Context.MODE_PRIVATE).getString(
				"apiSvrs", host_base);
		String type = prop.getProperty("type");
		String protocolname = prop.getProperty("protocolhttp");
		// Unlike getNotifyBaseUrl, the host is not appended to an empty string. If neither apiSvrs
		// nor host_base exists, this returns null rather than the text null.
		return url;
	}

	/** 获取通知服务器基本路径 */
	public static String getNotifyBaseUrl(Context context, String configName) {
		Properties prop = loadFileConfig(context, configName);
		if (prop == null) {
			return "";
		}
		
		String url = "";
		String type = prop.getProperty("type");
		String host_base = prop.getProperty("host_base");	
		url += context.getSharedPreferences("doMain_Name",
				Context.MODE_PRIVATE).getString(
				"apiSvrs", host_base);
		return url;
	}

	/** 读取配置文件 */
	public static Properties loadFileConfig(Context context, String configName) {
		LogTool.d("prop", "loadFileConfig!");
		Properties properties = null;
		InputStream input = null;
		try {
			// The asset is reopened and parsed on every call; nothing is cached.
			input = context.getAssets().open(configName);
			// Properties is created only after the asset opens. A missing file therefore yields
			// null, while a read error after that yields whatever was loaded so far.
			properties = new Properties();
			properties.load(input);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return properties;
	}
	
	// 获取token_id
	public static String getTokenId(Context context) {
		String str = "";
		SharedPreferences shp = context.getSharedPreferences("shared",
				Context.MODE_PRIVATE);
		str = shp.getString(SHP_TOKEN_NAME, "");

		return str;
	}

	// 保存token_id
	public static boolean saveTokenId(String token_id,Context context) {
		try {
			SharedPreferences shp = context.getSharedPreferences("shared",
					Context.MODE_PRIVATE);
			// commit writes synchronously, and the method returns false only if an exception is
			// thrown here.
			shp.edit().putString(SHP_TOKEN_NAME, token_id).commit();
		
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
}
