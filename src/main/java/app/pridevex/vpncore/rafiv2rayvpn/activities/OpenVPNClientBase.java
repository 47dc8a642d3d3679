package app.pridevex.vpncore.rafiv2rayvpn.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.pridevex.vpncore.rafiv2rayvpn.PrideVexApplication;
import unnamed.BaseActivity;
import unnamed.BinaryCipher;
import unnamed.Logger;
import unnamed.StringDecoder;
import unnamed.VpnPrefs;

// Base of the app's screens: the settings store, the two preference stores, resources and the log.
public abstract class OpenVPNClientBase extends BaseActivity {

    public VpnPrefs getConfig() {
        return VpnPrefs.getInstance(this);
    }

    public SharedPreferences getPref() {
        return PrideVexApplication.getPrefs();
    }

    public SharedPreferences.Editor getEditor() {
        return getPref().edit();
    }

    public SharedPreferences.Editor getDEditor() {
        return PrideVexApplication.getDefaultPrefs().edit();
    }

    public String resString(int id) {
        return getResources().getString(id);
    }

    public void addlogInfo(String text) {
        Logger.logInfo(text);
    }

    // The app's version name.
    public static String loadVersionTag(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String reformatDate(String date) {
        try {
            Date originalDate = new SimpleDateFormat(StringDecoder.decode("", "")).parse(date);
            return new SimpleDateFormat(StringDecoder.decode("", "")).format(originalDate);
        } catch (ParseException e) {
            return StringDecoder.decode("", "");
        }
    }

    public static final class Companion_2 {
        private Companion_2() {
        }

        // Decrypts a blob shipped in the APK with the app's signature hash as the key.
        public static String b(Context context, byte[] data, String sigHash) {
            byte[] plain = BinaryCipher.decryptBytes(data, sigHash);
            return plain == null ? null : new String(plain);
        }
    }
}
