/*
 * Keeps one lazily created shared instance that owns a GHWWebViewHelper, and offers static entry
 * points that size, show and release a single web view. initWebViewHelper must run first with the
 * activity; until then, and again after onDestory, every static entry point returns without doing
 * anything. initWebView stores the scale factors and game window size in static fields before
 * passing the rectangle on, because the helper reads those fields when it converts coordinates.
 */
package com.quaririo.ghwwebview;

import android.app.Activity;

public class GHWUIHelper
{
	public static final String TAG = "GHWUIHelper";
	/**
	 * Game window size in game units, read with the two scales below when the helper centres the
	 * converted rectangle on the screen.
	 */
	public static float cocos2dxWinSizeWidth = 0.0F;
	public static float cocos2dxWinSizeHeight = 0.0F;
	public static float openGLScaleX = 1.0F;
	public static float openGLScaleY = 1.0F;
	private static GHWUIHelper ghwUIHelper = null;

	private GHWWebViewHelper ghwWebViewHelper = null;
	
	GHWUIHelper()
	{
		
	}
	
	public static GHWUIHelper getInstances()
	{
		if (ghwUIHelper == null)
			ghwUIHelper = new GHWUIHelper();
		return ghwUIHelper;
	}
	
	public void initWebViewHelper(Activity activity)
	{
		ghwWebViewHelper = new GHWWebViewHelper();
		ghwWebViewHelper.init(activity);
	}
	
	public GHWWebViewHelper getGHWWebViewHelper()
	{
		return ghwWebViewHelper;
	}
	
	public void onDestory()
	{
		if (null != ghwWebViewHelper)
			ghwWebViewHelper.release();
		ghwWebViewHelper = null;
	}
	
	public static void initWebView(int x, int y, int width, int height, float openGLScaleX, float openGLScaleY, float cocos2dxWinWidth, float cocos2dxWinHeight)
	{
		if (null == getInstances().getGHWWebViewHelper())
			return;
		
		GHWUIHelper.openGLScaleX = openGLScaleX;
		GHWUIHelper.openGLScaleY = openGLScaleY;
		GHWUIHelper.cocos2dxWinSizeWidth = cocos2dxWinWidth;
		GHWUIHelper.cocos2dxWinSizeHeight = cocos2dxWinHeight;
		getInstances().getGHWWebViewHelper().initWebView(x, y, width, height);
	}

	public static void releaseWebView()
	{
		if (null == getInstances().getGHWWebViewHelper())
			return;
		
		getInstances().getGHWWebViewHelper().releaseWebView();
	}
	
	public static void showWebView(String url, int func)
	{
		if (null == getInstances().getGHWWebViewHelper())
			return;
		
		getInstances().getGHWWebViewHelper().showWebView(url, func);
	}
	
}
