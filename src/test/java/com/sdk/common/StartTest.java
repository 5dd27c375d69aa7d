/*
 * Launches the game activity once and checks that the launch wires up the shared pieces. These are
 * the manifest's launcher activity, the SDK and Google Play billing objects on
 * MmogGameSdkActivity, BaseActivity's game activity and the web view helper's activity. It then
 * checks that pause writes isEnterForeground as false, and resume as true, in the "data"
 * SharedPreferences.
 */
package com.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import com.peldenia.ddtank.GooglePlay.BaseActivity;
import com.peldenia.ddtank.mmog.ddtank_mmog;
import com.quaririo.ghwwebview.GHWUIHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherActivityStartsAndWiresEveryPart() {
		Application app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		// statics outlive earlier tests in this JVM: clear them so only this launch can set them
		ReflectionHelpers.setStaticField(MmogGameSdkActivity.class, "mmogSdk", null);
		ReflectionHelpers.setStaticField(MmogGameSdkActivity.class, "iapGooglePlay", null);
		// Drops the web view helper, so the later check of its activity can pass only if this
		// launch created a new one.
		GHWUIHelper.getInstances().onDestory();

		ActivityController<ddtank_mmog> game = Robolectric.buildActivity(ddtank_mmog.class).setup();
		ddtank_mmog activity = game.get();

		assertEquals(ddtank_mmog.class.getName(),
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
		assertNotNull(MmogGameSdkActivity.getSDK());
		assertNotNull(MmogGameSdkActivity.getIAPGooglePlay());
		assertSame(activity, BaseActivity._gameActivity);
		assertSame(activity, GHWUIHelper.getInstances().getGHWWebViewHelper().getActivity());
		SharedPreferences data = app.getSharedPreferences("data", Context.MODE_PRIVATE);
		game.pause();
		// Each default is the opposite of the expected value, so the check fails if the key was
		// never written.
		assertFalse(data.getBoolean("isEnterForeground", true));
		game.resume();
		assertTrue(data.getBoolean("isEnterForeground", false));
	}
}
