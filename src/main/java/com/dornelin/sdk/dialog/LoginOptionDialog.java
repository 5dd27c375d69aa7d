/*
 * Shows the entry dialog where the player picks login, registration or quick play, and reports the
 * pick through a DialogCallBack before closing. Login and register share OPEN_LOGIN_FLAG and
 * differ only in the "DialogID" value of a Bundle. Quick play sends QUICK_ACTION_FLAG with no
 * Bundle.
 */
package com.dornelin.sdk.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dornelin.sdk.callback.DialogCallBack;
import com.dornelin.sdk.launcher.Parameters.DialogFlag;
import com.dornelin.sdk.service.Controller;
import com.dornelin.sdk.service.Rhelper;

public class LoginOptionDialog extends DialogFragment {		
	private Button loginImageBtn;
	private Button quickplayImageBtn;
	private TextView logintextView;
	private TextView registertextView;
	private Context context;
	private DialogCallBack callback;
	/**
	 * One Bundle is reused by every button, so each click overwrites "DialogID" before it is sent.
	 */
	private Bundle return_bundle = new Bundle();
	private Rhelper rhelper;

	private View view;

	public LoginOptionDialog(Context context, DialogCallBack callback) {
		this.context = context;
		this.callback = callback;
		rhelper = new Rhelper(this.context);
	}

	/**
	 * For the system, which re-creates a shown dialog with its activity. The callback does not come
	 * back with it, so the re-created dialog closes itself.
	 */
	public LoginOptionDialog() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Turning showsDialog off first keeps the fragment from showing a dialog for the null view
		// returned here.
		if(callback == null){
			setShowsDialog(false);
			dismiss();
			return null;
		}
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		Controller.getInstance(context).setLocale(com.dornelin.sdk.launcher.Parameters.LANGUAGE);//change language
		view = inflater.inflate(rhelper.getLayoutID("norvevex_login_option_dialog"), container);
		
		// Ids are resolved by name through Rhelper. The image button and the text link for login
		// send the same request.
		loginImageBtn = view.findViewById(rhelper.getViewID("norvevex_mpass_login_btn"));
		quickplayImageBtn = view.findViewById(rhelper.getViewID("norvevex_quick_play_btn"));
		logintextView = view.findViewById(rhelper.getViewID("norvevex_loginoption_login"));
		registertextView = view.findViewById(rhelper.getViewID("norvevex_loginoption_register"));
		
		loginImageBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// DialogID isloginFlag asks for the login form. Register sends isregisterFlag
				// under the same OPEN_LOGIN_FLAG, so the receiver must read DialogID.
				return_bundle.putInt("DialogID", LoginDialog.isloginFlag);
				callback.onDialogCallBack(return_bundle, DialogFlag.OPEN_LOGIN_FLAG);
				dismiss();
			}
		});
		quickplayImageBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Quick play carries no form choice, so the Bundle is null.
				callback.onDialogCallBack(null, DialogFlag.QUICK_ACTION_FLAG);
				dismiss();
				
			}
		});
		logintextView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Same request as loginImageBtn, so either control opens the login form.
				return_bundle.putInt("DialogID", LoginDialog.isloginFlag);
				callback.onDialogCallBack(return_bundle, DialogFlag.OPEN_LOGIN_FLAG);
				dismiss();				
			}
		});
		registertextView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// isregisterFlag asks for the registration form under the same OPEN_LOGIN_FLAG.
				return_bundle.putInt("DialogID", LoginDialog.isregisterFlag);
				callback.onDialogCallBack(return_bundle, DialogFlag.OPEN_LOGIN_FLAG);
				dismiss();				
			}
		});	
		return view;
	}
	
	@Override
	public void onStart(){
		super.onStart();
	}

}
