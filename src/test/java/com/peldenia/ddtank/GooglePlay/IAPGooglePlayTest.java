/*
 * Drives IAPGooglePlay through the launcher activity against the billing test classes PlayStore
 * and PaidPlayStore. It reads what would go to the game's native side from
 * ShadowJniCallback.received, as strings such as "pay <code> <message>" or "details <json array>".
 * One RSA key pair signs paid purchases, and its public half is given to init. Every call is
 * followed by idle, so work queued on the main looper runs before the checks.
 */
package com.peldenia.ddtank.GooglePlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.android.billingclient.api.PaidPlayStore;
import com.android.billingclient.api.PlayStore;
import com.peldenia.ddtank.GooglePlay.util.Security;
import com.peldenia.ddtank.mmog.ddtank_mmog;
import com.peldenia.ddtank.nativeside.ShadowJniCallback;
import com.sdk.common.MmogGameSdkActivity;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class IAPGooglePlayTest {
	/**
	 * Made once per class. buy signs with its private key, and verification uses the public one.
	 */
	private static final KeyPair KEYS = newKeys();
	/**
	 * getEncoded gives the X.509 form of the RSA public key, and base64 of that is what
	 * Security.verifyPurchase decodes.
	 */
	private static final String PUBLIC_KEY = Base64.getEncoder().encodeToString(KEYS.getPublic().getEncoded());

	/**
	 * A static list shared by every test, so setUp clears it.
	 */
	private final List<String> received = ShadowJniCallback.received;
	private ddtank_mmog activity;
	private IAPGooglePlay iap;

	@Before
	public void setUp() {
		// Until buy calls setPaid, the store is unpaid and a purchase answers code 1.
		PaidPlayStore.reset();
		received.clear();
		PlayStore.addProduct("gem", "Gems", "$1");
		PlayStore.addProduct("coin", "Coins", "$2");
		activity = Robolectric.buildActivity(ddtank_mmog.class).setup().get();
		iap = MmogGameSdkActivity.getIAPGooglePlay();
	}

	@After
	public void tearDown() {
		PaidPlayStore.reset();
	}

	@Test
	public void initConnectsBillingSoDetailsGetAnswered() throws Exception {
		iap.init(PUBLIC_KEY);
		idle();
		iap.requestProductDetails("gem");
		idle();
		assertEquals(1, received.size());
		assertEquals("Gems", detail(received.get(0), 0).getString("title"));
	}

	@Test
	public void requestProductDetailsAnswersEmptyOrCatalogAndKeepsUnfetched() throws Exception {
		// An empty id list is answered with "details []", even before init.
		iap.requestProductDetails("");
		idle();
		assertEquals(List.of("details []"), received);

		initIap();
		received.clear();
		// Asks for three ids, two of them known. The answer lists the two known ones in request
		// order, for example gem first and then coin at "$2", while "missing" is kept as
		// unfetched.
		iap.requestProductDetails("gem,missing,coin");
		idle();
		assertEquals(1, received.size());
		String answer = received.get(0);
		assertEquals(2, new JSONArray(answer.substring("details ".length())).length());
		assertEquals("gem", detail(answer, 0).getString("productId"));
		assertEquals("$2", detail(answer, 1).getString("price"));
		assertEquals("missing", new JSONArray(IAPGooglePlay.getUnfetchedProducts()).getString(0));
	}

	@Test
	public void payFailsOfflineForUnknownIdAndOnUnpaidStore() {
		initIap();
		ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		iap.payForProduct("gem", "ext");
		idle();
		// With no active network, code 1 comes back at once.
		assertEquals(List.of("pay 1 Network Unreachable"), received);

		shadowOf(cm).setActiveNetworkInfo(online);
		received.clear();
		iap.payForProduct("nope", "ext");
		idle();
		// An id the store does not list is refused with code 1.
		assertEquals(List.of("pay 1 product not found"), received);

		received.clear();
		iap.payForProduct("gem", "ext");
		idle();
		assertEquals(1, received.size());
		// An unpaid store still gives code 1, with a message the test does not fix.
		assertTrue(received.get(0), received.get(0).startsWith("pay 1 "));
	}

	@Test
	public void payOnPaidStoreReportsSignedPurchaseWithUser() throws Exception {
		Bundle login = new Bundle();
		login.putString("action", "login");
		login.putString("data", "user-42");
		// A SUCCESS login sets the user id that the purchase's extInfo carries as uid.
		activity.onCallBack("SUCCESS", login);
		initIap();
		buy("gem", KEYS);

		assertEquals(1, received.size());
		assertTrue(received.get(0), received.get(0).startsWith("pay 0 {"));
		JSONObject result = new JSONObject(received.get(0).substring("pay 0 ".length()));
		String data = result.getString("purchaseData");
		assertEquals("gem", new JSONObject(data).getString("productId"));
		// The reported signature must verify against the app's key.
		assertTrue(Security.verifyPurchase(PUBLIC_KEY, data, result.getString("signature")));
		assertEquals("google", result.getString("payment_type"));
		JSONObject ext = new JSONObject(result.getString("extInfo"));
		assertEquals(MmogGameSdkActivity.getUserId_2(), ext.getString("uid"));
		assertEquals("user-42", ext.getString("uid"));
		assertEquals("ext", ext.getString("developerPayload"));
	}

	@Test
	public void purchaseWithBadSignatureIsNotReported() {
		initIap();
		// Signed with a fresh key pair, so verification fails. An answer still comes, but it never
		// includes purchaseData.
		buy("gem", newKeys());
		assertFalse(received.isEmpty());
		for (String call : received) assertFalse(call, call.contains("purchaseData"));
	}

	@Test
	public void restoreInventoryReportsOwnedPurchases() throws Exception {
		initIap();
		buy("gem", KEYS);
		buy("coin", KEYS);
		received.clear();
		iap.restoreInventoryOrder();
		idle();
		// One answer lists all owned purchases, in the order they were bought.
		assertEquals(1, received.size());
		JSONArray owned = new JSONArray(received.get(0).substring("pay 0 ".length()));
		assertEquals(2, owned.length());
		assertEquals("gem", productOf(owned, 0));
		assertEquals("coin", productOf(owned, 1));
	}

	@Test
	public void consumePurchaseConsumesOnlyThatProduct() throws Exception {
		initIap();
		buy("gem", KEYS);
		buy("coin", KEYS);
		// Consuming gem leaves only coin in the inventory.
		iap.consumePurchase("gem");
		idle();
		received.clear();
		iap.restoreInventoryOrder();
		idle();
		JSONArray owned = new JSONArray(received.get(0).substring("pay 0 ".length()));
		assertEquals(1, owned.length());
		assertEquals("coin", productOf(owned, 0));
	}

	private void initIap() {
		iap.init(PUBLIC_KEY);
		idle();
	}

	private void buy(String id, KeyPair signer) {
		// Makes the next purchase succeed, signed with this private key.
		PaidPlayStore.setPaid(signer.getPrivate());
		iap.payForProduct(id, "ext");
		idle();
	}

	private static void idle() {
		ShadowLooper.idleMainLooper();
	}

	/** Item i of a "details [...]" answer, whether sent as an object or as its JSON text. */
	private static JSONObject detail(String answer, int i) throws Exception {
		// Converting with toString and parsing again handles both an object and its JSON text.
		return new JSONObject(new JSONArray(answer.substring("details ".length())).get(i).toString());
	}

	private static String productOf(JSONArray owned, int i) throws Exception {
		return new JSONObject(owned.getJSONObject(i).getString("purchaseData")).getString("productId");
	}

	private static KeyPair newKeys() {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(2048);
			return generator.generateKeyPair();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
