package unnamed;

import app.pridevex.vpncore.rafiv2rayvpn.R;

// The app's strings (R.string).
public final class StringIds {
    public static final int appName = R.string.appName;
    public static final int vpnStarting = R.string.vpnStarting;
    public static final int vpnStopping = R.string.vpnStopping;
}
