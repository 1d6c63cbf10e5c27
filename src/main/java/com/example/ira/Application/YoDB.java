package com.example.ira.Application;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.example.ira.Util.CustomPreference;

/**
 * The app's Application, named in the manifest. getPref() hands every screen the one
 * CustomPreference made when the app starts, and getRequestQueue() the one request queue that
 * all of them send through.
 */
public class YoDB extends Application {

    private static CustomPreference pref;
    private static RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        pref = new CustomPreference(this);
        requestQueue = Volley.newRequestQueue(this);
    }

    public static CustomPreference getPref() {
        return pref;
    }

    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
