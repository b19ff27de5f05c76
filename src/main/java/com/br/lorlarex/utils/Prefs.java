/*
 * Wraps the app's private SharedPreferences file as typed getters and setters for login state,
 * user details, language, the ble_mac value and a QR image string. Each setter writes through one
 * shared editor and commits synchronously, so the value is stored when the setter returns. String
 * getters return null and isLoggedIn returns false when a key was never written.
 */
package com.br.lorlarex.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {

    public static final String PREFS_NAME = "WOAPrefsFile";

    private SharedPreferences mPrefs;
    /**
     * Created once in the constructor and reused by all setters; each commit also writes anything
     * else pending on it.
     */
    private SharedPreferences.Editor prefsEditor;


    public Prefs(Context context) {
        // MODE_PRIVATE keeps the file to this app; every Prefs instance opens the same named file,
        // so instances see each other's committed values.
        this.mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefsEditor = mPrefs.edit();
    }

    public String getUserName() {
        return mPrefs.getString("userName", null);
    }
    public void setUserName(String un) {
        prefsEditor.putString("userName", un);
        prefsEditor.commit();

    }

    public String getPassword() {
        return mPrefs.getString("password", null);
    }

    public void setPassword(String password) {
        prefsEditor.putString("password", password);
        prefsEditor.commit();
    }

    public String getUserId(){
        return mPrefs.getString("userId",null);
    }

    public void setUserId(String userId) {
        prefsEditor.putString("userId", userId);
        prefsEditor.commit();
    }


    public boolean isLoggedIn() {

        return mPrefs.getBoolean("loggedin", false);
    }

    public void setLoggedIn(boolean loggedIn) {
        prefsEditor.putBoolean("loggedin", loggedIn);
        prefsEditor.commit();

    }

    public String getLanguage() {
        return mPrefs.getString("language", null);
    }
    public void setLanguage(String lan) {
        prefsEditor.putString("language", lan);
        prefsEditor.commit();
    }

    public String getUser() {
        return mPrefs.getString("user", null);
    }
    public void setUser(String us) {
        prefsEditor.putString("user", us);
        prefsEditor.commit();
    }

    public String getMac() {
        return mPrefs.getString("ble_mac", null);
    }
    public void setMac(String us) {
        prefsEditor.putString("ble_mac", us);
        prefsEditor.commit();
    }

    public String getQRImage() {
        return mPrefs.getString("qr_image", null);
    }
    public void setQRImage(String qrImage) {
        prefsEditor.putString("qr_image", qrImage);
        prefsEditor.commit();
    }
}
