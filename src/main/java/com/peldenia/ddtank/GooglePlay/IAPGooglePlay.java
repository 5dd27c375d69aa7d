/*
 * Wraps Google Play Billing for a Cocos2d-x game and reports every outcome to IAPResult. init
 * posts initWithKey to the GL thread, which builds and connects one BillingClient and sets
 * mInitSuccess and mSupportNewApi; requestProductDetails, payForProduct, restoreInventoryOrder and
 * consumePurchase all read that state. payForProduct fetches one product's details and launches
 * the billing flow, and the result comes back through purchasesUpdatedListener into
 * processPurchaseList, which turns signature-checked purchases into JSON for succeedPurchase. When
 * a call finds setup unfinished it calls init("") and returns without a result, so the game must
 * call it again later. Debug alerts go through a static Handler.
 */
package com.peldenia.ddtank.GooglePlay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.UnfetchedProduct;
import com.peldenia.ddtank.GooglePlay.util.Security;
import com.sdk.common.MmogGameSdkActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONObject;

public class IAPGooglePlay extends BaseActivity {

	/**
	 * Context given to the constructor; getActivity casts it to Activity, so launchBillingFlow in
	 * payForProduct works only when an Activity was passed.
	 */
	Context mContext;

	static final String TAG = "IAPGooglePlay";

	/**
	 * Gates LogD output and every alert dialog in this class; LogE and the direct Log calls ignore
	 * it.
	 */
	static boolean bDebug = false;

	/**
	 * Set by each constructor call, so the most recently built instance supplies the context for
	 * the static alertByMsg.
	 */
	static Context mStaticContext;
	/**
	 * JSON array text of the products the last successful detail query could not fetch, from
	 * either requestProductDetails or payForProduct; it is the empty string when that query had
	 * none.
	 */
	static String UnfetchedProducts = "";

	public IAPGooglePlay(Context context) {

		mContext = context;
		mStaticContext = mContext;
	}

	protected static void LogE (String tag, Exception e) {
		Log.e(TAG, tag, e);
		e.printStackTrace();
	}
	protected static void LogD (String tag) {
		if(bDebug)
		{
			Log.d(TAG, tag);
		}
	}
	public static void setDebug(boolean bflag) {
		bDebug = bflag;
	}

	private Context getContext() {
		return mContext;
	}

	private Activity getActivity() {
		return (Activity) mContext;
	}

	/**
	 * Returns false both when no active network exists and when the connectivity lookup throws, so
	 * payForProduct treats a failed check as offline.
	 */
	private boolean networkReachable() {
		boolean bRet = false;
		try {
			ConnectivityManager manger = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manger.getActiveNetworkInfo();
			bRet = (info != null && info.isAvailable());
		} catch (Exception e) {
			LogE("Fail to check network status", e);
		}
		LogD("NetWork reachable : " + bRet);
		return bRet;
	}

	/** Init */
	String mAppKeyString = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

	/**
	 * Set to true only when setup reports OK or the client is already ready; nothing in this class
	 * sets it back to false.
	 */
	boolean mInitSuccess = false;
	boolean mSupportNewApi = false;

	/**
	 * Returns before any connection work starts, because initWithKey runs later on the GL thread.
	 */
	public void init(final String mAppKey) {
		if (null != mAppKey && !mAppKey.equals("")) {
			mAppKeyString = mAppKey;
		}

		((Cocos2dxActivity) _gameActivity).runOnGLThread(new Runnable() {
			@Override
			public void run() {
				try{
					initWithKey(mAppKeyString);
				}catch (Throwable t) {
					t.printStackTrace();
				}

			}
		});
	}

	BillingClient billingClient;

	/**
	 * The argument is not read; signature checks get the key through mAppKeyString. The client is
	 * built once and reused on later calls.
	 */
	public void initWithKey(String publicKey) {

		Log.d(TAG, "Creating IAB helper.");
		if (billingClient == null)
		{
			Log.d(TAG, "billingClient is null ! ====> ");
			// Purchase updates go to purchasesUpdatedListener; pending purchases are enabled for
			// one-time products, so a purchase can arrive in a state other than PURCHASED.
			billingClient = BillingClient.newBuilder(mContext)
					.setListener(purchasesUpdatedListener)
					.enablePendingPurchases(PendingPurchasesParams.newBuilder()
							.enableOneTimeProducts()
							.build())
					.enableAutoServiceReconnection()
					.build();
		}
		else
		{
			Log.d(TAG, "billingClient is not null ! ====> ");
		}


		// Connecting is asynchronous; both flags are set in the setup callback, and the loading
		// indicator stays up until setup finishes or the service disconnects.
		if(!billingClient.isReady())
		{

			showLoading();

			billingClient.startConnection(new BillingClientStateListener() {

				@Override
				public void onBillingSetupFinished(
						BillingResult billingResult) {
					int responseCode = billingResult.getResponseCode();
					String debugMessage = billingResult.getDebugMessage();
					LogD("iab ====> onBillingSetupFinished: "
							+ responseCode + " " + debugMessage);

					// A non-OK setup leaves mInitSuccess unchanged, so later calls keep calling
					// init("") and returning.
					if (responseCode == BillingClient.BillingResponseCode.OK) {
						mInitSuccess = true;
					}
					
					// Check whether the new API is supported
					if (billingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS)
							.getResponseCode() == BillingClient.BillingResponseCode.OK) {
						mSupportNewApi = true;
						LogD("iab ====> Support new Api ! ");
					}
					else
					{
						LogD("iab ====> not Support new Api ! ");
					}

					hideLoading();

				}

				@Override
				public void onBillingServiceDisconnected() {
					LogD("iab ====> Billing service disconnected.");
					hideLoading();
				}
			});


		}
		else {
			// An already-ready client means a prior connection succeeded, so both flags are set
			// right away on this thread.
			mInitSuccess = true;


			// Check whether the new API is supported
			if (billingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS)
					.getResponseCode() == BillingClient.BillingResponseCode.OK) {
				mSupportNewApi = true;
				LogD("iab ====> Support new Api ! ");
			}
			else
			{
				LogD("iab ====> not Support new Api ! ");
			}

		}
	}

	/**
	 * Takes comma-separated product ids, e.g. "gem_a,gem_b" becomes two INAPP queries. An empty
	 * string reports "[]" at once; if setup is unfinished or the client is not ready, nothing is
	 * reported and the game must request again.
	 */
	public void requestProductDetails(final String productIdString) {
		LogD("products =====> " + productIdString);
		if(productIdString.equals(""))
		{
			IAPResult.onRequestProductsDetailsResult(_gameActivity, "[]");
			return;
		}

		if (!mInitSuccess) {
			init("");
			return;
		}

		String[] products = productIdString.split(",");

		List<String> skuList = new ArrayList<>();

		Collections.addAll(skuList, products);

		if (!billingClient.isReady()) {
			init("");
			return;
		}

		if (mSupportNewApi) {
			// Query the list containing the given products
			List<QueryProductDetailsParams.Product> queryProductList = new ArrayList<>();
			for(int i=0;i< products.length;i++)
			{

				queryProductList.add(QueryProductDetailsParams.Product.newBuilder()
						.setProductId(products[i])
						.setProductType(BillingClient.ProductType.INAPP).build());

			}
			QueryProductDetailsParams resultSkuDetailsParams = QueryProductDetailsParams.newBuilder()
					.setProductList(queryProductList)
					.build();

			billingClient.queryProductDetailsAsync(resultSkuDetailsParams, new ProductDetailsResponseListener() {
				@Override
				public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult queryProductDetailsResult) {


					int responseCode = billingResult.getResponseCode();
					String debugMessage = billingResult.getDebugMessage();
					// The error codes log at error level and then fall through to the
					// USER_CANCELED log and then the default branch, so every non-OK code ends
					// with "[]" reported; OK has its own branch even though it is written after
					// default.
					switch (responseCode)
					{
						case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
						case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
						case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
						case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
						case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
						case BillingClient.BillingResponseCode.ERROR:
							Log.e(TAG, "onProductDetailsResponse: " + responseCode + " " + debugMessage);

						case BillingClient.BillingResponseCode.USER_CANCELED:
							LogD("onProductDetailsResponse: " + responseCode + " " + debugMessage);

						default:
							LogD("iab ====> onProductResponse: " + responseCode + " " + debugMessage);
							IAPResult.onRequestProductsDetailsResult(_gameActivity, "[]");
							break;
						case BillingClient.BillingResponseCode.OK:
							// Reset first so the value reflects only this response, not an earlier
							// query.
							UnfetchedProducts = "";

							List<UnfetchedProduct> UnfetchedList = queryProductDetailsResult.getUnfetchedProductList();

							if(UnfetchedList.size()>0)
							{
								JSONArray jsonArray = new JSONArray();

								for(UnfetchedProduct p:UnfetchedList)
								{
									jsonArray.put(p);
								}


								UnfetchedProducts = jsonArray.toString();
							}


							List<ProductDetails> productDetailsList = queryProductDetailsResult.getProductDetailsList();
							Log.i(TAG, "iab ===> onProductDetailsResponse: " + responseCode + " " + debugMessage + ", list => " + productDetailsList.size());

							if (productDetailsList.size() > 0) {
								JSONArray array = new JSONArray();
								for (ProductDetails details : productDetailsList) {
									try {
										// Caches details by product id; a repeated id replaces the
										// older entry and no entry is removed here.
										proDetailsMap.put(details.getProductId(), details);
										array.put(details);
									} catch (Exception e) {
										LogE("iab ===> prase Products error ! ", e);
									}
								}

								IAPResult.onRequestProductsDetailsResult(_gameActivity, array.toString());
							} else {
								IAPResult.onRequestProductsDetailsResult(_gameActivity, "[]");
							}
							break;
					}
				}
			});
		} else {
			LogD("This google services version is too low ! not support !");
			IAPResult.onRequestProductsDetailsResult(_gameActivity, "[]");
		}

		// Runs right after the query is issued, before the asynchronous callback reports anything.
		LogD("====> " + productIdString);
	}

	/**
	 * Runs on the UI thread. init("") here only schedules the connection and does not return, so
	 * this run continues with whatever ready state the client already has.
	 */
	public void restoreInventoryOrder() {
		_gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try{
					if (!mInitSuccess) {
						init("");
					}

					if (!billingClient.isReady()) {
						LogD("iab ===> queryPurchases: BillingClien tis not ready");
						return;
					} else {
						LogD("iab ===> queryPurchases: InApp");

						if (mSupportNewApi) {

							QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
							billingClient.queryPurchasesAsync(queryPurchasesParams, (billingResult, list) -> {
								   if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
									   // Multi-purchase mode: every valid owned purchase is
									   // reported together as one JSON array through
									   // succeedPurchase.
									   processPurchaseList(list,false);
								   } else {
									   Log.e(TAG, "Problem getting purchases: " + billingResult.getDebugMessage());
								   }
							   });


						}
						else
						{
							Log.d(TAG, "This GoogleVersion too low ,not support no longer!");

						}

						Log.d(TAG, "Refreshing purchases started.");

					}
				}catch(Throwable t) {
					t.printStackTrace();
				}
			}
		});
	}

	/**
	 * Holds valid purchases added by processPurchaseList until consumeAsync reports OK for them.
	 */
	private final Set<Purchase> mPurchaseLst = new HashSet<>();
	private final Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
	private final Map<String, ProductDetails> proDetailsMap = new HashMap<>();

	/**
	 * Keeps only PURCHASED entries with a valid signature; pending or invalid ones are skipped.
	 * With sigleFlag true each valid purchase overwrites purObj, so two valid purchases report
	 * only the second; with no valid ones single mode reports "" and array mode "[]". Both
	 * outcomes, and any exception (as ""), go through succeedPurchase.
	 */
	private void processPurchaseList(List<Purchase> purchases, boolean sigleFlag) {
		try {
			String purObj = "";

			JSONArray array = new JSONArray();

			if (purchases != null && purchases.size() > 0) {
				for (Purchase purchase : purchases) {

					int purchaseState = purchase.getPurchaseState();
					if (purchaseState == Purchase.PurchaseState.PURCHASED) {
					boolean signatureValid = isSignatureValid(purchase);
					if (!signatureValid) {
						LogD("Invalid signature on purchase. Check to make sure your "
										+ "public key is correct.");
						if(bDebug) alert(purchase.getProducts().toString() + " signatureValid false");
						continue;
					} else {
						mPurchaseLst.add(purchase);

						JSONObject purchaseJson = new JSONObject();

						// Each entry carries the raw purchase JSON and its signature, plus a fixed
						// payment_type, so the receiver can check the signature itself.
						purchaseJson.put("purchaseData", purchase.getOriginalJson());
						purchaseJson.put("signature", purchase.getSignature());
						purchaseJson.put("payment_type", "google");

						// These identifiers are the ones payForProduct set: the SDK user id as uid
						// and iapExtString as developerPayload. extInfo is stored as a JSON string
						// nested inside the entry, not as an object.
						AccountIdentifiers identifiers = purchase.getAccountIdentifiers();
						if(identifiers!=null)
						{
							JSONObject extInfo = new JSONObject();
							extInfo.put("uid", identifiers.getObfuscatedAccountId());
							extInfo.put("developerPayload", identifiers.getObfuscatedProfileId());
							purchaseJson.put("extInfo", extInfo.toString());
						}
						else
						{
							if(bDebug) alert("AccountIdentifiers info is nul !");
						}

						if (sigleFlag) {
							purObj = purchaseJson.toString();
						} else {
							array.put(purchaseJson);
						}
					}
				}
				}
			}



			String result = "";
			if (sigleFlag) {
				result = purObj;
			} else {
				result = array.toString();
			}
			succeedPurchase(result);
		} catch (Exception e) {
			LogE("parsePurchaseList Error ! ", e);
			if(bDebug) alert("parsePurchaseList Error ! ");
			succeedPurchase("");
		}
	}

	/**
	 * Used only for the offline failure in payForProduct; every other result goes through
	 * succeedPurchase or failPurchase.
	 */
	private static void payResult(int status, String msg) {
		IAPResult.onPayResult(_gameActivity, status, msg);
		LogD("GooglePlay result : " + status + " msg : " + msg);
	}

	public void payForProduct(final String iapId, final String iapExtString) {

		LogD("iab ===> payForProduct: " + iapId + ","+ iapExtString);

		// Checked before switching threads, so an offline attempt fails at once with PAYRESULT_FAIL.
		if (!networkReachable()) {
			payResult(IAPResult.PAYRESULT_FAIL, "Network Unreachable");
			return;
		}

		((Cocos2dxActivity) _gameActivity).runOnGLThread(new Runnable() {
			@Override
			public void run() {
				try {
					// No pay result is sent when setup is unfinished; the game only learns of this
					// by calling again.
					if (!mInitSuccess) {
						init("");
						return;
					}

					if (!mSupportNewApi) {
						LogD("This google version no longer support !");
						failPurchase("version too low,please update !");
						return;
					}

					List<QueryProductDetailsParams.Product> queryProductList = new ArrayList<>();

					queryProductList.add(QueryProductDetailsParams.Product.newBuilder()
							.setProductId(iapId)
							.setProductType(BillingClient.ProductType.INAPP).build());

					QueryProductDetailsParams resultSkuDetailsParams = QueryProductDetailsParams.newBuilder()
							.setProductList(queryProductList)
							.build();



					// Queries only the requested id, then takes the first returned detail whose id
					// matches exactly; a non-OK query reports its debug message through
					// failPurchase.
					billingClient.queryProductDetailsAsync(resultSkuDetailsParams, new ProductDetailsResponseListener() {
						@Override
						public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult queryProductDetailsResult) {


							LogD("===> onProductDetailsResponse " + billingResult.getResponseCode() + ", msg => " + billingResult.getDebugMessage());

							if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
								UnfetchedProducts = "";

								List<UnfetchedProduct> UnfetchedList = queryProductDetailsResult.getUnfetchedProductList();

								if(UnfetchedList.size()>0)
								{
									JSONArray jsonArray = new JSONArray();

									for(UnfetchedProduct p:UnfetchedList)
									{
										jsonArray.put(p);
									}


									UnfetchedProducts = jsonArray.toString();
								}


								ProductDetails productObj = null;
								for ( ProductDetails det: queryProductDetailsResult.getProductDetailsList())
								{
									if(det.getProductId().equals(iapId))
									{
										productObj = det;
										LogD("Find Product !====> " + iapId);
										break;
									}
								}

								if(productObj!=null)
								{
									try {

										ArrayList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
										productDetailsParamsList.add(
												BillingFlowParams.ProductDetailsParams.newBuilder()
														.setProductDetails(productObj)
														.build()
										);

										// Launch the billing flow
										BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
												.setObfuscatedAccountId(MmogGameSdkActivity.getUserId_2())
												.setObfuscatedProfileId(iapExtString)
												.setProductDetailsParamsList(productDetailsParamsList)
												.build();

										// An OK launch means only that the purchase screen opened;
										// the purchase outcome arrives later in
										// purchasesUpdatedListener. A non-OK launch result is only
										// logged here.
										BillingResult launchResult = billingClient.launchBillingFlow(getActivity(), billingFlowParams);
										if (launchResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
											LogD("==iab ===> open pay view success ! iapId = " + iapId);
										} else {
											Log.e(TAG, "iab ===> Billing failed : + " + launchResult.getDebugMessage());
										}

									} catch (Exception e) {
										LogE("======> Get something error !", e);
										LogD("====> Get something error !");
										e.printStackTrace();

									}
								}
								else
								{
									LogD("=====> can't find details ! size ==>" + iapId);
									if(bDebug) alert("找不到商品信息 ===> "  + iapId);

									// Reported when the query succeeded but returned no detail for
									// iapId, for example an id not configured for this app.
									failPurchase("product not found");
								}
							}
							else{
								failPurchase(billingResult.getDebugMessage());
							}
						}
					});

				} catch (Exception e) {
					LogE("==iab ===> call launchBillingFlow failed !", e);
					failPurchase("Something Wrong");
				}
			}
		});
	}

	/**
	 * OK sends the purchases to processPurchaseList in single mode; every other code, including
	 * codes not listed, reports failPurchase with the debug message appended. If OK arrives with a
	 * null list, processPurchaseList reports "".
	 */
	final PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {

		int responseCode = billingResult.getResponseCode();
		switch(responseCode)
		{
			default:
				Log.d(TAG, "BillingResult [" + billingResult.getResponseCode() + "]: " + billingResult.getDebugMessage());
				failPurchase(billingResult.getDebugMessage());
				break;
			case BillingClient.BillingResponseCode.USER_CANCELED:
				LogD
						("iab iab ===> onPurchasesUpdated: User canceled the purchase");
				failPurchase("purchasesUpdatedListener USER_CANCELED" + billingResult.getDebugMessage());
				break;
			case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
				LogD("iab ===> onPurchasesUpdated: The user already owns this item");
				failPurchase("purchasesUpdatedListener ITEM_ALREADY_OWNED" + billingResult.getDebugMessage());
				break;
			case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
				Log.e(TAG, "iab ===> onPurchasesUpdated: Developer error means that Google Play " +
						"does not recognize the configuration. If you are just getting started, " +
						"make sure you have configured the application correctly in the " +
						"Google Play Console. The SKU product ID must match and the APK you " +
						"are using must be signed with release keys."
				);
				failPurchase("purchasesUpdatedListener DEVELOPER_ERROR" + billingResult.getDebugMessage());
				break;

			case BillingClient.BillingResponseCode.OK:
				processPurchaseList(purchases,true);
				break;
		}


	};

	/**
	 * Purchases whose consumeAsync has been issued but not answered; prevents issuing a second
	 * consume for the same purchase meanwhile, relying on Purchase equality.
	 */
	private final Set<Purchase> purchaseConsumptionInProcess = new HashSet<>();




	/**
	 * Queries owned INAPP purchases and consumes the first one whose product list contains the id.
	 * The return exits only the callback, skipping the not-found log; when the query fails, that
	 * log still runs after the error.
	 */
	public void consumePurchase(final String final_productId) {
		_gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (!mSupportNewApi) {
						Log.e(TAG, "Unable to consume SKU, version too low to support");
					}
					else{

						QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
								.setProductType(BillingClient.ProductType.INAPP)
								.build();

						// The client state is not checked here, so this relies on init having
						// already created the client.
						billingClient.queryPurchasesAsync(queryPurchasesParams, (billingResult, list) -> {
							if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
								Log.e(TAG, "Problem getting purchases: " + billingResult.getDebugMessage());
								if(bDebug) alert("QueryPurchase ---> " + billingResult.getDebugMessage());
							} else {

								for (Purchase purchase : list)
								{
									List<String> productIds = purchase.getProducts();
									for(String productId : productIds)
									{
										if (productId.equals(final_productId))
										{
											// Found the requested consumable
											consumePurchase(purchase);
											return;
										}
									}

								}
								if (bDebug) {
									alert("Unable to consume purchase: " + final_productId + " Sku not found.");
								}
							}

							Log.e(TAG, "Unable to consume SKU: " + final_productId + " Sku not found.");

						});

					}
				} catch (Exception e) {
					LogD("Please retry in a few seconds.");
					LogE("=iab ===> consumePurchase failed !!! ", e);

				}
			}
		});

	}

	/**
	 * The signature is checked only for PURCHASED purchases; a purchase in another state passes
	 * straight to consumption.
	 */
	private void consumePurchase(final Purchase purchase) {

		if (purchaseConsumptionInProcess.contains(purchase)) {
			return;
		}

		if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
			boolean signatureValid = isSignatureValid(purchase);
			if (!signatureValid) {
				LogD("Invalid signature on purchase. Check to make sure your "
								+ "public key is correct.");
				if(bDebug) alert("Invalid signature on purchase. Check to make sure your public key is correct. ");
				return;
			}
		}

		purchaseConsumptionInProcess.add(purchase);

		ConsumeParams consumeParams =
				ConsumeParams.newBuilder()
						.setPurchaseToken(purchase.getPurchaseToken())
						.build();

		// The purchase leaves the in-process set whatever the outcome, so a failed consume can be
		// retried; only OK also drops it from mPurchaseLst.
		ConsumeResponseListener listener = (billingResult, outToken) -> {
			purchaseConsumptionInProcess.remove(purchase);
			if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

				LogD("=iab ===> Consumption successful. Delivering entitlement.");

				mPurchaseLst.remove(purchase);
				if(bDebug) alert("consume success!");
			} else {

				if(bDebug) alert(billingResult.getDebugMessage());
				// Handle error responses.
				Log.e(TAG, "Error while consuming: " + billingResult.getDebugMessage());
			}

			Log.d(TAG, "End consumption flow.");
		};

		billingClient.consumeAsync(consumeParams, listener);
	}

	private boolean isSignatureValid(Purchase purchase) {
		// Uses the key current at call time, so a purchase checked before init supplied a key is
		// checked against the initial value.
		return Security.verifyPurchase(mAppKeyString,purchase.getOriginalJson(), purchase.getSignature());
	}

	/**
	 * PAYRESULT_SUCCESS marks success in onPayResult; failPurchase uses PAYRESULT_FAIL.
	 */
	void succeedPurchase(String orderId) {
		// The argument name aside, it carries processPurchaseList's JSON text or an empty string.
		IAPResult.onPayResult(_gameActivity, IAPResult.PAYRESULT_SUCCESS, orderId);
	}

	void failPurchase(String msg) {

		if(bDebug) alert("failPurchase ===> " + msg );
		// Fixes the status to PAYRESULT_FAIL; msg is either a reason from this class or billing
		// debug text.
		IAPResult.onPayResult(_gameActivity, IAPResult.PAYRESULT_FAIL, msg);
	}


	public static String getUnfetchedProducts()
	{
		// Static, so it returns the last value written by any instance, the empty string if no
		// query has written one.
		return UnfetchedProducts;
	}

	/**
	 * Posts with what = 0 so the dialog is built on the handler's looper rather than the calling
	 * thread, such as the GL thread or a billing callback.
	 */
	void alert(String message) {
		Message msg = new Message();
		msg.what = 0;
		msg.obj = message;

		handler.sendMessage(msg);

	}

	/**
	 * Created during class initialization with the looper of the thread that first loads this
	 * class, so dialogs show on that thread.
	 */
	private static final Handler handler = new Handler(Looper.myLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0)
			{
				alertByMsg((String)(msg.obj));
			}
		}
	};

	static void alertByMsg(String message){
		// Uses mStaticContext, the context of the most recently constructed instance.
		AlertDialog.Builder dlgAlert = new AlertDialog.Builder(mStaticContext);
		dlgAlert.setMessage(message);
		dlgAlert.setNeutralButton("OK", null);
		Log.d(TAG, "Showing alert dialog: " + message);
		dlgAlert.create().show();
	}

	/**
	 * Always returns false; billing results reach this class through purchasesUpdatedListener, not
	 * activity results.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {

		LogD("onActivityResult(" + requestCode + ", " + resultCode + ", data)");

		return false;

	}


	@Override
	public void onDestroy() {
		// The client is ended and cleared only when ready; a client that is still connecting or
		// disconnected stays assigned.
		if (billingClient != null && billingClient.isReady()) {
			billingClient.endConnection();
			billingClient = null;
		}
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {
	}

}
