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
        int ID;
        ID = context.getResources().getIdentifier(name, "layout", context.getPackageName());
        if(ID != 0)
        {
            return ID;
        } else
        {
            return 0;
        }
    }

    public int getViewID(String name)
    {
        int ID;
        ID = context.getResources().getIdentifier(name, "id", context.getPackageName());
        if(ID != 0)
        {
            return ID;
        } else
        {
            return 0;
        }
    }

    public int getDrawableID(String name)
    {
        int ID;
        ID = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if(ID != 0)
        {
            return ID;
        } else
        {
            return 0;
        }
    }

    public String getStringValue(String name)
    {
        String getID;
        int stringID = context.getResources().getIdentifier(name, "string", context.getPackageName());
        if(stringID == 0) return "";
        getID = context.getResources().getString(stringID);
        if(getID == "" || getID.equals(""))
        {
            return "";
        } else
        {
            return getID;
        }
    }
}
