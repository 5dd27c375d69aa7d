// Test side of the Play store stand-in: only tests can set it to paid, with the private key that
// signs purchases, and put it back as it was.
package com.android.billingclient.api;

import java.security.PrivateKey;

public final class PaidPlayStore {
	public static void setPaid(PrivateKey signingKey) {
		PlayStore.signingKey = signingKey;
	}

	public static void reset() {
		PlayStore.signingKey = null;
		PlayStore.catalog.clear();
		PlayStore.owned.clear();
	}
}
