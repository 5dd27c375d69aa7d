/*
 * Receives a backend response text together with a dialog flag.
 */
package com.dornelin.sdk.callback;

import com.dornelin.sdk.launcher.Parameters;

public interface BackEndCallback {
	public void onCallBack(String callBackText, Parameters.DialogFlag dialogFlag);
}
