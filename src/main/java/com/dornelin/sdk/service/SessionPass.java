/*
 * Wraps one private SharedPreferences file, named at construction, and stores string values in it.
 * Reads return "" for absent keys, and writes use commit, so they finish before the method
 * returns.
 */
package com.dornelin.sdk.service;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionPass
{
    private String prefName, prefData;
    private SharedPreferences sharedPreferences;

    public SessionPass(Context context, String prefName)
    {
        this.sharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public String getData(String prefName)
    {
        return this.sharedPreferences.getString(prefName, "");
    }

    public void deletePreference()
    {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }

    public void savePreference(String prefName, String prefData)
    {
        // If this key already holds a non-empty value, the whole file is cleared, not just this
        // key; e.g. saving "token" a second time also erases a "user" value saved earlier.
        if(!this.getData(prefName).equals("")) this.deletePreference();

        this.prefName = prefName;
        this.prefData = prefData;

        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putString(this.prefName, this.prefData);
        editor.commit();
    }
}
