/*
 * Runs the game's start path once and prints the result instead of asserting on it. It points
 * Parameters.apiUrl at a local AccountServer, sets an ANDROID_ID and launches the activity. Then
 * it calls authenticate() on the SDK object that the launch set up. Idling the main looper lets
 * posted work run before the latest dialog's visible text is printed, and the server is stopped at
 * the end.
 */
package com.peldenia.ddtank.mmog;

import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornelin.sdk.launcher.Parameters;
import com.dornelin.sdk.server.AccountServer;
import com.sdk.common.MmogGameSdkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start, on its own (README): launches the game's activity against the account server
 * stand-in, does what the engine does first, authenticate(), and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        AccountServer server = new AccountServer();
        Parameters.apiUrl = server.url();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f1e2d3c4b5a6978");
        Robolectric.buildActivity(ddtank_mmog.class).setup();
        MmogGameSdkActivity.getSDK().authenticate();
        // Without idling, work that authenticate posted to the main looper would not have run yet,
        // and the latest dialog could be missing or stale.
        ShadowLooper.idleMainLooper();
        System.out.println("On screen:");
        print(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        server.stop();
    }

    /**
     * Walks the view tree depth first and prints only TextViews that are shown, so hidden labels
     * are left out.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown())
            System.out.println("  [" + ((TextView) view).getText() + "]");
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
