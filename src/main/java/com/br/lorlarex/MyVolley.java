/*
 * Builds the app's one Volley request queue when the application starts and keeps it in a static
 * field; getRequestQueue returns null before onCreate has run.
 */
package com.br.lorlarex;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class MyVolley extends Application {

    private static RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        requestQueue = Volley.newRequestQueue(this);
    }

    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
