// Stand-in for the Play billing client's Purchase: a signed purchase JSON.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class Purchase {
	public static final class PurchaseState {
		public static final int PURCHASED = 1;
	}

	private final String originalJson;
	private final String signature;
	private final JSONObject json;

	public Purchase(String jsonPurchaseInfo, String signature) throws org.json.JSONException {
		this.originalJson = jsonPurchaseInfo;
		this.signature = signature;
		this.json = new JSONObject(jsonPurchaseInfo);
	}

	public int getPurchaseState() {
		// JSON state 0 gives PURCHASED and any other value gives 0; unlike the library, PENDING is
		// never reported.
		return json.optInt("purchaseState") == 0 ? PurchaseState.PURCHASED : 0;
	}

	public List<String> getProducts() {
		return Collections.singletonList(json.optString("productId"));
	}

	public String getPurchaseToken() {
		return json.optString("purchaseToken");
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}

	public AccountIdentifiers getAccountIdentifiers() {
		return new AccountIdentifiers(json.optString("obfuscatedAccountId"), json.optString("obfuscatedProfileId"));
	}
}
