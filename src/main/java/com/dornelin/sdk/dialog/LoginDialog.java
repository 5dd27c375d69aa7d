/*
 * Shows one dialog whose inner panel switches between a login form and a registration form. It
 * sends the filled form to the Controller backend and reports the outcome through a
 * DialogCallBack. The constructor's Bundle picks the starting form and the game code. onCreateView
 * builds the outer panel with the login layout inside, and onResume then wires whichever form
 * dialogFlag names. Switching forms goes through toogleView, which swaps the layout and posts a
 * message; mhander then flips dialogFlag and binds the new form's views and listeners, so
 * validation and later toggles follow the form on screen.
 */
package com.dornelin.sdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dornelin.sdk.callback.BackEndCallback;
import com.dornelin.sdk.callback.DialogCallBack;
import com.dornelin.sdk.launcher.Parameters;
import com.dornelin.sdk.launcher.Parameters.DialogFlag;
import com.dornelin.sdk.service.Controller;
import com.dornelin.sdk.service.Rhelper;
import com.dornelin.sdk.service.TextFieldValidation;

public class LoginDialog extends DialogFragment {
	/**
	 * Sent with every login and register request. It is replaced by the Bundle's value, which is
	 * null when the key is absent.
	 */
	private String gameCode = "";
	/**
	 * Reused across submits: each success overwrites the same "result" and "auth_id" keys before
	 * the bundle goes to the callback.
	 */
	private Bundle return_result_bundle = new Bundle(); 
	private Context context;
	private View rootView;
	private Rhelper rhelper;
	private Button loginHeaderImage;
	private LinearLayout rootlinear;
	private Button registerHeaderImage;
	private TextView forgetPassword;
	private EditText username;
	private EditText password;
	private EditText confirm_password;
	private DialogCallBack callback;
	/**
	 * Regenerated each time a form is bound, so the request and the success callback carry the
	 * same token.
	 */
	private String auth_token = "";
	/**
	 * Holds isloginFlag or isregisterFlag for the bound form and is flipped by mhander. It comes
	 * from the Bundle, and is 0 when the key is absent, which binds neither form.
	 */
	private int dialogFlag;
	/**
	 * The values LoginOptionDialog and ResetDialog put under "DialogID".
	 */
	static final int isloginFlag = 88;
	static final int isregisterFlag = 99;
	
	public LoginDialog(Context context, DialogCallBack callback, Object flag) {
		this.context = context;
		this.callback = callback;
		// A non-Bundle flag leaves dialogFlag at 0 and gameCode empty, so onResume wires no form.
		if(flag instanceof Bundle){
			Bundle bundle = (Bundle) flag;
			dialogFlag = bundle.getInt("dialogFlag");
			gameCode = bundle.getString("gameCode");
		}
		rhelper = new Rhelper(this.context);
	}

	/**
	 * For the system, which re-creates a shown dialog with its activity. The callback does not come
	 * back with it, so the re-created dialog closes itself.
	 */
	public LoginDialog() {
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
		// rootlinear is the panel whose single child is the current form; toogleView replaces that
		// child.
		rootView = inflater.inflate(rhelper.getLayoutID("norvevex_parent_dialog"), container);
		rootlinear = rootView.findViewById(rhelper.getViewID("norvevex_parent_dialog"));
		
		LayoutInflater linflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The login layout is added even when the dialog starts on register; onResume swaps it
		// when dialogFlag is isregisterFlag.
		View loginview = linflater.inflate(rhelper.getLayoutID("norvevex_login_dialog"),null);
		
		rootlinear.addView(loginview);		
		return rootView;
	}

	/**
	 * The username and password checks both run, with no short-circuit, so both fields show their
	 * errors in one pass. The ternaries keep isValidate false once any check fails.
	 */
	private boolean checkInputFieldValidation(){
		boolean isValidate = true;
		isValidate = TextFieldValidation.hasText(username, rhelper.getStringValue("empty_email_field_error_msg"))?isValidate:false;
		isValidate = TextFieldValidation.validPassword(password, 8, rhelper.getStringValue("empty_password_field_error_msg"),true)?isValidate:false;
		// Register mode adds confirm-password checks that return false at once, and a mismatch
		// moves focus to the password field. Example: an empty username with matching passwords
		// still reaches the last return and yields false.
		if(dialogFlag == isregisterFlag){
			if(!TextFieldValidation.hasText(confirm_password, rhelper.getStringValue("empty_repassword_field_error_msg"))){
				return false;
			}
			if(!TextFieldValidation.reconfirm_password(password, confirm_password, rhelper.getStringValue("reconfirm_password_error_msg"))){
				password.requestFocus();
				return false;
			}
		}		
		return isValidate;		
	}
	
	@Override
	public void onStart(){
		super.onStart();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Runs on every resume. Register passes isloginFlag, the form being left, so mhander flips
		// it to isregisterFlag and binds the register views. Any other value leaves the login
		// layout unbound.
		switch(dialogFlag){
		case isloginFlag:
			loginView();
			break;
		case isregisterFlag:
			toogleView(this, rhelper.getLayoutID("norvevex_register_dialog"), isloginFlag);
			break;
		}		
	}		
		
	@SuppressWarnings("deprecation")
	private void registerView(){	
		// Looks views up by the register layout's "_r" ids, so it must run after toogleView has
		// added that layout to rootlinear.
		loginHeaderImage =  rootlinear.findViewById(rhelper.getViewID("norvevex_login_header_r"));
		registerHeaderImage = rootlinear.findViewById(rhelper.getViewID("norvevex_register_header_r"));
		username = rootlinear.findViewById(rhelper.getViewID("norvevex_username_et_r"));
		password = rootlinear.findViewById(rhelper.getViewID("norvevex_password_et_r"));
		confirm_password = rootlinear.findViewById(rhelper.getViewID("norvevex_reconfirm_password_et_r"));		
		Button submitBtu = rootlinear.findViewById(rhelper.getViewID("norvevex_login_submit_btn_r"));
		auth_token = Controller.getInstance(getActivity()).unique_code_generator();
		
		submitBtu.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(checkInputFieldValidation()){
					Controller.getInstance(getActivity()).mpassRegister(username.getText().toString(), password.getText().toString(), confirm_password.getText().toString(), gameCode, auth_token, new BackEndCallback() {						
						@Override
						public void onCallBack(String callBackText, Parameters.DialogFlag dialogFlag) {
							// An empty reply is dropped silently. Otherwise the JSON "result"
							// field must parse as an int, or parseInt throws
							// NumberFormatException.
							if(!callBackText.equals(""))
							{
								int result_code = Integer.parseInt(Controller.getInstance(getActivity()).getJsonData(callBackText, "result"));
								// Every code except 1000 ends in a toast of the reply's "message";
								// the named codes take the same path as any other failure.
								if(result_code == Parameters.Invalid_Register_Username_Format || result_code == Parameters.Register_Username_Exist ){
									showToast(Controller.getInstance(getActivity()).getJsonData(callBackText, "message"));
								} else if(result_code == Parameters.Invalid_Register_Password_Format){
									showToast(Controller.getInstance(getActivity()).getJsonData(callBackText, "message"));
								} else if(result_code != 1000){
									showToast(Controller.getInstance(getActivity()).getJsonData(callBackText, "message"));								
								} else {
									// Dismisses first, then passes the raw reply and the auth
									// token used for the request to the caller.
									dismiss();
									System.out.println("auth_id = "+auth_token);
									return_result_bundle.putString("result", callBackText);
									return_result_bundle.putString("auth_id", auth_token);
									callback.onDialogCallBack(return_result_bundle, Parameters.DialogFlag.MPASSREGISTER_ACTION_FLAG);
								}
							}							
						}
					});											
				}				
			}
		});
		
		loginHeaderImage.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {			
				// Passes isregisterFlag, the form being left, so mhander switches to the login
				// form.
				toogleView(LoginDialog.this, rhelper.getLayoutID("norvevex_login_dialog"), isregisterFlag);				
			}
		});
		
		registerHeaderImage.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Closes this dialog and asks the caller, with no Bundle, to reopen the login
				// options.
				dismiss();
				callback.onDialogCallBack(null, DialogFlag.OPEN_LOGINOPTION_FLAG);
			}
		});
	}
	
	private void loginView(){		
		// Same pattern as registerView with the login layout's ids, plus the forgot-password link,
		// which only this form has.
		loginHeaderImage =  rootlinear.findViewById(rhelper.getViewID("norvevex_login_header"));
		registerHeaderImage = rootlinear.findViewById(rhelper.getViewID("norvevex_register_header"));
		username = rootlinear.findViewById(rhelper.getViewID("norvevex_username_et"));
		password = rootlinear.findViewById(rhelper.getViewID("norvevex_password_et"));
		forgetPassword = rootlinear.findViewById(rhelper.getViewID("norvevex_forget_password"));
		Button submitBtu = rootlinear.findViewById(rhelper.getViewID("norvevex_login_submit_btn"));
		auth_token = Controller.getInstance(getActivity()).unique_code_generator();
		submitBtu.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(checkInputFieldValidation()){
					Controller.getInstance(getActivity()).mpass_login(username.getText().toString(), password.getText().toString(), gameCode, auth_token, new BackEndCallback() {
						@Override
						public void onCallBack(String callBackText, Parameters.DialogFlag dialogFlag) {
							if(!callBackText.equals(""))
							{
								int result_code = Integer.parseInt(Controller.getInstance(getActivity()).getJsonData(callBackText, "result"));
								// As in registration, any code but 1000 shows the reply's
								// "message". A 1000 closes the dialog and reports
								// MPASSLOGIN_ACTION_FLAG with the reply and token.
								if(result_code == Parameters.Invalid_Login_Username_or_Password || result_code == Parameters.Invalid_Login_Username_Format){
									showToast(Controller.getInstance(getActivity()).getJsonData(callBackText, "message"));
								} else if(result_code == Parameters.Invalid_Login_Password){
									showToast(Controller.getInstance(getActivity()).getJsonData(callBackText, "message"));
								} else if(result_code != 1000){
									showToast(Controller.getInstance(getActivity()).getJsonData(callBackText, "message"));								
								} else {
									dismiss();
									return_result_bundle.putString("result", callBackText);
									return_result_bundle.putString("auth_id", auth_token);
									callback.onDialogCallBack(return_result_bundle, Parameters.DialogFlag.MPASSLOGIN_ACTION_FLAG);
								}
							}
							
						}
					});						
				}			
			}
		});			
		
		loginHeaderImage.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Here the login header returns to the options dialog, while the register header
				// toggles in place.
				dismiss();
				callback.onDialogCallBack(null, DialogFlag.OPEN_LOGINOPTION_FLAG);
			}
		});
		
		registerHeaderImage.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {				
				toogleView(LoginDialog.this, rhelper.getLayoutID("norvevex_register_dialog"), isloginFlag);
			}
		});
		
		forgetPassword.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dismiss();
				callback.onDialogCallBack(null, Parameters.DialogFlag.OPEN_RESET_FLAG);
			}
		});
	}	
	
	/**
	 * Binding waits until the posted message is handled, so it always finds the new layout already
	 * in rootlinear.
	 */
	private void toogleView(DialogFragment fragment, int viewID, int flag){
		if(rootlinear != null){
			rootlinear.removeAllViews();
		}
		LayoutInflater linflater = (LayoutInflater)fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View formView = linflater.inflate(viewID, null);
		rootlinear.addView(formView);
		
		mhander.sendEmptyMessage(flag);
	}
	
	// The message carries the flag of the view being left; switch to the other one.
	Handler mhander = new Handler(new Handler.Callback() {			
		@Override
		public boolean handleMessage(Message msg) {						
			// Example: a what of 88 sets 99 and binds registerView; 99 or any other value sets 88
			// and binds loginView. Returning false also lets the Handler's own handleMessage run.
			dialogFlag = (msg.what==isloginFlag)? isregisterFlag:isloginFlag;				
			
			switch(dialogFlag)
			{
			case isloginFlag:
				loginView();
				break;
			case isregisterFlag:
				registerView();
				break;
			}	
		return false;
		}
	});	
	
	private String toastText;
	private void showToast(String toastText){
		// The cast requires the dialog to be built with an Activity context. runOnUiThread shows
		// the toast on the UI thread, or at once if already there.
		Activity activity = (Activity) context;
		this.toastText = toastText;
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(context, LoginDialog.this.toastText, Toast.LENGTH_LONG).show();
			}
		});
	}
}
