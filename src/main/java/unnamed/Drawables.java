package unnamed;

import app.pridevex.vpncore.rafiv2rayvpn.R;

// The app's drawables (R.drawable).
public final class Drawables {
    public static final int navIconDark = R.drawable.nav_back_dark;
    public static final int navIconLight = R.drawable.nav_back_light;
    public static final int notificationIcon = R.drawable.icon;
}
