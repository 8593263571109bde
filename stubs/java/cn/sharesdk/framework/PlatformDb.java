// Stand-in for ShareSDK's PlatformDb: the account a platform signed in with. Nobody signs in
// here, so it holds no account.
package cn.sharesdk.framework;

public class PlatformDb {

	private String userId;
	private String userName;

	PlatformDb() {
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public void removeAccount() {
		userId = null;
		userName = null;
	}
}
