// Stand-in for the Play billing client's UnfetchedProduct: an asked id that the store lacks.
package com.android.billingclient.api;

public final class UnfetchedProduct {
	private final String productId;

	UnfetchedProduct(String productId) {
		this.productId = productId;
	}

	@Override
	public String toString() {
		return productId;
	}
}
