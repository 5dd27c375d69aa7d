/*
 * The game's launcher activity. In onCreate it builds the account SDK, the purchase helper, the
 * notification helper and the web view helper. It forwards resume, pause, destroy and activity
 * results to them. The SDK, the purchase helper and the logged-in user id sit in static fields, so
 * the rest of the game reads the instances from the most recently created activity. It also serves
 * as the SDK's listener and tracks the user id from login and logout results.
 */
package com.sdk.common;

import android.content.Intent;
import android.os.Bundle;

import com.dornelin.sdk.callback.MMOGSDKCallBack;
import com.dornelin.sdk.launcher.MMOGSDK;
import com.peldenia.ddtank.GooglePlay.BaseActivity;
import com.peldenia.ddtank.GooglePlay.IAPGooglePlay;
import com.peldenia.ddtank.localNotification.LocalNotificationHelper;
import com.quaririo.ghwwebview.GHWUIHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: creates the account SDK, the purchase helper, the local notifications and
 * the web view helper, and forwards its lifecycle to them.
 */
public class MmogGameSdkActivity extends Cocos2dxActivity implements MMOGSDKCallBack {
	public static final String GAME_CODE = "ddtank";

	private static MMOGSDK mmogSdk = null;
	private static IAPGooglePlay iapGooglePlay = null;
	/** The user id of the last successful login; empty after logout. */
	private static String userId = "";

	public static String getUserId_2() {
		return userId;
	}

	public static MMOGSDK getSDK() {
		return mmogSdk;
	}

	public static IAPGooglePlay getIAPGooglePlay() {
		return iapGooglePlay;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// BaseActivity's showLoading and hideLoading run on this field, so it always points at the
		// most recently created activity.
		BaseActivity._gameActivity = this;
		// Each onCreate, including a recreate, builds a new SDK and purchase helper and overwrites
		// the statics the getters return.
		mmogSdk = new MMOGSDK(this, GAME_CODE);
		mmogSdk.setListener(this);
		iapGooglePlay = new IAPGooglePlay(this);
		LocalNotificationHelper.setCurrentActivity(this);
		GHWUIHelper.getInstances().initWebViewHelper(this);
	}

	@Override
	public void onCallBack(String code, Bundle bundle) {
		// Results other than SUCCESS leave userId as it was. For example, a FAILED login keeps the
		// previous user.
		if (!"SUCCESS".equals(code)) return;
		if ("login".equals(bundle.getString("action"))) userId = bundle.getString("data");
		else if ("logout".equals(bundle.getString("action"))) userId = "";
	}

	@Override
	protected void onResume() {
		super.onResume();
		LocalNotificationHelper.setIsEnterForeground(true);
		iapGooglePlay.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		LocalNotificationHelper.setIsEnterForeground(false);
		iapGooglePlay.onPause();
	}

	@Override
	protected void onDestroy() {
		// The helpers are released before super.onDestroy tears the activity down.
		iapGooglePlay.onDestroy();
		GHWUIHelper.getInstances().onDestory();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The purchase helper gets the result first. Only results it reports as unhandled reach
		// the base class.
		if (!iapGooglePlay.handleActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}
}
