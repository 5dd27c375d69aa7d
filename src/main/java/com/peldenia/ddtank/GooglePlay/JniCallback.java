package com.peldenia.ddtank.GooglePlay;

/**
 * Results for the game; its C++ side implements these.
 */
public class JniCallback {

	public static native void nativePayResultCallback(int retCode, String retMessage);

	public static native void nativeGetProductDetailsCallback(String productDetails);
}
