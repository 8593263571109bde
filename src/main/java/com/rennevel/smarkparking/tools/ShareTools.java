/*
 * Shows a ShareSDK one-key share dialog, and starts platform authorization. showShare fills the
 * static url and text from string resources and attaches an app icon that getSDImageUrl copies
 * from assets. It also installs a callback that picks the share text per platform at share time.
 * authLog drops any stored account for the named platform, then requests its user info and reports
 * to the given listener.
 */
package com.rennevel.smarkparking.tools;

import android.app.Activity;
import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.interfaces.IDirectories;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 分享工具类
 */
public class ShareTools implements IDirectories {

	public static String title = "乐享出行，智慧泊车";
	/**
	 * Static and rewritten by every showShare call; the share callback reads url and text when a
	 * platform is picked, not when the dialog was built.
	 */
	public static String url;
	public static String text;

	/**
	 * 显示分享
	 *
	 * @param activity
	 */
	public static void showShare(Activity activity) {
		url = activity.getResources().getString(R.string.share_url);
		text = activity.getResources().getString(R.string.company_logo) + "-智能找车位\n"
				+"外出吃饭，车位找不到，急！！！\n"+"陪女友逛街购物，找不到停车位，烦！！！\n"+"周末陪孩子游公园，不能停车，闹心！！！\n"+
				activity.getResources().getString(R.string.company_logo)+"帮你快捷找停车场，便捷泊车。解决您的停车烦扰。";
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle(title);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(url);
		oks.setImageUrl(activity.getResources().getString(R.string.image_url));
		oks.setUrl(url);
		// The path is null when the icon copy fails.
		oks.setImagePath(getSDImageUrl(activity.getApplicationContext()));
		oks.setSite(title);
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(url);
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// 新浪微博的分享文本附带链接
				if (platform.getName() == SinaWeibo.NAME) {
					// The link is appended right after the text, with no separator.
					paramsToShare.set("text", text + url);
				} else {
					paramsToShare.set("text", text);
				}
			}
		});
		oks.show(activity);
	}

	public static String getSDImageUrl(Context context) {
		File file = new File(PICTURE_SAVE_PATH + "/app_icon.png");
		// The asset is copied only when the file is absent; an existing file is used as it is.
		if (!file.exists()) {

			FileOutputStream fos;
			InputStream fos1;
			try {
				fos1 = context.getResources().getAssets()
						.open("app_icon.png");
				fos = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int b;
				// Copies in 1024-byte chunks; b is the count read, and -1 marks the end of the
				// stream.
				while ((b = fos1.read(buffer)) != -1) {
					fos.write(buffer, 0, b);
					fos.flush();
				}
				fos1.close();
				fos.close();

			} catch (Exception e) {
				e.printStackTrace();
				// Any failure while opening or copying returns null instead of a path.
				return null;
			}
		}
		return file.getAbsolutePath();

	}

	/**
	 * 用于平台授权
	 */
	public static void authLog(Context context, String name,
			PlatformActionListener platformActionListener) {

		ShareSDK.initSDK(context);
		Platform platform = ShareSDK.getPlatform(name);
		if (platform.getDb() != null) {
			// Clearing the saved account keeps the user-info request below from reusing an earlier
			// login.
			platform.getDb().removeAccount();
		}
		// 设置监听
		platform.setPlatformActionListener(platformActionListener);
		// true不使用SSO授权，false使用SSO授权
		platform.SSOSetting(true);
		// 获取用户资料
		platform.showUser(null);

	}
}
