package com.TELBELIA.MCS_300.Libraries;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A JSONArray kept in the app's private preferences under the given name, across restarts.
 */
public class JSONData
{
    private SharedPreferences SharedPreferences_;
    private String String_Name;

    public JSONData(Context Context, String Name)
    {
        SharedPreferences_ = Context.getSharedPreferences(Name, Context.MODE_PRIVATE);
        String_Name = Name;
    }

    /**
     * The saved array, or an empty one when nothing was saved.
     */
    public JSONArray Load()
    {
        try
        {
            return new JSONArray(SharedPreferences_.getString(String_Name, "[]"));
        }
        catch (JSONException e)
        {
            return new JSONArray();
        }
    }

    public void Upload(JSONArray JSONArray_)
    {
        SharedPreferences_.edit().putString(String_Name, JSONArray_.toString()).commit();
    }
}
