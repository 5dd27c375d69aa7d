/*
 * Checks Security.verifyPurchase against an RSA key pair made fresh before each test. The tests
 * pass in three things: the public key as Base64 of its encoded form, DATA, and a SHA1withRSA
 * signature over DATA, also in Base64. One test expects that matching triple to verify. The others
 * change the data, the signature or the key one at a time and expect false each time, including
 * for empty, null and non-Base64 input.
 */
package com.peldenia.ddtank.GooglePlay.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {
	private static final String DATA = "{\"productId\":\"gem\",\"purchaseState\":0}";

	private String key;
	private String signature;

	@Before
	public void setUp() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair keys = generator.generateKeyPair();
		key = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(keys.getPrivate());
		signer.update(DATA.getBytes("UTF-8"));
		signature = Base64.getEncoder().encodeToString(signer.sign());
	}

	@Test
	public void dataSignedWithMatchingKeyPasses() {
		assertTrue(Security.verifyPurchase(key, DATA, signature));
	}

	@Test
	public void alteredDataOrWrongSignatureFails() {
		assertFalse(Security.verifyPurchase(key, DATA.replace("gem", "gen"), signature));
		// A 2048-bit RSA signature is 2048 / 8 = 256 bytes, so this one has the right length and
		// only its content is wrong.
		String wrong = Base64.getEncoder().encodeToString(new byte[256]);
		assertFalse(Security.verifyPurchase(key, DATA, wrong));
		// Characters outside the Base64 alphabet must give false rather than an exception escaping
		// the call.
		assertFalse(Security.verifyPurchase(key, DATA, "not base64!"));
	}

	@Test
	public void emptyOrMalformedKeyFails() {
		assertFalse(Security.verifyPurchase("", DATA, signature));
		assertFalse(Security.verifyPurchase(null, DATA, signature));
		assertFalse(Security.verifyPurchase("bm90IGEga2V5", DATA, signature));
		assertFalse(Security.verifyPurchase("%%%", DATA, signature));
	}
}
