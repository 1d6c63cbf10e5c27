package com.example.ira.Application;

import android.app.Application;

import com.example.ira.Util.CustomPreference;

/**
 * The app's Application, named in the manifest. getPref() hands every screen the one
 * CustomPreference made when the app starts.
 */
public class YoDB extends Application {

    private static CustomPreference pref;

    @Override
    public void onCreate() {
        super.onCreate();
        pref = new CustomPreference(this);
    }

    public static CustomPreference getPref() {
        return pref;
    }
}
