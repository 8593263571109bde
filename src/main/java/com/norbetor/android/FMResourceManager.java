/*
 * Wraps an Android Context and reads files from its assets folder as a Drawable, a Bitmap or a raw
 * stream. The constructor is package-private, so outside code gets the instance that FMMapSDK.init
 * creates through FMMapSDK.getFMResourceManager. The decode methods open, decode and close their
 * own stream, while open hands the stream to the caller to close. A missing asset makes
 * AssetManager.open throw IOException.
 */
package com.norbetor.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * 供资源加载，使用此加载器加载assets中的资源，如icon，marker图片。
 *
 */
public class FMResourceManager
{
	private Context context;
	
	FMResourceManager(Context context)
	{
		this.context = context;
	}

	public Drawable getDrawable(String name) throws IOException
	{
		InputStream is = context.getAssets().open(name);
		if(is == null)
			return null;
		// A null source name is passed because the drawable is not tied to a named resource.
		Drawable t = Drawable.createFromStream(is,null);
		is.close();
		return t;
	}

	public Bitmap getBitmap(String name) throws IOException
	{
		InputStream is = context.getAssets().open(name);
		if(is == null)
			return null;
		// Returns null when the data cannot be decoded as an image.
		Bitmap t = BitmapFactory.decodeStream(is);
		is.close();
		return t;
	}
	
	public Bitmap getBitmap(String name, BitmapFactory.Options options) throws IOException
	{
		InputStream is = context.getAssets().open(name);
		if(is == null)
			return null;
		// With options.inJustDecodeBounds set, this returns null and only fills in the image size
		// in options.
		Bitmap t = BitmapFactory.decodeStream(is, null, options);
		is.close();
		return t;
	}

	/**
	 * 打开assets中的资源流
	 * @param name
	 */
	public InputStream open(String name) throws IOException
	{
		// The caller owns the returned stream and must close it.
		return context.getAssets().open(name);
	}
	
	/**
	 * 获取应用的上下文
	 */
	public Context getContext()
	{
		return this.context;
	}
}
