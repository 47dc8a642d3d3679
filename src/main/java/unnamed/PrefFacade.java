/*
 * Exposes static String helpers that each forward their arguments unchanged to one PrefUtil method
 * and return that method's result. Callers reach PrefUtil through these names instead of its short
 * ones. No state is kept here and no call order is required. Results on null or unknown keys are
 * whatever PrefUtil returns.
 */
package unnamed;

import android.content.Context;

import app.pridevex.vpncore.rafiv2rayvpn.utils.PrefUtil;

/**
 * Abstract with only static members, so it is used without creating an instance.
 */
public abstract class PrefFacade {

    public static String loadSetting(String key, String defaultValue) {
        return PrefUtil.sN(key, defaultValue);
    }

    public static String encryptSetting(String value, String key) {
        return PrefUtil.sEn(value, key);
    }

    public static String decryptValue(String value) {
        return PrefUtil.DeEx(value);
    }

    public static String fetchValue(String key, String defaultValue) {
        return PrefUtil.Nx(key, defaultValue);
    }

    public static String storeValue(String value, String key) {
        return PrefUtil.PbX(value, key);
    }

    public static String getPrefValue(String key, String defaultValue) {
        return PrefUtil.Ap(key, defaultValue);
    }

    public static String encryptValue(String value) {
        return PrefUtil.EnEx(value);
    }

    public static String decodeStoredValue(String value) {
        return PrefUtil.deS(value);
    }

    public static String decodeShortValue(String value) {
        return PrefUtil.dX(value);
    }

    public static String encodeStoredValue(String value) {
        return PrefUtil.enS(value);
    }

    public static String encodeShortValue(String value) {
        return PrefUtil.eX(value);
    }

    /**
     * Both Context-taking helpers pass the caller's Context straight through and keep no reference
     * to it here.
     */
    public static String getAppConfig(Context context) {
        return PrefUtil.aX(context);
    }

    public static String getAppBuildInfo(Context context) {
        return PrefUtil.aBx(context);
    }

    public static String queryPreference(String key, String defaultValue) {
        return PrefUtil.xQ(key, defaultValue);
    }

    public static String queryPreferenceAlt(String key, String defaultValue) {
        return PrefUtil.xO(key, defaultValue);
    }

}
