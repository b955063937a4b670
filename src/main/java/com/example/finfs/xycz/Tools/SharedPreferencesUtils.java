/*
 * Saves and reads groups of key/value pairs in a private SharedPreferences file whose name is the
 * static FILe_NAME. Callers set FILe_NAME just before each call. The two clean methods also set
 * it, so the file used by any later call depends on the last assignment anywhere.
 */
package com.example.finfs.xycz.Tools;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
    static public String FILe_NAME = "xycz";
    static public void saveData(Context context, String[] key, Object[] data) {
        // The type of every value is taken from the first element alone. Each element is then cast
        // to that type, so mixed types throw ClassCastException. The data array must be at least
        // as long as the key array. For a type outside the five handled, nothing is written, but
        // commit still runs.
        String type = data[0].getClass().getSimpleName();
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILe_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (int i = 0; i < key.length; i++) {
            if ("Integer".equals(type)) {
                    editor.putInt(key[i], (Integer) data[i]);
            } else if ("Boolean".equals(type)) {
                    editor.putBoolean(key[i], (Boolean) data[i]);
            } else if ("String".equals(type)) {
                    editor.putString(key[i], (String) data[i]);
            } else if ("Float".equals(type)) {
                    editor.putFloat(key[i], (Float) data[i]);
            } else if ("Long".equals(type)) {
                    editor.putLong(key[i], (Long) data[i]);
            }
        }
        // commit writes to disk on the calling thread before returning. Its boolean result is
        // ignored.
        editor.commit();
    }
    static public void cleanUserInformation(Context context){
        // Leaves FILe_NAME set to "xycz" for every later call that does not set it again.
        FILe_NAME = "xycz";
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILe_NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().clear().commit();

    }
    static public void cleanUser (Context context){
        // After this call FILe_NAME stays "userfire1", so a later saveData or getData without a
        // reassignment uses that file.
        FILe_NAME = "userfire1";
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILe_NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().clear().commit();
    }

    /**
     * Returns an array in the same order as key, where defType is both the default value and the
     * type selector. For example, passing "" reads every key with getString and returns "" for
     * each missing key. An unsupported defType type returns null.
     */
    static public Object[] getData(Context context, String[] key, Object defType) {
        String type = defType.getClass().getSimpleName();
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILe_NAME, Context.MODE_PRIVATE);
        Object[] objects = new Object[key.length];
        if ("Integer".equals(type)) {
                for (int i = 0; i < key.length; i++) {
                    objects[i] = sharedPreferences.getInt(key[i], (Integer) defType);
                }
        } else if ("Boolean".equals(type)) {
                for (int i = 0; i < key.length; i++) {
                    objects[i] = sharedPreferences.getBoolean(key[i], (Boolean) defType);
                }
        } else if ("String".equals(type)) {
                for (int i = 0; i < key.length; i++) {
                    objects[i] = sharedPreferences.getString(key[i], (String) defType);
                }
            } else if ("Float".equals(type)) {
                for (int i = 0; i < key.length; i++) {
                    objects[i] = sharedPreferences.getFloat(key[i], (Float) defType);
                }
            } else if ("Long".equals(type)) {
                for (int i = 0; i < key.length; i++) {
                    objects[i] = sharedPreferences.getLong(key[i], (Long) defType);
                }
            } else {
                objects = null;
            }
        return objects;
    }

}
