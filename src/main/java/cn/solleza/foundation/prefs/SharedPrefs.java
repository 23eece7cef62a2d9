/*
 * Stores and reads string settings in a private SharedPreferences file named after the app's
 * package, so both methods use the same store.
 */
package cn.solleza.foundation.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {
	
	protected static String getAppPackage(Context context) {
		return context.getPackageName();
	}
   
    public static void putPref(Context context, String prefKey, String prefValue) {
        SharedPreferences prefs = context.getSharedPreferences(getAppPackage(context), Context.MODE_PRIVATE);
        // apply updates the in-memory map at once and writes to disk in the background, so a
        // getPref that follows already sees the new value.
        prefs.edit().putString(prefKey, prefValue).apply();
    }

    public static String getPref(Context context, String prefKey, String defaultValue) {
        return context.getSharedPreferences(getAppPackage(context), Context.MODE_PRIVATE).getString(prefKey, defaultValue);
    } 
}
