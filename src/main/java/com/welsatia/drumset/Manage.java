/*
 * Static helpers that end the process and store or read integer values in the private shared
 * preference file named by Globals.prefName.
 */
package com.welsatia.drumset;

import android.content.Context;
import android.content.SharedPreferences;

public class Manage {

    public static void close(){
        System.exit(0);
    }

    public static void writePref(Context context, String key, Integer value) {
        SharedPreferences pref;
        pref = context.getSharedPreferences(Globals.prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        // commit writes synchronously, so the value is saved when writePref returns.
        editor.commit();
    }

    public static int readPref(Context context, String key)
    {
        SharedPreferences pref;
        pref = context.getSharedPreferences(Globals.prefName, Context.MODE_PRIVATE);
        // An absent key reads as 0, the same as a stored 0.
        return pref.getInt(key, 0);

    }


}
