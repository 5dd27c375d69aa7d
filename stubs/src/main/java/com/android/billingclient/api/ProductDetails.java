// Stand-in for the Play billing client's ProductDetails: a catalog entry, written as its JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProductDetails {
	private final String productId;
	private final String json;

	ProductDetails(String productId, String title, String price) {
		this.productId = productId;
		try {
			this.json = new JSONObject().put("productId", productId).put("type", BillingClient.ProductType.INAPP)
					.put("title", title).put("price", price).toString();
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public String getProductId() {
		return productId;
	}

	@Override
	public String toString() {
		return json;
	}
}
