/*
 * Floating button fragment shown over the activity content. A click packs the user id, type, email
 * and game code into a Bundle and passes it to the FragmentCallBack. newInstance keeps these
 * values in static fields rather than fragment arguments, so every instance shares them and the
 * latest call wins. onCreateView builds a FrameLayout holding an ImageButton sized to its drawable
 * and anchored bottom-left.
 */
package com.dornelin.sdk.launcher;

import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.dornelin.sdk.service.Rhelper;

@SuppressWarnings("deprecation")
public class MmogIconFragment extends Fragment {
    public interface FragmentCallBack {
        void onFragmentCallback(Object data);
    }
    private ImageButton icon;
    private FrameLayout view;
    /**
     * Static and public, so each newInstance call overwrites the values seen by every instance and
     * by any other code reading them.
     */
    public static String muser_id, muser_type, muser_email, mgame_code;
    private static Context mcontext;
    public static FragmentCallBack mlistener;
    private static MmogIconFragment minstance;
    private Rhelper rhelper;

    /**
     * Must be called before the fragment is added; without it mlistener is null and onCreateView
     * removes the fragment.
     */
    public static MmogIconFragment newInstance(Context mContext,
                                               String user_type,
                                               String user_id,
                                               String user_email,
                                               String game_code,
                                               FragmentCallBack listener) {
        minstance = new MmogIconFragment();
        mcontext = mContext;
        muser_type = user_type;
        muser_id = user_id;
        muser_email = user_email;
        mgame_code = game_code;
        mlistener = listener;
        return minstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restored by the system after the process was gone, so newInstance never ran and no click
        // would be heard: drop it, and the next login adds the icon again.
        if (mlistener == null) {
            getFragmentManager().beginTransaction().remove(this).commit();
            return null;
        }
        // The context is replaced with the hosting activity, which is the one the views are built
        // in.
        mcontext = getActivity();
        rhelper = new Rhelper(mcontext);
        this.view = new FrameLayout(mcontext);
        icon = new ImageButton(mcontext);
        // The drawable is looked up by resource name through Rhelper.
        Drawable drawable = mcontext.getResources().getDrawable(rhelper.getDrawableID("norvevex_ingame_norvevex_button"));
        icon.setBackgroundDrawable(drawable);
        // The button takes the image's intrinsic pixel size and sits in the bottom-left corner of
        // the frame.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight(), Gravity.BOTTOM| Gravity.LEFT);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putString("User_id", muser_id);
                b.putString("User_type", muser_type);
                b.putString("User_email", muser_email);
                b.putString("Game_Code", mgame_code);
                // The static listener may have been set by a later newInstance call, so clicks go
                // to whichever listener was stored last.
                if (mlistener != null)
                    mlistener.onFragmentCallback(b);
            }
        });
        view.addView(icon, params);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static context when the fragment is destroyed; the user fields and the
        // listener stay set.
        mcontext = null;
    }
}
