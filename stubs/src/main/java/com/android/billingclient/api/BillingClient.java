// Stand-in for the Play billing client library, only the members that the game calls. It talks
// to PlayStore, a small store on this device that answers unpaid: launchBillingFlow opens and
// then reports USER_CANCELED, and nothing is owned, unless a test has set the store to paid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
	public static final class BillingResponseCode {
		public static final int SERVICE_DISCONNECTED = -1;
		public static final int OK = 0;
		public static final int USER_CANCELED = 1;
		public static final int SERVICE_UNAVAILABLE = 2;
		public static final int BILLING_UNAVAILABLE = 3;
		public static final int ITEM_UNAVAILABLE = 4;
		public static final int DEVELOPER_ERROR = 5;
		public static final int ERROR = 6;
		public static final int ITEM_ALREADY_OWNED = 7;
		public static final int ITEM_NOT_OWNED = 8;
		public static final int FEATURE_NOT_SUPPORTED = -2;
	}

	public static final class FeatureType {
		/** The feature that product details queries need. */
		public static final String PRODUCT_DETAILS = "fff";
	}

	public static final class ProductType {
		public static final String INAPP = "inapp";
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	public static final class Builder {
		private PurchasesUpdatedListener listener;

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder enablePendingPurchases(PendingPurchasesParams params) {
			return this;
		}

		public Builder enableAutoServiceReconnection() {
			return this;
		}

		public BillingClient build() {
			return new BillingClient(listener);
		}
	}

	private final PurchasesUpdatedListener listener;
	private boolean ready = false;

	private BillingClient(PurchasesUpdatedListener listener) {
		this.listener = listener;
	}

	public boolean isReady() {
		return ready;
	}

	/**
	 * Here ready is set and OK is reported inside the call, with no service connected; the library
	 * connects asynchronously and can report failure or disconnection.
	 */
	public void startConnection(BillingClientStateListener stateListener) {
		ready = true;
		stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
	}

	public void endConnection() {
		ready = false;
	}

	public BillingResult isFeatureSupported(String feature) {
		return FeatureType.PRODUCT_DETAILS.equals(feature) ? new BillingResult(BillingResponseCode.OK, "")
				: new BillingResult(BillingResponseCode.FEATURE_NOT_SUPPORTED, "feature not supported");
	}

	/**
	 * Answers inside the call from PlayStore's catalog, whereas the library's result arrives later
	 * from the store.
	 */
	public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
		List<ProductDetails> details = new ArrayList<>();
		List<UnfetchedProduct> unfetched = new ArrayList<>();
		for (QueryProductDetailsParams.Product product : params.productList) {
			ProductDetails found = PlayStore.catalog.get(product.productId);
			if (found != null) details.add(found);
			else unfetched.add(new UnfetchedProduct(product.productId));
		}
		responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""),
				new QueryProductDetailsResult(details, unfetched));
	}

	/** Opens the purchase screen; the outcome reaches the purchases listener afterwards. */
	public BillingResult launchBillingFlow(Activity activity, final BillingFlowParams params) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Purchase purchase = PlayStore.buy(params);
				if (purchase == null) {
					listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "not paid"), null);
				} else {
					List<Purchase> purchases = new ArrayList<>();
					purchases.add(purchase);
					listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), purchases);
				}
			}
		});
		// Returns OK even when the client was never connected; the library returns
		// SERVICE_DISCONNECTED then.
		return new BillingResult(BillingResponseCode.OK, "");
	}

	public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
		responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""),
				new ArrayList<>(PlayStore.owned));
	}

	public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
		boolean consumed = PlayStore.consume(params.purchaseToken);
		responseListener.onConsumeResponse(consumed ? new BillingResult(BillingResponseCode.OK, "")
				: new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "not owned"), params.purchaseToken);
	}
}
