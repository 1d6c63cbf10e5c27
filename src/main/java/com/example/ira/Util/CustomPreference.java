/*
 * Wraps SharedPreferences access by file name: each method reopens the named file in private mode,
 * so one instance can serve several files and keeps no state between calls apart from the last
 * opened handle.
 */
package com.example.ira.Util;

import android.content.Context;
import android.content.SharedPreferences;

public class CustomPreference {
    Context mContext;
    private SharedPreferences mPreferences;

    public CustomPreference(Context context) {
        this.mContext = context;
    }

    public void write(String preferenceName, String key, String value) {
        mPreferences = mContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPreferences.edit();
        // clear runs in the same edit as putString, so after apply the file holds only this one
        // key and any earlier keys in it are gone; apply saves asynchronously.
        editor.clear();
        editor.putString(key, value);
        editor.apply();
    }

    public String read(String preferenceName, String key) {
        mPreferences = mContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        // An absent key yields the empty-string default, never null.
        return mPreferences.getString(key, "");
    }

    public void clear(String preferenceName) {
        mPreferences = mContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.clear();
        editor.apply();
    }
}
