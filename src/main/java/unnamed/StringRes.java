package unnamed;

import app.pridevex.vpncore.rafiv2rayvpn.R;

// The app's strings (R.string).
public final class StringRes {
    public static final int SIZE_LIMIT_MESSAGE = R.string.SIZE_LIMIT_MESSAGE;
    public static final int advanceSettingsTitle = R.string.advanceSettingsTitle;
    public static final int appName = R.string.appName;
    public static final int b = R.string.b;
    public static final int battery_optimization_message = R.string.battery_optimization_message;
    public static final int channelDescription = R.string.channelDescription;
    public static final int channelName = R.string.channelName;
    public static final int copied = R.string.copied;
    public static final int dnsTitle = R.string.dnsTitle;
    public static final int headerSubtitle = R.string.headerSubtitle;
    public static final int headerTitle = R.string.headerTitle;
    public static final int loading = R.string.loading;
    public static final int networkRestoredRes = R.string.networkRestoredRes;
    public static final int packageCheckFailed = R.string.packageCheckFailed;
    public static final int payload_sent = R.string.payload_sent;
    public static final int serviceNotice = R.string.serviceNotice;
    public static final int startedRes = R.string.startedRes;
    public static final int stateDisconnected = R.string.stateDisconnected;
    public static final int stateError = R.string.stateError;
    public static final int statusConnected = R.string.statusConnected;
    public static final int statusStarting = R.string.statusStarting;
    public static final int statusText = R.string.statusText;
    public static final int status_header = R.string.status_header;
    public static final int stoppedRes = R.string.stoppedRes;
    public static final int toast_title = R.string.toast_title;
    public static final int vpnStarting = R.string.vpnStarting;
    public static final int vpnStopping = R.string.vpnStopping;
}
