package unnamed;

import app.pridevex.vpncore.rafiv2rayvpn.R;

// The app's colours (R.color).
public final class ColorIds {
    public static final int ACCENT_DARK = R.color.ACCENT_DARK;
    public static final int ACCENT_LIGHT = R.color.ACCENT_LIGHT;
    public static final int BANNER_DARK = R.color.BANNER_DARK;
    public static final int BANNER_LIGHT = R.color.BANNER_LIGHT;
    public static final int DEFAULT_ICON = R.color.DEFAULT_ICON;
    public static final int SECONDARY_DARK = R.color.SECONDARY_DARK;
    public static final int SECONDARY_LIGHT = R.color.SECONDARY_LIGHT;
    public static final int SMALL_ICON_DARK = R.color.SMALL_ICON_DARK;
    public static final int SMALL_ICON_LIGHT = R.color.SMALL_ICON_LIGHT;
    public static final int background_dark = R.color.background_dark;
    public static final int buttonDark = R.color.buttonDark;
    public static final int buttonLight = R.color.buttonLight;
    public static final int colorHigh = R.color.colorHigh;
    public static final int colorLow = R.color.colorLow;
    public static final int colorMid = R.color.colorMid;
    public static final int colorSecondaryDark = R.color.colorSecondaryDark;
    public static final int colorSecondaryLight = R.color.colorSecondaryLight;
    public static final int connected = R.color.connected;
    public static final int connecting = R.color.connecting;
    public static final int disconnected = R.color.disconnected;
    public static final int panelDark = R.color.panelDark;
    public static final int panelLight = R.color.panelLight;
    public static final int tab_text_default = R.color.tab_text_default;
    public static final int waiting = R.color.waiting;
}
