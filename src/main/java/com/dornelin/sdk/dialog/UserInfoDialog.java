/*
 * Shows the account summary for the user described in the Bundle given to newInstance: a guest
 * sees the id marked GUEST with a binding warning, and any other user sees the id and email. Its
 * buttons either dismiss it and report back through the static DialogCallBack, or open help-desk
 * and fan-page links taken from string resources. The callback gets OPEN_BIND_DIALOG with the user
 * data, or LOGOUT_ACTION after a confirmation alert. Everything given to newInstance lives in
 * static fields read by onCreateView and its listeners, and onDestroy clears the ones that hold
 * the context.
 */
package com.dornelin.sdk.dialog;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dornelin.sdk.callback.DialogCallBack;
import com.dornelin.sdk.launcher.Parameters;
import com.dornelin.sdk.launcher.Parameters.DialogFlag;
import com.dornelin.sdk.service.Controller;
import com.dornelin.sdk.service.Rhelper;

public class UserInfoDialog extends DialogFragment{
	
	private TextView norvevex_user_id;
	private TextView norvevex_user_email;
    private TextView user_info_msg;
    private TextView user_logout_button;
	private Button bind_or_change_btn;
	private Button helpdesk_btn;
	private Button fan_page_btn;
	private ImageButton close_btn;
    private View view;
    /**
     * These fields are static, so each newInstance call overwrites them for any instance still
     * showing. onDestroy clears userdialog, mcontext and rhelper.
     */
    private static Context mcontext;
    private static DialogCallBack mcallback;
    private static UserInfoDialog userdialog = null;
    private static String user_id;
    private static String user_type;
    private static String user_email;
    private static Rhelper rhelper;
    /**
     * Instance Bundle shared by the bind and logout handlers, so each adds its keys to the same
     * object.
     */
    private Bundle b = new Bundle();
    private static String game_code;

    /**
     * Creates a new instance on each call and stores everything in the static fields; the user
     * data changes only when data is a Bundle, otherwise the values from an earlier call remain.
     */
    public static UserInfoDialog newInstance(
            Context context,
            DialogCallBack callback,
            Object data)
    {

        userdialog = new UserInfoDialog();
        mcontext = context;
        mcallback = callback;
        rhelper = new Rhelper(mcontext);

        if (data instanceof Bundle) {
            Bundle b = (Bundle) data;
            user_type = b.getString("User_type");
            user_id = b.getString("User_id");
            user_email = b.getString("User_email");
            game_code = b.getString("Game_Code");
        }

        return userdialog;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Re-created by the system with its activity: newInstance did not run for this one.
        if (mcontext == null) {
            setShowsDialog(false);
            dismiss();
            return null;
        }
	    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Controller.getInstance(mcontext).setLocale(Parameters.LANGUAGE);
        //-- Start: Initial Selected Views --
        view = inflater.inflate(rhelper.getLayoutID("norvevex_user_info_dialog"), container);
        close_btn = view.findViewById(rhelper.getViewID("norvevex_header_close"));
        bind_or_change_btn = view.findViewById(rhelper.getViewID("norvevex_bind_btn"));
        helpdesk_btn = view.findViewById(rhelper.getViewID("norvevex_helpdesk_btn"));
        fan_page_btn = view.findViewById(rhelper.getViewID("norvevex_fanpage_btn"));
        norvevex_user_id = view.findViewById(rhelper.getViewID("norvevex_user_id"));
        norvevex_user_email = view.findViewById(rhelper.getViewID("norvevex_user_email"));
        user_info_msg = view.findViewById(rhelper.getViewID("norvevex_bind_msg"));
        user_logout_button = view.findViewById(rhelper.getViewID("norvevex_user_logout"));
        
        // An exact GUEST match picks the guest view; any other value shows the email line and
        // relabels the button for changing the password.
        if(user_type.equals("GUEST")) {
        	
        	// The id is appended right after the label text, with no separator added here.
        	norvevex_user_id.setText(rhelper.getStringValue("norvevex_mpass_id_text") + user_id + " (GUEST)");
        	user_info_msg.setVisibility(View.VISIBLE);
        	user_info_msg.setText(rhelper.getStringValue("norvevex_binding_warning_msg"));
        	
        }
        else{
            bind_or_change_btn.setText(rhelper.getStringValue("norvevex_change_ps_btn"));
            norvevex_user_id.setText(rhelper.getStringValue("norvevex_mpass_id_text") + user_id);
            norvevex_user_email.setVisibility(View.VISIBLE);
            norvevex_user_email.setText("Email: " + user_email);
        }
        //-- End: Initial Selected Views --
        
        //-- Start: Close Button Click Listener --
        close_btn.setOnClickListener(new android.view.View.OnClickListener() {
        	
            public void onClick(View v) {
            	
            	dismiss();
            }
            
        });
        //-- End: Close Button Click Listener --
        
        //-- Start: Bind or Change Password Button Click Listener --
        bind_or_change_btn.setOnClickListener(new android.view.View.OnClickListener() {
        	
            public void onClick(View v) {
            	
            	// Dismissed first; the bundle carries the four keys that UserBindDialog's
            	// constructor reads, and the callback is skipped when none was given.
            	dismiss();
            	b.putString("User_id", user_id);
                b.putString("User_email", user_email);
            	b.putString("User_type", user_type);
                b.putString("Game_Code", game_code);

                if(mcallback != null) {
                    mcallback.onDialogCallBack(b, DialogFlag.OPEN_BIND_DIALOG);
                }
            }
            
        });

        //-- End: Bind or Change Password Button Click Listener --
        
        helpdesk_btn.setOnClickListener(new android.view.View.OnClickListener() {
        	
            public void onClick(View v) {

                // Opens the URL stored as a string resource with whatever app handles ACTION_VIEW,
                // started from the stored context.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(rhelper.getStringValue("norvevex_help_desk_url")));
                mcontext.startActivity(i);
            }
            
        });
        
        fan_page_btn.setOnClickListener(new android.view.View.OnClickListener() {
        	
            public void onClick(View v) {

                // Same as the help-desk button, with the fan-page URL resource.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(rhelper.getStringValue("norvevex_fan_page_url")));
                mcontext.startActivity(i);
            }
            
        });
        
        //-- Start: Logout Button Click Listener --
        user_logout_button.setOnClickListener(new android.view.View.OnClickListener() {
        	
            public void onClick(final View v) {

                // Built on the hosting activity; the summary stays open behind the alert until the
                // user confirms.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
				alertDialogBuilder.setTitle("Warning:");
                // The same exact GUEST match picks the guest logout text.
                if (user_type.equals("GUEST")) {
                    alertDialogBuilder.setMessage(rhelper.getStringValue("norvevex__guest_logout_msg_text"));
                }else{
                    alertDialogBuilder.setMessage(rhelper.getStringValue("norvevex_logout_msg_text"));
                }

                // Setting Positive "Yes" Button
                alertDialogBuilder.setPositiveButton(rhelper.getStringValue("norvevex_logout_btn_text"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Adds the user type to the shared bundle and reports
                                // LOGOUT_ACTION before dismissing the summary.
                                b.putString("DIALOG_USER_TYPE", user_type);
                                mcallback.onDialogCallBack(b, DialogFlag.LOGOUT_ACTION);
                            dismiss();
                        }
                    });
                
                // Setting Negative "NO" Button
                alertDialogBuilder.setNegativeButton(rhelper.getStringValue("norvevex_logout_cancel_text"),
                                                                new DialogInterface.OnClickListener() {
                    // Does nothing itself: the alert closes and the summary stays open.
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                
                // Showing Alert Message
                alertDialogBuilder.show();
            }
            
        });
        //-- End: Logout Button Click Listener --
        
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The context goes too, so the static fields do not keep the activity alive; the user data
        // keeps its last values.
        userdialog = null;
        mcontext = null;
        rhelper = null;
    }
}
