/*
 * Application subclass that stores itself as the singleton returned by getInstance and opens the
 * private "MemoryGame" preferences file with one shared static editor. It then starts OneSignal
 * push setup, logging instead of failing if that throws. The rest is typed read and write helpers
 * over that file, each getter with its own default, plus a static helper that switches screens.
 */
package com.lantator.fruits;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.onesignal.OneSignal;

public class AppController extends Application {
    private static final String PREFERENCES_SOUND_ON = "PREFERENCES_SOUND_ON";
    private static AppController mInstance;
    private static SharedPreferences pref;
    private static SharedPreferences.Editor editor;
    public String api;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line runs, so nothing may call it before
        // Application.onCreate.
        mInstance = this;
        pref = getApplicationContext().getSharedPreferences("MemoryGame", MODE_PRIVATE);
        editor = pref.edit();

        try {
            OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).unsubscribeWhenNotificationsAreDisabled(true).init();
        } catch (Exception e) {
            Log.d("OneSignalError", e.getMessage());
        }
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * The put methods, removeData and clearDatas use commit, which writes synchronously. setUnmute
     * instead uses a fresh editor with apply, which writes in the background.
     */
    public void putInt(final String key, final int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public void putBoolean(final String key, final boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void putString(final String key, final String value) {
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Defaults differ by getter: "en" for the language, drawable ids for getIntLg and getIntGn,
     * and empty text, 0 or false for the plain getters.
     */
    public String getStringLg(final String key) {
        return pref.getString(key, "en");
    }

    public int getIntLg(final String key) {
        return pref.getInt(key, R.drawable.lg_english);
    }

    public int getIntGn(final String key) {
        return pref.getInt(key, R.drawable.yazi);
    }

    public String getString(final String key) {
        return pref.getString(key, "");
    }

    public int getInt(final String key) {
        return pref.getInt(key, 0);
    }

    public boolean getBoolean(final String key) {
        return pref.getBoolean(key, false);
    }

    public void removeData(final String key) {
        editor.remove(key);
        editor.commit();
    }

    /**
     * Removes every key in the file, so the language then reads back as "en" and isUnmute as true.
     */
    public void clearDatas() {
        editor.clear();
        editor.commit();
    }

    public static void GoActivity(final Activity activity, final Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
        activity.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
    }

    /**
     * Unlike getBoolean, sound defaults to on when the key was never written.
     */
    public boolean isUnmute() {
        return pref.getBoolean(PREFERENCES_SOUND_ON, true);
    }

    public void setUnmute(boolean value) {
        final SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PREFERENCES_SOUND_ON, value);
        editor.apply();
    }
}
