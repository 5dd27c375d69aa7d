/*
 * Shows one dialog that serves two flows, picked by the User_type value from the constructor's
 * Bundle. A guest binds the account to an email and password; any other user changes the password,
 * and the email field is reused for the old password. onCreateView inflates the layout through
 * Rhelper lookups, relabels the fields for the chosen flow and wires three buttons. The submit
 * button first runs checkValidation, then calls Controller.bindAccount or
 * Controller.mpass_change_password, whose BackEndCallback reads the numeric "result" from the JSON
 * reply. Code 1000 dismisses the dialog and hands the reply to the DialogCallBack; other codes put
 * the server message as an error on one field and leave the dialog open.
 */
package com.dornelin.sdk.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dornelin.sdk.callback.BackEndCallback;
import com.dornelin.sdk.callback.DialogCallBack;
import com.dornelin.sdk.launcher.Parameters;
import com.dornelin.sdk.launcher.Parameters.DialogFlag;
import com.dornelin.sdk.service.Controller;
import com.dornelin.sdk.service.Rhelper;
import com.dornelin.sdk.service.TextFieldValidation;

/**
 * Keeps no saved state: everything it needs arrives through the three-argument constructor, so a
 * copy re-created by the system has a null callback and closes itself in onCreateView.
 */
public class UserBindDialog extends DialogFragment{
	
	private TextView norvevex_bind_dialog_msg;
	/**
	 * In the guest flow this holds the email; in the change-password flow it is masked and holds
	 * the old password, which is what mpass_change_password receives.
	 */
	private EditText user_email_et;
	/**
	 * Made visible only in the guest flow, and checkValidation reads it only there.
	 */
	private EditText user_retype_email_et;
	/**
	 * password_et is only checked for text and compared with retype_password_et; in both flows the
	 * value sent to the server comes from retype_password_et.
	 */
	private EditText password_et;
	private EditText retype_password_et;
	private ImageButton close_btn;
	private Button cancel_btn;
	private Button submit_or_bind_btn;

    private View view;
    private Context context;
    private DialogCallBack callback;
    private Rhelper rhelper;
    private String user_id;
    private String user_email;
    private String user_type;
    private String game_Code;
    /**
     * Set on each submit press that passes validation, and passed back as the flag with a
     * successful result.
     */
    private DialogFlag dflag;
    /**
     * One Bundle reused across submits; each success overwrites its result key before the bundle
     * is handed to the callback.
     */
    private Bundle return_bundle = new Bundle();
    
    /**
     * The four strings are read only when data is a Bundle, using the same keys that
     * UserInfoDialog writes for OPEN_BIND_DIALOG; Game_Code is passed on to bindAccount.
     */
    public UserBindDialog(Context context, DialogCallBack callback, Object data) {
        this.context = context;
        this.callback = callback;
        this.rhelper = new Rhelper(context);

        if (data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            this.user_id = bundle.getString("User_id");
            this.user_email = bundle.getString("User_email");
            this.user_type = bundle.getString("User_type");
            this.game_Code = bundle.getString("Game_Code");
        }
    }

    /**
     * For the system, which re-creates a shown dialog with its activity. The callback does not come
     * back with it, so the re-created dialog closes itself.
     */
    public UserBindDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (callback == null) {
            // Dialog mode is turned off before dismissing, so the fragment does not go on to set
            // up its Dialog around the null view returned here.
            setShowsDialog(false);
            dismiss();
            return null;
        }

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Runs before the layout is inflated and before any of the texts below are fetched through
        // rhelper.
        Controller.getInstance(context).setLocale(Parameters.LANGUAGE);
        //-- Start: Initial Selected Views --
        view = inflater.inflate(rhelper.getLayoutID("norvevex_bind_dialog"), container);

        norvevex_bind_dialog_msg = view.findViewById(rhelper.getViewID("norvevex_bind_dialog_msg"));
        user_email_et = view.findViewById(rhelper.getViewID("norvevex_username_et_r"));
        user_retype_email_et = view.findViewById(rhelper.getViewID("norvevex_username_et_retype_r"));
        password_et = view.findViewById(rhelper.getViewID("norvevex_password_et_r"));
        retype_password_et = view.findViewById(rhelper.getViewID("norvevex_reconfirm_password_et_r"));
        
        close_btn = view.findViewById(rhelper.getViewID("norvevex_header_close"));
        cancel_btn = view.findViewById(rhelper.getViewID("norvevex_bind_cancel_btn"));
        submit_or_bind_btn = view.findViewById(rhelper.getViewID("norvevex_bind_or_submit_btn"));
        
        //-- End: Initial Selected Views --
        //-- Guest user = Bind Account dialog components.
        if(user_type.equals("GUEST")) {
        	
            norvevex_bind_dialog_msg.setText(rhelper.getStringValue("norvevex_bind_dialog_msg"));
            user_retype_email_et.setVisibility(View.VISIBLE);
            
        }
        else{//-- Registered user = Change Password dialog components.
            submit_or_bind_btn.setText(rhelper.getStringValue("norvevex_confirm_btn"));
            // Masking, the new hint and the password icon turn the email field into the
            // old-password field for this flow.
            user_email_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
            user_email_et.setHint(rhelper.getStringValue("norvevex_old_password_et_hint"));
            password_et.setHint(rhelper.getStringValue("norvevex_new_password_et_hint"));
            retype_password_et.setHint(rhelper.getStringValue("norvevex_login_con_new_password_et_hint"));
            user_email_et.setCompoundDrawablesWithIntrinsicBounds(
                    rhelper.getDrawableID("norvevex_icon_password"), 0, 0, 0);
            norvevex_bind_dialog_msg.setText(rhelper.getStringValue("norvevex_change_ps_warning_msg"));

        }
        //-- Start: Bind Button Click Listener --
        submit_or_bind_btn.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
            	// A failed check leaves only the field errors set by checkValidation; nothing is
            	// sent to the server.
            	if(checkValidation()) {
            		
            		dflag = (user_type.equals("GUEST"))? DialogFlag.USER_BIND_ACTION : DialogFlag.USER_CHANGE_PS_ACTION;
            		
            		// A guest is identified by user_id, a registered user by email.
            		String mid_and_email = (user_type.equals("GUEST"))? user_id : user_email;

                    if(dflag == DialogFlag.USER_CHANGE_PS_ACTION) {

                        // Sends the old password from user_email_et and the new one from
                        // retype_password_et, which checkValidation has already compared with
                        // password_et through reconfirm_password.
                        Controller.getInstance(getActivity()).mpass_change_password(mid_and_email, user_email_et.getText().toString(),
                                retype_password_et.getText().toString(), new BackEndCallback() {
                            @Override
                            public void onCallBack(String result, DialogFlag flag) {
                                // An empty reply is ignored, leaving the dialog open with no error
                                // shown.
                                if(!result.equals("")) {
                                    // The result field is parsed as an int to pick a case; for
                                    // example, a reply whose result is 1000 takes the success
                                    // branch.
                                    switch(Integer.parseInt(Controller.getInstance(context).getJsonData(result, "result"))) {
                                        //-- Error Code 1000: Successful --
                                        case 1000:{

                                            // The dialog is dismissed first, then the full JSON
                                            // reply goes back to the caller under the result key
                                            // with the USER_CHANGE_PS_ACTION flag.
                                            dismiss();
                                            return_bundle.putString("result", result);
                                            callback.onDialogCallBack(return_bundle, dflag);

                                            break;
                                        }
                                        // Invalid_Old_Password shows fixed English text instead of
                                        // the server message.
                                        case Parameters.Invalid_Old_Password: {//-- Invalid Password --
                                            user_email_et.requestFocus();
                                            user_email_et.setError("Invalid password");
                                            break;
                                        }
                                        case Parameters.Invalid_New_Password_Format: {
                                            password_et.requestFocus();
                                            password_et.setError(Controller.getInstance(context).getJsonData(result, "message"));
                                            break;
                                        }
                                        case Parameters.Same_Old_AND_New_Password: {
                                            password_et.requestFocus();
                                            password_et.setError(Controller.getInstance(context).getJsonData(result, "message"));
                                            break;
                                        }
                                        default:{
                                            // Unlike the cases above, this default sets the error
                                            // without moving focus.
                                            user_email_et.setError(Controller.getInstance(context).getJsonData(result, "message"));
                                            break;
                                        }
                                    }
                                }
                            }
                        });

                        // Returns here so the bind request below is not also sent.
                        return;
                    }

                    // Sends the typed email, the guest's user_id, the new password from
                    // retype_password_et and the Game_Code taken from the constructor.
                    Controller.getInstance(context).bindAccount(user_email_et.getText().toString(), mid_and_email,
                            retype_password_et.getText().toString(), game_Code, new BackEndCallback() {
                                @Override
                                public void onCallBack(String result, DialogFlag flag) {
                                    if(!result.equals("")) {
                                        switch(Integer.parseInt(Controller.getInstance(context).getJsonData(result, "result"))) {
                                            // Failures are reported on the email field, except 2114 and
                                            // 2426 on the password field.
                                            case Parameters.Invalid_Email_format:{
                                                user_email_et.requestFocus();
                                                user_email_et.setError(Controller.getInstance(context).getJsonData(result, "message"));
                                                break;
                                            }
                                            case Parameters.INVALID_USERNAME_OR_PASSWORD:{
                                                user_email_et.requestFocus();
                                                user_email_et.setError(Controller.getInstance(context).getJsonData(result, "message"));
                                                break;
                                            }
                                            case Parameters.EXSITING_MPASS_ACCOUNT:{
                                                user_email_et.requestFocus();
                                                user_email_et.setError(Controller.getInstance(context).getJsonData(result, "message"));
                                                break;
                                            }
                                            case 2114:{
                                                password_et.requestFocus();
                                                password_et.setError(Controller.getInstance(context).getJsonData(result, "message"));
                                                break;
                                            }
                                            case 2419:{
                                                user_email_et.requestFocus();
                                                user_email_et.setError(Controller.getInstance(context).getJsonData(result, "message"));
                                                break;
                                            }
                                            case 2425:{
                                                user_email_et.requestFocus();
                                                user_email_et.setError(Controller.getInstance(context).getJsonData(result, "message"));
                                                break;
                                            }
                                            case 2426:{
                                                password_et.requestFocus();
                                                password_et.setError(Controller.getInstance(context).getJsonData(result, "message"));
                                                break;
                                            }
                                            //-- Error Code 1000: Bind Successful --
                                            case 1000:{

                                                // Same hand-off as the password change, but flagged
                                                // USER_BIND_ACTION.
                                                dismiss();
                                                return_bundle.putString("result", result);
                                                callback.onDialogCallBack(return_bundle, dflag);

                                                break;
                                            }
                                            default:{
                                                // Unlisted codes also land on the email field and
                                                // move focus there.
                                                user_email_et.requestFocus();
                                                user_email_et.setError(Controller.getInstance(context).getJsonData(result, "message"));
                                                break;
                                            }
                                        }
                                    }
                                }
                            });
                    return;
            	}
            }
        });
        //-- End: Bind Button Click Listener --
        
        cancel_btn.setOnClickListener(new android.view.View.OnClickListener() {
        	
            public void onClick(View v) {
            	
            	// Rebuilds the user data for reopening the info dialog; Game_Code is not put in,
            	// so the caller receives the bundle without that key.
            	Bundle b = new Bundle();
                b.putString("User_id", user_id);
                b.putString("User_email", user_email);
                b.putString("User_type", user_type);
            	// Dismissed before the callback asks for OPEN_USER_INFO_FLAG.
            	dismiss();
            	callback.onDialogCallBack(b, DialogFlag.OPEN_USER_INFO_FLAG);
            }
        });
        
        close_btn.setOnClickListener(new android.view.View.OnClickListener() {
        	
            public void onClick(View v) {
            	
            	// Close only dismisses; unlike Cancel, it sends no callback.
            	dismiss();
            }
        });
        
        return view;
    }
    
    //-- Check Validation of all input fields --
    private boolean checkValidation() {
    	
    	// Every empty-field check runs even after one fails, so each empty field shows its own
    	// error at once; ret remembers whether any failed.
    	boolean ret = true;
    	
        if( user_type.equals("GUEST") ) {

    		if (!TextFieldValidation.hasText(user_email_et, rhelper.getStringValue("empty_email_field_error_msg")))
    			ret = false;
    		if (!TextFieldValidation.hasText(user_retype_email_et, rhelper.getStringValue("empty_reemail_field_error_msg")))
    			ret = false;
            // A mismatched retyped email returns at once, so the password fields are not checked
            // until the emails match.
            if (!TextFieldValidation.reconfirm_email(user_email_et, user_retype_email_et, rhelper.getStringValue("reconfirm_email_error_msg"))) {
                user_email_et.requestFocus();
                return false;
            }
            if (!TextFieldValidation.hasText(password_et, rhelper.getStringValue("empty_password_field_error_msg")))
    			ret = false;
    		if (!TextFieldValidation.hasText(retype_password_et, rhelper.getStringValue("empty_repassword_field_error_msg")))
    			ret = false;
    		
    	} else {

            if (!TextFieldValidation.hasText(retype_password_et, rhelper.getStringValue("empty_new_repassword_field_error_msg")))
                ret = false;
    		if (!TextFieldValidation.hasText(password_et, rhelper.getStringValue("empty_new_password_field_error_msg")))
    			ret = false;
    		// In this flow user_email_et holds the old password, so its empty-field message is the
    		// old-password one.
    		if (!TextFieldValidation.hasText(user_email_et, rhelper.getStringValue("empty_old_password_field_error_msg")))
    			ret = false;

    	}
    	// The password comparison runs in both flows after the empty checks; on a mismatch it
    	// returns false with focus on password_et, whatever ret holds.
    	if (!TextFieldValidation.reconfirm_password(password_et, retype_password_et, rhelper.getStringValue("reconfirm_password_error_msg"))) {
    		password_et.requestFocus();
            return false;
        }
    	return ret;
    }

}
