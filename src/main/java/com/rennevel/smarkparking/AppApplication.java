/*
 * Application subclass that prepares the process once and keeps the logged-in user's session in
 * static fields. A static initializer creates the external save folders when the class first
 * loads. onCreate then loads isauth.properties and sets up the image, map, push, share and logging
 * libraries. It also registers one receiver for three broadcast actions and resets the session to
 * empty values. Other classes read and write the session through the static getters and setters:
 * checkLogin counts a user as logged in only while both user name and password are non-empty, and
 * exitLogin clears them.
 */
package com.rennevel.smarkparking;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.baidu.mapapi.SDKInitializer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.norbetor.android.FMMapSDK;
import com.rennevel.sdk.LEBOSmartPark;
import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.datas.UrlUtil;
import com.rennevel.smarkparking.interfaces.IDirectories;
import com.rennevel.smarkparking.receivers.SystemMessageNotificationReceiver;
import com.rennevel.smarkparking.services.AutoDownloadApkService;
import com.rennevel.smarkparking.tools.ConfigConstants;
import com.rennevel.smarkparking.tools.FileUtils;

import java.io.File;
import java.util.Properties;

public class AppApplication extends Application implements IDirectories {
    /**
     * Application context, assigned at the end of onCreate after every library has been set up.
     */
    public static Context context;
    /**
     * Screen width and height in pixels, filled by getScreen from the display metrics when
     * onCreate runs.
     */
    public static int W;
    public static int H;
    public static String AppName;
    public static boolean isAuth;
    private static String userId;
    private static boolean isFirstLoc;
    private static String password;
    private static String userName;
    private static String uName;
    private static String vno;
    private static int user_type;
    private static String logoUrl;
    private static String rejectreason;
    private static int realnameauthstatus;
    SystemMessageNotificationReceiver dynamicReceiver;
    IntentFilter filter;
    /**
     * Entries of isauth.properties; after onCreate it is never null, because an empty set replaces
     * a null load.
     */
    private static Properties mProperties;


    static {

        // Runs once when the class is first loaded, before onCreate; only a missing base folder
        // triggers initDirectories, so an existing base folder skips the subfolder checks.
        if (!new File(BASE_EXTERNAL_SAVE_PATH).exists()) {
            initDirectories();
        }
    }



    public static String getRejectreason() {
        return rejectreason;
    }

    public static void setRejectreason(String rejectreason) {
        AppApplication.rejectreason = rejectreason;
    }

    public static int getRealnameauthstatus() {
        return realnameauthstatus;
    }

    public static void setRealnameauthstatus(int realnameauthstatus) {
        AppApplication.realnameauthstatus = realnameauthstatus;
    }

    public static String getuName() {
        return uName;
    }

    public static void setuName(String uName) {
        AppApplication.uName = uName;
    }

    public static String getLogoUrl() {
        return logoUrl;
    }

    public static void setLogoUrl(String logoUrl) {
        AppApplication.logoUrl = logoUrl;
    }

    public static String getUserId_2() {
        return userId;
    }

    /**
     * Nulls user name, password, vno and user id, which makes checkLogin false; user type, uName,
     * logo URL and the reject and auth fields keep their values.
     */
    public static void exitLogin() {
        userName = null;
        password = null;
        vno = null;
        userId = null;
    }

    public void getScreen(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        H = dm.heightPixels;
        W = dm.widthPixels;
    }


    /**
     * True only when the key's value is exactly the string "true", case included; a missing key or
     * any other value gives false. mProperties is loaded in onCreate, so that must have run first.
     */
    public static boolean isAuth(String key) {

        return "true".equals(mProperties.getProperty(key));
    }

    public static boolean isFirstLoc() {
        return isFirstLoc;
    }

    public static void setIsFirstLoc(boolean isFirstLoc) {
        AppApplication.isFirstLoc = isFirstLoc;
    }

    public static void setUserId(String userId) {
        AppApplication.userId = userId;
    }

    public static int getUser_type() {
        return user_type;
    }

    public static void setUser_type(int user_type) {
        AppApplication.user_type = user_type;
    }

    public static String getVno() {
        return vno;
    }

    public static void setVno(String vno) {
        AppApplication.vno = vno;
    }

    public static String getUserName() {
        return userName;
    }

    public static void setUserName(String userName) {
        AppApplication.userName = userName;
    }

    public static String getPassword() {
        return password;
    }

    public static void setPassword(String password) {
        AppApplication.password = password;
    }

    @Override
    public void onCreate() {
        // Installed before any other call so classes packed in secondary dex files can be loaded
        // by the library setup that follows.
        MultiDex.install(this);
        FMMapSDK.init(this);
        super.onCreate();

        mProperties = UrlUtil.loadFileConfig(getApplicationContext(),
                "isauth.properties");
        // A null load is replaced by an empty set, so isAuth then reports false for every key
        // instead of failing.
        if (mProperties == null) {
            mProperties = new Properties();
        }

        AppName = getAppName();
        initReceiver();
        registerActivityLifecycleCallbacks(AutoDownloadApkService.FRONT);
        // Downsampling and RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888) roughly halve
        // decoded bitmap memory; the config has to be built before Fresco.initialize receives it.
        ImagePipelineConfig imagePipelineConfig =
                ImagePipelineConfig.newBuilder(this)
                        .setDownsampleEnabled(true)
                        .setResizeAndRotateEnabledForNetwork(true)
                        .setBitmapsConfig(Bitmap.Config.RGB_565)
                        .build();
        Fresco.initialize(getApplicationContext(), imagePipelineConfig);
        // Any existing default LEBOSmartPark instance is destroyed first, so getDefault builds it
        // again from this application context.
        LEBOSmartPark.destroyDefault();
        LEBOSmartPark.getDefault(getApplicationContext());

        SDKInitializer.initialize(this.getApplicationContext());
        ConfigConstants.init(getApplicationContext());
        JPushInterface.setDebugMode(false);
        JPushInterface.init(getApplicationContext());
        JPushInterface.resumePush(getApplicationContext());
        LogTool.init(false, LogTool.EnumLogFilter.INFO);
        ShareSDK.initSDK(getApplicationContext());

        // 极光状态栏小图标
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(
                getApplicationContext());
        // Below API 21 the full-colour app icon is used; from API 21 the status bar draws small
        // icons as white silhouettes, so a separate notification icon is chosen.
        if (Build.VERSION.SDK_INT < 21) {
            builder.statusBarDrawable = R.mipmap.app_icon;
        } else {
            builder.statusBarDrawable = R.mipmap.ic_notification;
        }
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;  //设置为自动消失
        builder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;  //设置为铃声、震动、呼吸灯闪烁都要
        JPushInterface.setPushNotificationBuilder(1, builder);

        // The session starts logged out with empty strings rather than null, so the getters return
        // "" and checkLogin is false until a login sets them; user type starts at -1.
        setIsFirstLoc(true);
        AppApplication.setUser_type(-1);
        AppApplication.setUserName("");
        AppApplication.setPassword("");
        AppApplication.setUserId("");

        // The static context is set only after library setup; the calls above pass
        // getApplicationContext directly.
        context = getApplicationContext();
        getScreen(context);
    }

    //创建文件夹
    public static void initDirectories() {
        // Each folder is checked and created separately, so a tree that is only partly present is
        // completed.
        if (!FileUtils.isExist(BASE_EXTERNAL_SAVE_PATH)) FileUtils.createDirectory(BASE_EXTERNAL_SAVE_PATH);
        if (!FileUtils.isExist(CACHE_SAVE_PATH)) FileUtils.createDirectory(CACHE_SAVE_PATH);
        if (!FileUtils.isExist(DATABASE_SAVE_PATH)) FileUtils.createDirectory(DATABASE_SAVE_PATH);
        if (!FileUtils.isExist(FILE_SAVE_PATH)) FileUtils.createDirectory(FILE_SAVE_PATH);
        if (!FileUtils.isExist(MUSIC_SAVE_PATH)) FileUtils.createDirectory(MUSIC_SAVE_PATH);
        if (!FileUtils.isExist(PICTURE_SAVE_PATH)) FileUtils.createDirectory(PICTURE_SAVE_PATH);
        if (!FileUtils.isExist(TEMP_SAVE_PATH)) FileUtils.createDirectory(TEMP_SAVE_PATH);
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both the startup defaults and the nulls left
     * by exitLogin read as logged out.
     */
    public static boolean checkLogin() {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password))
            return false;
        else
            return true;

    }

    public static String getPhotoFileName() {
        // Example: user name u1 at time 1700000000000 gives head_u1_1700000000000.jpg; a null user
        // name puts the text null in that place.
        return "head_" + userName + "_" + System.currentTimeMillis() + ".jpg";
    }

    public static String getPhotoFilePath(String photoFileName) {
        // Joins PICTURE_SAVE_PATH and the given name with the platform separator, for example
        // PICTURE_SAVE_PATH/head_u1_1700000000000.jpg on Android.
        return PICTURE_SAVE_PATH + File.separatorChar + photoFileName;
    }

    public String getAppName() {
        // Returns the package name, not the label shown to users.
        String appName = getApplicationContext().getPackageName();
        return appName;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Releases the receiver that initReceiver registered during onCreate.
        unregisterReceiver(dynamicReceiver);
    }

    public void initReceiver() {
        // One filter holds three action strings read from string resources, so editing those
        // resources changes which broadcasts reach SystemMessageNotificationReceiver; it is
        // registered on the application object, not on an activity.
        filter = new IntentFilter();
        filter.addAction(getApplicationContext().getResources().getString(R.string.notify));
        filter.addAction(getApplicationContext().getResources().getString(R.string.enforce_quite));
        filter.addAction(getApplicationContext().getResources().getString(R.string.enforce_other));
        dynamicReceiver = new SystemMessageNotificationReceiver();
        registerReceiver(dynamicReceiver, filter);
    }
}
