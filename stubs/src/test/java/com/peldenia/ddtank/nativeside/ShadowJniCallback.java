// Stand-in for the game's native side of JniCallback (its C++ implements these): a Robolectric
// shadow that prints and keeps what the game would receive.
package com.peldenia.ddtank.nativeside;

import com.peldenia.ddtank.GooglePlay.JniCallback;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JniCallback.class)
public class ShadowJniCallback {
	/** "pay STATUS MESSAGE" or "details DETAILS" for each call, oldest first. */
	public static final List<String> received = new ArrayList<>();

	@Implementation
	protected static void nativePayResultCallback(int retCode, String retMessage) {
		keep("pay " + retCode + " " + retMessage);
	}

	@Implementation
	protected static void nativeGetProductDetailsCallback(String productDetails) {
		keep("details " + productDetails);
	}

	private static void keep(String call) {
		System.out.println("game <- " + call);
		received.add(call);
	}
}
