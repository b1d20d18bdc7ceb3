/*
 * Static helpers over SharedPreferences files opened in private mode by file name, all reached
 * through one context stored by setContext. setContext must be called before any other method,
 * because each of them reads mContext. put chooses the typed setter by the value's runtime type
 * but only stages the change; the caller must call apply or commit on the returned editor. remove
 * applies its change itself. The get overloads choose the typed getter from the type of the
 * default value.
 */
package com.zennolor.psn.android.nwcam.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SVSpUtils {

    private static final String TAG = SVSpUtils.class.getSimpleName();
    /**
     * This is shared by every method and stays null until setContext is called.
     */
    private static Context mContext;

    public static void setContext(Context context){
        mContext = context;
    }

    /**
     * save String, int, boolean, float, long sharepreference
     *
     * @param fileName the name of sharepreference
     * @param key the key in sharepreference
     * @param object the String, int, boolean, float, long object
     *
     * @return an editor that you can use to insert values into the preference
     */
    public static SharedPreferences.Editor put(String fileName, String key, Object object) {
        // Each call opens a new editor, so changes made by separate put calls are written only
        // when each returned editor is applied or committed.
        SharedPreferences sp = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type is stored as its toString text, so a Double of 1.5 is saved as "1.5".
            // A null object fails every instanceof test, reaches this branch, and throws
            // NullPointerException.
            editor.putString(key, object.toString());
        }

        return editor;
    }


    /**
     * Returns defaultObject when the key is absent. If the key holds a value of another type,
     * getString throws ClassCastException.
     */
    public static String get(String fileName, String key, String defaultObject) {
        SharedPreferences sp = mContext.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        return sp.getString(key, defaultObject);
    }

    /**
     * Returns the preferences object itself, for reads or listeners that the typed helpers do not
     * cover.
     */
    public static SharedPreferences getSharedPreferences(String fileName){
        SharedPreferences sp = mContext.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        return sp;
    }

    /**
     * remove the preference with fileName and key
     *
     * @param fileName the name of sharepreference
     * @param key the key in sharepreference
     */
    public static void remove(String fileName, String key) {
        SharedPreferences sp = mContext.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();

        editor.remove(key);
        // apply updates the in-memory values at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * Like the other typed getters, this one needs the stored type to match. For example, a value
     * saved with put as Integer 5 and then read through the long overload throws
     * ClassCastException.
     */
    public static int get(String fileName, String key, int defaultObject) {
        SharedPreferences sp = mContext.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        return sp.getInt(key, defaultObject);
    }

    public static boolean get(String fileName, String key, boolean defaultObject) {
        SharedPreferences sp = mContext.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultObject);
    }

    public static float get(String fileName, String key, float defaultObject) {
        SharedPreferences sp = mContext.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);

        return sp.getFloat(key, defaultObject);
    }

    public static long get(String fileName, String key, long defaultObject) {

        SharedPreferences sp = mContext.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        return sp.getLong(key, defaultObject);
    }


}
