// Stand-in for the Play store behind the billing client: a catalog that a caller fills, empty by
// default, and the purchases this device owns. It answers unpaid; only a test (stubs/src/test)
// can set it to paid, giving it the private key that signs purchases.
package com.android.billingclient.api;

import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public final class PlayStore {
	static final Map<String, ProductDetails> catalog = new LinkedHashMap<>();
	static final List<Purchase> owned = new ArrayList<>();
	/** Null while the store is unpaid. */
	static PrivateKey signingKey = null;

	public static void addProduct(String productId, String title, String price) {
		catalog.put(productId, new ProductDetails(productId, title, price));
	}

	/** The owned purchase of the flow's product, or null when the store is unpaid. */
	static Purchase buy(BillingFlowParams params) {
		if (signingKey == null) return null;
		try {
			JSONObject json = new JSONObject();
			json.put("productId", params.productDetailsParamsList.get(0).productDetails.getProductId());
			json.put("purchaseToken", UUID.randomUUID().toString());
			json.put("purchaseState", 0);
			json.put("obfuscatedAccountId", params.obfuscatedAccountId);
			json.put("obfuscatedProfileId", params.obfuscatedProfileId);
			String data = json.toString();
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(signingKey);
			signature.update(data.getBytes("UTF-8"));
			Purchase purchase = new Purchase(data, Base64.getEncoder().encodeToString(signature.sign()));
			owned.add(purchase);
			return purchase;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static boolean consume(String purchaseToken) {
		for (Purchase purchase : owned) {
			if (purchase.getPurchaseToken().equals(purchaseToken)) return owned.remove(purchase);
		}
		return false;
	}
}
