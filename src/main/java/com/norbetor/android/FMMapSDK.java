/*
 * Holds process-wide SDK state in static fields that init fills: the app key from manifest
 * meta-data, the package name, the cache directory, an asset-backed FMResourceManager, display
 * metrics handed to FMDevice, and the SHA-1 of the signing certificate. All four init overloads
 * end in init(Context, String), and the getters return null until it has run. A missing key, a
 * malformed key or a missing signature is only logged, and init still returns true. The native
 * library is loaded when the class is first used.
 */
package com.norbetor.android;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.norbetor.android.utils.FMLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.regex.Pattern;

/**
 * 提供地图SDK的资源许可权检测
 *
 */
public class FMMapSDK
{

	/**
	 * 系统默认的权限申请码
	 */
	public static final int SDK_PERMISSION_RESULT_CODE = 100;
	/**
	 * 系统默认的权限申请的集合（当前SDK将“读写卡”权限设为常规）
	 */
	public static final String[] SDK_PERMISSIONS = new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE};


	/** 默认主题名称 */
	public static final String DEFAULT_THEME = "2001";

	/**
	 * Replaced on each init call; null before the first one.
	 */
	private static FMResourceManager resourceManager;

	private static String cacheDirectory;
	private static String sdkKey;
	private static String sha1Value;
	private static String packageName;

	static
	{
		// Runs once on first use of the class; if the native library cannot be found, the class
		// fails to load with UnsatisfiedLinkError.
		System.loadLibrary("FMKernel");
	}

	FMMapSDK()
	{

	}

	/**
	 * 初始化资源管理器，只有初始化后才能使用地图sdk的其他函数。
	 * @param app
	 */
	public static boolean init(Application app)
	{
		// Passes the application context, so the static resource manager does not hold on to a
		// shorter-lived context.
		return init(app.getApplicationContext());
	}

	/**
	 * 初始化资源管理器，只有初始化后才能使用地图sdk的其他函数。
	 * @param app
	 * @param cacheDirectory
	 */
	public static boolean init(Application app, String cacheDirectory)
	{
		return init(app.getApplicationContext(), cacheDirectory);
	}

	/**
	 * 初始化资源管理器，只有初始化后才能使用地图sdk的其他函数。
	 * @param context
	 */
	public static boolean init(Context context)
	{
		// Defaults to "<external storage>/norbetor/". Throws NullPointerException when external
		// storage is not mounted.
		return init(context, getSdcardPath() + "norbetor" + File.separator);
	}

	/**
	 * 初始化资源管理器，只有初始化后才能使用地图sdk的其他函数。
	 * @param context
	 * @param cacheDirectory
	 */
	public static boolean init(Context context, String cacheDirectory)
	{
		packageName = context.getPackageName();
		try
		{
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares no application meta-data; that case
			// throws NullPointerException, which the catch below does not handle.
			sdkKey = appInfo.metaData.getString("com.norbetor.mapapi.appkey");
			if(sdkKey == null)
			{
				FMLog.le("FMMapSDK#init","您未配置key，请查看AndroidManifest.xml文件检查key。");
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			FMLog.le("FMMapSDK#init", e.getMessage());
		}
		// The key must be exactly 32 characters long with no other text, because of the ^ and $
		// anchors and matches().
		Pattern pattern = Pattern.compile("^[a-zA-z\\d]{32}$");
		String key = getSDKKey();
		// A bad or missing key is only logged with the ERR_KEY message; initialization continues.
		if(key == null || !pattern.matcher(key).matches())
		{
			FMLog.le("FMMapSDK#init", FMErrorMsg.getErrorMsg(FMErrorMsg.ERR_KEY));
		}
		
		// Adds a trailing separator when it is missing, e.g. "/sdcard/maps" is stored as
		// "/sdcard/maps/", so callers can append file names directly.
		FMMapSDK.cacheDirectory = cacheDirectory.endsWith(File.separator) ? cacheDirectory :
			(cacheDirectory += File.separator);
		resourceManager = new FMResourceManager(context);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);

		// Shared static state: FMDevice reads screen metrics from here.
		FMDevice.sDisplayMetrics = metrics;
		
		// computeSha1 returns "" rather than null on failure, so the empty check is the one that
		// normally triggers.
		sha1Value = computeSha1(context);
		if(sha1Value == null || "".equals(sha1Value))
		{
			FMLog.le("FMMapSDK#init", "请配置应用的keystore。");
		}
		return true;
	}

	/**
	 * 获取本地存储地址
	 * @return 目录地址
	 */
	public static String getCacheDirectory()
	{
		return cacheDirectory;
	}

	/**
	 * 获取SDK的key
	 */
	public static String getSDKKey()
	{
		return sdkKey;
	}

	/**
	 * 获取app的包名
	 */
	public static String getPackageName()
	{
		return packageName;
	}
	
	/**
	 * 获取资源管理器
	 */
	public static FMResourceManager getFMResourceManager()
	{
		return resourceManager;
	}
	
	/**
	 * 获取应用的sha1
	 */
	public static String getSha1Value()
	{
		return sha1Value;
	}
	
	/**
	 * 计算应用签名证书的sha1
	 */
	private static String computeSha1(Context context)
	{
		// Stays empty if any step below throws.
		String sign = "";
		try
		{
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(),PackageManager.GET_SIGNATURES);
			Signature[] signs = packageInfo.signatures;
			// Only the first signer's certificate is used.
			Signature sig = signs[0];
			InputStream is = new ByteArrayInputStream(sig.toByteArray());
			if(is != null)
			{
				CertificateFactory certFactory = CertificateFactory.getInstance("X509");
				X509Certificate cert = (X509Certificate) certFactory.generateCertificate(is);
				MessageDigest md = MessageDigest.getInstance("SHA1");
				// The digest covers the whole DER-encoded certificate, not only its public key.
				byte[] publicKey = md.digest(cert.getEncoded());
				sign = toColonHex(publicKey);
				is.close();
			}
		}
		catch (Exception e)
		{
			// Every checked or runtime failure is logged, and the empty sign is returned.
			FMLog.le("SHA1", e.getMessage());
		}
		return sign;
	}
	
	/**
	 * Formats bytes as uppercase two-digit hex joined by colons, e.g. {0x0A, (byte)0xFF} becomes
	 * "0A:FF".
	 */
	private static String toColonHex(byte[] data)
	{
		// This capacity is only a starting size; the result has 3n-1 characters and the builder
		// grows as needed.
		StringBuilder output = new StringBuilder(data.length * 2);
		for(int i = 0; i < data.length; i++)
		{
			// Negative bytes sign-extend, e.g. (byte)0xFF gives "ffffffff", so the next lines pad
			// one-digit values and keep only the last two digits.
			String hex = Integer.toHexString(data[i]);
			int len = hex.length();

			if(len == 1) hex = "0" + hex;
			if(len > 2) hex = hex.substring(len - 2, len);

			output.append(hex.toUpperCase());
			// The separator goes between bytes only, so there is no trailing colon.
			if(i < (data.length-1)) output.append(':');
		}
		return output.toString();
	}

	private static boolean isSdcardMounted()
	{
		// Only fully mounted storage counts; a read-only mount is treated as unavailable.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	private static String getSdcardPath()
	{
		String sdPath = null;
		if (isSdcardMounted())
		{
			// Ends with a separator so that init(Context) can append the folder name directly.
			sdPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
		}
		else
		{
			FMLog.le("FMMapSDK#getSDcardPath", "no disk to save the resource of SDK...");
			// Callers such as init(Context) get this exception instead of a null path.
			throw new NullPointerException("no disk to save the resource of SDK...");
		}
		return sdPath;
	}

	public static String getVersion()
	{
		// Comes from the generated build constants.
		return BuildConfig.VERSION_NAME;
	}
}
