/*
 * Receives a result code string together with a Bundle of data.
 */
package com.dornelin.sdk.callback;

import android.os.Bundle;

public interface MMOGSDKCallBack {
	public void onCallBack(String code, Bundle bundle);
}
