/*
 * Receives a dialog outcome flag and its Bundle, which may be null.
 */
package com.dornelin.sdk.callback;

import android.os.Bundle;

import com.dornelin.sdk.launcher.Parameters;

public interface DialogCallBack {
	public void onDialogCallBack(Bundle bundle, Parameters.DialogFlag dialogFlag);
}
