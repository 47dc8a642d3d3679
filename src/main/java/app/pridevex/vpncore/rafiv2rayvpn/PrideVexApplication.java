package app.pridevex.vpncore.rafiv2rayvpn;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.tencent.mmkv.MMKV;

// The app: keeps its instance and its two settings stores, getPrefs (lists, positions, credentials, config)
// and getDefaultPrefs (options, app list).
public class PrideVexApplication extends Application {
    private static PrideVexApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        MMKV.initialize(this);
    }

    public static Context getInstance() {
        return instance;
    }

    public static SharedPreferences getPrefs() {
        return instance.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getDefaultPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(instance);
    }

    public static String getResourceString(int resId) {
        return instance.getString(resId);
    }
}
