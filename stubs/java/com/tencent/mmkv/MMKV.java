package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Tencent's MMKV key-value store, whose native library cannot load on this JVM.
 * Only the members the app calls; each store keeps its values in a private SharedPreferences file,
 * and is itself a SharedPreferences, as MMKV is.
 */
public class MMKV implements SharedPreferences {
    public static final int MULTI_PROCESS_MODE = 2;
    private static Context context;
    private final SharedPreferences store;

    private MMKV(SharedPreferences store) {
        this.store = store;
    }

    public static String initialize(Context ctx) {
        context = ctx.getApplicationContext();
        return context.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    public static MMKV mmkvWithID(String id, int mode) {
        if (context == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return new MMKV(context.getSharedPreferences("mmkv_" + id, Context.MODE_PRIVATE));
    }

    public boolean encode(String key, String value) {
        return store.edit().putString(key, value).commit();
    }

    public boolean encode(String key, boolean value) {
        return store.edit().putBoolean(key, value).commit();
    }

    public boolean encode(String key, Set<String> value) {
        return store.edit().putStringSet(key, value).commit();
    }

    public String decodeString(String key) {
        return store.getString(key, null);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        return store.getBoolean(key, defaultValue);
    }

    public void removeValueForKey(String key) {
        store.edit().remove(key).commit();
    }

    public String[] allKeys() {
        return store.getAll().keySet().toArray(new String[0]);
    }

    @Override public Map<String, ?> getAll() { return store.getAll(); }
    @Override public String getString(String key, String defValue) { return store.getString(key, defValue); }
    @Override public Set<String> getStringSet(String key, Set<String> defValues) { return store.getStringSet(key, defValues); }
    @Override public int getInt(String key, int defValue) { return store.getInt(key, defValue); }
    @Override public long getLong(String key, long defValue) { return store.getLong(key, defValue); }
    @Override public float getFloat(String key, float defValue) { return store.getFloat(key, defValue); }
    @Override public boolean getBoolean(String key, boolean defValue) { return store.getBoolean(key, defValue); }
    @Override public boolean contains(String key) { return store.contains(key); }
    @Override public Editor edit() { return store.edit(); }
    @Override public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener l) { store.registerOnSharedPreferenceChangeListener(l); }
    @Override public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener l) { store.unregisterOnSharedPreferenceChangeListener(l); }
}
