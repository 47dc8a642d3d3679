package unnamed;

import app.pridevex.vpncore.rafiv2rayvpn.R;

// The app's strings (R.string).
public final class Strings {
    public static final int dnsTitle = R.string.dnsTitle;
}
