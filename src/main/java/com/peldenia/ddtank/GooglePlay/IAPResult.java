/*
 * Hands billing results back to the native game code. Each method posts a Runnable to the
 * Cocos2d-x GL thread, and that Runnable calls the matching JniCallback native entry point there
 * instead of on the caller's thread.
 */
package com.peldenia.ddtank.GooglePlay;

import android.app.Activity;

import org.cocos2dx.lib.Cocos2dxActivity;

public class IAPResult {
	/**
	 * Result codes passed as retCode to onPayResult and forwarded unchanged to the native side.
	 */
	public final static int PAYRESULT_SUCCESS = 0;
	public final static int PAYRESULT_FAIL = 1;
	public final static int PAYRESULT_CANCEL = 2;
	public final static int PAYRESULT_TIMEOUT = 3;

	/**
	 * activity must be a Cocos2dxActivity, or the cast throws before anything is queued.
	 * Exceptions from the native call are caught and printed inside the Runnable.
	 */
	public static void onPayResult(Activity activity, final int retCode, final String retMessage) {
		((Cocos2dxActivity)activity).runOnGLThread(new Runnable() {
			@Override
			public void run() {
				try {
					JniCallback.nativePayResultCallback(retCode,retMessage);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static void onRequestProductsDetailsResult(Activity activity, final String retMessage) {
		((Cocos2dxActivity)activity).runOnGLThread(new Runnable() {
			@Override
			public void run() {
				try {
					JniCallback.nativeGetProductDetailsCallback(retMessage);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
