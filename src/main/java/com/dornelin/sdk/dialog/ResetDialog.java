/*
 * Shows a password-reset form that sends the entered email to the Controller's forgotPassword
 * request and reports success through a DialogCallBack. A reply with result 1000 closes the dialog
 * and passes the reply text on with RESET_ACTION_FLAG. Any other code keeps the dialog open and
 * shows the reply's message as an error on the email field. The back header returns to the login
 * form.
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
import android.widget.EditText;

import com.dornelin.sdk.callback.BackEndCallback;
import com.dornelin.sdk.callback.DialogCallBack;
import com.dornelin.sdk.launcher.Parameters.DialogFlag;
import com.dornelin.sdk.service.Controller;
import com.dornelin.sdk.service.Rhelper;
import com.dornelin.sdk.service.TextFieldValidation;

public class ResetDialog extends DialogFragment {	
	/**
	 * Both outcomes use this one instance: back sets "DialogID" and success sets "result".
	 */
	private Bundle return_bundle = new Bundle();
	private Button backImageBtn;
	private Button resetImageBtn;
	private EditText user_email;
	private int dialogFlag;	
	private Context context;
	private DialogCallBack callback;

	private Rhelper rhelper;
	
	public ResetDialog(Context context, DialogCallBack callback) {
		this.context = context;
		this.callback = callback;
		rhelper = new Rhelper(this.context);		
	}

	/**
	 * For the system, which re-creates a shown dialog with its activity. The callback does not come
	 * back with it, so the re-created dialog closes itself.
	 */
	public ResetDialog() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// showsDialog is turned off so that no dialog is shown for the null view returned below.
		if(callback == null){
			setShowsDialog(false);
			dismiss();
			return null;
		}
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		Controller.getInstance(context).setLocale(com.dornelin.sdk.launcher.Parameters.LANGUAGE);//change language
		View view = inflater.inflate(rhelper.getLayoutID("norvevex_reset_dialog"), container);
		user_email = view.findViewById(rhelper.getViewID("norvevex_reset_username_et"));
		resetImageBtn = view.findViewById(rhelper.getViewID("norvevex_reset_submit_btn"));
		backImageBtn = view.findViewById(rhelper.getViewID("norvevex_reset_header"));
		
		backImageBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dismiss();
				// isloginFlag asks the receiver to open LoginDialog on its login form.
				return_bundle.putInt("DialogID", LoginDialog.isloginFlag);
				callback.onDialogCallBack(return_bundle, DialogFlag.OPEN_LOGIN_FLAG);
			}
		});
		resetImageBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkValidation()){
					// Sent only once the email field has text; the reply arrives through
					// BackEndCallback.
					Controller.getInstance(context).forgotPassword(user_email.getText().toString(), new BackEndCallback() {
						
						@Override
						public void onCallBack(String callBackText, DialogFlag dialogFlag) {
							// An empty reply does nothing; otherwise "result" must parse as an
							// int. Example: 1000 closes the dialog and reports, and any other code
							// sets the server's message as the field error.
							if(!callBackText.equals("")){
								int result_code = Integer.parseInt(Controller.getInstance(getActivity()).getJsonData(callBackText, "result"));
								if(result_code != 1000){
									user_email.requestFocus();
									user_email.setError(Controller.getInstance(getActivity()).getJsonData(callBackText, "message"));
								}
								else {
									dismiss();
									return_bundle.putString("result", callBackText);
									callback.onDialogCallBack(return_bundle, DialogFlag.RESET_ACTION_FLAG);
								}								
							}					
						}
					});
				
				}			
				
			}
		});
		return view;
	}
	
	/**
	 * Requires only that the email field has text, using the empty-email message string.
	 */
	private boolean checkValidation(){
		return TextFieldValidation.hasText(user_email, rhelper.getStringValue("empty_email_field_error_msg"));
	}
	
	@Override
	public void onStart(){
		super.onStart();		
	}
}
