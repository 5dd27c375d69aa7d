package com.peldenia.ddtank.GooglePlay;

import android.app.Activity;
import android.app.ProgressDialog;

import com.norvevex.boomzth.R;

/**
 * Base of the engine-facing helpers: the game's activity, set by that activity when it is
 * created, the lifecycle hooks it forwards, and a loading indicator over the game.
 */
public abstract class BaseActivity {

	public static Activity _gameActivity = null;

	private static ProgressDialog loadingDialog = null;

	public abstract void onDestroy();

	public abstract void onPause();

	public abstract void onResume();

	/** May be called from any thread; the dialog is shown on the UI thread. */
	protected void showLoading() {
		_gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (loadingDialog == null)
					loadingDialog = ProgressDialog.show(_gameActivity, null, _gameActivity.getString(R.string.loading));
			}
		});
	}

	protected void hideLoading() {
		_gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (loadingDialog != null)
					loadingDialog.dismiss();
				loadingDialog = null;
			}
		});
	}
}
