// Stand-in for Google Play services' GooglePlayServicesUtil: no error is recoverable here.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.DialogInterface;

public class GooglePlayServicesUtil {
	public static boolean isUserRecoverableError(int errorCode) {
		return false;
	}

	public static boolean showErrorDialogFragment(int errorCode, Activity activity, int requestCode,
			DialogInterface.OnCancelListener cancelListener) {
		return false;
	}
}
