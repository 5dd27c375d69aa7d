/*
 * Builds and drives an embedded WebView for the game. init builds the view tree, a WebView inside
 * webViewContainer inside mContent, at the requested size and margins; callers attach mContent,
 * got from getWebViewContainer, to their own layout. showUrl checks the url with an HTTP HEAD
 * request on a background thread and, through the handler, loads it on status 200 or hides the
 * WebView otherwise. Each finished page sends its url to a Lua callback through the Cocos2d-x
 * bridge, using the callback id stored by the latest showUrl. release empties the tree and
 * destroys the WebView.
 */
package com.quaririo.ghwwebview;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.norvevex.boomzth.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GHWWebview
{
	private static final String TAG = "WebviewDialog";
	private String mUrl = "";
	private ProgressDialog mSpinner = null;
	private WebView mWebView = null;
	private RelativeLayout webViewContainer = null;
	private RelativeLayout mContent = null;
	private Context mContext = null;
	private IDissmiss mDismiss = null;
	private boolean mHasDefaultMargin = true;
	private boolean mNeedLoading = true;
	private ProgressBar mProgressbar = null;
	/**
	 * One shared layout params object, handed to the WebView of every instance.
	 */
	private static FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
	/**
	 * Margins in pixels filled by parseDimens; being static, values read by one instance stay for
	 * later ones.
	 */
	private static int left_margin = 0;
	private static int top_margin = 0;
	private static int right_margin = 0;
	private static int bottom_margin = 0;
	/**
	 * Lua function id passed to callLua after every finished page; static, so the latest showUrl
	 * from any instance decides it.
	 */
	private static int callbackFunc = 0;
	
	/**
	 * Bound to the looper of the thread that creates this object. what carries the HEAD status
	 * from showUrl and obj the url; 200 shows and loads the page, while anything else, including
	 * -1 for an unreachable url, logs and hides the WebView.
	 */
	private Handler handler = new Handler() {
		@Override  
	    public void handleMessage(Message msg) 
		{
			String url = "";
			
			if (msg.obj != null)
				url = String.valueOf(msg.obj);
			
			switch (msg.what)
			{
			case 200:
			{
				if (mWebView != null && View.GONE == mWebView.getVisibility())
					mWebView.setVisibility(View.VISIBLE);
				
				// mUrl only changes once the url has passed the status check.
				mUrl = url;
				
				try { mWebView.loadUrl(mUrl); } catch (Exception e) { e.printStackTrace(); }
				
			}
				break;
			default:
			{
				Log.e(TAG, "url = " + url+ " -> http status code != 200");
				if (mWebView != null && mWebView.getVisibility() == View.VISIBLE)
					mWebView.setVisibility(View.GONE);
			}
				break;
			}
		}
    };
    
	public GHWWebview(Context context, String url, boolean hasDefaultMargin, boolean needLoading, IDissmiss dismiss)
	{
		mUrl = url;
		mContext = context;
		mDismiss = dismiss;
		mHasDefaultMargin = hasDefaultMargin;
		mNeedLoading = needLoading;
	}
	
	/**
	 * width and height are the container size in pixels or a layout constant; lp and tp are left
	 * and top margins, where -1 keeps the default. mContent has to exist before setUpWebView,
	 * which adds the container to it.
	 */
	public void init(int width, int height, int lp, int tp)
	{
		if (this.mNeedLoading) {
			this.mSpinner = new ProgressDialog(this.mContext);
			this.mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.mSpinner.setMessage("Loading...");
			this.mSpinner.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

					if (event.getAction() == KeyEvent.ACTION_UP)
						GHWWebview.this.onBack();
					// Returning false leaves the key unconsumed; any key released on the spinner,
					// not only back, triggers onBack, once per press.
					return false;
				}
			});
		}
		this.mContent = new RelativeLayout(GHWWebview.this.mContext);
		setUpWebView(width, height, lp, tp);
	}

	/**
	 * Closes the spinner, stops and destroys the WebView, then tells the dismiss listener;
	 * exceptions from the view calls are printed so the listener is still told.
	 */
	protected void onBack() {
		try {
			if (this.mSpinner != null) {
				this.mSpinner.dismiss();
			}
			if (this.mWebView != null)
			{
				this.mWebView.stopLoading();
				this.mWebView.destroy();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		dismiss();
	}

	/**
	 * The WebView starts hidden and only becomes visible when a checked url loads. A 3-pixel
	 * horizontal progress bar is added as a child of the WebView and driven by GHWWebChromeClient.
	 */
	private void setUpWebView(int width, int height, int lp, int tp)
	{
		webViewContainer = new RelativeLayout(GHWWebview.this.mContext);
		mWebView = new WebView(GHWWebview.this.mContext);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setFocusableInTouchMode(false);
		// Downloads are not handled in place: the url is sent to any activity that can view it.
		mWebView.setDownloadListener(new DownloadListener() {
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				GHWWebview.this.mContext.startActivity(intent);
			}
		});
		mWebView.setWebViewClient(new GHWWebview.WeiboWebViewClient());
		mWebView.setLayoutParams(FILL);
		mWebView.setWebChromeClient(new GHWWebChromeClient());
		// Caching is turned off and the existing cache cleared, so each load fetches the page
		// again.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.clearCache(true);
		
		WebSettings webSettings  = mWebView.getSettings();  
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  
        webSettings.setUseWideViewPort(true);  
        webSettings.setLoadWithOverviewMode(true);  
		
		mProgressbar = new ProgressBar(mContext,null,android.R.attr.progressBarStyleHorizontal);
		RelativeLayout.LayoutParams pblp= new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 3);
		mProgressbar.setLayoutParams(pblp);
		mWebView.addView(mProgressbar);
		mWebView.setVisibility(View.GONE);
		
		mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
        mWebView.getSettings().setSavePassword(false);

		// The WebView fills its container; with default margins on, 10 pixels are left free below
		// it.
		RelativeLayout.LayoutParams webViewLayout = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		if (mHasDefaultMargin) {
			webViewLayout.bottomMargin = 10;
		}
		mContent.setBackgroundColor(Color.TRANSPARENT);
		webViewContainer.addView(mWebView, webViewLayout);
		webViewContainer.setGravity(Gravity.CENTER);

		if(LayoutParams.FILL_PARENT == width)
		{
			width = LayoutParams.MATCH_PARENT;
		}

		if(LayoutParams.FILL_PARENT == height)
		{
			height = LayoutParams.MATCH_PARENT;
		}

		RelativeLayout.LayoutParams containerLayout = new RelativeLayout.LayoutParams(
				 width, height);
		// Default margins come from values/dimens.xml in the assets when that file opens,
		// otherwise from the dimen resources.
		if (mHasDefaultMargin)
		{
			if (parseDimens())
			{
				containerLayout.leftMargin = left_margin;
				containerLayout.topMargin = top_margin;
				containerLayout.rightMargin = right_margin;
				containerLayout.bottomMargin = bottom_margin;
			}
			else
			{
				Resources resources = mContext.getResources();
				containerLayout.leftMargin = resources.getDimensionPixelSize(R.dimen.dialog_left_margin);
				containerLayout.rightMargin = resources.getDimensionPixelSize(R.dimen.dialog_right_margin);
				containerLayout.topMargin = resources.getDimensionPixelSize(R.dimen.dialog_top_margin);
				containerLayout.bottomMargin = resources.getDimensionPixelSize(R.dimen.dialog_bottom_margin);
			}
		}
		
		// An explicit position overrides any default margin; -1 means none was given. E.g. lp 200
		// and tp 50 place the container 200 pixels from the left and 50 from the top of mContent.
		if(-1 != lp)
		{
			containerLayout.leftMargin = lp;
		}
		if(-1 != tp)
		{
			containerLayout.topMargin = tp;
		}
		
		mContent.addView(webViewContainer, containerLayout);
	}

	/**
	 * Reads the four dialog margin entries as whole numbers and converts them to pixels with the
	 * screen density: 12 at density 2.0 gives 24. Returns false only when the file cannot be
	 * opened; entries not present keep their previous static values.
	 */
	private boolean parseDimens() {
		boolean ret = false;
		InputStream stream = null;
		int eventType = 0;
		try {
			AssetManager assetManager = mContext.getAssets();
			float density = mContext.getResources().getDisplayMetrics().density;
			stream = assetManager.open("values/dimens.xml");
			if(null != stream)
			{
				XmlPullParser parser = Xml.newPullParser();
				try
				{
					parser.setInput(stream, "utf-8");
					eventType = parser.getEventType();
					// once the parser is set up, the file counts as parsed even if reading stops early
					ret = true;
					// Walks every event; only start tags named dimen are examined, and nextText
					// reads the text inside them.
					while (eventType != XmlPullParser.END_DOCUMENT)
					{
						if (eventType == XmlPullParser.START_TAG && parser.getName().equals("dimen"))
						{
							String name = parser.getAttributeValue(null, "name");
							if ("dialog_left_margin".equals(name))
							{
								String text = parser.nextText();
								left_margin = (int)(Integer.parseInt(text) * density);
							}
							else if("dialog_top_margin".equals(name))
							{
								String text = parser.nextText();
								top_margin = (int)(Integer.parseInt(text) * density);
							}
							else if("dialog_right_margin".equals(name))
							{
								String text = parser.nextText();
								right_margin = (int)(Integer.parseInt(text) * density);
							}
							else if("dialog_bottom_margin".equals(name))
							{
								String text = parser.nextText();
								bottom_margin = (int)(Integer.parseInt(text) * density);
							}
						}
						eventType = parser.next();
					}
				}
				catch(XmlPullParserException e)
				{
					e.printStackTrace();
				}
			}
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
		}
		finally
		{
			if(null != stream)
			{
				try
				{
					stream.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return ret;
	}

	/**
	 * The HEAD request runs on a new thread; the page loads through the handler, and only on
	 * status 200.
	 */
	public void loadUrl(final String url)
	{
		// Nothing to load into before init has built the views.
		if(null == mWebView || null == mContent){
			return;
		}
		
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				int responseCode = getRespStatus(url);
				if(200 != responseCode)
				{
					return;
				}
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						// released while the request ran
						if(null == mWebView)
							return;
						mWebView.loadUrl(url);
						mWebView.setVisibility(View.VISIBLE);
					}
				});
			}
		}).start();
	}
	
	public RelativeLayout getWebViewContainer()
	{
		return mContent;
	}
	
	public WebView getWebview()
	{
		return mWebView;
	}

	/**
	 * The callback id is stored before the check so the next finished page reports to it. Unlike
	 * loadUrl, the status reaches the handler in every case, so a failed check hides the WebView
	 * instead of leaving it as it was.
	 */
	public void showUrl(final String url,  int callback)
	{
		if(null == mWebView){
			return;
		}
		
		callbackFunc = callback;
		
		try
		{
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					Message msg = new Message();
					msg.what = getRespStatus(url);
					msg.obj = url;
					handler.sendMessage(msg);
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows or hides the whole container, not just the WebView; init must have run first.
	 */
	public void setWVVisible(boolean visible)
	{
		if (visible) {
			mContent.setVisibility(View.VISIBLE);
		} else {
			mContent.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Containers are emptied before the WebView is destroyed, so it leaves the tree first;
	 * mContent itself stays attached wherever the caller put it. init must have run, since
	 * webViewContainer is used without a null check.
	 */
	public void release()
	{
		if (mSpinner != null)
			mSpinner.dismiss();
		mSpinner = null;
		
		webViewContainer.removeAllViews();
		mContent.removeAllViews();
		
		if (mWebView != null)
		{
			mWebView.clearHistory();
			mWebView.stopLoading();
			mWebView.destroy();
		}
		mWebView = null;
	}

	/**
	 * Keeps http and https navigation inside this WebView and hands every other scheme to an
	 * external activity; returning true in both cases stops the WebView's own handling.
	 */
	private class WeiboWebViewClient extends WebViewClient
	{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			Log.d(TAG, "Redirect URL: " + url);
			if ((url.startsWith("http:")) || (url.startsWith("https:")))
			{
				view.loadUrl(url);
				return true;
			}
			
			try
			{
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				mContext.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return true;
		}

		/**
		 * A load error only notifies the dismiss listener; the WebView itself is left as it is.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) 
		{
			super.onReceivedError(view, errorCode, description, failingUrl);
			GHWWebview.this.dismiss();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			Log.d(TAG, "onPageStarted URL: " + url);
			super.onPageStarted(view, url, favicon);
			// The spinner exists only when loading was requested; it shows at the start of each
			// page and closes when the page finishes.
			if (mSpinner != null) {
				mSpinner.show();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			Log.d(TAG, "onPageFinished URL: " + url);
			super.onPageFinished(view, url);
			if ((mSpinner != null) && mSpinner.isShowing())
				mSpinner.dismiss();
			
			// Runs for every finished page, links followed inside the view included, each time
			// sending that url to the stored Lua callback.
			callLua(callbackFunc, url);
		}

		/**
		 * Any certificate error cancels the load.
		 */
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
		{
			handler.cancel();
		}
		
		@Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return super.shouldOverrideKeyEvent(view, event);
        }
	}

	void dismiss()
	{
		if (null != mDismiss)
		{
			mDismiss.dismiss();
		}
	}
	
	/**
	 * Blocks until the HEAD response arrives, which is why both callers run it on a worker thread.
	 * Each call makes its own client and shuts its connection manager down afterwards.
	 */
	private int getRespStatus(String url)
	{
		int responseCode = -1;
		DefaultHttpClient client = new DefaultHttpClient();
		try
		{
			HttpHead request = new HttpHead(url);
			HttpResponse response = client.execute(request);
			responseCode = response.getStatusLine().getStatusCode();
		}
		catch (IOException e)
		{
			// unreachable url, reported as -1
		}
		finally
		{
			client.getConnectionManager().shutdown();
		}
		return responseCode;
	}

	/**
	 * Told by dismiss when the key handler or a load error closes the view; when it is null
	 * nothing is notified.
	 */
	public interface IDissmiss {
		public void dismiss();
	}

	/**
	 * Hides the progress bar at 100 percent; below that it shows the bar if hidden and sets the
	 * value.
	 */
	public class GHWWebChromeClient extends WebChromeClient
	{
		@Override
		public void onProgressChanged(WebView view, int progress)
		{
			if (progress == 100)
			{
				mProgressbar.setVisibility(View.GONE);
			} else {
				if (mProgressbar.getVisibility() == View.GONE)
				{
					mProgressbar.setVisibility(View.VISIBLE);
				}
				mProgressbar.setProgress(progress);
			}
			super.onProgressChanged(view, progress);
		}
	}
	
	/**
	 * The Cocos2d-x classes are found by name at run time. The call is queued with queueEvent,
	 * looked up on the GL surface view's superclass, so the Lua function runs on the GL thread; a
	 * missing class or method only prints the error and nothing is called.
	 */
	public static void callLua(final int handler, final String str) {
        try {
            Class<?> glSurfaceViewClass = Class.forName("org.cocos2dx.lib.Cocos2dxGLSurfaceView");
            Method getInstance = glSurfaceViewClass.getDeclaredMethod("getInstance");
            Object glSurfaceView = getInstance.invoke(glSurfaceViewClass);

            Class<?> glViewClass = glSurfaceViewClass.getSuperclass();
            Method queueEvent = glViewClass.getDeclaredMethod("queueEvent", Runnable.class);
            queueEvent.invoke(glSurfaceView, new Runnable() {

                @Override
                public void run() {
                    try {
                        Class<?> cocos2dxLuaJavaBridge = Class.forName("org.cocos2dx.lib.Cocos2dxLuaJavaBridge");
                        Method callLuaFunction = cocos2dxLuaJavaBridge.getDeclaredMethod("callLuaFunctionWithString", int.class, String.class);

                        callLuaFunction.invoke(cocos2dxLuaJavaBridge, handler, str);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
