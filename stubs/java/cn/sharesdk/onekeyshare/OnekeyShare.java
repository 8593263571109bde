// Stand-in for ShareSDK's OnekeyShare (the share panel that sends to WeChat, QQ, Weibo, ...):
// those apps and services are not here, so show() ends with the user cancelling the panel and
// nothing is shared. The content setters only keep their values.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.HashMap;

public class OnekeyShare {

	private final HashMap<String, Object> params = new HashMap<String, Object>();
	private ShareContentCustomizeCallback customizeCallback;
	private boolean ssoDisabled;

	public void disableSSOWhenAuthorize() {
		ssoDisabled = true;
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setImagePath(String imagePath) {
		params.put("imagePath", imagePath);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	/** Shares straight to this platform instead of offering the panel. */
	public void setPlatform(String platform) {
		params.put("platform", platform);
	}

	/**
	 * The callback is only kept: show never calls it, while OnekeyShare calls it for each platform
	 * before sharing.
	 */
	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.customizeCallback = callback;
	}

	/** The user cancels: nothing is shared and no callback runs. */
	public void show(Context context) {
	}
}
