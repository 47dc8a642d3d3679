package unnamed;

import app.pridevex.vpncore.rafiv2rayvpn.R;

// The app's layouts (R.layout) under the names the screens use.
public final class LayoutIds {
    public static final int toastLayout = R.layout.toast_layout;
}
