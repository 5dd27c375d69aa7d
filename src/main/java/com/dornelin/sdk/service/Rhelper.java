/*
 * Resolves resource IDs and string values by name at runtime in the Context's package, so callers
 * can reach layouts, views, drawables and strings without compile-time R references.
 */
package com.dornelin.sdk.service;

import android.content.Context;

public class Rhelper
{
    private Context context;

    public Rhelper(Context context)
    {
        this.context = context;
    }

    public int getLayoutID(String name)
    {
        // getIdentifier returns 0 when no resource matches, and this method and the next two pass
        // that 0 straight back.
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public int getViewID(String name)
    {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public int getDrawableID(String name)
    {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public String getStringValue(String name)
    {
        int stringID = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // An unknown name gives "" instead of an exception from getString.
        if(stringID == 0) return "";
        return context.getResources().getString(stringID);
    }
}
