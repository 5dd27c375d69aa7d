// Stand-in for Google Play services' ProviderInstaller: the JVM's security provider is current,
// so the install reports success.
package com.google.android.gms.security;

import android.content.Context;
import android.content.Intent;

public class ProviderInstaller {
	public interface ProviderInstallListener {
		void onProviderInstalled();

		void onProviderInstallFailed(int errorCode, Intent recoveryIntent);
	}

	public static void installIfNeededAsync(Context context, ProviderInstallListener listener) {
		listener.onProviderInstalled();
	}
}
