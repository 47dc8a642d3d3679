/*
 * Wraps a SharedPreferences instance with typed reads and writes, plus scoped variants that pass
 * the key through buildKey with a scope identifier before reading, writing or removing. Reads
 * catch ClassCastException, which is thrown when the stored value has a different type, and return
 * the caller's default or null instead. Writes use an Editor with apply, which updates memory at
 * once and persists in the background. A static initializer loads a native library when the class
 * is first initialized; the native static methods depend on it.
 */
package app.pridevex.vpncore.rafiv2rayvpn.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import unnamed.AppUtils;
import unnamed.StringDecoder;

public class PrefUtil {
    public final SharedPreferences prefs;
    public final static String tag = StringDecoder.decode("", "");
    public Object keyLabel;

    static {
        // Runs once, at class initialization; if loading fails, the class cannot be used at all.
        System.loadLibrary(StringDecoder.decode("", ""));
    }

    public PrefUtil(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * The key is used exactly as given; scoped entries need removeScopedPref instead.
     */
    public void removePref(String key) {
        Editor editor = prefs.edit();
        String.format(StringDecoder.decode("", ""), key);
        editor.remove(key);
        editor.apply();
    }

    public void removeScopedPref(String key, String scopeIdentifier) {
        Editor editor = prefs.edit();
        // The key must be built the same way as in putScopedString, or a different entry is
        // removed.
        key = buildKey(key, scopeIdentifier);
        String.format(StringDecoder.decode("", ""), key);
        editor.remove(key);
        editor.apply();
    }

    /**
     * def is returned both when the key is absent and when it holds a non-boolean value.
     */
    public boolean getBoolean(String key, boolean def) {
        try {
            boolean result = prefs.getBoolean(key, def);
            String.format(StringDecoder.decode("", ""), key, result);
            return result;
        } catch (ClassCastException cce) {
            String.format(StringDecoder.decode("", ""), key);
            return def;
        }
    }

    /**
     * null means either no entry or an entry of another type; callers cannot tell these apart.
     */
    public String getString(String key) {
        try {
            String result = prefs.getString(key, null);
            String.format(StringDecoder.decode("", ""), key, result);
            return result;
        } catch (ClassCastException cce) {
            String.format(StringDecoder.decode("", ""), key);
            return null;
        }
    }

    public String getScopedString(String key, String scopeIdentifier) {
        try {
            // Building the key inside the try means a failure there is not caught, since only
            // ClassCastException is handled.
            key = buildKey(key, scopeIdentifier);
            String result = prefs.getString(key, null);
            String.format(StringDecoder.decode("", ""), keyLabel, result);
            return result;
        } catch (ClassCastException cce) {
            StringDecoder.decode("", "");
            return null;
        }
    }


    /**
     * The format receives scopeIdentifier first and key second; the scoped put, get and remove all
     * depend on that same order.
     */
    public final String buildKey(String key, String scopeIdentifier) {
        return String.format(StringDecoder.decode("", ""), scopeIdentifier, key);
    }

    public void putBoolean(String key, boolean value) {
        Editor edit = prefs.edit();
        edit.putBoolean(key, value);
        String.format(StringDecoder.decode("", ""), key, value);
        edit.apply();
    }

    public void putString(String key, String value) {
        Editor edit = prefs.edit();
        // Passing a null value is treated by the Editor the same as removing the key.
        edit.putString(key, value);
        String.format(StringDecoder.decode("", ""), key,
                AppUtils.blankOf(value));
        edit.apply();
    }

    public void putScopedString(String key, String scopeIdentifier, String value) {
        Editor edit = prefs.edit();
        key = buildKey(key, scopeIdentifier);
        String.format(StringDecoder.decode("", ""), key,
                value);
        // A value stored here can be read back only with getScopedString using the same key and
        // scope.
        edit.putString(key, value);
        edit.apply();
    }

    /**
     * Each of the following methods is implemented in the native library loaded above, and calling
     * one first runs that loader.
     */
    public native static String eX(String d);

    public native static String dX(String c);

    public native static String enS(String dS);

    public native static String deS(String Es);

    public native static String sEn(String name, String id);

    public native static String sN(String name, String id);

    public native static String PbX(String id, String name);

    public native static String xO(String name, String id);

    public native static String xQ(String id, String name);

    public native static String aBx(Context context);

    public native static String aX(Context context);

    public native static String Ap(String PhN, String TmI);

    public native static String Nx(String d, String t);

    public native static String DeEx(String sEn);

    public native static String EnEx(String deSEx);


}
