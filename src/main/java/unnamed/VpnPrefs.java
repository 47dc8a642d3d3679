/*
 * Wraps two SharedPreferences stores, one from PrideVexApplication.getPrefs and one from
 * getDefaultPrefs, behind typed getters and setters for connection, profile and display settings.
 * getInstance creates one VpnPrefs whose constructor fills static fields with the context, both
 * stores and one editor per store. Every setter writes through those shared editors and calls
 * apply, so writes are queued asynchronously. Many getters build on each other: getPrefValue
 * derives some keys from getServerAddress or AppUtils transforms, and getProfileSummary,
 * getDetails and isRemoteIdReady build on getPrefValue. Static helpers build PendingIntents that
 * open an activity and format byte counts, and the color getters pick night or day resources from
 * isNightMode.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.content.ContextCompat;
import app.pridevex.vpncore.rafiv2rayvpn.PrideVexApplication;
import app.pridevex.vpncore.rafiv2rayvpn.activities.OpenVPNClientBase;

import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Preference wrapper class for VPN-related settings.
 */
public class VpnPrefs implements SettingKeys {
    /**
     * Singleton set by getInstance. The constructor assigns the static fields below, so
     * constructing another VpnPrefs directly replaces the stores and editors every instance uses.
     */
    public static VpnPrefs instance;
    /**
     * Replaced on every getInstance call, so color lookups through ContextCompat use the context
     * of the most recent caller.
     */
    public static Context context;
    /**
     * Set by setActivityClass. While it is null, getDirectPendingIntent returns null and
     * getActivityPendingIntent falls back to createLaunchPendingIntent.
     */
    public static Class activityClass;
    public static SharedPreferences prefs;
    /**
     * Shared by every setter that targets the prefs store. Each setter puts one value and calls
     * apply on this same editor.
     */
    public static SharedPreferences.Editor prefsEditor;
    public static SharedPreferences settings;
    /**
     * Editor for the settings store, shared by every setter that writes there, in the same way as
     * prefsEditor.
     */
    public static SharedPreferences.Editor settingsEditor;
    /**
     * The last network description computed by logNetworkInfo, stored even when it was not logged,
     * so an unchanged description is not logged twice.
     */
    public static String lastNetworkState;

    /**
     * Obtained once in the constructor. logNetworkInfo is its only reader in this class.
     */
    public final ConnectivityManager connectivityManager;

    /**
     * The stores are taken from PrideVexApplication, so its preferences must be available before
     * the first getInstance call.
     */
    public VpnPrefs(Context ctx) {
        VpnPrefs.context = ctx;
        VpnPrefs.prefs = PrideVexApplication.getPrefs();
        VpnPrefs.settings = PrideVexApplication.getDefaultPrefs();
        VpnPrefs.prefsEditor = VpnPrefs.prefs.edit();
        VpnPrefs.settingsEditor = VpnPrefs.settings.edit();
        // The system service name is a decoded string. The cast throws ClassCastException if the
        // returned service is not a ConnectivityManager.
        this.connectivityManager = (ConnectivityManager) ctx.getSystemService(
                StringDecoder.decode("", ""));
    }

    public static void setActivityClass(Class activity) {
        VpnPrefs.activityClass = activity;
    }

    /**
     * Builds an explicit intent for a component named by the package name plus a decoded suffix,
     * and adds one decoded extra. It is wrapped as an immutable PendingIntent with request code 0
     * and no update flag, so an existing matching PendingIntent is returned with its original
     * extras.
     */
    public static PendingIntent createLaunchPendingIntent(Context ctx) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(ctx, ctx.getPackageName() +
                StringDecoder.decode("", "")));
        intent.putExtra(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        PendingIntent pi = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return pi;
    }

    /**
     * The first call constructs the instance and its stores. Later calls keep the existing stores
     * but still replace the static context with ctx.
     */
    public static VpnPrefs getInstance(Context ctx) {
        if (instance == null) {
            instance = new VpnPrefs(ctx);
        }
        VpnPrefs.context = ctx;
        return instance;
    }

    /**
     * With si the byte count is multiplied by 8 and scaled by 1000; otherwise it stays in bytes
     * and is scaled by 1024. Values below the unit, negatives included, get a suffix without
     * scaling. Example: bytes=2048, si=false gives exp=(int)(log 2048/log 1024)=1, value 2.0 and
     * prefix character 0. Example: bytes=500, si=true gives amount 4000, exp=1, value 4.0. The
     * prefix string needs at least exp characters.
     */
    public static String formatSize(long bytes, boolean si) {
        long amount;
        if (si) {
            amount = bytes * 8;
        } else {
            amount = bytes;
        }
        int unit = si ? 1000 : 1024;
        if (amount < unit) {
            // Below one unit the raw amount is returned with a plain suffix, and no prefix
            // character is indexed.
            return amount + (si ? StringDecoder.decode("", "") : StringDecoder.decode("", ""));
        }
        double size = amount;
        int exp = (int) (Math.log(size) / Math.log(unit));
        // exp is at least 1 here because amount is at least unit, so charAt(exp - 1) starts at
        // index 0.
        String prefix = (si ? StringDecoder.decode("", "") : StringDecoder.decode("", ""))
                .charAt(exp - 1) + "";
        return String.format(Locale.getDefault(),
                si ? StringDecoder.decode("", "") : StringDecoder.decode("", ""),
                size / Math.pow(unit, exp), prefix);
    }

    /**
     * Prefers an intent aimed at the registered activityClass and falls back to the component-name
     * intent when that returns null.
     */
    public static PendingIntent getActivityPendingIntent(Context ctx) {
        PendingIntent pi = getDirectPendingIntent(ctx);
        if (pi != null) {
            return pi;
        }
        return createLaunchPendingIntent(ctx);
    }

    /**
     * Looks up two public static fields on activityClass by reflection. The first field's value
     * becomes the extra key; the second's string form is parsed as an int value. If either lookup
     * or the parse fails, the inner catch drops the extra but the intent is still built.
     * FLAG_UPDATE_CURRENT with request code 0 replaces the extras of an existing matching
     * PendingIntent. Any other failure is logged and yields null.
     */
    public static PendingIntent getDirectPendingIntent(Context ctx) {
        try {
            if (activityClass != null) {
                Intent intent = new Intent(ctx, activityClass);
                try {
                    String extraKey = Objects.requireNonNull(
                            activityClass.getField(StringDecoder.decode("", "")).get(null)).toString();
                    int extraValue = Integer.parseInt(
                            Objects.requireNonNull(activityClass.getField(
                                    StringDecoder.decode("", "")).get(null)).toString());
                    intent.putExtra(extraKey, Integer.valueOf(extraValue));
                } catch (Exception ex) {
                    // the activity class may not declare these fields
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                return PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }
        } catch (Exception ex) {
            Logger.logError(ctx.getClass().getCanonicalName() + StringDecoder.decode("", "") + ex.getMessage());
        }
        return null;
    }

    public String getAuthToken() {
        try {
            // Returns an empty string when no token is stored. Any exception from the store is
            // rethrown unchecked.
            return settings.getString(AUTH_TOKEN, "");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Splits both strings on a decoded separator and skips leading parts that are equal. The first
     * part that differs is compared as an integer, and the result is true when current is greater.
     * If one list is a prefix of the other, the longer one counts as greater. Examples: [1,2,10]
     * vs [1,2,9] gives true, [1,2,0] vs [1,2] gives true, and equal lists give false. A differing
     * part that is not numeric throws NumberFormatException.
     */
    public boolean isVersionNewer(String current, String candidate) {
        String[] cur = current.split(StringDecoder.decode("", ""));
        String[] cand = candidate.split(StringDecoder.decode("", ""));
        int limit = Math.min(cur.length, cand.length);
        int i = 0;
        while (i < limit && cur[i].equals(cand[i])) i++;
        if (i < cur.length && i < cand.length) {
            int diff = Integer.valueOf(cur[i]).compareTo(Integer.valueOf(cand[i]));
            return Integer.signum(diff) > 0;
        }
        return Integer.signum(cur.length - cand.length) > 0;
    }

    public int getDialogThemeRes() {
        return isNightMode() ? AnimationStyles.THEME_ICON_LARGE : AnimationStyles.APP_ICON_LARGE;
    }

    public boolean isReconnectEnabled() {
        return settings.getBoolean(RECONNECT_ENABLED, false);
    }

    public void setProfileConfig(String cfg) {
        prefsEditor.putString(PROFILE_CONFIG, cfg).apply();
    }

    /**
     * Splits SERVER_PARTS, which setHeartbeat writes. With fewer than two parts a fixed pair of
     * decoded defaults is returned. Parts after the second are dropped.
     */
    public String[] getServerParts() {
        String raw = settings.getString(SERVER_PARTS, StringDecoder.decode("", ""));
        String[] parts = raw.split(StringDecoder.decode("", ""));
        if (parts.length < 2) {
            return new String[]{StringDecoder.decode("", ""), StringDecoder.decode("", "")};
        }
        return new String[]{parts[0], parts[1]};
    }

    public void setTrustedHosts(Set<String> hosts) {
        settingsEditor.putStringSet(SettingKeys.TRUSTED_HOSTS, hosts).apply();
    }

    public int getSmallIconColor() {
        return isNightMode()
                ? ContextCompat.getColor(context, ColorIds.SMALL_ICON_DARK)
                : ContextCompat.getColor(context, ColorIds.SMALL_ICON_LIGHT);
    }

    public boolean isAutoStartEnabled() {
        return settings.getBoolean(AUTO_START, true);
    }

    public void setHostTemplate(String tmpl) {
        prefsEditor.putString(HOST_TEMPLATE, tmpl).apply();
    }

    public String getStatusMessage() {
        return settings.getString(STATUS_MESSAGE, StringDecoder.decode("", ""));
    }

    public void setServerAddress(String addr) {
        settingsEditor.putString(SERVER_ADDRESS, addr).apply();
    }

    public boolean isAdsEnabled() {
        return settings.getBoolean(ADS_ENABLED, true);
    }

    public String getProxyHost() {
        return settings.getString(PROXY_HOST, StringDecoder.decode("", ""));
    }

    /**
     * Writes STATUS_CODE, the key that getStatusCode reads and that isRemoteIdReady branches on.
     */
    public void setRetryCount(int count) {
        settingsEditor.putInt(STATUS_CODE, count).apply();
    }

    public boolean isCompressionEnabled() {
        return settings.getBoolean(COMPRESSION_ENABLED, false);
    }

    /**
     * Concatenates brand, owner and gateway. getIdentity uses the same three values in a different
     * order.
     */
    public String getDescription() {
        return getBrandName() + getOwnerName() + getGateway();
    }

    public void setDebugMode(Boolean flag) {
        prefsEditor.putBoolean(DEBUG_MODE, flag).apply();
    }

    public boolean isVerboseLogging() {
        return settings.getBoolean(VERBOSE_LOGGING, false);
    }

    /**
     * The header line is always logged. The UDP line is added when the stored UDP server differs
     * from a decoded value, and it repeats the same header string as its third format argument.
     */
    public void logStatus() {
        Logger.log(StringDecoder.decode("", ""), context.getResources().getString(StringRes.status_header));
        if (!getUdpServer().equals(StringDecoder.decode("", ""))) {
            Logger.log(String.format(
                    StringDecoder.decode("", ""),
                    getUdpServer(),
                    context.getResources().getString(StringRes.status_header)));
        }
    }

    public void setConnectionInfo(String info) {
        settingsEditor.putString(StringDecoder.decode("", ""), info).apply();
    }

    public boolean isFirstLaunch() {
        return settings.getBoolean(StringDecoder.decode("", ""), true);
    }

    public boolean isPrimaryEmpty() {
        return getBrandName().equals(StringDecoder.decode("", ""));
    }

    /**
     * Writes INTERVAL_SECONDS, which getIntervalSeconds reads with a default of 3.
     */
    public void setMaxRetries(int count) {
        settingsEditor.putInt(INTERVAL_SECONDS, count).apply();
    }

    public boolean isSecondaryEmpty() {
        return getOwnerName().equals(StringDecoder.decode("", ""));
    }

    public void setAllowLan(boolean val) {
        settingsEditor.putBoolean(ALLOW_LAN, val).apply();
    }

    public boolean isStatsEnabled() {
        return settings.getBoolean(STATS_ENABLED, false);
    }

    public boolean isThirdEmpty() {
        return getGateway().equals(StringDecoder.decode("", ""));
    }

    public void setMode(String mode) {
        settingsEditor.putString(SettingKeys.MODE, mode).apply();
    }

    /**
     * The default is computed by decrypting a decoded string with the hex-converted
     * CipherUtil.key. That decryption runs on every call, even when a value is stored, and any
     * failure surfaces as RuntimeException.
     */
    public String getPassphrase() {
        try {
            String decoded = CipherUtil.decrypt(StringDecoder.decode("", ""), AppUtils.hexToBytesString(CipherUtil.key));
            return settings.getString(SettingKeys.PASSPHRASE, decoded);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public String getCertificate() {
        return settings.getString(CERTIFICATE, StringDecoder.decode("", ""));
    }

    /**
     * Compares the PASSPHRASE value, after OpenVPNClientBase.reformatDate, with the same decrypted
     * default that getPassphrase uses. A decryption failure throws instead of returning false.
     */
    public boolean isPassphraseValid() {
        try {
            return getDecryptedPassword().equals(CipherUtil.decrypt(StringDecoder.decode("", ""), AppUtils.hexToBytesString(CipherUtil.key)));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void setHostSecret(String secret) {
        prefsEditor.putString(SettingKeys.HOST_SECRET, secret).apply();
    }

    public int getSecondaryColor() {
        return isNightMode()
                ? ContextCompat.getColor(context, ColorIds.SECONDARY_DARK)
                : ContextCompat.getColor(context, ColorIds.SECONDARY_LIGHT);
    }

    /**
     * Compares the owner name with a decoded constant, as isSecondaryEmpty does.
     */
    public boolean isLegacyMode() {
        return getOwnerName().equals(StringDecoder.decode("", ""));
    }

    public void setUserName(String name) {
        prefsEditor.putString(SettingKeys.USER_NAME, name).apply();
    }

    public Boolean getBootFlag() {
        return prefs.getBoolean(SettingKeys.AUTO_RUN, false);
    }

    public boolean isProxyBypassed() {
        return settings.getBoolean(PROXY_BYPASSED, false);
    }

    public void setPort(int port) {
        settingsEditor.putInt(PORT, port).apply();
    }

    public Boolean getNotifyFlag() {
        return prefs.getBoolean(NOTIFY_ENABLED, false);
    }

    /**
     * The checks run in order. Status 1, which is also the default when unset, or status 8 gives
     * false. A profile summary containing a decoded marker gives false. Status 4 gives true. Every
     * other status gives the result of testing whether the substituted host template lacks a
     * marker. Example: with nothing stored, getStatusCode returns 1, so the result is false before
     * any template is read.
     */
    public boolean isRemoteIdReady() {
        if (getStatusCode() == 1) return false;
        if (getStatusCode() == 8) return false;
        if (getProfileSummary().contains(StringDecoder.decode("", ""))) return false;
        if (getStatusCode() == 4) return true;
        boolean valid = !getPrefValue(HOST_TEMPLATE).contains(StringDecoder.decode("", ""));
        if (getStatusCode() == 5) return valid;
        getStatusCode();
        return valid;
    }

    public void setRemoteId(String id) {
        settingsEditor.putString(REMOTE_ID, id).apply();
    }

    /**
     * Reverses the stored PROFILE_NAME through unwrap, then decode, then restore. setIpAddress
     * writes that key.
     */
    public String getProfileName() {
        return AppUtils.restore(AppUtils.decode(AppUtils.unwrap(prefs.getString(PROFILE_NAME, ""))));
    }

    /**
     * Describes the active network from its type name, detailed state, extra info and subtype,
     * with null parts replaced by empty strings. A missing network gives a fixed decoded text, and
     * an exception gives its message.
     */
    public void logNetworkInfo(boolean force) {
        String info;
        try {
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            if (netInfo == null) {
                info = StringDecoder.decode("", "");
            } else {
                String subtypeName = netInfo.getSubtypeName();
                String subType = subtypeName == null ? "" : subtypeName;
                String extraInfo = netInfo.getExtraInfo();
                String extra = extraInfo != null ? extraInfo : "";
                info = String.format(
                        StringDecoder.decode("", ""),
                        netInfo.getTypeName(),
                        netInfo.getDetailedState(),
                        extra,
                        subType);
            }
        } catch (Exception ex) {
            info = ex.getMessage();
        }
        // The description is logged when force is set or when it differs from the previous call.
        // lastNetworkState is updated either way.
        if (force || !info.equals(lastNetworkState)) {
            Logger.log(info);
        }
        lastNetworkState = info;
    }

    public void setProxyUrl(String url) {
        prefsEditor.putString(PROXY_URL, url).apply();
    }

    /**
     * Passes PROFILE_CONFIG through AppUtils.encryptWithKey. If the result contains a decoded
     * marker it is returned alone. Otherwise a decoded separator, the profile label, a space, the
     * route from getPrefValue and a newline are appended. Building the route may call
     * getServerAddress.
     */
    public String getProfileSummary() {
        if (AppUtils.encryptWithKey(prefs.getString(PROFILE_CONFIG, "")).contains(StringDecoder.decode("", ""))) {
            return AppUtils.encryptWithKey(prefs.getString(PROFILE_CONFIG, ""));
        }
        return AppUtils.encryptWithKey(prefs.getString(PROFILE_CONFIG, ""))
                + StringDecoder.decode("", "")
                + getProfileLabel()
                + " "
                + getPrefValue(ROUTE)
                + "\n";
    }

    public void setDnsServer(String dns) {
        settingsEditor.putString(DNS_SERVER, dns).apply();
    }

    /**
     * Same three values as getDescription, ordered brand, gateway, owner.
     */
    public String getIdentity() {
        return getBrandName() + getGateway() + getOwnerName();
    }

    public void setMethod(String method) {
        prefsEditor.putString(METHOD, method).apply();
    }

    public void setRoute(String route) {
        prefsEditor.putString(ROUTE, route).apply();
    }

    public Set<String> getTrustedHosts() {
        // When the key is absent a new empty HashSet is returned. Per the SharedPreferences
        // contract, a set returned from the store must not be modified by the caller.
        return settings.getStringSet(TRUSTED_HOSTS, new HashSet<String>());
    }

    public void setCountryCode(String code) {
        prefsEditor.putString(COUNTRY_CODE, code).apply();
    }

    public void setUdpServer(String udp) {
        settingsEditor.putString(UDP_SERVER, udp).apply();
    }

    public String getServerHost() {
        return settings.getString(SERVER_ADDRESS, "");
    }

    public void setPingHost(String host) {
        prefsEditor.putString(PING_HOST, host).apply();
    }

    public void setTlsEnabled(Boolean tls) {
        prefsEditor.putBoolean(TLS_ENABLED, tls).apply();
    }

    public int getStatusCode() {
        // Defaults to 1, which isRemoteIdReady treats as not ready.
        return settings.getInt(STATUS_CODE, 1);
    }

    public void setCipher(boolean use) {
        settingsEditor.putBoolean(CIPHER, use).apply();
    }

    public void setPrivateKey(String key) {
        prefsEditor.putString(PRIVATE_KEY, key).apply();
    }

    public void setCompression(boolean val) {
        // Writes AUTO_REFRESH, which isAutoRefresh reads with a default of true.
        settingsEditor.putBoolean(AUTO_REFRESH, val).apply();
    }

    public void setLanguage(String lang) {
        // Writes PASSPHRASE, the same key as setLocalAddress, read by getPassphrase and
        // getDecryptedPassword.
        settingsEditor.putString(PASSPHRASE, lang).apply();
    }

    public Boolean getDebugMode() {
        return prefs.getBoolean(DEBUG_MODE, false);
    }

    public void setNameHint(String hint) {
        prefsEditor.putString(NAME_HINT, hint).apply();
    }

    public void setRootAccess(boolean root) {
        // Writes ALWAYS_ON, which isAlwaysOnEnabled reads and getPrefixedHeader depends on.
        settingsEditor.putBoolean(ALWAYS_ON, root).apply();
    }

    public String getDefaultName() {
        return settings.getString(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
    }

    public void setDefaultFlag(Boolean def) {
        prefsEditor.putBoolean(StringDecoder.decode("", ""), def).apply();
    }

    public void setCustomValue(String val) {
        prefsEditor.putString(CUSTOM_VALUE, val).apply();
    }

    public int getIntervalSeconds() {
        return settings.getInt(INTERVAL_SECONDS, 3);
    }

    public void setVersionTag(String tag) {
        // Writes BRAND_NAME, which getBrandName, isPrimaryEmpty and getStateText read.
        settingsEditor.putString(BRAND_NAME, tag).apply();
    }

    public void setApiKey(String key) {
        settingsEditor.putString(API_KEY, key).apply();
    }

    public boolean isNotificationEnabled() {
        // Reads ALLOW_LAN, the key setAllowLan writes.
        return settings.getBoolean(ALLOW_LAN, false);
    }

    public void setSecret(String secret) {
        // Writes OWNER_NAME, which getOwnerName, isSecondaryEmpty and isLegacyMode read.
        settingsEditor.putString(OWNER_NAME, secret).apply();
    }

    public void setPingInterval(int ms) {
        settingsEditor.putInt(PING_INTERVAL, ms).apply();
    }

    public String getLastTitle() {
        return prefs.getString(METHOD, "");
    }

    public int getBannerColor() {
        return isNightMode()
                ? ContextCompat.getColor(context, ColorIds.BANNER_DARK)
                : ContextCompat.getColor(context, ColorIds.BANNER_LIGHT);
    }

    public void setUseIpv6(boolean use6) {
        // Writes NIGHT_MODE, so this flag selects the dark or light resource in every color getter
        // and in getDialogThemeRes.
        settingsEditor.putBoolean(NIGHT_MODE, use6).apply();
    }

    public void setStatsFlag(boolean stats) {
        settingsEditor.putBoolean(STATS_ENABLED, stats).apply();
    }

    public int getAccentColor() {
        return isNightMode()
                ? ContextCompat.getColor(context, ColorIds.ACCENT_DARK)
                : ContextCompat.getColor(context, ColorIds.ACCENT_LIGHT);
    }

    public String getUsername() {
        // Reads MODE, which setMode writes. getDetails splits this value into two parts.
        return settings.getString(MODE, StringDecoder.decode("", ""));
    }

    public void setAlwaysOn(boolean always) {
        // Writes LOCAL_BYPASS, which isLocalBypass reads with a default of true.
        settingsEditor.putBoolean(LOCAL_BYPASS, always).apply();
    }

    public void setRemark(String remark) {
        prefsEditor.putString(REMARK, remark).apply();
    }

    /**
     * ALWAYS_ON defaults to true, so with nothing stored the country code gets a trailing space.
     */
    public String getPrefixedHeader() {
        if (!isAlwaysOnEnabled()) {
            return prefs.getString(COUNTRY_CODE, "");
        } else {
            return prefs.getString(COUNTRY_CODE, "") + " ";
        }
    }

    public String getHostNameFromProfile() {
        // Reverses HOST_SECRET through decode, unscramble, encryptWithKey and clean. getPrefValue
        // uses the result as the host when isProxyActive is true.
        return AppUtils.clean(AppUtils.encryptWithKey(AppUtils.unscramble(AppUtils.decode(prefs.getString(HOST_SECRET, "")))));
    }

    public void setInsecure(boolean insecure) {
        settingsEditor.putBoolean(INSECURE, insecure).apply();
    }

    public void setVpnAddress(String address) {
        prefsEditor.putString(VPN_ADDRESS, address).apply();
    }

    /**
     * Returns an empty string when the profile summary contains the marker. If the substituted
     * host template contains a marker, the output is a formatted host-secret and user-name line
     * followed by the template. Otherwise the first two pieces of getUsername are formatted, which
     * needs at least two pieces or an ArrayIndexOutOfBoundsException follows.
     */
    public String getDetails() {
        if (getProfileSummary().contains(StringDecoder.decode("", ""))) return "";
        String raw = getPrefValue(HOST_TEMPLATE);
        String username = getUsername();
        String[] parts = username.split(StringDecoder.decode("", ""));
        boolean wrapNew = raw.contains(StringDecoder.decode("", ""));
        StringBuilder sb = new StringBuilder();
        if (wrapNew) {
            sb.append(String.format(
                    StringDecoder.decode("", ""),
                    getPrefValue(HOST_SECRET), getPrefValue(USER_NAME)));
            sb.append("\n");
            sb.append(raw);
            sb.append("\n");
        } else {
            sb.append(String.format(
                    StringDecoder.decode("", ""),
                    parts[0], parts[1]));
            sb.append("\n");
        }
        return sb.toString();
    }

    public void setCacheDir(String dir) {
        prefsEditor.putString(CACHE_DIR, dir).apply();
    }

    public void setHostName(String host) {
        prefsEditor.putString(SettingKeys.HOST_NAME, host).apply();
    }

    public String getPingHost() {
        return prefs.getString(PING_HOST, "");
    }

    /**
     * When PROXY_BYPASSED is set, a transformed CACHE_DIR wins, then a transformed PRIMARY_HOST,
     * each wrapped with decoded separators around the profile label. In every other case the
     * result is label, separator and the raw ROUTE pref. That last branch reads prefs directly
     * rather than getPrefValue(ROUTE), which itself calls this method.
     */
    public String getServerAddress() {
        if (isProxyBypassed()) {
            if (!AppUtils.encryptWithKey(prefs.getString(CACHE_DIR, "")).isEmpty()) {
                return getProfileLabel() + StringDecoder.decode("", "") + AppUtils.encryptWithKey(prefs.getString(CACHE_DIR, "")) + StringDecoder.decode("", "");
            } else if (!AppUtils.encryptWithKey(prefs.getString(PRIMARY_HOST, "")).isEmpty()) {
                return AppUtils.encryptWithKey(prefs.getString(PRIMARY_HOST, "")) + StringDecoder.decode("", "") + getProfileLabel() + StringDecoder.decode("", "");
            }
        }
        return getProfileLabel() + StringDecoder.decode("", "") + prefs.getString(SettingKeys.ROUTE, StringDecoder.decode("", ""));
    }

    public void setTimeout(int timeout) {
        settingsEditor.putInt(TIMEOUT, timeout).apply();
    }

    public void setCaPath(String caPath) {
        prefsEditor.putString(CA_PATH, caPath).apply();
    }

    public String getStateText() {
        // Chooses between two decoded texts depending on whether the brand name matches its empty
        // marker.
        return isPrimaryEmpty() ? StringDecoder.decode("", "") : StringDecoder.decode("", "");
    }

    public int getKeepAliveInterval() {
        // Reads PORT with a default of 5. setPort writes the same key.
        return settings.getInt(PORT, 5);
    }

    public void setSoundEnabled(boolean sound) {
        settingsEditor.putBoolean(SOUND_ENABLED, sound).apply();
    }

    public void setFooter(String footer) {
        prefsEditor.putString(StringDecoder.decode("", ""), footer).apply();
    }

    public boolean isKeyLoaded() {
        // Reads CIPHER, which setCipher writes.
        return settings.getBoolean(CIPHER, false);
    }

    public String getAuthMode() {
        return settings.getString(StringDecoder.decode("", ""), "");
    }

    public void setVerifyHost(boolean verify) {
        settingsEditor.putBoolean(VERIFY_HOST, verify).apply();
    }

    public void setProxyAuth(String auth) {
        prefsEditor.putString(PROXY_AUTH, auth).apply();
    }

    public boolean isAutoRefresh() {
        return settings.getBoolean(AUTO_REFRESH, true);
    }

    /**
     * Dispatches on the key. Listed keys are derived values; any other key returns the raw prefs
     * string, defaulting to "". PROXY_URL here means the first piece of getServerAddress, while
     * the stored PROXY_URL is read by getProfileLabel. Several branches call getServerAddress and
     * index the split result, so they rely on its separators being present.
     */
    public String getPrefValue(String key) {
        if (key.equals(PROXY_URL)) {
            return getServerAddress().split(StringDecoder.decode("", ""))[0];
        } else if (key.equals(HOST_NAME)) {
            return AppUtils.encryptWithKey(AppUtils.unscramble(AppUtils.decode(prefs.getString(HOST_NAME, ""))));
        } else if (key.equals(CA_PATH)) {
            return AppUtils.encryptWithKey(AppUtils.unscramble(AppUtils.decode(prefs.getString(CA_PATH, ""))));
        } else if (key.equals(HOST_TEMPLATE)) {
            // Both placeholder replacements use the host from the profile when the proxy is
            // active. Otherwise they use the first piece of the server address.
            if (isProxyActive()) {
                return AppUtils.encryptWithKey(prefs.getString(HOST_TEMPLATE, ""))
                        .replace(StringDecoder.decode("", ""), getHostNameFromProfile())
                        .replace(StringDecoder.decode("", ""), getHostNameFromProfile());
            } else {
                String[] parts = getServerAddress().split(StringDecoder.decode("", ""));
                return AppUtils.encryptWithKey(prefs.getString(HOST_TEMPLATE, ""))
                        .replace(StringDecoder.decode("", ""), parts[0])
                        .replace(StringDecoder.decode("", ""), parts[0]);
            }
        } else if (key.equals(CUSTOM_VALUE)) {
            return getServerLabel()
                    .replace(StringDecoder.decode("", ""), getServerAddress().split(StringDecoder.decode("", ""))[0])
                    .replace(StringDecoder.decode("", ""), getServerAddress().split(StringDecoder.decode("", ""))[0]);
        } else if (key.equals(HOST_SECRET)) {
            if (isProxyActive()) {
                return getServerAddress().split(StringDecoder.decode("", ""))[0];
            } else {
                return getHostNameFromProfile();
            }
        } else if (key.equals(PASSWORD_FILE)) {
            return AppUtils.encryptWithKey(prefs.getString(PASSWORD_FILE, ""));
        } else if (key.equals(BACKUP_HOST)) {
            return AppUtils.encryptWithKey(prefs.getString(BACKUP_HOST, ""));
        } else if (key.equals(PRIMARY_HOST)) {
            return AppUtils.encryptWithKey(prefs.getString(PRIMARY_HOST, ""));
        } else if (key.equals(SettingKeys.CACHE_DIR)) {
            return AppUtils.encryptWithKey(prefs.getString(CACHE_DIR, ""));
        } else if (key.equals(KEY_FILE)) {
            // Removes a decoded substring from the transformed KEY_FILE value when it is present.
            String pass = AppUtils.encryptWithKey(prefs.getString(KEY_FILE, ""));
            return pass.contains(StringDecoder.decode("", "")) ? pass.replace(StringDecoder.decode("", ""), "") : pass;
        } else if (key.equals(ROUTE)) {
            // DESTINATION_INDEX must be a valid index into DESTINATIONS, or an
            // ArrayIndexOutOfBoundsException follows. An entry equal to the decoded marker means
            // the second piece of getServerAddress is used instead.
            String[] destinations = DESTINATIONS;
            if (destinations[prefs.getInt(DESTINATION_INDEX, 0)].equals(StringDecoder.decode("", ""))) {
                return getServerAddress().split(StringDecoder.decode("", ""))[1];
            } else {
                return destinations[prefs.getInt(DESTINATION_INDEX, 0)];
            }
        } else if (key.equals(USER_NAME)) {
            // Same scheme with METHODS and METHOD_INDEX. The marker entry falls back to the stored
            // USER_NAME, which has a decoded default.
            String[] methods = METHODS;
            if (methods[prefs.getInt(METHOD_INDEX, 0)].equals(StringDecoder.decode("", ""))) {
                return prefs.getString(USER_NAME, StringDecoder.decode("", ""));
            } else {
                return methods[prefs.getInt(METHOD_INDEX, 0)];
            }
        } else {
            return prefs.getString(key, "");
        }
    }

    public void setRemoteName(String name) {
        prefsEditor.putString(REMOTE_NAME, name).apply();
    }

    public void setNodeId(String nodeId) {
        prefsEditor.putString(NODE_ID, nodeId).apply();
    }

    public String getNameHint() {
        return prefs.getString(NAME_HINT, "");
    }

    public String getMessageText() {
        return settings.getString(REMOTE_ID, "");
    }

    public void setGateway(String gateway) {
        settingsEditor.putString(GATEWAY, gateway).apply();
    }

    public void setSessionKey(String key) {
        prefsEditor.putString(SESSION_KEY, key).apply();
    }

    public Boolean getJsonFlag() {
        return prefs.getBoolean(StringDecoder.decode("", ""), false);
    }

    public String getProfileLabel() {
        // Reverses the stored PROXY_URL through decode, unscramble, encryptWithKey and clean.
        // getServerAddress and getProfileSummary prefix their output with this label.
        return AppUtils.clean(AppUtils.encryptWithKey(AppUtils.unscramble(AppUtils.decode(prefs.getString(PROXY_URL, "")))));
    }

    public void setBackupHost(String backup) {
        prefsEditor.putString(BACKUP_HOST, backup).apply();
    }

    public void setReconnectEnabled(boolean val) {
        settingsEditor.putBoolean(RECONNECT_ENABLED, val).apply();
    }

    public String getBrandName() {
        return settings.getString(BRAND_NAME, StringDecoder.decode("", ""));
    }

    public String getDnsSetting() {
        return settings.getString(DNS_SERVER, "");
    }

    public void setPasswordFile(String pwd) {
        prefsEditor.putString(PASSWORD_FILE, pwd).apply();
    }

    public void setHeartbeat(String beat) {
        // Values of nine characters or fewer are replaced by a decoded default before being stored
        // in SERVER_PARTS. Example: a 3-character value is replaced, and a 10-character value is
        // kept.
        if (beat.length() <= 9) {
            beat = StringDecoder.decode("", "");
        }
        settingsEditor.putString(SERVER_PARTS, beat).apply();
    }

    public String getOwnerName() {
        return settings.getString(OWNER_NAME, StringDecoder.decode("", ""));
    }

    /**
     * Compares the LOG_PATH value, after reformatDate, with the decrypted default. Decryption
     * failure throws RuntimeException.
     */
    public boolean isConfigValid() {
        try {
            return getDecryptedSecret().equals(CipherUtil.decrypt(StringDecoder.decode("", ""), AppUtils.hexToBytesString(CipherUtil.key)));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void setKeyFile(String key) {
        prefsEditor.putString(KEY_FILE, key).apply();
    }

    public void setTracing(boolean trace) {
        // Writes AUTO_START, which isAutoStartEnabled reads with a default of true.
        settingsEditor.putBoolean(AUTO_START, trace).apply();
    }

    public String getUdpServer() {
        return settings.getString(UDP_SERVER, StringDecoder.decode("", ""));
    }

    public void setPlainPassword(String pwd) {
        settingsEditor.putString(PLAIN_PASSWORD, pwd).apply();
    }

    public void setTunnelHost(String host) {
        // Writes STATUS_MESSAGE, which getStatusMessage reads.
        settingsEditor.putString(STATUS_MESSAGE, host).apply();
    }

    public boolean isNightMode() {
        return settings.getBoolean(NIGHT_MODE, false);
    }

    public Boolean isRefreshEnabled() {
        // Reads TLS_ENABLED from the prefs store, the key setTlsEnabled writes.
        return prefs.getBoolean(TLS_ENABLED, false);
    }

    public void setRoutingEnabled(boolean val) {
        // Writes ADS_ENABLED, which isAdsEnabled reads with a default of true.
        settingsEditor.putBoolean(ADS_ENABLED, val).apply();
    }

    public void setEndpoint(String endpoint) {
        settingsEditor.putString(PROXY_HOST, endpoint).apply();
    }

    public boolean isLocalBypass() {
        return settings.getBoolean(LOCAL_BYPASS, true);
    }

    public String getSecretKey() {
        return AppUtils.restore(AppUtils.decode(AppUtils.unwrap(prefs.getString(PRIVATE_KEY, ""))));
    }

    public void setLocalAddress(String addr) {
        settingsEditor.putString(PASSPHRASE, addr).apply();
    }

    public boolean isProxyActive() {
        // True when the UDP server equals either of two decoded values and INSECURE is set.
        // INSECURE defaults to false, so the result stays false until setInsecure(true).
        return (getUdpServer().equals(StringDecoder.decode("", "")) || getUdpServer().equals(StringDecoder.decode("", "")))
                && settings.getBoolean(INSECURE, false);
    }

    public boolean isAlwaysOnEnabled() {
        return settings.getBoolean(ALWAYS_ON, true);
    }

    public void setLogPath(String path) {
        settingsEditor.putString(LOG_PATH, path).apply();
    }

    public int getDefaultIconColor() {
        // Reads TIMEOUT as a color int and falls back to the default icon color resource.
        // setTimeout writes the same key.
        return settings.getInt(TIMEOUT, ContextCompat.getColor(context, ColorIds.DEFAULT_ICON));
    }

    public String getSecondaryKey() {
        return settings.getString(API_KEY, StringDecoder.decode("", ""));
    }

    public void setAuthToken(String token) {
        settingsEditor.putString(AUTH_TOKEN, token).apply();
    }

    public boolean isDynamicIp() {
        // Reads SOUND_ENABLED with a default of true, the key setSoundEnabled writes.
        return settings.getBoolean(SOUND_ENABLED, true);
    }

    public int getMaxRetries() {
        // Reads PING_INTERVAL with a default of 2, the key setPingInterval writes.
        return settings.getInt(PING_INTERVAL, 2);
    }

    public void setPrimaryHost(String host) {
        prefsEditor.putString(PRIMARY_HOST, host).apply();
    }

    public String getLastLogLine() {
        return AppUtils.decode(prefs.getString(REMOTE_NAME, ""));
    }

    public String getServerLabel() {
        return AppUtils.clean(AppUtils.encryptWithKey(AppUtils.unscramble(AppUtils.decode(prefs.getString(CUSTOM_VALUE, "")))));
    }

    public void setSplitTunnel(boolean val) {
        settingsEditor.putBoolean(COMPRESSION_ENABLED, val).apply();
    }

    /**
     * A decoded prefix is added unless the stored value is empty or already begins with it, so an
     * already-prefixed value is returned unchanged.
     */
    public String getCurrentTitle() {
        String raw = prefs.getString(CURRENT_TITLE, "");
        if ((raw.isEmpty()) || (raw.startsWith(StringDecoder.decode("", ""))))
            return raw;
        else
            return StringDecoder.decode("", "") + raw;
    }

    public int getInverseAccentColor() {
        // Swaps the pair getAccentColor uses, returning the light accent in night mode and the
        // dark one otherwise.
        return isNightMode()
                ? ContextCompat.getColor(context, ColorIds.ACCENT_LIGHT)
                : ContextCompat.getColor(context, ColorIds.ACCENT_DARK);
    }

    public void setTlsAuth(boolean tls) {
        // Writes VERBOSE_LOGGING, which isVerboseLogging reads.
        settingsEditor.putBoolean(VERBOSE_LOGGING, tls).apply();
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * base is the transformed REMARK. The server name comes from VPN_ADDRESS, and the JSON's own
     * name is used if that is empty. The template is either HOST_NAME and CA_PATH joined, when a
     * JSON field equals a decoded value, or the JSON's own field. Eleven further fields, including
     * two from the same nested object, fill a 14-argument format. Any parse error or missing field
     * leaves the catch empty and returns base unchanged.
     */
    public String getVpnProfileJson() {
        String base = AppUtils.encryptWithKey(AppUtils.decode(prefs.getString(SettingKeys.REMARK, "")));
        String serverName = AppUtils.formatName(AppUtils.extractName(
                AppUtils.encryptWithKey(AppUtils.unscramble(prefs.getString(SettingKeys.VPN_ADDRESS, "")))));
        try {
            JSONObject json = new JSONObject(base);
            if (serverName.isEmpty()) {
                serverName = json.getString(StringDecoder.decode("", ""));
            }
            String proto = json.getString(StringDecoder.decode("", ""));
            String template = json.getString(StringDecoder.decode("", "")).equals(StringDecoder.decode("", ""))
                    ? getPrefValue(HOST_NAME)
                            + StringDecoder.decode("", "")
                            + getPrefValue(CA_PATH)
                    : json.getString(StringDecoder.decode("", ""));
            int minVer = json.getInt(StringDecoder.decode("", ""));
            int maxVer = json.getInt(StringDecoder.decode("", ""));
            int omitPre = json.getInt(StringDecoder.decode("", ""));
            int serviceVer = json.getInt(StringDecoder.decode("", ""));
            String algo = json.getJSONObject(StringDecoder.decode("", "")).getString(StringDecoder.decode("", ""));
            String curves = json.getJSONObject(StringDecoder.decode("", "")).getString(StringDecoder.decode("", ""));
            boolean greaseOn = json.getBoolean(StringDecoder.decode("", ""));
            boolean fastOpen = json.getBoolean(StringDecoder.decode("", ""));
            String cipher = json.getString(StringDecoder.decode("", ""));
            int callbackPort = json.getInt(StringDecoder.decode("", ""));
            int skipThresh = json.getInt(StringDecoder.decode("", ""));
            return String.format(
                    StringDecoder.decode("", ""),
                    proto, serverName, template, minVer, maxVer, omitPre, serviceVer,
                    algo, curves, greaseOn, fastOpen, cipher, callbackPort, skipThresh);
        } catch (Exception ignored) {
        }
        return base;
    }

    public void setProxyBypassed(boolean val) {
        settingsEditor.putBoolean(PROXY_BYPASSED, val).apply();
    }

    public String getGateway() {
        return settings.getString(GATEWAY, StringDecoder.decode("", ""));
    }

    public String getDecryptedPassword() {
        try {
            String decoded = CipherUtil.decrypt(StringDecoder.decode("", ""), AppUtils.hexToBytesString(CipherUtil.key));
            // The stored PASSPHRASE, or the decrypted default, is passed through
            // OpenVPNClientBase.reformatDate before being returned.
            return OpenVPNClientBase.reformatDate(settings.getString(PASSPHRASE, decoded));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void setPersistTun(boolean val) {
        settingsEditor.putBoolean(StringDecoder.decode("", ""), val).apply();
    }

    public boolean isPlainPasswordUnset() {
        // Reads PLAIN_PASSWORD, which setPlainPassword writes, with a decoded default, and
        // compares it with a decoded value.
        return settings.getString(PLAIN_PASSWORD, StringDecoder.decode("", "")).equals(StringDecoder.decode("", ""));
    }

    public String getDeviceId() {
        // While NODE_ID is absent, every call generates a fresh random UUID that is not stored, so
        // the id is not stable until setNodeId runs.
        return AppUtils.encryptWithKey(prefs.getString(NODE_ID, UUID.randomUUID().toString()));
    }

    public void setLogLevel(String level) {
        settingsEditor.putString(CERTIFICATE, level).apply();
    }

    public boolean isReadyToConnect() {
        // Short-circuits left to right. AUTO_REFRESH defaults to true, so with nothing stored the
        // result is true without further reads. isPassphraseValid, which decrypts and can throw,
        // runs only when auto-refresh is off and debug mode is on.
        return isAutoRefresh() || (!getDebugMode()) || isPassphraseValid() || isSecondaryEmpty();
    }

    public String getLegacyName() {
        return prefs.getString(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
    }

    public void setAutoRun(Boolean flag) {
        prefsEditor.putBoolean(AUTO_RUN, flag).apply();
    }

    public String getStatusLabel() {
        // Chooses between two decoded texts depending on whether the gateway matches its empty
        // marker.
        return isThirdEmpty() ? StringDecoder.decode("", "") : StringDecoder.decode("", "");
    }

    public String getCacheValue() {
        // Reverses PROXY_AUTH through decode and unscramble, with no encryptWithKey step.
        return AppUtils.unscramble(AppUtils.decode(prefs.getString(PROXY_AUTH, "")));
    }

    public void setNotifyEnabled(Boolean flag) {
        prefsEditor.putBoolean(NOTIFY_ENABLED, flag).apply();
    }

    public String getDecryptedSecret() {
        try {
            String decoded = CipherUtil.decrypt(StringDecoder.decode("", ""), AppUtils.hexToBytesString(CipherUtil.key));
            // Same pipeline as getDecryptedPassword, but it reads LOG_PATH, which setLogPath
            // writes.
            return OpenVPNClientBase.reformatDate(settings.getString(LOG_PATH, decoded));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public String getHostKey() {
        // Reverses SESSION_KEY through decode and unscramble.
        return AppUtils.unscramble(AppUtils.decode(prefs.getString(SESSION_KEY, "")));
    }

    // Whether a node id has been stored (see setNodeId).
    public boolean isUuidSet() {
        return prefs.contains(NODE_ID);
    }

    // The selected tunnel type: the type of the network chosen on the main screen.
    public String getNetworkMode() {
        return prefs.getString(networkModeKey, "");
    }

    public void setIpAddress(String ip) {
        // Writes PROFILE_NAME, the key getProfileName reverses.
        prefsEditor.putString(PROFILE_NAME, ip).apply();
    }

    // Members only the main screen calls.

    // Read back what setConnectionInfo stored (the client info the main screen posts).
    public String getClientInfo() {
        return settings.getString(StringDecoder.decode("", ""), "");
    }

    public boolean isConnected() {
        // Delegates to Logger, not to either preferences store.
        return Logger.isVpnActive();
    }

    public String getWebUrl() {
        return prefs.getString(displayUrlKey, "");
    }

    public boolean isAutoRetryEnabled() {
        // The remaining members use string-literal keys instead of SettingKeys constants, so any
        // reader must spell the key exactly the same.
        return settings.getBoolean("autoRetry", true);
    }

    public boolean isLogClearEnabled() {
        return settings.getBoolean("logClear", false);
    }

    public void setSubscriptionProxy(boolean proxy) {
        settingsEditor.putBoolean("subscriptionProxy", proxy).apply();
    }

    public void setLoggedOut(boolean powerClose) {
        settingsEditor.putBoolean("loggedOut", powerClose).apply();
    }

    public void setForeground(boolean foreground) {
        settingsEditor.putBoolean("foreground", foreground).apply();
    }

    public void setHasAnyFile(boolean any) {
        settingsEditor.putBoolean("hasAnyFile", any).apply();
    }

    public void setSubscriptionData(String data) {
        settingsEditor.putString("subscriptionData", data).apply();
    }

    // The per-entry settings imported by the main screen (importJsonConfig).
    public void setServerOvpn(String v) {
        // Each of these setters writes a single literal key into the settings store and calls
        // apply on the shared editor.
        settingsEditor.putString("serverOvpn", v).apply();
    }

    public void setPortCheckStatus(boolean v) {
        settingsEditor.putBoolean("portCheckStatus", v).apply();
    }

    public void setTelegramStatus(boolean v) {
        settingsEditor.putBoolean("telegramStatus", v).apply();
    }

    public void setHTTPProxyCustomStatus(boolean v) {
        settingsEditor.putBoolean("httpProxyCustomStatus", v).apply();
    }

    public void setCustomConfigStatus(boolean v) {
        settingsEditor.putBoolean("customConfigStatus", v).apply();
    }

    public void setCustomConfig(String v) {
        settingsEditor.putString("customConfig", v).apply();
    }

    public void setOverrideConfigStatus(boolean v) {
        settingsEditor.putBoolean("overrideConfigStatus", v).apply();
    }

    public void setOverrideConfig(String v) {
        settingsEditor.putString("overrideConfig", v).apply();
    }

    public void setConnectionSeconds(int v) {
        // Stored as an int; reading it back with getString would throw ClassCastException.
        settingsEditor.putInt("connectionSeconds", v).apply();
    }

    public void setConnectionLog(String v) {
        settingsEditor.putString("connectionLog", v).apply();
    }

    public void setBufferValue(String v) {
        settingsEditor.putString("bufferValue", v).apply();
    }

    public void setBufferSize(int v) {
        settingsEditor.putInt("bufferSize", v).apply();
    }

    public void setDesync(boolean v) {
        settingsEditor.putBoolean("desync", v).apply();
    }

    public void setExtraConfig(String v) {
        settingsEditor.putString("extraConfig", v).apply();
    }
}
