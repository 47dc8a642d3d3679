package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * Stand-in for Tencent's MMKV key-value store, whose native library cannot load on this JVM.
 * Only the members the app calls; each store keeps its values in a private SharedPreferences file.
 */
public class MMKV {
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
}
