package app.pridevex.vpncore.rafiv2rayvpn.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.pridevex.vpncore.rafiv2rayvpn.PrideVexApplication;
import app.pridevex.vpncore.rafiv2rayvpn.service.OpenVPNService;
import app.pridevex.vpncore.rafiv2rayvpn.service.PrideVexService;
import app.pridevex.vpncore.rafiv2rayvpn.utils.PrefUtil;
import unnamed.AppUtils;
import unnamed.BinaryCipher;
import unnamed.Logger;
import unnamed.SettingKeys;
import unnamed.StringDecoder;
import unnamed.TrafficMonitor;
import unnamed.VpnPrefs;

// Base of the app's screens: the settings store, the two preference stores, resources and the log.
public abstract class OpenVPNClientBase extends AppCompatActivity {

    public VpnPrefs getConfig() {
        return VpnPrefs.getInstance(this);
    }

    public SharedPreferences getPref() {
        return PrideVexApplication.getPrefs();
    }

    private SharedPreferences.Editor editor;

    // One editor, kept: a later apply saves the puts made on it before.
    public SharedPreferences.Editor getEditor() {
        if (editor == null) editor = getPref().edit();
        return editor;
    }

    public SharedPreferences.Editor getDEditor() {
        return PrideVexApplication.getDefaultPrefs().edit();
    }

    public String resString(int id) {
        return getResources().getString(id);
    }

    public void addlogInfo(String text) {
        Logger.log(text);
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

    // ---- The main screen's lists: servers and networks, kept in the preference store as JSON arrays.

    // A JSON list in the preference store.
    public static final class ConfigStore {
        private final SharedPreferences prefs;
        private final String key;

        public ConfigStore(SharedPreferences prefs, String key) {
            this.prefs = prefs;
            this.key = key;
        }

        public void save(String name, String json) {
            prefs.edit().putString(key + name, json).apply();
        }

        public void setValue(String json) {
            save("", json);
        }

        public String getValue() {
            try {
                return prefs.getString(key, "[]");
            } catch (ClassCastException e) {
                return "[]";
            }
        }
    }

    private JSONArray serverList;
    private JSONArray networkList;

    public ConfigStore getServerData() {
        return new ConfigStore(getPref(), StringDecoder.decode("", ""));
    }

    public ConfigStore getNetworkData() {
        return new ConfigStore(getPref(), SettingKeys.NETWORK_LIST);
    }

    private static JSONArray parse(String json) {
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    public void loadServerArrayDragaPosition() {
        serverList = parse(getServerData().getValue());
    }

    public void loadNetworkArrayDragaPosition() {
        networkList = parse(getNetworkData().getValue());
    }

    // The server list in the order the chooser shows (CONFIG_POSITION indexes it).
    public JSONArray serverArrayDragaPosition() {
        if (serverList == null) loadServerArrayDragaPosition();
        return serverList;
    }

    public JSONArray networkArrayDragaPosition() {
        if (networkList == null) loadNetworkArrayDragaPosition();
        return networkList;
    }

    // The entries the user added or edited: those that carry the edit marker.
    private static JSONArray edited(JSONArray all) {
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject o = all.optJSONObject(i);
            if (o != null && o.has(StringDecoder.decode("", ""))) out.put(o);
        }
        return out;
    }

    public JSONArray addOrEditedServers() {
        return edited(parse(getServerData().getValue()));
    }

    public JSONArray addOrEditedNetwork() {
        return edited(parse(getNetworkData().getValue()));
    }

    // The selected network: the one named by the remote id, else the first.
    public int getNetworkPositionN() {
        JSONArray array = parse(getNetworkData().getValue());
        String remoteId = getConfig().getMessageText();
        if (remoteId != null && !remoteId.isEmpty()) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                if (o != null && o.optString(StringDecoder.decode("", ""), "").equalsIgnoreCase(remoteId)) return i;
            }
        }
        return 0;
    }

    // Reloads both lists; false when the selected server is not in the list.
    public boolean reLoad_Configs() {
        loadServerArrayDragaPosition();
        loadNetworkArrayDragaPosition();
        return getPref().getInt(SettingKeys.CONFIG_POSITION, 0) < serverList.length();
    }

    public boolean hasServers() {
        return serverArrayDragaPosition().length() > 0;
    }

    public int optionsVisibility() {
        return View.VISIBLE;
    }

    public int getVisibilityState() {
        return Logger.isVpnActive() ? View.VISIBLE : View.GONE;
    }

    public TrafficMonitor.TrafficTracker getUpDateBytes() {
        return TrafficMonitor.getInstance().getCounters();
    }

    // ---- v2ray side: the core runs in PrideVexService; the screen only hands the selection on.

    public void loadV2RaySetups() {
        loadServerArrayDragaPosition();
        loadNetworkArrayDragaPosition();
    }

    // Stores the selected server entry as the profile the core reads (VpnPrefs.getVpnProfileJson).
    public void loadV2rayConfig() {
        loadServerArrayDragaPosition();
        JSONObject selected = serverList.optJSONObject(getPref().getInt(SettingKeys.CONFIG_POSITION, 0));
        if (selected != null) getConfig().setRemark(AppUtils.encryptStored(selected.toString()));
    }

    public void reloadV2RAY() {
        loadV2rayConfig();
    }

    public void v2rayRegisterUnregisterReceiver(boolean register) {
    }

    public void clearAllTestDelay() {
    }

    // The bundled config is shipped unpacked in the assets.
    public void extractZipConfig() {
    }

    public void init_default_preferences(PrefUtil prefUtil, SharedPreferences.Editor editor) {
        editor.apply();
    }

    // ---- OpenVPN core face. The OpenVPN core is not part of this project: the stand-in service
    // OpenVPNService is bound and started or stopped; it keeps no profiles and counts nothing.

    private boolean bound;
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public void doBindService() {
        bound = bindService(new Intent(this, OpenVPNService.class), connection, Context.BIND_AUTO_CREATE);
    }

    public void doUnbindService() {
        if (bound) {
            unbindService(connection);
            bound = false;
        }
    }

    public OpenVPNService.ProfileList profile_list() {
        return new OpenVPNService.ProfileList();
    }

    public OpenVPNService.ConnectionStats get_connection_stats() {
        return new OpenVPNService.ConnectionStats();
    }

    public String get_gui_version(String name) {
        return name + loadVersionTag(this);
    }

    public void resolveExternalPkiAlias(OpenVPNService.Profile profile, AliasCallback callback) {
        callback.onAlias(profile == null ? null : profile.name);
    }

    public interface AliasCallback {
        void onAlias(String alias);
    }

    public void submitConnectIntent(String profileName, String server, String proto, String ipv6, String connTimeout,
                                    String username, String pkPassword, boolean responseIsAutologin, String epkiAlias,
                                    String compressionMode, String proxyName, String proxyUsername, String proxyPassword,
                                    String proxyAllowCreds, String gui, boolean cacheProxyCreds, String guiVersion) {
        startService(new Intent(this, OpenVPNService.class).setAction(StringDecoder.decode("", ""))
                .putExtra(StringDecoder.decode("", ""), profileName));
    }

    public void submitDisconnectIntent() {
        stopService(new Intent(this, PrideVexService.class));
        stopService(new Intent(this, OpenVPNService.class));
    }

    public void submitReloadProfileIntent(String profile) {
    }

    // Called when the OpenVPN tunnel type is started.
    public void startOpenVPN() {
    }
}
