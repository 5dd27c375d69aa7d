/*
 * Places a web view over the game screen at a rectangle given in game coordinates. initWebView
 * converts the rectangle to device pixels and stores it; showWebView uses the stored values when
 * it first builds the GHWWebview, wraps its container in a RelativeLayout, adds that to the
 * activity's content view and then loads the url. Showing and releasing post their view work to
 * the UI thread with runOnUiThread, and both do nothing until init has supplied an activity.
 */
package com.quaririo.ghwwebview;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.lang.reflect.Method;

public class GHWWebViewHelper
{
	private Activity activity = null;
	private GHWWebview ghwWebview = null;
	
	private int mX = 0;
	private int mY = 0;
	private int mWidth = 0;
	private int mHeight = 0;

	public void init(Activity activity)
	{
		this.activity = activity;
	}
	
	public Activity getActivity()
	{
		return activity;
	}
	
	public void release()
	{
		if (null != ghwWebview)
			ghwWebview.release();
		ghwWebview = null;
		activity = null;
	}
	
	/**
	 * The origin goes through glPointToAndroidPoint, while width and height are only scaled, with
	 * no offset: width 480 at scaleX 1.5 gives mWidth 720. The stored rectangle only affects a web
	 * view built after this call.
	 */
	public void initWebView(int x, int y, int width, int height)
	{
		float scaleX = GHWUIHelper.openGLScaleX;
		float scaleY = GHWUIHelper.openGLScaleY;
		Point point = glPointToAndroidPoint(x, y);
		mX = (int)point.x;
		mY = (int)point.y;
		mWidth = (int)(width * scaleX);
		mHeight = (int)(height * scaleY);
	}
	
	public void releaseWebView()
	{
		// Nothing to remove until showWebView has built the web view.
		if (null == activity || null == ghwWebview)
			return;
		
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				ViewGroup rootView = getRootView(activity);
				if (null == rootView)
					return;

				RelativeLayout container = ghwWebview.getWebViewContainer();
				if (null == container)
					return;
				
				ghwWebview.release();
				// showWebView attached the container inside a wrapper layout: remove that wrapper.
				rootView.removeView((ViewGroup) container.getParent());
				// Clearing the field lets the next showWebView build a fresh view at the stored
				// rectangle.
				ghwWebview = null;
			}
		});
	}
	
	public void showWebView(final String url, final int func)
	{
		if (null == activity)
			return;
		
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// An empty url is ignored; a null url still passes this check.
				if (("").equals(url))
					return;
				
				ViewGroup rootView = getRootView(activity);
				if (null == rootView)
					return;
				
				// The web view is built once and reused; later calls only load a new url into it
				// and keep the first rectangle.
				if (null == ghwWebview)
				{
					// No default margins and no loading spinner, so the container is placed by mX,
					// mY and sized mWidth by mHeight alone.
					boolean hasDefaultMargin = false;
					boolean needLoading = false;
					ghwWebview = new GHWWebview(activity, url, hasDefaultMargin, needLoading, null);
					ghwWebview.init(mWidth, mHeight, mX, mY);
					
					RelativeLayout wvcView = ghwWebview.getWebViewContainer();
					if (null == wvcView)
						return;
					
					FrameLayout.LayoutParams wvcLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
					RelativeLayout layout = new RelativeLayout(activity);
					layout.addView(wvcView);
					
					rootView.addView(layout, wvcLayoutParams);
				}
				
				ghwWebview.showUrl(url, func);
			}
		});
	}
	
	/**
	 * Scales the point, then adds half the gap between the real screen size and the scaled game
	 * window, which centres the game area. E.g. screen 1920 wide, window 1280 at scale 1.25: dx =
	 * |1920 - 1600| / 2 = 160, so x = 100 becomes 125 + 160 = 285.
	 */
	Point glPointToAndroidPoint(float x, float y)
	{
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        try {

            // getRealMetrics is found by reflection so the full display size is used where the
            // method exists; if the lookup or call throws, getMetrics fills the metrics instead.
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("android.view.Display");

            @SuppressWarnings("unchecked")
			Method method =
                    c.getMethod("getRealMetrics", DisplayMetrics.class);

            method.invoke(display, metrics);
        } catch (Exception e) {
            display.getMetrics(metrics);
        }
        float screenW = metrics.widthPixels;
        float screenH = metrics.heightPixels;
        
        // convert gameScreen space to device space
        Point point = new Point(x, y);
        
        float scaleX = GHWUIHelper.openGLScaleX;
        float scaleY = GHWUIHelper.openGLScaleY;
        float ww = GHWUIHelper.cocos2dxWinSizeWidth;
        float wh = GHWUIHelper.cocos2dxWinSizeHeight;
        
        float dx = Math.abs(screenW - (ww * scaleX)) / 2.0f;
        float dy = Math.abs(screenH - (wh * scaleY)) / 2.0f;
        
        point.x *= scaleX;
        point.y *= scaleY;
        point.x += dx;
        point.y += dy;
        
    	return point;	
	}
	
	class Point
	{		
		public float x;
		public float y;
		
		public Point(float xx, float yy)
		{
			x = xx;
			y = yy;
		}
	};
	
	/**
	 * The activity's content frame, into which the wrapper layout holding the web view is added.
	 */
	private static ViewGroup getRootView(Activity activity)
	{
		return activity.findViewById(android.R.id.content);
	}
	
}
